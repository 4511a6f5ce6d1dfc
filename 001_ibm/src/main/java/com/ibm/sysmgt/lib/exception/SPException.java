package com.ibm.sysmgt.lib.exception;

/**
 * Base of the library's checked exceptions: a request to a service processor or a management module could not be carried out.
 */
public class SPException extends Exception
{
    public SPException(String message)
    {
        super(message);
    }
}
