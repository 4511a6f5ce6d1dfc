/*
 * Tests that BladeCenterCommandFormatter and SOLFormatter build request packets and read values
 * out of reply packets, with CommandFormatter used both to build replies and to check requests.
 * Each request is checked for its command, its set flag and its data bytes. A final table runs
 * every reader against another command's reply, which must raise CmdMismatchException, and against
 * a refused reply, which must raise CmdFailedException.
 */
package com.ibm.sysmgt.lib.protocol.dotcommand.bladecenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sysmgt.lib.exception.CmdFailedException;
import com.ibm.sysmgt.lib.exception.CmdMismatchException;
import com.ibm.sysmgt.lib.protocol.dotcommand.CommandFormatter;
import com.ibm.sysmgt.lib.protocol.dotcommand.Commands;

import org.junit.Test;

public class DotCommandFormatterTest {

	/**
	 * Lets lambdas and method references with differing return types share one table and throw
	 * checked exceptions.
	 */
	interface Reader {
		Object read(byte[] reply) throws Exception;
	}

	/**
	 * Narrows each int to a byte, so tests can write unsigned values: 200 is stored as -56 and
	 * 0xFF as -1.
	 */
	static byte[] bytes(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	/** A reply that the MM carried out. */
	static byte[] reply(byte[] cmd, int... data) {
		return CommandFormatter.format(false, cmd, bytes(data));
	}

	static byte[] refused(byte[] cmd, int... data) {
		// The same packet with the byte after the set flag turned to 1, which every reader must
		// treat as a failed command.
		byte[] packet = reply(cmd, data);
		packet[cmd.length + 2] = 0x01;
		return packet;
	}

	static void assertPacket(byte[] packet, byte[] cmd, boolean set, int... data) {
		assertTrue(CommandFormatter.sameCommand(cmd, packet));
		// Offset cmd.length + 1 holds 1 for a set request and 0 for a query.
		assertEquals(set ? 1 : 0, packet[cmd.length + 1]);
		assertArrayEquals(bytes(data), CommandFormatter.getData(packet));
	}

	@Test
	public void bladeCenterCommandsAndBladeHealthReply() throws Exception {
		// Only the low byte of the int 300 reaches the data: 300 - 256 = 44, followed by 1 for
		// true.
		assertPacket(BladeCenterCommandFormatter.format(Commands.SOL_BLADE_ENABLE, 300, true),
				Commands.SOL_BLADE_ENABLE, true, 44, 1);
		assertPacket(BladeCenterCommandFormatter.getBladeHealthCmd(257), Commands.MM_BLADE_HEALTH_SUMMARY, false, 1);

		// A health reply of 0x1c data bytes, all zero except the three bytes the readers are
		// checked on.
		int[] health = new int[0x1c];
		health[0x15] = 3;
		health[0x1a] = 5;
		health[0x1b] = 0xFF;
		byte[] reply = reply(Commands.MM_BLADE_HEALTH_SUMMARY, health);
		assertEquals(3, BladeCenterCommandFormatter.getDaughterCardTypeFromCmd(reply, 1));
		assertEquals(5, BladeCenterCommandFormatter.getDaughterCardTypeFromCmd(reply, 2));
		// With 0xFF placed at 0x1b, the expansion-card reader is expected to give -1.
		assertEquals(-1, BladeCenterCommandFormatter.getExpansionCardTypeFromCmd(reply));
		// Card 3 must throw CmdFailedException even though the reply itself is a valid one.
		try {
			BladeCenterCommandFormatter.getDaughterCardTypeFromCmd(reply, 3);
			fail("daughter card 3 read");
		} catch (CmdFailedException expected) {
		}
	}

	@Test
	public void solQueryAndSetCommands() throws Exception {
		// Query forms carry no data and a clear flag; the set forms carry the value and a set
		// flag.
		assertPacket(SOLFormatter.getGlobalEnableCmd(), Commands.SOL_GLOBAL_ENABLE, false);
		assertPacket(SOLFormatter.getGlobalEnableCmd(false), Commands.SOL_GLOBAL_ENABLE, true, 0);
		assertPacket(SOLFormatter.getVLANIDCmd(), Commands.SOL_VLAN_ID, false);
		assertPacket(SOLFormatter.getAccumulateTimeOutCmd(), Commands.SOL_ACCUMULATE_TIME_OUT, false);
		assertPacket(SOLFormatter.getAccumulateTimeOutCmd((byte) 200), Commands.SOL_ACCUMULATE_TIME_OUT, true, 200);
		assertPacket(SOLFormatter.getSendThresholdCmd(), Commands.SOL_SEND_THRESHOLD, false);
		assertPacket(SOLFormatter.getSendThresholdCmd((byte) 250), Commands.SOL_SEND_THRESHOLD, true, 250);
		assertPacket(SOLFormatter.getRetryCountCmd(), Commands.SOL_RETRY_COUNT, false);
		assertPacket(SOLFormatter.getRetryCountCmd((byte) 7), Commands.SOL_RETRY_COUNT, true, 7);
		assertPacket(SOLFormatter.getRetryIntervalCmd(), Commands.SOL_RETRY_INTERVAL, false);
		assertPacket(SOLFormatter.getRetryIntervalCmd((byte) 25), Commands.SOL_RETRY_INTERVAL, true, 25);
		// This query still carries its argument as data, though its flag is clear.
		assertPacket(SOLFormatter.getBladeEnableCmd(3), Commands.SOL_BLADE_ENABLE, false, 3);
		assertPacket(SOLFormatter.getBladeEnableCmd(3, true), Commands.SOL_BLADE_ENABLE, true, 3, 1);
		assertPacket(SOLFormatter.getBladeIPCmd(4), Commands.SOL_BLADE_IP_ADDRESS, false, 4);
		assertPacket(SOLFormatter.getBladeSessionStatusCmd(5), Commands.SOL_BLADE_SESSION_STATUS, false, 5);
		assertPacket(SOLFormatter.getBladeIPRangeCmd(), Commands.BLADE_SOL_IP_RANGE, false);
		assertPacket(SOLFormatter.getBladeIPRangeCmd(new byte[] { 10, 1, 1, 1 }), Commands.BLADE_SOL_IP_RANGE, true,
				10, 1, 1, 1);
	}

	@Test
	public void solReadersTakeTheirValuesFromReplies() throws Exception {
		assertTrue(SOLFormatter.getGlobalEnableFromCmd(reply(Commands.SOL_GLOBAL_ENABLE, 2)));
		assertFalse(SOLFormatter.getGlobalEnableFromCmd(reply(Commands.SOL_GLOBAL_ENABLE, 0)));
		// Four data bytes read high byte first: 0x0FA0 = 15 × 256 + 160 = 4000.
		assertEquals(4000, SOLFormatter.getVLANIDFromCmd(reply(Commands.SOL_VLAN_ID, 0, 0, 0x0F, 0xA0)));
		// 200 travels as the byte -56 and must come back as 200, so the byte is read unsigned.
		assertEquals(200, SOLFormatter.getAccumulateTimeOutFromCmd(reply(Commands.SOL_ACCUMULATE_TIME_OUT, 200)));
		assertEquals(250, SOLFormatter.getSendThresholdFromCmd(reply(Commands.SOL_SEND_THRESHOLD, 250)));
		assertEquals(7, SOLFormatter.getRetryCountFromCmd(reply(Commands.SOL_RETRY_COUNT, 7)));
		assertEquals(25, SOLFormatter.getRetryIntervalFromCmd(reply(Commands.SOL_RETRY_INTERVAL, 25)));
		assertTrue(SOLFormatter.getBladeEnableFromCmd(reply(Commands.SOL_BLADE_ENABLE, 1)));
		// Only the first four of the five data bytes form the address; the trailing 9 is left out.
		assertArrayEquals(new byte[] { 10, 1, 2, 3 },
				SOLFormatter.getBladeIPFromCmd(reply(Commands.SOL_BLADE_IP_ADDRESS, 10, 1, 2, 3, 9)));
		assertEquals(SOLFormatter.SOL_SESSION_STATUS_ACTIVE,
				SOLFormatter.getBladeSessionStatusFromCmd(reply(Commands.SOL_BLADE_SESSION_STATUS, 2)));
		assertArrayEquals(new byte[] { 10, 1, 1, 1 },
				SOLFormatter.getBladeIPRangeFromCmd(reply(Commands.BLADE_SOL_IP_RANGE, 10, 1, 1, 1)));
	}

	@Test
	public void readersRejectAnotherCommandsReplyAndARefusedOne() {
		Object[][] readers = {
			{ Commands.MM_BLADE_HEALTH_SUMMARY, (Reader) r -> BladeCenterCommandFormatter.getDaughterCardTypeFromCmd(r, 1) },
			{ Commands.MM_BLADE_HEALTH_SUMMARY, (Reader) BladeCenterCommandFormatter::getExpansionCardTypeFromCmd },
			{ Commands.SOL_GLOBAL_ENABLE, (Reader) SOLFormatter::getGlobalEnableFromCmd },
			{ Commands.SOL_VLAN_ID, (Reader) SOLFormatter::getVLANIDFromCmd },
			{ Commands.SOL_ACCUMULATE_TIME_OUT, (Reader) SOLFormatter::getAccumulateTimeOutFromCmd },
			{ Commands.SOL_SEND_THRESHOLD, (Reader) SOLFormatter::getSendThresholdFromCmd },
			{ Commands.SOL_RETRY_COUNT, (Reader) SOLFormatter::getRetryCountFromCmd },
			{ Commands.SOL_RETRY_INTERVAL, (Reader) SOLFormatter::getRetryIntervalFromCmd },
			{ Commands.SOL_BLADE_ENABLE, (Reader) SOLFormatter::getBladeEnableFromCmd },
			{ Commands.SOL_BLADE_IP_ADDRESS, (Reader) SOLFormatter::getBladeIPFromCmd },
			{ Commands.SOL_BLADE_SESSION_STATUS, (Reader) SOLFormatter::getBladeSessionStatusFromCmd },
			{ Commands.BLADE_SOL_IP_RANGE, (Reader) SOLFormatter::getBladeIPRangeFromCmd },
		};
		// 28 zero bytes reach past 0x1b, the highest health offset used above, for every reader.
		int[] data = new int[0x1c];
		for (Object[] r : readers) {
			byte[] cmd = (byte[]) r[0];
			Reader reader = (Reader) r[1];
			// Another command's reply: SOL_RETRY_COUNT's, or SOL_RETRY_INTERVAL's for the
			// retry-count reader itself; == compares the constant arrays by identity.
			byte[] other = cmd == Commands.SOL_RETRY_COUNT ? Commands.SOL_RETRY_INTERVAL : Commands.SOL_RETRY_COUNT;
			try {
				reader.read(reply(other, data));
				// fail throws AssertionError, an Error, so the catch below does not swallow it.
				fail("read another command's reply");
			} catch (Exception e) {
				// The exact class is required, so a subclass or any other exception from the
				// reader fails the test.
				assertEquals(CmdMismatchException.class, e.getClass());
			}
			try {
				// The right command this time, so only the status byte set by refused can make the
				// reader throw.
				reader.read(refused(cmd, data));
				fail("read a refused reply");
			} catch (Exception e) {
				assertEquals(CmdFailedException.class, e.getClass());
			}
		}
	}
}
