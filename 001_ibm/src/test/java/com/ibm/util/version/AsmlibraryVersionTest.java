/*
 * Pins AsmlibraryVersion's number, its full version string and its build date string to fixed
 * values.
 */
package com.ibm.util.version;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AsmlibraryVersionTest {

	@Test
	public void versionNumberStringAndBuildDate() {
		assertEquals(189, AsmlibraryVersion.getCurrentVersion());
		assertEquals("d0189", AsmlibraryVersion.getCompleteCurrentVersion());
		assertEquals("20031130170537.000000-300", AsmlibraryVersion.getBuildDateString());
	}
}
