package com.ibm.sysmgt.lib.protocol.hawk.common.response;

import com.ibm.sysmgt.lib.exception.CmdInvalidException;
import com.ibm.sysmgt.lib.protocol.hawk.common.UtilityFormatter;
import com.ibm.util.IntelByteBuffer;
import com.ibm.util.debug.ASMLog;

/**
 * The <b>AlertIOVoltageResponse</b> is an alert packet that
 * may report out of regulation IO voltages.
 *
 */
public class AlertIOVoltageResponse
    extends AlertVoltageResponse
{

	/**
	*  Contructs the alert packet
	*
	*  @param cmd_bytes the byte array received from ASM
	*/
	public AlertIOVoltageResponse(byte[] cmd_bytes) throws CmdInvalidException
	{
		super(cmd_bytes);
	}

	/**
	*  Unpacks the bytes from the serial packet into this object
	*
	*  @param cmd_bytes the byte array received from ASM
	*/
	public void getCmdFromBytes(byte[] cmd_bytes) throws CmdInvalidException
	{
    	try {
			setCmdLength( cmd_bytes[0] );
			setCmdType( cmd_bytes[1] );

			// Byte 0 is the length and byte 1 the type. Bytes 2-3 hold the index, and the 2-byte
			// readings start at byte 4. A length of 14 gives 6 voltages.
			_num_voltages = (getCmdLength() - 2) / 2;

			// Masked so the 16-bit index is read as unsigned.
			_voltage_index = 0xFFFF & IntelByteBuffer.ReadSHORT(cmd_bytes, 2);

			_voltages = new double[_num_voltages];

			int	unsignedReading;
			int	signedReading;

			for (int i = 0; i < _num_voltages; i++)
			{
				unsignedReading = 0xffff & IntelByteBuffer.ReadSHORT(cmd_bytes, 4 + i*2);
				signedReading = UtilityFormatter.convertBytesToShort(cmd_bytes[4 + i*2], cmd_bytes[4 + i*2 + 1]);

				// Logs both decodings of the same two bytes side by side. Only signedReading is stored.
				ASMLog.verbose.println("DTS CHECK:  " + unsignedReading + " = " + signedReading + "   (i=" + i + ")");

				// Readings are stored divided by 100, so a raw 1250 becomes 12.5.
				_voltages[i] = signedReading / 100.0;
            }
     	} catch (Exception e) {
			// A short packet throws here: it is logged and reported as an invalid packet.
			ASMLog.error.println("AlertIOVoltageResponse: getCmdFromBytes() caught exception " + e);
			throw new CmdInvalidException("AlertIOVoltageResponse: " + e);
		}
	}

	/**
	*  Prints the alert packet in human-friendly format
	*
	*/
    public void printCmd()
    {
    	ASMLog.verbose.println("Cmd Length:    " + getCmdLength());
    	ASMLog.verbose.println("Cmd Type ID:   " + getCmdType() );

		// Bit i of the index marks voltage i as out of regulation.
		boolean[] b_voltindex = UtilityFormatter.convertIntToBooleanArray(getVoltageIndex(), _num_voltages);

		ASMLog.verbose.println("\tVolt. x\tOut of Regulation?");

		for (int i = 0; i < _num_voltages; i++)
			ASMLog.verbose.println("\tVolt. " + i + "\t" + b_voltindex[i]);

		for (int i = 0; i < _num_voltages; i++)
			ASMLog.verbose.println("Voltage " + i + ": " + _voltages[i]);

    }
}
