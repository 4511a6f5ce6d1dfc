package com.ibm.sysmgt.lib.protocol.hawk.common;

/**
 * What every service processor packet shares: byte 0 holds the length of what follows the first
 * two bytes, and byte 1 the packet type.
 */
public abstract class HawkCommand
{
	private int cmdLength = 0;
	private int cmdType = 0;

	public void setCmdLength(byte length)
	{
		cmdLength = 0xFF & length;
	}

	public int getCmdLength()
	{
		return cmdLength;
	}

	public void setCmdType(byte type)
	{
		cmdType = 0xFF & type;
	}

	public int getCmdType()
	{
		return cmdType;
	}

	/**
	 * The length and type bytes: the whole packet for one that carries no data, as a request does.
	 */
	public byte[] getBytes()
	{
		return new byte[] { (byte) cmdLength, (byte) cmdType };
	}
}
