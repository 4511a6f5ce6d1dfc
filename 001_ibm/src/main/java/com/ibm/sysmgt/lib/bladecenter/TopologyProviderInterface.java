package com.ibm.sysmgt.lib.bladecenter;

/**
 * What a BladeCenter chassis holds in its bays.
 */
public interface TopologyProviderInterface {
}
