package com.ibm.sysmgt.lib.protocol.dotcommand;

import com.ibm.sysmgt.lib.exception.CmdFailedException;
import com.ibm.util.IntelByteBuffer;
import com.ibm.util.NetworkByteOrder;

/**
 * Builds and reads the dot-command packets exchanged with the management module (MM). Requests
 * and replies share one layout:
 * <pre>
 * byte 0             n, the length of the command code
 * bytes 1 .. n       the command code, one of Commands
 * byte n+1           0x00 for a query, 0x01 for a set
 * byte n+2           status: 0x00 in a request and in a reply to a command that the MM carried
 *                    out; any other value in a reply says that the MM refused the command
 * bytes n+3 .. n+6   m, the length of the data, big-endian
 * bytes n+7 ..       the data, m bytes
 * </pre>
 * A reply repeats the command code and the query or set byte of its request.
 */
public class CommandFormatter
{
    protected static final int STATUS_OK = 0x00;

    /**
     * A query with no data.
     */
    public static byte[] format(byte[] cmd)
    //------------------------------------------------------------------------------
    {
        return format(false, cmd, new byte[0]);
    }

    public static byte[] format(boolean set, byte[] cmd, byte[] data)
    //------------------------------------------------------------------------------
    {
        int n = cmd.length;
        byte[] packet = new byte[n + 7 + data.length];
        packet[0] = (byte) n;
        System.arraycopy(cmd, 0, packet, 1, n);
        packet[n + 1] = set ? (byte) 0x01 : (byte) 0x00;
        packet[n + 2] = STATUS_OK;
        for (int i = 0; i < 4; i++)
        {
            packet[n + 3 + i] = (byte) (data.length >>> (24 - 8 * i));
        }
        System.arraycopy(data, 0, packet, n + 7, data.length);
        return packet;
    }

    /**
     * True when the packet carries the command code cmd.
     */
    public static boolean sameCommand(byte[] cmd, byte[] packet)
    //------------------------------------------------------------------------------
    {
        return packet.length > cmd.length && packet[0] == cmd.length
            && java.util.Arrays.equals(cmd, 0, cmd.length, packet, 1, cmd.length + 1);
    }

    /**
     * Returns true for a reply that the MM carried out, and throws CmdFailedException for one that
     * it refused.
     */
    public static boolean validate(byte[] packet)
        throws CmdFailedException
    //------------------------------------------------------------------------------
    {
        int status = 0xFF & packet[(0xFF & packet[0]) + 2];
        if (status != STATUS_OK)
        {
            throw new CmdFailedException("The MM refused the command (status " + status + ")");
        }
        return true;
    }

    public static byte[] getData(byte[] packet)
    //------------------------------------------------------------------------------
    {
        int offset = (0xFF & packet[0]) + 3;
        int length = (int) NetworkByteOrder.ReadULONG(packet, offset);
        return IntelByteBuffer.ReadCHARArray(packet, offset + 4, length);
    }
}
