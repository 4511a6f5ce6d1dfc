/*
 * Decodes two alert packets. AlertIOVoltageResponse yields its voltage index and prints each flag
 * and reading through ASMLog.verbose, which the test points at a buffer and @After restores;
 * PBladeAlertTemperatureResponse must refuse a packet whose type byte is not its own.
 */
package com.ibm.sysmgt.lib.protocol.hawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.sysmgt.lib.exception.CmdInvalidException;
import com.ibm.sysmgt.lib.protocol.hawk.common.response.AlertIOVoltageResponse;
import com.ibm.sysmgt.lib.protocol.hawk.pblade.response.PBladeAlertTemperatureResponse;
import com.ibm.util.debug.ASMLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class AlertPacketsTest {

	/**
	 * Kept so that later tests do not print into this test's buffer.
	 */
	private final PrintStream verbose = ASMLog.verbose;

	@After
	public void restoreLog() {
		ASMLog.verbose = verbose;
	}

	@Test
	public void ioVoltageAlertDecodesAndPrintsEveryReading() throws Exception {
		// Length 14: the index 0x0024 (voltages 2 and 5 out of regulation), then six readings,
		// low byte first: 330, 500, 1200, -1200, 250, 1250.
		byte[] packet = { 14, 0x21, 0x24, 0x00, 0x4A, 0x01, (byte) 0xF4, 0x01, (byte) 0xB0, 0x04, 0x50, (byte) 0xFB,
				(byte) 0xFA, 0x00, (byte) 0xE2, 0x04 };
		AlertIOVoltageResponse alert = new AlertIOVoltageResponse(packet);
		assertEquals(0x24, alert.getVoltageIndex());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on, so everything printed reaches the buffer before it is read.
		ASMLog.verbose = new PrintStream(out, true);
		alert.printCmd();
		String printed = out.toString();
		assertTrue(printed.contains("Cmd Length:    14"));
		assertTrue(printed.contains("Cmd Type ID:   33"));
		// 0x24 sets bits 2 and 5, so those print true while bit 4 prints false.
		assertTrue(printed.contains("\tVolt. 2\ttrue"));
		assertTrue(printed.contains("\tVolt. 4\tfalse"));
		assertTrue(printed.contains("\tVolt. 5\ttrue"));
		// Readings print divided by 100: 330 gives 3.3, -1200 gives -12.0 and 1250 gives 12.5.
		assertTrue(printed.contains("Voltage 0: 3.3"));
		assertTrue(printed.contains("Voltage 3: -12.0"));
		assertTrue(printed.contains("Voltage 5: 12.5"));
	}

	@Test(expected = CmdInvalidException.class)
	public void temperatureReplyOfAnotherTypeIsRejected() throws Exception {
		// The type byte 0x21, which is 33, is the voltage alert's, as printed in the test above.
		new PBladeAlertTemperatureResponse(new byte[] { 5, 0x21, 0, 0, 30, 31, 32 });
	}
}
