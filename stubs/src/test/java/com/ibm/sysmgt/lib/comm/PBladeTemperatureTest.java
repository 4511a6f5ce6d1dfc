package com.ibm.sysmgt.lib.comm;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.sysmgt.lib.exception.SPException;
import com.ibm.sysmgt.lib.protocol.hawk.common.request.AlertTemperatureRequest;
import com.ibm.sysmgt.lib.protocol.hawk.common.response.AlertTemperatureResponse;
import com.ibm.sysmgt.lib.protocol.hawk.pblade.PBladeSystemTemperatureProvider;
import com.ibm.util.debug.ASMLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import stubs.PBladeServiceProcessor;

/**
 * A library caller reads a pBlade's temperatures through a comm session on the service
 * processor's stand-in. It lives here, beside the stand-in, and in the session's package, so
 * that it can see the session's table.
 */
public class PBladeTemperatureTest {

	@Test
	public void temperaturesAreReadRegisteredAndPrinted() throws Exception {
		CommSession session = new CommSession(new PBladeServiceProcessor(60, 35, 42, 71));
		AlertTemperatureResponse response = new PBladeSystemTemperatureProvider(session) {
			AlertTemperatureResponse read() throws SPException {
				return getAlertTemperatureResponse();
			}
		}.read();
		assertSame(response, session.cmdTable.get(Integer.valueOf(AlertTemperatureRequest.ALERT_TEMPERATURE_TYPE)));

		PrintStream verbose = ASMLog.verbose;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ASMLog.verbose = new PrintStream(out, true);
		try {
			response.printCmd();
		} finally {
			ASMLog.verbose = verbose;
		}
		String printed = out.toString();
		assertTrue(printed.contains("\tTemp. 1\tfalse"));
		assertTrue(printed.contains("\tTemp. 2\ttrue"));
		assertTrue(printed.contains("Temperature 0: 35.0"));
		assertTrue(printed.contains("Temperature 2: 71.0"));
	}
}
