/*
 * Answers questions about the known switch-module types. A caller finds sysObjectIDs through the
 * whole set, through a type, or through a VPD ID and POS ID pair, then passes one to the getters
 * for names, IDs, management applications and the switch's power, reboot, diagnostics and
 * IP-configuration abilities. The sets and the map are raw types, so callers cast what they take
 * out.
 */
package com.ibm.sysmgt.lib.bladecenter;

import com.ibm.sysmgt.lib.exception.SPException;

import java.util.Map;
import java.util.Set;

/**
 * What is known of each switch-module type, keyed by the switch's SNMP sysObjectID.
 */
public interface SwitchModulePropertiesInterface {

	public int getNumberOfKnownSwitches();

	public Set getAllSysObjectIDs();

	public Set getSysObjectIDsOfType(String type);

	/**
	 * Returns "unknown" when no switch has both IDs.
	 */
	public String getSysObjectID(int vpdid, int posid);

	/**
	 * Returned as Object, so the caller casts it to the interface it expects.
	 */
	public Object getHardwareInterfaceInstance(String sysObjectID);

	public Object getWizardInterfaceInstance(String sysObjectID);

	public String getManufacturer(String sysObjectID);

	public String getSwitchName(String sysObjectID);

	public String getSwitchType(String sysObjectID);

	public String getMfgID(String sysObjectID);

	public String getVPDID(String sysObjectID);

	public String getPOSID(String sysObjectID);

	/**
	 * The only query here that declares SPException, so callers must be ready for it to fail.
	 */
	public boolean hasFirmwareCodeLevel(String sysObjectID, int level) throws SPException;

	public boolean canControlPower(String sysObjectID);

	public boolean canControlReboot(String sysObjectID);

	public boolean canControlRebootExtDiags(String sysObjectID);

	public boolean canControlRebootFullDiags(String sysObjectID);

	public boolean canControlResetConfig(String sysObjectID);

	public boolean canControlEnableMemDiags(String sysObjectID);

	public boolean canControlEnableMMOnly(String sysObjectID);

	public boolean canControlEnableExtPorts(String sysObjectID);

	public boolean canControlIPResetConfig(String sysObjectID);

	public boolean canDiagsPostResults(String sysObjectID);

	public boolean canDiagsPing(String sysObjectID);

	public boolean canConfigStaticIP(String sysObjectID);

	public boolean canConfigDHCPState(String sysObjectID);

	/**
	 * The switch's management applications, as SwitchModuleMgmtInterface objects.
	 */
	public Set getMgmtApps(String sysObjectID);

	public Map getSwitchMap(String sysObjectID);
}
