package com.ibm.sysmgt.lib.protocol.hawk.common;

import com.ibm.util.IntelByteBuffer;

/**
 * Conversions shared by the service processor packets.
 */
public class UtilityFormatter
{
	/**
	 * The pair as a signed 16-bit value, low byte first, as IntelByteBuffer.ReadSHORT reads it.
	 */
	public static short convertBytesToShort(byte low, byte high)
	{
		return IntelByteBuffer.ReadSHORT(new byte[] { low, high }, 0);
	}

	/**
	 * Element i is bit i of value.
	 */
	public static boolean[] convertIntToBooleanArray(int value, int count)
	{
		boolean[] bits = new boolean[count];
		for (int i = 0; i < count; i++)
			bits[i] = ((value >> i) & 1) != 0;
		return bits;
	}
}
