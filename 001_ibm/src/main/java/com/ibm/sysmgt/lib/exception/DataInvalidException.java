package com.ibm.sysmgt.lib.exception;

/**
 * A value handed to the library is out of its range.
 */
public class DataInvalidException extends SPException
{
    public DataInvalidException(String message)
    {
        super(message);
    }
}
