package com.ibm.sysmgt.lib.system.log;

import java.util.Calendar;

/**
 * One entry of a system log.
 */
public class LogEntry
{
    protected Calendar time;
    protected char severity;
    protected int dataType;
    protected String loggingSource;
    protected String messageString;
    protected String errorData;

    /**
     * @param time          when the entry was logged, on the logging clock
     * @param severity      'E' error, 'I' information or 'W' warning
     * @param dataType      what the error data is: 1 unknown, 2 a string, 3 binary
     */
    public LogEntry(Calendar time, char severity, int dataType, String loggingSource, String messageString,
        String errorData)
    {
        this.time = time;
        this.severity = severity;
        this.dataType = dataType;
        this.loggingSource = loggingSource;
        this.messageString = messageString;
        this.errorData = errorData;
    }

    public Calendar getTime()
    {
        return time;
    }

    public char getSeverity()
    {
        return severity;
    }

    public int getDataType()
    {
        return dataType;
    }

    public String getLoggingSource()
    {
        return loggingSource;
    }

    public String getMessageString()
    {
        return messageString;
    }

    public String getErrorData()
    {
        return errorData;
    }
}
