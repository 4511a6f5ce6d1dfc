package com.ibm.sysmgt.lib.exception;

/**
 * A command packet, or the reply to it, could not be used.
 */
public class SPCmdException extends SPException
{
    public SPCmdException(String message)
    {
        super(message);
    }
}
