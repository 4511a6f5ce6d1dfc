package com.ibm.util;

/**
 * Reads values stored in network (big-endian) byte order: the high byte first.
 */
public class NetworkByteOrder
{
    /**
     * The four bytes from offset as an unsigned value, so 0xFFFFFFFF reads as 4294967295.
     */
    public static long ReadULONG(byte[] buffer, int offset)
    {
        long value = 0;
        for (int i = 0; i < 4; i++)
        {
            value = (value << 8) | (0xFF & buffer[offset + i]);
        }
        return value;
    }
}
