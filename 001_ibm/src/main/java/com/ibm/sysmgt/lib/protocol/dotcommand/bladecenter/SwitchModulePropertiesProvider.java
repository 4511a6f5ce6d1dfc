/*
 * Answers questions about blade-center switch modules from per-switch property files kept in one
 * static map keyed by sys_object_id. The first constructor call loads the map; every query then
 * reads it, so no query works on a map that was never loaded. Each switch file sits over a shared
 * defaults file, so lookups through getProperty see default values while get, containsKey and
 * getSwitchMap see only the switch's own entries.
 */
package com.ibm.sysmgt.lib.protocol.dotcommand.bladecenter;

import com.ibm.sysmgt.lib.bladecenter.SwitchModuleMgmtInterface;
import com.ibm.sysmgt.lib.bladecenter.SwitchModulePropertiesInterface;
import com.ibm.sysmgt.lib.exception.DataInvalidException;
import com.ibm.sysmgt.lib.exception.SPException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class SwitchModulePropertiesProvider implements SwitchModulePropertiesInterface {

	/**
	 * Shared by all instances and null until the first constructor runs; after that it holds
	 * sys_object_id strings mapped to Properties objects.
	 */
	private static Map propertiesFiles = null;
	
 	public SwitchModulePropertiesProvider() {
 		readPropertiesFiles();
 	}	

	public int getNumberOfKnownSwitches() {
		return propertiesFiles.size();
	}

	public Set getAllSysObjectIDs() {
		return new TreeSet(propertiesFiles.keySet());
	}
	
	/**
	 * Matches on the switch's own switch_type entry only, ignoring case, so a type set only in
	 * Default.SMDef never matches here.
	 */
	public Set getSysObjectIDsOfType(String type) {
		Set ids = new TreeSet();
		Iterator it = propertiesFiles.keySet().iterator();
		for (Properties p ; it.hasNext(); ) {
			String key = (String)it.next();
			p = (Properties)propertiesFiles.get(key);
			
			if (type.equalsIgnoreCase((String)p.get("switch_type"))) {
				ids.add(key);
			}
		}
		return ids;
	}

	/**
	 * Each id is written as lowercase hex and left-padded to four digits, e.g. vpdid 26 becomes
	 * "1a" and then "001a"; values above 0xFFFF keep all their digits. Both must equal the file's
	 * own vpd_id and pos_id, ignoring case. The first match in the HashMap's iteration order wins,
	 * and "unknown" is returned when none match.
	 */
	public String getSysObjectID(int vpdid, int posid) {
		String vpdidst = Integer.toHexString(vpdid);
		String posidst = Integer.toHexString(posid);
		while (vpdidst.length() < 4) {
			vpdidst = "0" + vpdidst;
		}
		while (posidst.length() < 4) {
			posidst = "0" + posidst;
		}
		Iterator it = propertiesFiles.keySet().iterator();
		for (Properties p ; it.hasNext(); ) {
			String key = (String)it.next();
			p = (Properties)propertiesFiles.get(key);
			
			if (vpdidst.equalsIgnoreCase((String)p.get("vpd_id"))) {
				if (posidst.equalsIgnoreCase((String)p.get("pos_id"))) {
					return (String)p.get("sys_object_id");
				}
			}
		}
		
		return "unknown";
	}

	public Object getHardwareInterfaceInstance(String sysObjectID) {
		return null;
	}

	public Object getWizardInterfaceInstance(String sysObjectID) {
		return null;
	}

	/**
	 * This and the getters after it expect sysObjectID to be a key that was loaded; they read
	 * through getProperty, so defaults apply.
	 */
	public String getManufacturer(String sysObjectID) {
		Properties thisSwitch = (Properties)propertiesFiles.get(sysObjectID);
		return thisSwitch.getProperty("manufacturer");
	}

	public String getSwitchName(String sysObjectID) {
		Properties thisSwitch = (Properties)propertiesFiles.get(sysObjectID);
		return thisSwitch.getProperty("switch_name");
	}

	public String getSwitchType(String sysObjectID) {
		Properties thisSwitch = (Properties)propertiesFiles.get(sysObjectID);
		return thisSwitch.getProperty("switch_type");
	}

	public String getMfgID(String sysObjectID) {
		Properties thisSwitch = (Properties)propertiesFiles.get(sysObjectID);
		return thisSwitch.getProperty("mfg_id");
	}

	public String getVPDID(String sysObjectID) {
		Properties thisSwitch = (Properties)propertiesFiles.get(sysObjectID);
		return thisSwitch.getProperty("vpd_id");
	}

	public String getPOSID(String sysObjectID) {
		Properties thisSwitch = (Properties)propertiesFiles.get(sysObjectID);
		return thisSwitch.getProperty("pos_id");
	}

	/**
	 * Levels 1 to 6 map to their own keys; any other level throws DataInvalidException.
	 */
	public boolean hasFirmwareCodeLevel(String sysObjectID, int level) throws SPException {
		switch (level) {
		case 1: return getBoolValue(sysObjectID, "vpd_firmware_code_level_1");
		case 2: return getBoolValue(sysObjectID, "vpd_firmware_code_level_2");
		case 3: return getBoolValue(sysObjectID, "vpd_firmware_code_level_3");
		case 4: return getBoolValue(sysObjectID, "vpd_firmware_code_level_4");
		case 5: return getBoolValue(sysObjectID, "vpd_firmware_code_level_5");
		case 6: return getBoolValue(sysObjectID, "vpd_firmware_code_level_6");
		default: throw new DataInvalidException("codelevel must " + level + " not >=1 and <=6");
		}
	}

	public boolean canControlPower(String sysObjectID) {
		return getBoolValue(sysObjectID, "control_power");
	}

	public boolean canControlReboot(String sysObjectID) {
		return getBoolValue(sysObjectID, "control_reboot");
	}

	public boolean canControlRebootExtDiags(String sysObjectID) {
		return getBoolValue(sysObjectID, "control_reboot_ext_diags");
	}

	public boolean canControlRebootFullDiags(String sysObjectID) {
		return getBoolValue(sysObjectID, "control_reboot_full_diags");
	}

	public boolean canControlResetConfig(String sysObjectID) {
		return getBoolValue(sysObjectID, "control_reset_config");
	}

	public boolean canControlEnableMemDiags(String sysObjectID) {
		return getBoolValue(sysObjectID, "control_mem_diags");
	}

	public boolean canControlEnableMMOnly(String sysObjectID) {
		return getBoolValue(sysObjectID, "control_enable_mm_only");
	}

	public boolean canControlEnableExtPorts(String sysObjectID) {
		return getBoolValue(sysObjectID, "control_enable_ext_ports");
	}

	public boolean canControlIPResetConfig(String sysObjectID) {
		return getBoolValue(sysObjectID, "control_ip_reset_Config");
	}

	public boolean canDiagsPostResults(String sysObjectID) {
		return getBoolValue(sysObjectID, "diags_Post_results");
	}

	public boolean canDiagsPing(String sysObjectID) {
		return getBoolValue(sysObjectID, "diags_ping");
	}

	public boolean canConfigStaticIP(String sysObjectID) {
		return getBoolValue(sysObjectID, "config_static_ip");
	}

	public boolean canConfigDHCPState(String sysObjectID) {
		return getBoolValue(sysObjectID, "config_dhcp_state_key");
	}

	/**
	 * Indices start at 1 and stop at the first missing mgmt_app.N.type, so with entries 1 and 2
	 * but no 3 the loop runs twice. Entries are kept in index order.
	 */
	public Set getMgmtApps(String sysObjectID) {
		Set appset = new LinkedHashSet();
		Properties thisSwitch = (Properties)propertiesFiles.get(sysObjectID);

		int x = 0;
		// containsKey ignores defaults, so management apps must be listed in the switch's own
		// file.
		while (thisSwitch.containsKey("mgmt_app." + (++x) + "." + "type")) {
			String app = (String)thisSwitch.get("mgmt_app." + x + "." + "type");
			String port_key = "mgmt_app." + x + "." + "port";
			String taskid_key = "mgmt_app." + x + "." + "task_id";
			// WEB and TELNET use the optional port; TASK is added only when it has a task_id, and
			// other types are skipped.
			if (app.equalsIgnoreCase("WEB")) {
				if (thisSwitch.containsKey(port_key)) {
					appset.add(new SwitchModuleMgmtInterface("WEB", thisSwitch.getProperty(port_key)));
				} else {
					appset.add(new SwitchModuleMgmtInterface("WEB"));
				}
			} else if (app.equalsIgnoreCase("TELNET")) {
				if (thisSwitch.containsKey(port_key)) {
					appset.add(new SwitchModuleMgmtInterface("TELNET", thisSwitch.getProperty(port_key)));
				} else {
					appset.add(new SwitchModuleMgmtInterface("TELNET"));
				}
			} else if (app.equalsIgnoreCase("TASK")) {
				if (thisSwitch.containsKey(taskid_key)) {
					appset.add(new SwitchModuleMgmtInterface("TASK", thisSwitch.getProperty(taskid_key)));
				}
			}
		}

		return appset;
	}

	/**
	 * Returns the Properties itself as a Map, whose entries leave out the defaults.
	 */
	public Map getSwitchMap(String sysObjectID) {
		return (Map)propertiesFiles.get(sysObjectID);
	}

	/**
	 * Loads the map only once per class; when the directory is absent the map stays empty and is
	 * not re-read later.
	 */
	private void readPropertiesFiles() {
		if (propertiesFiles != null) {
			return;
		}

		propertiesFiles = new HashMap();

		// find the references Properties directory
		String SMDefDir = "../classes/extensions";

		if (SMDefDir == null) {
			return;
		}

		File fn = new File(SMDefDir);
		if (!fn.isDirectory()) {
			return;
		}

		// read the master properties file
		File df = new File(SMDefDir, "Default.SMDef");
		Properties defaults = null;
		// When Default.SMDef cannot be read, an empty defaults set is used so switch files still
		// load.
		try (FileInputStream fis = new FileInputStream(df)) {
			defaults = new Properties();
			defaults.load(fis);
		} catch (IOException iox) {
			defaults = new Properties();
		}

		// read the other properties file into individual properties
		String[] dirlist = fn.list();
		for (int i = 0; i < dirlist.length; i++) {
			// The suffix test ignores case, but only the exact name Default.SMDef is skipped.
			if (dirlist[i].toUpperCase().endsWith(".SMDEF")
				&& !dirlist[i].equals("Default.SMDef")) { // don't repeat defaults.

				File f = new File(SMDefDir, dirlist[i]);
				Properties prop = null;
				try (FileInputStream fis = new FileInputStream(f)) {
					// Default values are the fallback for getProperty, not copied into this
					// object.
					prop = new Properties(defaults);
					prop.load(fis);
				} catch (IOException iox) {
					prop = null;
				}

				// Files that fail to read or have no sys_object_id are dropped; a later file with
				// the same id replaces an earlier one, in the order File.list returns.
				if (prop != null && prop.containsKey("sys_object_id")) {
					propertiesFiles.put(prop.get("sys_object_id"), prop);
				}
			}
		}

	}
	
	/**
	 * Only a value equal to "true", ignoring case, yields true; the value may come from the
	 * defaults file.
	 */
	private boolean getBoolValue(String sysObjectID, String key) {
		Properties thisSwitch = (Properties)propertiesFiles.get(sysObjectID);
		String value = thisSwitch.getProperty(key);
		if (value.equalsIgnoreCase("true")) {
			return true;
		} else {
			return false;
		}
	}
}
