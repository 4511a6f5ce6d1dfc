/*
 * Checks SwitchModulePropertiesProvider's answers about the two switch definitions it loads: the
 * ids it knows, lookups by type and by a pair of ids, the attributes of each definition, what a
 * definition leaves out, the allowed firmware code levels and the management applications.
 */
package com.ibm.sysmgt.lib.protocol.dotcommand.bladecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sysmgt.lib.bladecenter.SwitchModuleMgmtInterface;
import com.ibm.sysmgt.lib.exception.DataInvalidException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Reads the shipped .SMDef files, from target/test-classes as the working directory.
 */
public class SwitchModulePropertiesProviderTest {

	static final String ETHERNET = "1.3.6.1.4.1.32473.1.1";
	static final String FIBRE = "1.3.6.1.4.1.32473.2.1";

	final SwitchModulePropertiesProvider switches = new SwitchModulePropertiesProvider();

	/**
	 * Renders each management interface as its type, a space and its port or task id, in the set's
	 * iteration order, which the list comparisons below depend on.
	 */
	static List<String> apps(Set mgmtApps) {
		List<String> apps = new ArrayList<String>();
		for (Object app : mgmtApps) {
			SwitchModuleMgmtInterface mgmt = (SwitchModuleMgmtInterface) app;
			apps.add(mgmt.getManagementInterfaceType() + " " + mgmt.getManagementPortOrTaskId());
		}
		return apps;
	}

	@Test
	public void shippedDefinitionsAreFoundAndDescribed() {
		assertEquals(2, switches.getNumberOfKnownSwitches());
		assertEquals(new TreeSet(Arrays.asList(ETHERNET, FIBRE)), switches.getAllSysObjectIDs());
		assertEquals(new TreeSet(Arrays.asList(FIBRE)), switches.getSysObjectIDsOfType("fibrechannel"));
		// A pair of ids that matches no definition gives the string unknown, not null.
		assertEquals(ETHERNET, switches.getSysObjectID(0x1, 0x3));
		assertEquals("unknown", switches.getSysObjectID(0x1, 0x4));
		assertEquals("Example Networks", switches.getManufacturer(ETHERNET));
		assertEquals("2 Gb Fibre Channel Switch Module", switches.getSwitchName(FIBRE));
		assertEquals("Ethernet", switches.getSwitchType(ETHERNET));
		// Ids come back as four-digit strings with their leading zeros kept.
		assertEquals("0041", switches.getMfgID(FIBRE));
		assertEquals("0002", switches.getVPDID(FIBRE));
		assertEquals("0004", switches.getPOSID(FIBRE));
		assertEquals("Ethernet", switches.getSwitchMap(ETHERNET).get("switch_type"));
		assertTrue(switches.canControlEnableMemDiags(ETHERNET));
	}

	@Test
	public void defaultDefinitionGivesWhatASwitchLeavesOut() throws Exception {
		assertTrue(switches.canConfigStaticIP(FIBRE));
		// FIBRE answers false where ETHERNET answered true, so each definition is read on its own.
		assertFalse(switches.canControlEnableMemDiags(FIBRE));
		assertTrue(switches.hasFirmwareCodeLevel(FIBRE, 1));
		assertFalse(switches.hasFirmwareCodeLevel(FIBRE, 6));
	}

	@Test
	public void firmwareCodeLevelOutsideOneToSixIsRejected() throws Exception {
		try {
			// 7 lies above the range 1 to 6 and must throw rather than answer false.
			switches.hasFirmwareCodeLevel(ETHERNET, 7);
			fail("level 7 read");
		} catch (DataInvalidException expected) {
		}
	}

	@Test
	public void managementApplicationsWithDefaultAndGivenPortsAndTasks() {
		// ETHERNET's web and telnet entries fall back to ports 80 and 23 and its task entry
		// carries a task name; FIBRE's entries carry ports of their own.
		assertEquals(Arrays.asList("WEB 80", "TELNET 23", "TASK SwitchConfigWizard"), apps(switches.getMgmtApps(ETHERNET)));
		assertEquals(Arrays.asList("WEB 8080", "TELNET 2323"), apps(switches.getMgmtApps(FIBRE)));
	}
}
