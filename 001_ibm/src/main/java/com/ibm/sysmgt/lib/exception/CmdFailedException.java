package com.ibm.sysmgt.lib.exception;

/**
 * The reply says that the command was refused, or the command asked for something that does not exist.
 */
public class CmdFailedException extends SPCmdException
{
    public CmdFailedException(String message)
    {
        super(message);
    }
}
