package com.ibm.sysmgt.lib.comm.dotcommand;

import com.ibm.sysmgt.lib.comm.SPCmdBase;
import com.ibm.sysmgt.lib.exception.SPException;
import com.ibm.sysmgt.lib.protocol.dotcommand.CommandFormatter;
import com.ibm.sysmgt.lib.protocol.dotcommand.Commands;
import com.ibm.util.NetworkByteOrder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A dot-command connection to a management module (MM): a TCP connection to the MM's dot-command
 * port that carries CommandFormatter packets, one reply for each request.
 */
public class DCSocketBase extends SPCmdBase
{
    public static final int DOT_COMMAND_PORT = 6090;

    protected InetAddress address;
    protected String user;
    protected String password;
    protected DataInputStream in = null;
    protected OutputStream out = null;

    public DCSocketBase(InetAddress address, String user, String password)
    //------------------------------------------------------------------------------
    {
        this.address = address;
        this.user = user;
        this.password = password;
    }

    /**
     * Connects and logs on with the user and password, sent as the data of MM_LOGON with a 0 byte
     * between them. An SPException when the MM cannot be reached or refuses them.
     */
    public void logon()
        throws SPException
    //------------------------------------------------------------------------------
    {
        try
        {
            Socket socket = new Socket(address, DOT_COMMAND_PORT);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        }
        catch (IOException e)
        {
            throw new SPException("Cannot reach the MM at " + address.getHostAddress() + ": " + e);
        }
        byte[] data = (user + "\0" + password).getBytes(StandardCharsets.UTF_8);
        CommandFormatter.validate(sendCommand(CommandFormatter.format(true, Commands.MM_LOGON, data)));
    }

    public synchronized byte[] sendCommand(byte[] packet)
        throws SPException
    //------------------------------------------------------------------------------
    {
        try
        {
            out.write(packet);
            out.flush();
            return readPacket(in);
        }
        catch (IOException e)
        {
            throw new SPException("Lost the connection to the MM at " + address.getHostAddress() + ": " + e);
        }
    }

    /**
     * Reads one whole CommandFormatter packet.
     */
    public static byte[] readPacket(DataInputStream in)
        throws IOException
    //------------------------------------------------------------------------------
    {
        int n = in.readUnsignedByte();
        byte[] head = new byte[n + 7];
        head[0] = (byte) n;
        in.readFully(head, 1, n + 6);
        int length = (int) NetworkByteOrder.ReadULONG(head, n + 3);
        byte[] packet = Arrays.copyOf(head, head.length + length);
        in.readFully(packet, head.length, length);
        return packet;
    }
}
