package com.ibm.util.version;

public class AsmlibraryVersion {
    /**
     * Convert the current Asm Library version string to an integer.  
     * 
     * @return the current version as an integer, for example, a version string of V0279 would return 279.
     * If the string is not in the correct form 0 will be returned.
     */
    public static int getCurrentVersion() 
    {
        // Stays 0 when the text after the first character is not a valid integer, because
        // NumberFormatException is swallowed.
        int version = 0;
        
        try {
            // Drops the first character whatever it is, so "d0189" becomes "0189" and parses to
            // 189. Leading zeros do not matter.
            String digits = BuildVersion.ASMLIB_BUILD_STRING.substring(1);    // Remove 'v' or 'd'
            version = Integer.parseInt(digits);
        }  catch (NumberFormatException nfe) {
        }
		
		return version;        
    }
    	

    /**
     * Return the complete build version Asm Library string.
     * format for ASM Library build version is just defined a build name Vxxxx, xxxx ranges from 0001 to 9999 
     */
    public static String getCompleteCurrentVersion() 
    {
        // Returned as stored, including the leading letter.
        return BuildVersion.ASMLIB_BUILD_STRING;
    }
    	

    /**
     * Return the Asm Library build date in generalized time format, Section 4.3.2 of RFC2459.
     * Generalized Time is a method described in X.680.  It is applied to ASN.1 and can be used
     * to create a web ready date format, mm.dd.yyyy, by reversing the time string 
     * retrieved from the Build version file.  For example successfully reversing the string 
     * 19931209151230.0Z will result in a date of 12.09.1993.
     *  
     * @return the built date of the current version as time format specified in RFC2459.      
     */
    public static String getBuildDateString() 
    {
        // Returned as stored. No reversal or reformatting happens here.
        return BuildVersion.ASMLIB_BUILD_DATE;
    }
}
