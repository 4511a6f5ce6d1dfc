package stubs;

import com.ibm.sysmgt.lib.comm.dotcommand.DCSocketBase;
import com.ibm.sysmgt.lib.protocol.dotcommand.CommandFormatter;
import com.ibm.sysmgt.lib.protocol.dotcommand.Commands;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * STAND-IN for a BladeCenter management module (MM), a device that cannot be had here. It serves
 * the dot-command port (DCSocketBase.DOT_COMMAND_PORT) on 127.0.0.1 and answers CommandFormatter
 * packets as MMSystemProvider reads them: a logon with the user and password that it was started
 * with, its clock, the chassis model and serial number that it was given, its system log, and the
 * clearing of that log. It refuses any other logon, any other command, and any command before a
 * logon.
 *
 * The log starts with the entries of a text file, one a line ('#' starts a comment):
 *     yyyy-MM-dd HH:mm:ss|severity E, I or W|logging source|data type 1 to 3|error data|message
 * and each line typed on standard input adds an information entry stamped with the MM's clock.
 *
 * Usage: ManagementModule user password model serial-number log-file [clock offset in seconds]
 */
public class ManagementModule {

	private static final byte REFUSED = 0x01;

	private final String user;
	private final String password;
	private final String model;
	private final String serialNumber;
	/** How far the MM's clock is ahead of this machine's, in milliseconds. */
	private final long clockOffset;
	/** The log's entries, encoded as MM_SYSTEM_LOG's reply carries them. */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private ServerSocket server;

	public ManagementModule(String user, String password, String model, String serialNumber, long clockOffset) {
		this.user = user;
		this.password = password;
		this.model = model;
		this.serialNumber = serialNumber;
		this.clockOffset = clockOffset;
	}

	public long clock() {
		return System.currentTimeMillis() + clockOffset;
	}

	public synchronized void addEntry(long time, char severity, String source, int dataType, String errorData,
			String message) {
		log.writeBytes(seconds(time));
		log.write(severity);
		log.write(dataType);
		for (String text : new String[] { source, message, errorData }) {
			log.writeBytes(text.getBytes(StandardCharsets.UTF_8));
			log.write(0);
		}
	}

	public void addEntries(File file) throws IOException, ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (String line : Files.readAllLines(file.toPath())) {
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				String[] field = line.split("\\|", 6);
				addEntry(format.parse(field[0]).getTime(), field[1].charAt(0), field[2], Integer.parseInt(field[3]),
						field[4], field[5]);
			}
		}
	}

	/**
	 * Starts serving on its own threads, one for each connection.
	 */
	public void start() throws IOException {
		server = new ServerSocket(DCSocketBase.DOT_COMMAND_PORT, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket connection = server.accept();
					new Thread(() -> serve(connection)).start();
				}
			} catch (IOException closed) {
			}
		}).start();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve(Socket connection) {
		try (connection) {
			DataInputStream in = new DataInputStream(connection.getInputStream());
			OutputStream out = connection.getOutputStream();
			boolean loggedOn = false;
			while (true) {
				byte[] packet = DCSocketBase.readPacket(in);
				byte[] cmd = Arrays.copyOfRange(packet, 1, 1 + packet[0]);
				byte[] data = CommandFormatter.getData(packet);
				if (CommandFormatter.sameCommand(Commands.MM_LOGON, packet)) {
					loggedOn = (user + "\0" + password).equals(new String(data, StandardCharsets.UTF_8));
				}
				byte[] answer = loggedOn ? answer(packet) : null;
				byte[] reply = CommandFormatter.format(packet[cmd.length + 1] != 0, cmd, answer == null ? new byte[0] : answer);
				if (answer == null) {
					reply[cmd.length + 2] = REFUSED;
				}
				out.write(reply);
			}
		} catch (IOException closed) {
		}
	}

	/**
	 * The data of the reply to a command from a user that is logged on, or null to refuse it.
	 */
	private synchronized byte[] answer(byte[] packet) {
		if (CommandFormatter.sameCommand(Commands.MM_LOGON, packet)) {
			return new byte[0];
		} else if (CommandFormatter.sameCommand(Commands.MM_DATE_TIME, packet)) {
			return seconds(clock());
		} else if (CommandFormatter.sameCommand(Commands.MM_CHASSIS_VPD, packet)) {
			return (model + "\0" + serialNumber + "\0").getBytes(StandardCharsets.UTF_8);
		} else if (CommandFormatter.sameCommand(Commands.MM_SYSTEM_LOG, packet)) {
			return log.toByteArray();
		} else if (CommandFormatter.sameCommand(Commands.MM_CLEAR_SYSTEM_LOG, packet)) {
			log.reset();
			return new byte[0];
		}
		return null;
	}

	/** Seconds since 1970, big-endian in four bytes. */
	private static byte[] seconds(long time) {
		long seconds = time / 1000;
		return new byte[] { (byte) (seconds >> 24), (byte) (seconds >> 16), (byte) (seconds >> 8), (byte) seconds };
	}

	public static void main(String[] args) throws Exception {
		long offset = args.length > 5 ? Long.parseLong(args[5]) * 1000 : 0;
		ManagementModule mm = new ManagementModule(args[0], args[1], args[2], args[3], offset);
		mm.addEntries(new File(args[4]));
		mm.start();
		System.out.println("MM stand-in on 127.0.0.1:" + DCSocketBase.DOT_COMMAND_PORT
				+ ". Each line typed here is logged as an information entry.");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null;) {
			mm.addEntry(mm.clock(), 'I', "Console", 2, "", line);
		}
	}
}
