/*
 * Pairs a switch-module management interface type with an integer port. The type goes to the
 * one-argument parent constructor, which also sets the parent's string port-or-task-id default, so
 * the two port values are independent: type "TELNET" with port 2323 reports 2323 here but "23"
 * from getManagementPortOrTaskId.
 */
package com.ibm.sysmgt.lib.bladecenter;

//--------------------------------------------------------------------------------
// Class for holding simple management interfaces to a switch module.
//--------------------------------------------------------------------------------
public
class SimpleSwitchModuleMgmtInterface extends
		SwitchModuleMgmtInterface
//--------------------------------------------------------------------------------
{

	/**
	 * Stored exactly as given, with no range check; 0 is only the value before the constructor
	 * assigns it.
	 */
	protected int mgmtInterfacePort = 0;
	
	public SimpleSwitchModuleMgmtInterface(
		String	mgmtInterfaceType,
		int		mgmtInterfacePort
		)
	//--------------------------------------------------------------------------------
	{
		// Must come first in Java, and it fills the parent's string port default from the type
		// alone.
		super(
			mgmtInterfaceType	);
		this.mgmtInterfacePort = mgmtInterfacePort;
	}

	public int getMgmtInterfacePort()
	//--------------------------------------------------------------------------------
	{
		return mgmtInterfacePort;
	}
}
