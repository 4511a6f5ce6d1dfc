/*
 * Runs UDPSocketSensor on a free port and sends it datagrams over the loopback address. start
 * builds the configuration, sets maximumBlocking and calls update; sendUntilRead resends until
 * getNext hands the message out. Each line carries a timestamp, the sender's host and the message,
 * each field ended by the configured delimiter, and ends with ##. The tests cover the archive and
 * its rotation, a restart by a second update, a burst read in pairs, a port that cannot be bound
 * and the required port.
 */
package com.ibm.gla.sensor;

import static com.ibm.gla.sensor.SensorTestSupport.assertArchived;
import static com.ibm.gla.sensor.SensorTestSupport.configuration;
import static com.ibm.gla.sensor.SensorTestSupport.getNext;
import static com.ibm.gla.sensor.SensorTestSupport.nextLine;
import static com.ibm.gla.sensor.SensorTestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.hyades.logging.adapter.AdapterInvalidConfig;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UDPSocketSensorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	final UDPSocketSensor sensor = new UDPSocketSensor();
	int port;
	/**
	 * Written into the element's maximumBlocking attribute by start; a test may raise it before
	 * calling start.
	 */
	int maximumBlocking = 1;

	@After
	public void stopSensor() {
		sensor.stop();
	}

	/** Configures the sensor on a free port and starts it, as the host does. */
	void start(String... properties) throws Exception {
		// Port 0 lets the system choose a free port; closing the socket frees it for the sensor to
		// bind.
		try (DatagramSocket free = new DatagramSocket(0)) {
			port = free.getLocalPort();
		}
		String[] all = new String[properties.length + 2];
		all[0] = "Port";
		all[1] = Integer.toString(port);
		System.arraycopy(properties, 0, all, 2, properties.length);
		sensor.setConfiguration(configuration(all));
		sensor.getConfiguration().setAttribute("maximumBlocking", Integer.toString(maximumBlocking));
		sensor.update();
	}

	void send(String message) throws Exception {
		try (DatagramSocket socket = new DatagramSocket()) {
			byte[] bytes = message.getBytes();
			socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), port));
		}
	}

	/** Sends the message again until getNext hands it out: the listener binds its port a moment after update. */
	String sendUntilRead(String message) throws Exception {
		// One getNext call spans every try, each try sending the message once more and waiting up
		// to a second: 20 seconds at most.
		Future<Object[]> next = getNext(sensor);
		for (int tries = 0; tries < 20; tries++) {
			send(message);
			try {
				return (String) next.get(1, TimeUnit.SECONDS)[0];
			} catch (TimeoutException notYetBound) {
			}
		}
		throw new AssertionError("no datagram read");
	}

	void awaitFiles(int count) throws Exception {
		// Up to 100 × 50 ms = 5 s for the files to appear; the further 1100 ms always passes, so
		// the next archive name falls in a later second.
		for (int tries = 0; tries < 100 && folder.getRoot().list().length < count; tries++) {
			Thread.sleep(50);
		}
		Thread.sleep(1100);
	}

	@Test
	public void datagramsComeBackFromGetNextAndTheArchive() throws Exception {
		start("Delimiter", ";", "ArchiveName", "udp", "ArchiveFolder", folder.getRoot().getPath(), "silent", "true");
		String first = sendUntilRead("first message");
		send("second message");
		String second = nextLine(sensor);

		// Date, time with fraction, a zone word and the host, each field ended by the ; delimiter.
		String lineStart = "TimeStamp=\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d+ \\S+;Host=127\\.0\\.0\\.1;";
		assertTrue(first, first.matches(lineStart + "first message##"));
		assertTrue(second, second.matches(lineStart + "second message##"));
		File archive = new File(folder.getRoot(), "udp.log");
		assertArchived(archive, first);
		assertArchived(archive, second);
	}

	/**
	 * Two sendUntilRead calls can take 20 s each, plus up to 5 s in assertArchived.
	 */
	@Test(timeout = 60000)
	public void aSecondUpdateRestartsTheListenerAndKeepsTheArchive() throws Exception {
		start("ArchiveName", "udp", "ArchiveFolder", folder.getRoot().getPath(), "silent", "true");
		String first = sendUntilRead("before the update");
		sensor.update();
		String second = sendUntilRead("after the update");
		assertArchived(new File(folder.getRoot(), "udp.log"), first + "\r\n" + second);
	}

	@Test
	public void aBurstIsReadWholeAndEachCallHandsOutItsOwnLines() throws Exception {
		maximumBlocking = 2;
		start("silent", "true");
		// Once ready is read the listener is known to be reading, so no message of the burst is
		// sent too early.
		sendUntilRead("ready");
		// 101 datagrams: 50 calls take them in pairs and message 101 is left for the last call.
		for (int i = 1; i <= 101; i++) {
			send("message " + i);
		}
		for (int i = 1; i <= 100; i += 2) {
			Object[] lines = getNext(sensor).get(10, TimeUnit.SECONDS);
			assertTrue(((String) lines[0]).endsWith(" message " + i + "##"));
			assertTrue(((String) lines[1]).endsWith(" message " + (i + 1) + "##"));
		}
		// The last call waits for a line after message 101 until the sensor stops.
		Future<Object[]> last = getNext(sensor);
		Thread.sleep(500);
		sensor.stop();
		Object[] lines = last.get(10, TimeUnit.SECONDS);
		assertTrue(((String) lines[0]).endsWith(" message 101##"));
		assertNull(lines[1]);
	}

	@Test
	public void aListenerThatCannotBindGivesNoLine() throws Exception {
		// The port stays taken until the check ends, so the sensor's bind fails.
		try (DatagramSocket taken = new DatagramSocket(0)) {
			sensor.setConfiguration(configuration("Port", Integer.toString(taken.getLocalPort()), "silent", "true"));
			sensor.update();
			// The listener has stopped by now: getNext does not wait for it.
			Thread.sleep(1000);
			// null, not an array, within 3 s.
			assertNull(getNext(sensor).get(3, TimeUnit.SECONDS));
		}
	}

	@Test
	public void aFullArchiveIsRotatedToANewFile() throws Exception {
		// An eachArchiveSize of 10 is small enough that one line fills a file and the next goes to
		// a new one.
		start("ArchiveName", "udp", "ArchiveFolder", folder.getRoot().getPath(), "rotateArchive", "true",
				"eachArchiveSize", "10", "maxArchiveSize", "1000", "silent", "true");
		// Archive names carry the time to the second: a rotation within the same second would
		// reopen the same file, so each message waits a second after the newest file.
		awaitFiles(1);
		// Read only after the first archive file exists and a second has passed.
		String first = sendUntilRead("first message");
		// Waits for the file the rotation opens.
		awaitFiles(2);
		send("second message");
		String second = nextLine(sensor);
		// Time for the second line to be written.
		Thread.sleep(300);

		String firstFile = null;
		String secondFile = null;
		for (File archive : folder.getRoot().listFiles()) {
			assertTrue(archive.getName(), archive.getName().matches("udp\\d{8}_\\d{6}[AP]M\\.log"));
			// Matches a file only if its whole content is that line and one CRLF.
			firstFile = read(archive).equals(first + "\r\n") ? archive.getName() : firstFile;
			secondFile = read(archive).equals(second + "\r\n") ? archive.getName() : secondFile;
		}
		// Both lines found, each in a file of its own.
		assertTrue(firstFile != null && secondFile != null && !firstFile.equals(secondFile));
	}

	@Test
	public void portIsRequired() throws Exception {
		sensor.setConfiguration(configuration("Delimiter", ";"));
		try {
			sensor.update();
			fail("configured without a port");
		} catch (AdapterInvalidConfig expected) {
			assertEquals("Port is a required attribute", expected.getMessage());
		}
	}
}
