/*
 * Runs BladeCenterMMSensor against a ManagementModule from stubs on the loopback address. Each
 * test starts the module with credentials, model, serial number and a clock offset, adds log
 * entries, configures the sensor with an element from SensorTestSupport and calls update, then
 * takes lines from getNext on another thread. The tests cover the line format and its time shift,
 * the archive, a restart by a second update, the batch size of one call, resetLog, a refused logon
 * and the required host.
 */
package com.ibm.gla.sensor;

import static com.ibm.gla.sensor.SensorTestSupport.assertArchived;
import static com.ibm.gla.sensor.SensorTestSupport.configuration;
import static com.ibm.gla.sensor.SensorTestSupport.getNext;
import static com.ibm.gla.sensor.SensorTestSupport.nextLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.hyades.logging.adapter.AdapterInvalidConfig;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.ManagementModule;

public class BladeCenterMMSensorTest {

	static final long HOUR = 3600000;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	final BladeCenterMMSensor sensor = new BladeCenterMMSensor();
	/**
	 * Null until startMM, which hostIsRequired never calls.
	 */
	ManagementModule mm;

	@After
	public void stopBoth() throws Exception {
		sensor.stop();
		if (mm != null) {
			mm.stop();
		}
	}

	void startMM(long clockOffset) throws Exception {
		mm = new ManagementModule("USERID", "PASSW0RD", "7000-A1B", "KQ12345", clockOffset);
		mm.start();
	}

	/**
	 * Puts host, a 100 ms refreshInterval and silent ahead of the caller's properties, so a name
	 * the caller repeats, as refreshInterval below, appears twice in the element.
	 */
	void startSensor(String... properties) throws Exception {
		String[] all = new String[properties.length + 6];
		System.arraycopy(new String[] { "host", "127.0.0.1", "refreshInterval", "100", "silent", "true" }, 0, all, 0, 6);
		System.arraycopy(properties, 0, all, 6, properties.length);
		sensor.setConfiguration(configuration(all));
		sensor.update();
	}

	@Test
	public void logEntriesBecomeLinesOnLocalTimeAndAreArchived() throws Exception {
		startMM(-HOUR);
		// Two entries a minute and half a minute old by the module's own clock; their severity
		// letters E and W are expected back as ERROR and WARNING.
		mm.addEntry(mm.clock() - 60000, 'E', "Power_01", 3, "0x0042", "Power supply fault");
		mm.addEntry(mm.clock() - 30000, 'W', "Blade_03", 2, "fan 2", "Fan below the recommended speed");
		// A second between polls: the next entries come within it.
		startSensor("Username", "USERID", "Password", "PASSW0RD", "ArchiveName", "mm", "ArchiveFolder",
				folder.getRoot().getPath(), "refreshInterval", "1000");

		String first = nextLine(sensor);
		// The ErrorData 0x0042 is expected with DataType binary, where fan 2 below gets string.
		assertTrue(first, first.contains(" | modelInfo=7000-A1B | serialNumber=KQ12345 | host=127.0.0.1"
				+ " | Message= Power supply fault | Severity= ERROR | LoggingSource= Power_01 | ErrorData= 0x0042"
				+ " | DataType= binary | SPTimeStamp= "));
		// The MM's clock is an hour behind: each entry's time is moved an hour on.
		Matcher times = Pattern.compile("TimeStamp= (.*?) \\|.*SPTimeStamp= (\\d+)").matcher(first);
		// Captures the local TimeStamp and the SPTimeStamp milliseconds; their difference is the
		// shift the sensor applied.
		assertTrue(times.find());
		long moved = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.S z").parse(times.group(1)).getTime()
				- Long.parseLong(times.group(2));
		assertTrue("moved by " + moved, Math.abs(moved - HOUR) < 2000);

		String second = nextLine(sensor);
		assertTrue(second, second.contains("| Message= Fan below the recommended speed | Severity= WARNING"
				+ " | LoggingSource= Blade_03 | ErrorData= fan 2 | DataType= string |"));

		// The entries read were cleared from the MM's log: the next lines are the new entries
		// alone, though the log holds as many entries as at the read before.
		mm.addEntry(mm.clock(), 'I', "Console", 2, "", "typed on the MM's console");
		mm.addEntry(mm.clock(), 'I', "Console", 2, "", "typed again");
		String third = nextLine(sensor);
		assertTrue(third, third.contains("| Message= typed on the MM's console | Severity= INFO |"));
		String fourth = nextLine(sensor);
		assertTrue(fourth, fourth.contains("| Message= typed again |"));

		// The archive is ArchiveName plus .log inside ArchiveFolder.
		File archive = new File(folder.getRoot(), "mm.log");
		// All four lines in order, each ended by CRLF, the last one's added by assertArchived.
		assertArchived(archive, first + "\r\n" + second + "\r\n" + third + "\r\n" + fourth);
	}

	@Test
	public void aSecondUpdateRestartsTheCollectorAndKeepsTheArchive() throws Exception {
		startMM(0);
		mm.addEntry(mm.clock(), 'I', "Console", 2, "", "before the update");
		// An eachArchiveSize of 0 stands for the default size.
		startSensor("Username", "USERID", "Password", "PASSW0RD", "ArchiveName", "mm", "ArchiveFolder",
				folder.getRoot().getPath(), "eachArchiveSize", "0", "maxArchiveSize", "10485760");
		String before = nextLine(sensor);

		// A second update while the collector runs; the archive must still hold the line from
		// before it, followed by the new one.
		sensor.update();
		mm.addEntry(mm.clock(), 'I', "Console", 2, "", "after the update");
		String after = nextLine(sensor);
		assertTrue(after, after.contains("| Message= after the update |"));
		assertArchived(new File(folder.getRoot(), "mm.log"), before + "\r\n" + after);
	}

	@Test
	public void eachCallHandsOutOnlyItsOwnLines() throws Exception {
		startMM(0);
		for (String message : new String[] { "one", "two", "three" }) {
			mm.addEntry(mm.clock(), 'I', "Console", 2, "", message);
		}
		sensor.setConfiguration(configuration("host", "127.0.0.1", "refreshInterval", "100", "silent", "true",
				"Username", "USERID", "Password", "PASSW0RD"));
		// Sensor.update reads this attribute, so it is set after setConfiguration and before
		// update.
		sensor.getConfiguration().setAttribute("maximumBlocking", "2");
		sensor.update();
		// Three entries at most two per call: this call gets one and two.
		Object[] lines = getNext(sensor).get(10, TimeUnit.SECONDS);
		assertTrue(((String) lines[0]).contains("| Message= one |") && ((String) lines[1]).contains("| Message= two |"));

		// The second call waits for a line after "three" until the sensor stops.
		Future<Object[]> next = getNext(sensor);
		// Gives the call time to take three and wait for more; stop then ends the wait.
		Thread.sleep(500);
		sensor.stop();
		lines = next.get(10, TimeUnit.SECONDS);
		assertTrue(((String) lines[0]).contains("| Message= three |"));
		// The array keeps its two slots and the unfilled one is null.
		assertNull(lines[1]);
	}

	@Test
	public void withoutResetLogOnlyEntriesAfterTheStartPass() throws Exception {
		startMM(0);
		// A day older than the module's clock, so it comes before the sensor's start.
		mm.addEntry(mm.clock() - 24 * HOUR, 'E', "Power_01", 3, "0x0042", "old entry");
		startSensor("Username", "USERID", "Password", "PASSW0RD", "resetLog", "false");
		Future<Object[]> next = getNext(sensor);
		// Two seconds ahead of the module's clock, and added while getNext already waits.
		mm.addEntry(mm.clock() + 2000, 'I', "Console", 2, "", "new entry");
		String line = (String) next.get(10, TimeUnit.SECONDS)[0];
		assertTrue(line, line.contains("| Message= new entry |"));
	}

	@Test
	public void refusedLogonGivesNoLine() throws Exception {
		startMM(0);
		mm.addEntry(mm.clock(), 'I', "Console", 2, "", "entry");
		// Wrong password, so the logon is refused.
		startSensor("Username", "USERID", "Password", "wrong");
		// The collector has stopped by now: getNext does not wait for it.
		Thread.sleep(1000);
		// getNext gives null rather than an array once there is nothing more to read.
		assertNull(getNext(sensor).get(3, TimeUnit.SECONDS));
	}

	@Test
	public void hostIsRequired() throws Exception {
		sensor.setConfiguration(configuration("Username", "USERID", "Password", "PASSW0RD"));
		try {
			sensor.update();
			fail("configured without a host");
		} catch (AdapterInvalidConfig expected) {
			assertEquals("Host must be provided in configuration / must be valid", expected.getMessage());
		}
	}
}
