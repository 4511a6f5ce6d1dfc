package com.ibm.sysmgt.lib.comm;

import com.ibm.sysmgt.lib.exception.SPException;
import com.ibm.sysmgt.lib.protocol.hawk.common.HawkCommand;

/**
 * A connection to a service processor or management module: it sends a packet and returns the
 * reply.
 */
public abstract class SPCmdBase
{
    /**
     * Opens the connection and logs on; an SPException when that fails.
     */
    public abstract void logon() throws SPException;

    public abstract byte[] sendCommand(byte[] packet) throws SPException;

    public byte[] sendCommand(HawkCommand cmd) throws SPException
    {
        return sendCommand(cmd.getBytes());
    }
}
