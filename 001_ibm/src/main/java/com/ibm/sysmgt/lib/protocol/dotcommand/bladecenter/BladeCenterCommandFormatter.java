/*
 * Builds and parses BladeCenter dot-command byte arrays on top of the inherited CommandFormatter
 * helpers. Outgoing commands pack small payloads, such as an index plus a flag byte or a single
 * slot byte, and hand them to format. The parsers accept only a blade health summary reply and
 * read one card-type byte from its data at fixed offsets given by the BLADE_HEALTH constants. Each
 * parser first checks the command identity, then validate, and only then indexes the data.
 */
package com.ibm.sysmgt.lib.protocol.dotcommand.bladecenter;

import com.ibm.sysmgt.lib.exception.CmdFailedException;
import com.ibm.sysmgt.lib.exception.CmdMismatchException;
import com.ibm.sysmgt.lib.exception.SPCmdException;
import com.ibm.sysmgt.lib.exception.SPException;
import com.ibm.sysmgt.lib.protocol.dotcommand.CommandFormatter;
import com.ibm.sysmgt.lib.protocol.dotcommand.Commands;
import com.ibm.util.debug.ASMLog;

public class BladeCenterCommandFormatter
    extends CommandFormatter
{
    /* Data Offsets */
    protected static final int DATA_INDEXBOOL_LENGTH = 2;

    protected static final int DATA_OFFSET_INDEX = 0x00;
    protected static final int DATA_OFFSET_BOOL = 0x01;

    // Blade Health
    protected static final int BLADE_HEALTH_OFFSET_HEALTH_STATE = 0x00;
    /**
     * The system name takes 0x10 bytes starting at 0x01, ending at 0x10, which is why the power
     * state follows at 0x11.
     */
    protected static final int BLADE_HEALTH_OFFSET_SYSTEM_NAME = 0x01;
    protected static final int BLADE_HEALTH_LENGTH_SYSTEM_NAME = 0x10;
    protected static final int BLADE_HEALTH_OFFSET_POWER_STATE = 0x11;
    protected static final int BLADE_HEALTH_OFFSET_LOCAL_POWER = 0x12;
    protected static final int BLADE_HEALTH_OFFSET_LOCAL_CDROM = 0x13;
    protected static final int BLADE_HEALTH_OFFSET_LOCAL_KVM = 0x14;
    protected static final int BLADE_HEALTH_OFFSET_DAUGHTER_CARD_1 = 0x15;
    protected static final int BLADE_HEALTH_OFFSET_OWNS_KVM = 0x16;
    protected static final int BLADE_HEALTH_OFFSET_OWNS_CDROM = 0x17;
    protected static final int BLADE_HEALTH_OFFSET_WOL = 0x18;
    protected static final int BLADE_HEALTH_OFFSET_COD_STATE = 0x19;
    protected static final int BLADE_HEALTH_OFFSET_DAUGHTER_CARD_2 = 0x1a;
    protected static final int BLADE_HEALTH_OFFSET_EXPANSION_CARD_1 = 0x1b;

    public BladeCenterCommandFormatter()
    //------------------------------------------------------------------------------
    {
    }

    /**
     * The cast keeps only the low eight bits of index, so 300 is sent as 44 (300 - 256). Any true
     * becomes 0x01 and false becomes 0x00.
     */
    public static byte[] format(byte[] cmd, int index, boolean bool)
    //------------------------------------------------------------------------------
    {
        byte data[] = new byte[DATA_INDEXBOOL_LENGTH];
        data[ DATA_OFFSET_INDEX ] = (byte) index;
        data[ DATA_OFFSET_BOOL ] = bool ? (byte) 0x01 : (byte) 0x00;
        return format(true, cmd, data);
    }

    public static byte[] getBladeHealthCmd(int slotNumber)
        throws SPException
    //------------------------------------------------------------------------------
    {
        byte[] data = new byte[1];
        data[0] = (byte) slotNumber;
        // The slot is cast to one byte, so slot 257 is sent as 1.
        return CommandFormatter.format(false, Commands.MM_BLADE_HEALTH_SUMMARY, data);
    }

    public static byte getDaughterCardTypeFromCmd(byte[] cmd, int daughterCardIndex)
        throws SPCmdException
    //------------------------------------------------------------------------------
    {
        // A reply for another command fails with CmdMismatchException before validate runs, so
        // callers can tell a wrong reply from a bad one.
        if (!sameCommand(Commands.MM_BLADE_HEALTH_SUMMARY, cmd))
        {
            throw new CmdMismatchException("Not a Blade Health Summary cmd");
        }

        if (validate(cmd))
        {
            // Card 1 reads data offset 0x15 and card 2 reads 0x1a; any other index, including 0,
            // throws CmdFailedException instead of reading.
            switch (daughterCardIndex)
            {
                case 1:
                    return getData(cmd)[BLADE_HEALTH_OFFSET_DAUGHTER_CARD_1];
                case 2:
                    return getData(cmd)[BLADE_HEALTH_OFFSET_DAUGHTER_CARD_2];
                default:
                    throw new CmdFailedException("Not a valid daughter card number (" + daughterCardIndex + ")");
            }
        }
        else
        {
            // The failure is logged before the exception, so a caller that catches it still leaves
            // a trace.
            ASMLog.error.println("BladeCenterCommandFomatter.getDaughterCardTypeFromCmd() Should be unreachable!  Bad things must have happened!");
            throw new CmdFailedException("Should be unreachable!  Bad things must have happened!");
        }
    }

    public static byte getExpansionCardTypeFromCmd(byte[] cmd)
        throws SPCmdException
    //------------------------------------------------------------------------------
    {
        if (!sameCommand(Commands.MM_BLADE_HEALTH_SUMMARY, cmd))
        {
            throw new CmdMismatchException("Not a Blade Health Summary cmd");
        }

        if (validate(cmd))
        {
            // The data must be at least 0x1c (28) bytes long, or the array access throws
            // ArrayIndexOutOfBoundsException.
            return getData(cmd)[BLADE_HEALTH_OFFSET_EXPANSION_CARD_1];
        }
        else
        {
            ASMLog.error.println("BladeCenterCommandFomatter.getExpansionCardTypeFromCmd() Should be unreachable!  Bad things must have happened!");
            throw new CmdFailedException("Should be unreachable!  Bad things must have happened!");
        }
    }

}
