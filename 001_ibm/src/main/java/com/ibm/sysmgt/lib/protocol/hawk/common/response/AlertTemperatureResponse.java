package com.ibm.sysmgt.lib.protocol.hawk.common.response;

import com.ibm.sysmgt.lib.exception.CmdInvalidException;
import com.ibm.sysmgt.lib.protocol.hawk.common.HawkCommand;
import com.ibm.sysmgt.lib.protocol.hawk.common.UtilityFormatter;
import com.ibm.util.debug.ASMLog;

/**
 * A service processor's temperature readings. Each kind of service processor decodes its own
 * reply; all show it alike.
 */
public abstract class AlertTemperatureResponse extends HawkCommand
{
	protected int _num_temperatures = 0;
	/** Bit i set: temperature i is over its threshold. */
	protected int _temperature_index = 0;
	/** Degrees Celsius. */
	protected double[] _temperatures = new double[0];

	public AlertTemperatureResponse(byte[] cmd_bytes) throws CmdInvalidException
	{
		getCmdFromBytes(cmd_bytes);
	}

	public abstract void getCmdFromBytes(byte[] cmd_bytes) throws CmdInvalidException;

	/**
	*  Prints the packet in human-friendly format
	*/
	public void printCmd()
	{
		ASMLog.verbose.println("Cmd Length:    " + getCmdLength());
		ASMLog.verbose.println("Cmd Type ID:   " + getCmdType());

		boolean[] b_tempindex = UtilityFormatter.convertIntToBooleanArray(_temperature_index, _num_temperatures);

		ASMLog.verbose.println("\tTemp. x\tOver Threshold?");

		for (int i = 0; i < _num_temperatures; i++)
			ASMLog.verbose.println("\tTemp. " + i + "\t" + b_tempindex[i]);

		for (int i = 0; i < _num_temperatures; i++)
			ASMLog.verbose.println("Temperature " + i + ": " + _temperatures[i]);
	}
}
