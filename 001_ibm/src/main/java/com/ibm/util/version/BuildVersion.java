package com.ibm.util.version;

/**
 * 
 * This class define the build information for Asm Library
 *
 */
public class BuildVersion {
	/** Asm Library build Date string in General time format as defined in X.680 rfc2459: eg: 20031017141821.000000-004 */
	public static final String ASMLIB_BUILD_DATE = "20031130170537.000000-300";	
	/** Asm Library build version string, format is just defined a build name Vxxxx, xxxx ranges from 0001 to 9999*/
	public static final String ASMLIB_BUILD_STRING = "d0189";	
}
