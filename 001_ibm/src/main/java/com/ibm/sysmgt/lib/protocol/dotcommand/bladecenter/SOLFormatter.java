/*
 * Builds and parses SOL setting commands. Each setting has a query builder that uses the command
 * alone, or format(false, ...) with a slot byte, and a setter overload that uses format(true, ...)
 * with the new value. A matching FromCmd parser checks the command identity
 * (CmdMismatchException), then validate (logs and throws CmdFailedException when it fails), and
 * only then reads the value from the start of the reply data. Builders and parsers share nothing
 * except the Commands code that ties a reply to its request.
 */
package com.ibm.sysmgt.lib.protocol.dotcommand.bladecenter;

import com.ibm.sysmgt.lib.exception.CmdFailedException;
import com.ibm.sysmgt.lib.exception.CmdMismatchException;
import com.ibm.sysmgt.lib.exception.SPCmdException;
import com.ibm.sysmgt.lib.exception.SPException;
import com.ibm.sysmgt.lib.protocol.dotcommand.CommandFormatter;
import com.ibm.sysmgt.lib.protocol.dotcommand.Commands;
import com.ibm.util.IntelByteBuffer;
import com.ibm.util.NetworkByteOrder;
import com.ibm.util.debug.ASMLog;

public class SOLFormatter
    extends CommandFormatter
{
	/**
	 * Named session status values 0 to 2. getBladeSessionStatusFromCmd returns the raw byte
	 * without mapping it, so callers compare that byte against these.
	 */
	public static final int SOL_SESSION_STATUS_NOT_READY = 0;
	public static final int SOL_SESSION_STATUS_READY = 1;
	public static final int SOL_SESSION_STATUS_ACTIVE = 2;

    public static byte[] getGlobalEnableCmd()
        throws SPException
    //------------------------------------------------------------------------------
    {
        // Sends the bare command with no payload, the query form of the setter overload below.
        return format(Commands.SOL_GLOBAL_ENABLE);
    }

    public static byte[] getGlobalEnableCmd(boolean enable)
        throws SPException
    //------------------------------------------------------------------------------
    {
        byte[] data = new byte[1];
        // The flag is a single byte, 0x01 or 0x00.
        data[0] = enable ? (byte) 0x01 : (byte) 0x00;
        return format(true, Commands.SOL_GLOBAL_ENABLE, data);
    }

    public static boolean getGlobalEnableFromCmd(byte[] cmd)
        throws SPCmdException
    //------------------------------------------------------------------------------
    {
        if (!sameCommand(Commands.SOL_GLOBAL_ENABLE, cmd))
        {
            throw new CmdMismatchException("Not a SOL Global Enable cmd");
        }
        if (validate(cmd))
        {
            // Any nonzero first data byte counts as enabled, so 0x02 also returns true.
            return (0 != getData(cmd)[0]);
        }
        else
        {
            ASMLog.error.println("SOLFormatter.getGlobalEnableFromCmd() Should be unreachable!  Bad things must have happened!");
            throw new CmdFailedException("Should be unreachable!  Bad things must have happened!");
        }
    }

    public static byte[] getVLANIDCmd()
        throws SPException
    //------------------------------------------------------------------------------
    {
        return format(Commands.SOL_VLAN_ID);
    }

    public static int getVLANIDFromCmd(byte[] cmd)
        throws SPCmdException
    //------------------------------------------------------------------------------
    {
        if (!sameCommand(Commands.SOL_VLAN_ID, cmd))
        {
            throw new CmdMismatchException("Not a VLAN ID cmd");
        }
        if (validate(cmd))
        {
            // Reads an unsigned value in network (big-endian) byte order at data offset 0 and
            // narrows it to int with the cast.
            return (int) NetworkByteOrder.ReadULONG(getData(cmd), 0x00);
        }
        else
        {
            ASMLog.error.println("SOLFormatter.getVLANIDFromCmd() Should be unreachable!  Bad things must have happened!");
            throw new CmdFailedException("Should be unreachable!  Bad things must have happened!");
        }
    }

    public static byte[] getAccumulateTimeOutCmd()
        throws SPException
    //------------------------------------------------------------------------------
    {
        return format(Commands.SOL_ACCUMULATE_TIME_OUT);
    }

    public static byte[] getAccumulateTimeOutCmd(byte timeOut)
        throws SPException
    //------------------------------------------------------------------------------
    {
        byte[] data = new byte[1];
        // The byte goes out as given. A caller wanting 200 passes (byte) 200, which is -56 as a
        // Java byte.
        data[0] = timeOut;
        return format(true, Commands.SOL_ACCUMULATE_TIME_OUT, data);
    }

    public static int getAccumulateTimeOutFromCmd(byte[] cmd)
        throws SPCmdException
    //------------------------------------------------------------------------------
    {
        if (!sameCommand(Commands.SOL_ACCUMULATE_TIME_OUT, cmd))
        {
            throw new CmdMismatchException("Not an Accumulate Time Out cmd");
        }
        if (validate(cmd))
        {
            // Reads the first data byte as an unsigned char, so a stored 0xC8 returns 200 rather
            // than -56.
            return IntelByteBuffer.ReadUCHAR(getData(cmd), 0x00);
        }
        else
        {
            ASMLog.error.println("SOLFormatter.getAccumulateTimeOutFromCmd() Should be unreachable!  Bad things must have happened!");
            throw new CmdFailedException("Should be unreachable!  Bad things must have happened!");
        }
    }

    public static byte[] getSendThresholdCmd()
        throws SPException
    //------------------------------------------------------------------------------
    {
        return format(Commands.SOL_SEND_THRESHOLD);
    }

    public static byte[] getSendThresholdCmd(byte threshold)
        throws SPException
    //------------------------------------------------------------------------------
    {
        byte[] data = new byte[1];
        data[0] = threshold;
        // Same one-byte payload layout as the other setters; there is no range check beyond what
        // fits in a byte.
        return format(true, Commands.SOL_SEND_THRESHOLD, data);
    }

    public static int getSendThresholdFromCmd(byte[] cmd)
        throws SPCmdException
    //------------------------------------------------------------------------------
    {
        if (!sameCommand(Commands.SOL_SEND_THRESHOLD, cmd))
        {
            throw new CmdMismatchException("Not an Send Threshold cmd");
        }
        if (validate(cmd))
        {
            // Only data byte 0 is used; any further reply bytes are ignored.
            return IntelByteBuffer.ReadUCHAR(getData(cmd), 0x00);
        }
        else
        {
            ASMLog.error.println("SOLFormatter.getSendThresholdFromCmd() Should be unreachable!  Bad things must have happened!");
            throw new CmdFailedException("Should be unreachable!  Bad things must have happened!");
        }
    }

    public static byte[] getRetryCountCmd()
        throws SPException
    //------------------------------------------------------------------------------
    {
        return format(Commands.SOL_RETRY_COUNT);
    }

    public static byte[] getRetryCountCmd(byte retryCount)
        throws SPException
    //------------------------------------------------------------------------------
    {
        byte[] data = new byte[1];
        data[0] = retryCount;
        // Sent with format(true, ...) like every setter here, while the no-argument overload above
        // sends the bare query.
        return format(true, Commands.SOL_RETRY_COUNT, data);
    }

    public static int getRetryCountFromCmd(byte[] cmd)
        throws SPCmdException
    //------------------------------------------------------------------------------
    {
        if (!sameCommand(Commands.SOL_RETRY_COUNT, cmd))
        {
            throw new CmdMismatchException("Not an Retry Count cmd");
        }
        if (validate(cmd))
        {
            // Unsigned read, so the returned count is never negative.
            return IntelByteBuffer.ReadUCHAR(getData(cmd), 0x00);
        }
        else
        {
            ASMLog.error.println("SOLFormatter.getRetryCountFromCmd() Should be unreachable!  Bad things must have happened!");
            throw new CmdFailedException("Should be unreachable!  Bad things must have happened!");
        }
    }

    public static byte[] getRetryIntervalCmd()
        throws SPException
    //------------------------------------------------------------------------------
    {
        return format(Commands.SOL_RETRY_INTERVAL);
    }

    public static byte[] getRetryIntervalCmd(byte retryInterval)
        throws SPException
    //------------------------------------------------------------------------------
    {
        byte[] data = new byte[1];
        data[0] = retryInterval;
        // A retry interval of 0 is passed through unchanged; no minimum is enforced here.
        return format(true, Commands.SOL_RETRY_INTERVAL, data);
    }

    public static int getRetryIntervalFromCmd(byte[] cmd)
        throws SPCmdException
    //------------------------------------------------------------------------------
    {
        if (!sameCommand(Commands.SOL_RETRY_INTERVAL, cmd))
        {
            throw new CmdMismatchException("Not an Retry Interval cmd");
        }
        if (validate(cmd))
        {
            // Unsigned, matching the byte layout the setter above writes.
            return IntelByteBuffer.ReadUCHAR(getData(cmd), 0x00);
        }
        else
        {
            ASMLog.error.println("SOLFormatter.getRetryIntervalFromCmd() Should be unreachable!  Bad things must have happened!");
            throw new CmdFailedException("Should be unreachable!  Bad things must have happened!");
        }
    }

    public static byte[] getBladeEnableCmd(int slot)
        throws SPException
    //------------------------------------------------------------------------------
    {
        byte[] data = new byte[1];
        data[0] = (byte) slot;
        // The query names the blade by a one-byte slot and uses format(false, ...), unlike the
        // global settings, which need no payload.
        return format(false, Commands.SOL_BLADE_ENABLE, data);
    }

    public static byte[] getBladeEnableCmd(int slot, boolean enable)
        throws SPException
    //------------------------------------------------------------------------------
    {
        // The payload is the slot at byte 0 and the enable flag at byte 1, both one byte each; a
        // slot above 255 keeps only its low eight bits.
        byte[] data = new byte[2];
        data[0] = (byte) slot;
        data[1] = enable ? (byte) 0x01 : (byte) 0x00;
        return format(true, Commands.SOL_BLADE_ENABLE, data);
    }

    public static boolean getBladeEnableFromCmd(byte[] cmd)
        throws SPCmdException
    //------------------------------------------------------------------------------
    {
        if (!sameCommand(Commands.SOL_BLADE_ENABLE, cmd))
        {
            throw new CmdMismatchException("Not a SOL Blade Enable cmd");
        }
        if (validate(cmd))
        {
            // Only the first data byte is examined, and any nonzero value means enabled.
            return (0 != getData(cmd)[0]);
        }
        else
        {
            ASMLog.error.println("SOLFormatter.getBladeEnableFromCmd() Should be unreachable!  Bad things must have happened!");
            throw new CmdFailedException("Should be unreachable!  Bad things must have happened!");
        }
    }

    public static byte[] getBladeIPCmd(int slot)
        throws SPException
    //------------------------------------------------------------------------------
    {
        byte[] data = new byte[1];
        data[0] = (byte) slot;
        // One-byte slot query; there is no setter for this address.
        return format(false, Commands.SOL_BLADE_IP_ADDRESS, data);
    }

    public static byte[] getBladeIPFromCmd(byte[] cmd)
        throws SPCmdException
    //------------------------------------------------------------------------------
    {
        if (!sameCommand(Commands.SOL_BLADE_IP_ADDRESS, cmd))
        {
            throw new CmdMismatchException("Not a SOL Blade IP cmd");
        }
        if (validate(cmd))
        {
            // Takes the first four data bytes at offset 0 as the address.
            return IntelByteBuffer.ReadCHARArray(getData(cmd), 0x00, 4);
        }
        else
        {
            ASMLog.error.println("SOLFormatter.getBladeIPCmd() Should be unreachable!  Bad things must have happened!");
            throw new CmdFailedException("Should be unreachable!  Bad things must have happened!");
        }
    }

    public static byte[] getBladeSessionStatusCmd(int slot)
        throws SPException
    //------------------------------------------------------------------------------
    {
        byte[] data = new byte[1];
        data[0] = (byte) slot;
        return format(false, Commands.SOL_BLADE_SESSION_STATUS, data);
    }

    public static byte getBladeSessionStatusFromCmd(byte[] cmd)
        throws SPCmdException
    //------------------------------------------------------------------------------
    {
        if (!sameCommand(Commands.SOL_BLADE_SESSION_STATUS, cmd))
        {
            throw new CmdMismatchException("Not a SOL Blade SOL Session Status cmd");
        }
        if (validate(cmd))
        {
            // Returned as a signed Java byte; values 0 to 2 line up with the SOL_SESSION_STATUS
            // constants.
            return getData(cmd)[0];
        }
        else
        {
            ASMLog.error.println("SOLFormatter.getBladeIPCmd() Should be unreachable!  Bad things must have happened!");
            throw new CmdFailedException("Should be unreachable!  Bad things must have happened!");
        }
    }

    public static byte[] getBladeIPRangeCmd()
        throws SPException
    //------------------------------------------------------------------------------
    {
        return format(Commands.BLADE_SOL_IP_RANGE);
    }

    public static byte[] getBladeIPRangeCmd(byte[] ip)
        throws SPException
    //------------------------------------------------------------------------------
    {
        // The ip array is passed to format unchanged as the payload, with no length check, so its
        // size decides the data length sent.
        return format(true, Commands.BLADE_SOL_IP_RANGE, ip);
    }

    public static byte[] getBladeIPRangeFromCmd(byte[] cmd)
        throws SPCmdException
    //------------------------------------------------------------------------------
    {
        if (!sameCommand(Commands.BLADE_SOL_IP_RANGE, cmd))
        {
            throw new CmdMismatchException("Not a SOL Blade IP Range cmd");
        }
        if (validate(cmd))
        {
            // Only the first four bytes are returned, even if the reply carries more.
            return IntelByteBuffer.ReadCHARArray(getData(cmd), 0x00, 4);
        }
        else
        {
            ASMLog.error.println("SOLFormatter.getBladeIPRangeCmd() Should be unreachable!  Bad things must have happened!");
            throw new CmdFailedException("Should be unreachable!  Bad things must have happened!");
        }
    }

}
