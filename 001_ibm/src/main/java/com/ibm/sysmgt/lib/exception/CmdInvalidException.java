package com.ibm.sysmgt.lib.exception;

/**
 * The bytes received do not form the packet that was expected.
 */
public class CmdInvalidException extends SPCmdException
{
    public CmdInvalidException(String message)
    {
        super(message);
    }
}
