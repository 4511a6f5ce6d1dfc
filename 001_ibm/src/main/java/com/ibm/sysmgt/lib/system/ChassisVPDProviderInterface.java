package com.ibm.sysmgt.lib.system;

import com.ibm.sysmgt.lib.exception.SPException;

/**
 * The vital product data (VPD) of a chassis.
 */
public interface ChassisVPDProviderInterface
{
    public ChassisVPD getChassisVPD() throws SPException;
}
