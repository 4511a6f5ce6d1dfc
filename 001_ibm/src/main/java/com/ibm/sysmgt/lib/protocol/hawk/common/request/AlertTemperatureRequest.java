package com.ibm.sysmgt.lib.protocol.hawk.common.request;

import com.ibm.sysmgt.lib.protocol.hawk.common.HawkCommand;

/**
 * Asks a service processor for its temperature readings. The request carries no data; the reply
 * has the same packet type.
 */
public class AlertTemperatureRequest extends HawkCommand
{
	public static final byte ALERT_TEMPERATURE_TYPE = 0x12;

	public AlertTemperatureRequest()
	{
		setCmdLength((byte) 0);
		setCmdType(ALERT_TEMPERATURE_TYPE);
	}
}
