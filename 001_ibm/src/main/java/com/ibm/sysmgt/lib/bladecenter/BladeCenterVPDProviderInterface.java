package com.ibm.sysmgt.lib.bladecenter;

/**
 * The vital product data of a BladeCenter chassis' components.
 */
public interface BladeCenterVPDProviderInterface {
}
