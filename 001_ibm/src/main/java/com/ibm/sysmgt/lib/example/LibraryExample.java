/*
 * Runs four separate demonstrations in order and prints each to standard output. The SOL packets
 * are only built and printed, not sent, and the alert is decoded from a fixed byte array. The
 * switch loop casts raw collection elements, so the switch definitions must yield String IDs and
 * SwitchModuleMgmtInterface applications.
 */
package com.ibm.sysmgt.lib.example;

import com.ibm.sysmgt.lib.bladecenter.SwitchModuleMgmtInterface;
import com.ibm.sysmgt.lib.protocol.dotcommand.bladecenter.SOLFormatter;
import com.ibm.sysmgt.lib.protocol.dotcommand.bladecenter.SwitchModulePropertiesProvider;
import com.ibm.sysmgt.lib.protocol.hawk.common.response.AlertIOVoltageResponse;
import com.ibm.util.version.AsmlibraryVersion;

/**
 * A caller's use of the library: its version, the dot commands that turn Serial over LAN on for a
 * blade, an IO-voltage alert packet decoded and printed, and the switch modules defined in
 * ../classes/extensions (run it from target/classes).
 */
public class LibraryExample
{
    public static void main(String[] args) throws Exception
    {
        System.out.println("Library " + AsmlibraryVersion.getCompleteCurrentVersion() + " (version "
            + AsmlibraryVersion.getCurrentVersion() + "), built " + AsmlibraryVersion.getBuildDateString());

        System.out.println("SOL global enable: " + hex(SOLFormatter.getGlobalEnableCmd(true)));
        System.out.println("SOL enable blade 3: " + hex(SOLFormatter.getBladeEnableCmd(3, true)));

        // Index 0x0002: voltage 1 out of regulation; readings 3.30, 4.50 and 12.10 volts.
        byte[] alert = { 8, 0x21, 0x02, 0x00, 0x4A, 0x01, (byte) 0xC2, 0x01, (byte) 0xBA, 0x04 };
        new AlertIOVoltageResponse(alert).printCmd();

        SwitchModulePropertiesProvider switches = new SwitchModulePropertiesProvider();
        System.out.println(switches.getNumberOfKnownSwitches() + " switch modules defined:");
        for (Object id : switches.getAllSysObjectIDs())
        {
            // getAllSysObjectIDs returns a raw Set, so each element is cast; an element that is
            // not a String would throw ClassCastException here.
            String sysObjectID = (String) id;
            System.out.print("  " + sysObjectID + ": " + switches.getManufacturer(sysObjectID) + ", "
                + switches.getSwitchName(sysObjectID) + " (" + switches.getSwitchType(sysObjectID)
                + "), power control " + switches.canControlPower(sysObjectID) + ", memory diagnostics "
                + switches.canControlEnableMemDiags(sysObjectID) + ", managed by");
            for (Object app : switches.getMgmtApps(sysObjectID))
            {
                // Each application is cast, as getMgmtApps documents the type of its elements.
                SwitchModuleMgmtInterface mgmt = (SwitchModuleMgmtInterface) app;
                System.out.print(" " + mgmt.getManagementInterfaceType() + " " + mgmt.getManagementPortOrTaskId());
            }
            System.out.println();
        }
    }

    private static String hex(byte[] packet)
    {
        StringBuilder text = new StringBuilder();
        for (byte b : packet)
        {
            // For a Byte argument %02x prints the unsigned value, so (byte) 0xC2 gives "c2" rather
            // than a negative number.
            text.append(String.format("%02x ", b));
        }
        // trim drops the space after the last byte; an empty packet yields an empty string.
        return text.toString().trim();
    }
}
