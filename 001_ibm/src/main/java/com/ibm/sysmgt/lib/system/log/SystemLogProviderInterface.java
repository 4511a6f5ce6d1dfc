package com.ibm.sysmgt.lib.system.log;

import com.ibm.sysmgt.lib.exception.SPException;

import java.util.Vector;

/**
 * The system log of a service processor or management module.
 */
public interface SystemLogProviderInterface
{
    /**
     * Adds each entry of the log to entries, as a LogEntry, and returns how many it added.
     */
    public int rLogEntries(Vector entries) throws SPException;

    public void clearLog() throws SPException;
}
