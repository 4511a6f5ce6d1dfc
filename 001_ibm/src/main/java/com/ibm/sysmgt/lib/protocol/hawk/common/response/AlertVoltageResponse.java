package com.ibm.sysmgt.lib.protocol.hawk.common.response;

import com.ibm.sysmgt.lib.exception.CmdInvalidException;
import com.ibm.sysmgt.lib.protocol.hawk.common.HawkCommand;

/**
 * An alert packet that reports voltages. Each kind of voltage alert decodes its own bytes.
 */
public abstract class AlertVoltageResponse extends HawkCommand
{
	protected int _num_voltages = 0;
	/** Bit i set: voltage i is out of regulation. */
	protected int _voltage_index = 0;
	protected double[] _voltages = new double[0];

	public AlertVoltageResponse(byte[] cmd_bytes) throws CmdInvalidException
	{
		getCmdFromBytes(cmd_bytes);
	}

	public abstract void getCmdFromBytes(byte[] cmd_bytes) throws CmdInvalidException;

	public int getVoltageIndex()
	{
		return _voltage_index;
	}
}
