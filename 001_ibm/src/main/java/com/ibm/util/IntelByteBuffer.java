package com.ibm.util;

/**
 * Reads values stored in Intel (little-endian) byte order: the low byte first.
 */
public class IntelByteBuffer
{
    public static short ReadSHORT(byte[] buffer, int offset)
    {
        return (short) ((0xFF & buffer[offset]) | (buffer[offset + 1] << 8));
    }

    public static short ReadUCHAR(byte[] buffer, int offset)
    {
        return (short) (0xFF & buffer[offset]);
    }

    public static byte[] ReadCHARArray(byte[] buffer, int offset, int length)
    {
        byte[] chars = new byte[length];
        System.arraycopy(buffer, offset, chars, 0, length);
        return chars;
    }
}
