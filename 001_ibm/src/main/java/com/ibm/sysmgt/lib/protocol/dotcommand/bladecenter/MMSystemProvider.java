package com.ibm.sysmgt.lib.protocol.dotcommand.bladecenter;

import com.ibm.sysmgt.lib.comm.SPCmdBase;
import com.ibm.sysmgt.lib.exception.CmdMismatchException;
import com.ibm.sysmgt.lib.exception.SPException;
import com.ibm.sysmgt.lib.libconfig.TimeProviderInterface;
import com.ibm.sysmgt.lib.protocol.dotcommand.CommandFormatter;
import com.ibm.sysmgt.lib.protocol.dotcommand.Commands;
import com.ibm.sysmgt.lib.system.ChassisVPD;
import com.ibm.sysmgt.lib.system.ChassisVPDProviderInterface;
import com.ibm.sysmgt.lib.system.log.LogEntry;
import com.ibm.sysmgt.lib.system.log.SystemLogProviderInterface;
import com.ibm.util.NetworkByteOrder;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Vector;

/**
 * Asks the management module (MM) for its clock, its system log and its chassis VPD over a
 * dot-command connection. The data of the replies:
 * <pre>
 * MM_DATE_TIME     4 bytes: the MM's clock, in seconds since 1970-01-01 UTC, big-endian
 * MM_CHASSIS_VPD   the machine type and model, then the serial number, each ended by a 0 byte
 * MM_SYSTEM_LOG    every entry, one after another:
 *                    4 bytes  its time, as MM_DATE_TIME gives it
 *                    1 byte   its severity: 'E', 'I' or 'W'
 *                    1 byte   its data type: 1 unknown, 2 string, 3 binary
 *                    then the logging source, the message and the error data, each ended by a
 *                    0 byte
 * </pre>
 * MM_CLEAR_SYSTEM_LOG is a set with no data, and its reply carries none.
 */
public class MMSystemProvider
    implements TimeProviderInterface, SystemLogProviderInterface, ChassisVPDProviderInterface
{
    protected SPCmdBase cmdBase;

    public MMSystemProvider(SPCmdBase cmdBase)
    //------------------------------------------------------------------------------
    {
        this.cmdBase = cmdBase;
    }

    public Calendar getTimeAndDate()
        throws SPException
    //------------------------------------------------------------------------------
    {
        return calendar(send(false, Commands.MM_DATE_TIME), 0);
    }

    public int rLogEntries(Vector entries)
        throws SPException
    //------------------------------------------------------------------------------
    {
        byte[] data = send(false, Commands.MM_SYSTEM_LOG);
        int count = 0;
        for (int offset = 0; offset < data.length; count++)
        {
            Calendar time = calendar(data, offset);
            char severity = (char) data[offset + 4];
            int dataType = data[offset + 5];
            offset += 6;
            String[] texts = new String[3];
            for (int i = 0; i < texts.length; i++)
            {
                int end = offset;
                while (data[end] != 0)
                {
                    end++;
                }
                texts[i] = new String(data, offset, end - offset, StandardCharsets.UTF_8);
                offset = end + 1;
            }
            entries.add(new LogEntry(time, severity, dataType, texts[0], texts[1], texts[2]));
        }
        return count;
    }

    public void clearLog()
        throws SPException
    //------------------------------------------------------------------------------
    {
        send(true, Commands.MM_CLEAR_SYSTEM_LOG);
    }

    public ChassisVPD getChassisVPD()
        throws SPException
    //------------------------------------------------------------------------------
    {
        String[] vpd = new String(send(false, Commands.MM_CHASSIS_VPD), StandardCharsets.UTF_8).split("\0");
        return new ChassisVPD(vpd[0], vpd[1]);
    }

    /**
     * Sends the command with no data and returns the data of its reply.
     */
    protected byte[] send(boolean set, byte[] cmd)
        throws SPException
    //------------------------------------------------------------------------------
    {
        byte[] reply = cmdBase.sendCommand(CommandFormatter.format(set, cmd, new byte[0]));
        if (!CommandFormatter.sameCommand(cmd, reply))
        {
            throw new CmdMismatchException("The MM answered another command");
        }
        CommandFormatter.validate(reply);
        return CommandFormatter.getData(reply);
    }

    private static Calendar calendar(byte[] data, int offset)
    //------------------------------------------------------------------------------
    {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(NetworkByteOrder.ReadULONG(data, offset) * 1000);
        return time;
    }
}
