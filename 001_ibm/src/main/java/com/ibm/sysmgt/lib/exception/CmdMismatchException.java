package com.ibm.sysmgt.lib.exception;

/**
 * The reply belongs to another command than the one that reads it.
 */
public class CmdMismatchException extends SPCmdException
{
    public CmdMismatchException(String message)
    {
        super(message);
    }
}
