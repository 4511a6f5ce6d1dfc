package com.ibm.sysmgt.lib.libconfig;

import com.ibm.sysmgt.lib.exception.SPException;

import java.util.Calendar;

/**
 * The clock of a service processor or management module.
 */
public interface TimeProviderInterface
{
    public Calendar getTimeAndDate() throws SPException;
}
