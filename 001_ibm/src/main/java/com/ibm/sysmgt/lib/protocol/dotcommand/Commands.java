/*
 * The first byte of each code picks the group and its later bytes the command, so codes under one
 * prefix sit together, such as 0x04 0x01 for the global SOL settings and 0x04 0x02 for one
 * blade's.
 */
package com.ibm.sysmgt.lib.protocol.dotcommand;

/**
 * The command codes of the management module's dot commands, as CommandFormatter packets carry
 * them.
 */
public class Commands
{
    // Management module
    public static final byte[] MM_LOGON = { 0x01, 0x01 };
    /**
     * Sent as a query with no data, this gives the nine bytes 02 01 02 00 00 00 00 00 00: length
     * 2, the code, query, status and a zero data length.
     */
    public static final byte[] MM_DATE_TIME = { 0x01, 0x02 };
    public static final byte[] MM_SYSTEM_LOG = { 0x01, 0x03, 0x01 };
    public static final byte[] MM_CLEAR_SYSTEM_LOG = { 0x01, 0x03, 0x02 };
    public static final byte[] MM_CHASSIS_VPD = { 0x01, 0x04 };

    // Blades
    public static final byte[] MM_BLADE_HEALTH_SUMMARY = { 0x02, 0x01, 0x01 };

    // Serial over LAN
    public static final byte[] SOL_GLOBAL_ENABLE = { 0x04, 0x01, 0x01 };
    public static final byte[] SOL_VLAN_ID = { 0x04, 0x01, 0x02 };
    public static final byte[] SOL_ACCUMULATE_TIME_OUT = { 0x04, 0x01, 0x03 };
    public static final byte[] SOL_SEND_THRESHOLD = { 0x04, 0x01, 0x04 };
    public static final byte[] SOL_RETRY_COUNT = { 0x04, 0x01, 0x05 };
    public static final byte[] SOL_RETRY_INTERVAL = { 0x04, 0x01, 0x06 };
    public static final byte[] BLADE_SOL_IP_RANGE = { 0x04, 0x01, 0x07 };
    public static final byte[] SOL_BLADE_ENABLE = { 0x04, 0x02, 0x01 };
    public static final byte[] SOL_BLADE_IP_ADDRESS = { 0x04, 0x02, 0x02 };
    public static final byte[] SOL_BLADE_SESSION_STATUS = { 0x04, 0x02, 0x03 };
}
