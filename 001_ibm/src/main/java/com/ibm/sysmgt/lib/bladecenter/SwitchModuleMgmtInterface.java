/*
 * Holds a switch-module management interface type string and one companion string that is either a
 * port number or a task id. The one-argument constructor derives the companion from the type:
 * TELNET gives "23", WEB gives "80", and every other type gives null. The two-argument constructor
 * stores both strings unchanged, and the getters return the fields as they are.
 */
package com.ibm.sysmgt.lib.bladecenter;

//--------------------------------------------------------------------------------
// Class for holding the management interfaces to a switch module.
//--------------------------------------------------------------------------------
public
class SwitchModuleMgmtInterface {
	
	/**
	 * Both constructors overwrite this default with their argument, so "invalid" survives only if
	 * a caller passes it explicitly.
	 */
	protected String mgmtInterfaceType = SM_MGMT_INTERFACE_TYPE_INVALID;
	/**
	 * A single string serves as either a port or a task id; nothing here records which meaning
	 * applies.
	 */
	protected String mgmtPort_or_taskid = null;

	public static final String	SM_MGMT_INTERFACE_TYPE_INVALID	= "invalid";
	public static final String	SM_MGMT_INTERFACE_TYPE_TELNET	= "TELNET";
	public static final String	SM_MGMT_INTERFACE_TYPE_WEB		= "WEB";
	public static final String	SM_MGMT_INTERFACE_TYPE_FTP		= "FTP";
	public static final String	SM_MGMT_INTERFACE_TYPE_TFTP		= "TFTP";
	public static final String	SM_MGMT_INTERFACE_TYPE_SNMP		= "SNMP";

	public static final String	SM_MGMT_INTERFACE_TYPE_TASK 	= "TASK";

	
	public SwitchModuleMgmtInterface(
			String mgmtInterfaceType
			)
	//--------------------------------------------------------------------------------
	{
		this.mgmtInterfaceType = mgmtInterfaceType;
		// equals is called on the argument, so a null type throws NullPointerException. The match
		// is case-sensitive, so "telnet" falls to the null branch.
		if (		mgmtInterfaceType.equals(SM_MGMT_INTERFACE_TYPE_TELNET)	)
			mgmtPort_or_taskid = "23";
		else if (	mgmtInterfaceType.equals(SM_MGMT_INTERFACE_TYPE_WEB)	)
			mgmtPort_or_taskid = "80";
		else
			mgmtPort_or_taskid = null;
	}

	public SwitchModuleMgmtInterface(
			String mgmtInterfaceType,
			String mgmtPort_or_taskid
			)
	//--------------------------------------------------------------------------------
	{
		this.mgmtInterfaceType = mgmtInterfaceType;
		// Neither value is checked, so a null type or a non-numeric port is kept as given.
		this.mgmtPort_or_taskid = mgmtPort_or_taskid;
	}

	public String getManagementInterfaceType()
	//--------------------------------------------------------------------------------
	{
		return mgmtInterfaceType;
	}

	public String getManagementPortOrTaskId()
	//--------------------------------------------------------------------------------
	{
		return mgmtPort_or_taskid;
	}
}
