package com.ibm.sysmgt.lib.protocol.hawk.common.system;

import com.ibm.sysmgt.lib.comm.CommSession;
import com.ibm.sysmgt.lib.comm.SPCmdBase;
import com.ibm.sysmgt.lib.exception.SPException;
import com.ibm.sysmgt.lib.protocol.hawk.common.response.AlertTemperatureResponse;
import com.ibm.sysmgt.lib.system.health.SystemTemperatureProviderInterface;

/**
 * Reads a service processor's temperatures through a comm session. Each kind of service
 * processor decodes the reply in its own subclass.
 */
public abstract class HawkSystemTemperatureProvider implements SystemTemperatureProviderInterface
{
	protected CommSession session;
	/** The session's command base, which the requests are sent through. */
	protected SPCmdBase base;

	public HawkSystemTemperatureProvider(CommSession session)
	{
		this.session = session;
		this.base = session.getCmdBase();
	}

	protected abstract AlertTemperatureResponse getAlertTemperatureResponse() throws SPException;
}
