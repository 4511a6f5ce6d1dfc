/*
 * Checks where SwitchModuleMgmtInterface gets its port or task id: the one-argument constructor
 * gives 23 for TELNET, 80 for WEB and null for other types, the two-argument one keeps the id it
 * is given, and SimpleSwitchModuleMgmtInterface keeps its own port apart from that default.
 */
package com.ibm.sysmgt.lib.bladecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SwitchModuleMgmtInterfaceTest {

	@Test
	public void defaultPortsOnlyForTelnetAndWeb() {
		assertEquals("23", new SwitchModuleMgmtInterface("TELNET").getManagementPortOrTaskId());
		assertEquals("80", new SwitchModuleMgmtInterface("WEB").getManagementPortOrTaskId());
		assertNull(new SwitchModuleMgmtInterface("TASK").getManagementPortOrTaskId());
		// Type names are matched case by case, so lower-case telnet gets no port.
		assertNull(new SwitchModuleMgmtInterface("telnet").getManagementPortOrTaskId());

		SwitchModuleMgmtInterface task = new SwitchModuleMgmtInterface("TASK", "7");
		assertEquals("TASK", task.getManagementInterfaceType());
		assertEquals("7", task.getManagementPortOrTaskId());

		SimpleSwitchModuleMgmtInterface telnet = new SimpleSwitchModuleMgmtInterface("TELNET", 2323);
		assertEquals(2323, telnet.getMgmtInterfacePort());
		assertEquals("23", telnet.getManagementPortOrTaskId());
	}
}
