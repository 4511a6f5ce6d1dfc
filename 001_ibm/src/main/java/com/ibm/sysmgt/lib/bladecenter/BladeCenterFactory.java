package com.ibm.sysmgt.lib.bladecenter;

import com.ibm.sysmgt.lib.comm.SPCmdBase;

/**
 * Hands out the BladeCenter providers for one connection to a management module. No topology or
 * BladeCenter VPD provider is written yet, so both getters return null; their callers only keep
 * the reference.
 */
public class BladeCenterFactory {

	protected SPCmdBase cmdBase;

	protected BladeCenterFactory(SPCmdBase cmdBase) {
		this.cmdBase = cmdBase;
	}

	public static BladeCenterFactory getFactoryForCommProvider(SPCmdBase cmdBase) {
		return new BladeCenterFactory(cmdBase);
	}

	public TopologyProviderInterface getTopologyProvider() {
		return null;
	}

	public BladeCenterVPDProviderInterface getBladeCenterVPDProvider() {
		return null;
	}
}
