package com.ibm.sysmgt.lib.protocol.hawk.pblade.response;

import com.ibm.sysmgt.lib.exception.CmdInvalidException;
import com.ibm.sysmgt.lib.protocol.hawk.common.request.AlertTemperatureRequest;
import com.ibm.sysmgt.lib.protocol.hawk.common.response.AlertTemperatureResponse;
import com.ibm.util.IntelByteBuffer;

/**
 * A pBlade's temperature reply. Byte 0 is the length and byte 1 the type. Bytes 2-3 hold the
 * index, and one signed byte a reading, in whole degrees Celsius, follows from byte 4. A length
 * of 5 gives 3 temperatures.
 */
public class PBladeAlertTemperatureResponse extends AlertTemperatureResponse
{
	public PBladeAlertTemperatureResponse(byte[] cmd_bytes) throws CmdInvalidException
	{
		super(cmd_bytes);
	}

	public void getCmdFromBytes(byte[] cmd_bytes) throws CmdInvalidException
	{
		if (cmd_bytes.length < 4 || cmd_bytes[1] != AlertTemperatureRequest.ALERT_TEMPERATURE_TYPE
			|| cmd_bytes.length < 2 + (0xFF & cmd_bytes[0]))
		{
			throw new CmdInvalidException("Not a pBlade temperature reply");
		}
		setCmdLength(cmd_bytes[0]);
		setCmdType(cmd_bytes[1]);

		_num_temperatures = getCmdLength() - 2;
		_temperature_index = 0xFFFF & IntelByteBuffer.ReadSHORT(cmd_bytes, 2);
		_temperatures = new double[_num_temperatures];
		for (int i = 0; i < _num_temperatures; i++)
			_temperatures[i] = cmd_bytes[4 + i];
	}
}
