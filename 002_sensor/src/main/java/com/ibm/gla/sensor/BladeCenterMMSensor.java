/*
 * Runs a log sensor that polls the system log of a BladeCenter management module over a network
 * session and hands each entry to the adapter framework as one formatted text line. update reads
 * the sensor's configuration properties, asks on the console for a missing user name or password,
 * and restarts the nested collector thread with the new settings. The collector logs on, reads log
 * entries every refresh interval, and keeps those newer than the last one it passed on, or all of
 * them when the module log is cleared after each read. It appends each kept line to a shared
 * Vector and can also write it to size-rotated archive files. getNext takes lines from that Vector
 * in batches of up to maximumBlocking, waiting on synchLock, which the collector notifies after
 * each line and once more when it ends; in this class the thread is started from
 * setCollectorProperties, so lines flow only after update.
 */
package com.ibm.gla.sensor;

import com.ibm.sysmgt.lib.SPInterfaceFactory;
import com.ibm.sysmgt.lib.bladecenter.BladeCenterFactory;
import com.ibm.sysmgt.lib.bladecenter.BladeCenterVPDProviderInterface;
import com.ibm.sysmgt.lib.bladecenter.TopologyProviderInterface;
import com.ibm.sysmgt.lib.comm.SPCmdBase;
import com.ibm.sysmgt.lib.comm.dotcommand.DCSocketBase;
import com.ibm.sysmgt.lib.libconfig.TimeProviderInterface;
import com.ibm.sysmgt.lib.system.ChassisVPD;
import com.ibm.sysmgt.lib.system.ChassisVPDProviderInterface;
import com.ibm.sysmgt.lib.system.health.SystemTemperatureProviderInterface;
import com.ibm.sysmgt.lib.system.log.LogEntry;
import com.ibm.sysmgt.lib.system.log.SystemLogProviderInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.hyades.logging.adapter.AdapterInvalidConfig;
import org.eclipse.hyades.logging.adapter.impl.Sensor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance has one collector thread at a time and one queue that survives collector
 * replacement in setCollectorProperties, so lines queued before a reconfiguration can still be
 * read.
 */
public class BladeCenterMMSensor extends Sensor {

	/**
	 * DEFAULT_REFRESH_INTERVAL = 10000 default interval between each check for
	 * new log entries
	 */
	private static long DEFAULT_REFRESH_INTERVAL = 10000;

	/**
	 * DEFAULT_EACH_ARCHIVE_SIZE = 1048576 default maximum size of an archive file
	 */
	private static long DEFAULT_EACH_ARCHIVE_SIZE = 1048576;

	/**
	 * Queue shared with the collector: the collector appends at the end and getNext removes index
	 * 0, so lines come out in the order they were added. Vector locks each call itself, while
	 * synchLock carries the wait and notify.
	 */
	private Vector messages = null;

	/**
	 * Current collector; setCollectorProperties swaps in a new one once a thread has run, so code
	 * must read this field rather than keep an older reference.
	 */
	private BCDataCollectionThread collector = null;

	private DocumentBuilderFactory docFactory;

	/**
	 * Lines handed out by the most recent call to getNext
	 */
	private String[] lastLine = new String[super.maximumBlocking];

	private String componentName_ = "BladeCenterMMSensor";

	/**
	 * Monitor for the hand-off: getNext waits on it while the queue is empty, and the collector
	 * notifies it after each added line and when its run ends.
	 */
	private Object synchLock = new Object();

	/**
	 * When true the collector prints nothing to standard output, neither the startup result,
	 * archived lines nor the stop notice; set from the silent property in update.
	 */
	protected boolean silentMode = false;

	/**
	 * Builds the queue and an unstarted collector through init; the one-argument collector
	 * constructor does not connect, so nothing talks to the module until update.
	 */
	public BladeCenterMMSensor() {
		super();
		docFactory = DocumentBuilderFactory.newInstance();
		init();
	}

	/**
	 * Init method of the sensor. Creates the message queue and the data
	 * collection thread.
	 */
	public boolean init() {
		log(componentName_ + ": " + "init called", (short) 70);
		// Clearing first empties the old collector's queue, drops its credentials and asks it to
		// stop, so a repeated init does not leave a thread running on stale settings.
		clean();
		boolean ret = true;
		// A fresh Vector replaces the old queue, so lines not yet read are dropped with it.
		messages = new Vector();
		try {
			// Created but not started; setCollectorProperties starts it once update has supplied
			// host and credentials.
			collector = new BCDataCollectionThread(this);
			collector.setMessages(messages);
		} catch (Exception e) {
			ret = false;
			log(componentName_ + ": Cannot create data collection thread due to " + e, (short) 50);
		}
		log(componentName_ + ": init completed. Returning " + ret, (short) 70);
		return ret;
	}

	public void stop() {
		log(componentName_ + ": stop called ", (short) 70);
		// clean stops the collector only when its queue is set; the call below also covers a
		// collector whose messages field is still null.
		clean();
		if (collector != null) {
			collector.stopRunning();
		}
		log(componentName_ + ": stop completed", (short) 70);
	}

	public void update() throws AdapterInvalidConfig {
		log(componentName_ + ": update called ", (short) 70);
		// maximumBlocking, used just below, is a base-class field.
		super.update();
		// Defaults for a missing or unparsable property: a 10000 ms poll, 1048576-byte archive
		// files, no size cap (0), no rotation, and clearing of the module log after each read.
		long refreshInterval = DEFAULT_REFRESH_INTERVAL;
		String username = "";
		String password = "";
		String ip = "";
		String archiveName = "";
		String archiveFolder = "";
		long maxArchiveSize = 0;
		long eachArchiveSize = DEFAULT_EACH_ARCHIVE_SIZE;
		boolean rotateArchive = false;
		boolean resetLog = true;
		// Resized to the current maximumBlocking so the slots getNext fills match it.
		lastLine = new String[super.maximumBlocking];
		Element sensorInstance = null;
		Element property = null;
		Element element = getConfiguration();
		// Properties are the element children of the configuration element; text and comment nodes
		// are passed over by the node-type check below.
		NodeList properties = element.getChildNodes(), sensors;
		if (properties == null) {
			log(componentName_ + ": Sensor element does not have any children (properties)", (short) 72);
			return;
		}
		boolean foundPassword = false;
		boolean foundUsername = false;
		boolean foundIp = false;
		String propName = null;
		String propValue = null;
		for (int i = 0; i < properties.getLength(); i++) {
			if (properties.item(i).getNodeType() == Node.ELEMENT_NODE) {
				property = (Element) properties.item(i);
				// The node name must contain Property after at least its first character, as with
				// a prefixed name, and both attributes must be present; property names are then
				// matched ignoring case.
				if (property.getNodeName().indexOf("Property") > 0 && property.hasAttribute("propertyName")
						&& property.hasAttribute("propertyValue")) {
					propName = property.getAttribute("propertyName");
					propValue = property.getAttribute("propertyValue");
					// A blank password, user name or host is stored trimmed but not counted as
					// found, which for user name and password leads to the console prompts below.
					if (propName.equalsIgnoreCase("Password") && (propValue != null)) {
						password = propValue.trim();
						if (password.length() > 0) {
							foundPassword = true;
						}
					} else if (propName.equalsIgnoreCase("Username") && (propValue != null)) {
						username = propValue.trim();
						if (username.length() > 0) {
							foundUsername = true;
						}
					} else if (propName.equalsIgnoreCase("host") && (propValue != null)) {
						ip = propValue.trim();
						InetAddress addr = null;
						try {
							// getByName on an empty string resolves to the loopback address, so it
							// is the length check that rejects a blank host; a name that does not
							// resolve leaves addr null.
							addr = InetAddress.getByName(ip);
						} catch (Exception e) {
							log(componentName_ + ": Invalid host specification - " + ip + " Exception: "
									+ e.toString(), (short) 30);
						}
						if (ip.length() > 0 && addr != null) {
							foundIp = true;
						}
					} else if (propName.equalsIgnoreCase("refreshInterval") && (propValue != null)) {
						String refreshIntervalStr = propValue.trim();
						log(componentName_ + ": Provided refresh interval configuration string is "
								+ refreshIntervalStr, (short) 72);
						try {
							// A value that is not a whole number keeps the 10000 ms default; the
							// value becomes the collector's sleep between polls.
							refreshInterval = Long.parseLong(refreshIntervalStr);
						} catch (Exception e) {
							log(componentName_ + ": Invalid refresh interval specification - " + refreshIntervalStr
									+ " Reverting to default of " + DEFAULT_REFRESH_INTERVAL + " milliseconds",
									(short) 30);
						}
					} else if (propName.equalsIgnoreCase("resetLog") && (propValue != null)) {
						log(componentName_ + ": Provided reset log configuration string is " + propValue,
								(short) 72);
						try {
							// Any text other than true, in any case, gives false, so a mistyped
							// value turns log clearing off.
							resetLog = Boolean.parseBoolean(propValue.trim());
						} catch (Exception e) {
							log(componentName_ + ": Invalid reset log - " + propValue
									+ " Reverting to default of true", (short) 30);
						}
					} else if (propName.equalsIgnoreCase("ArchiveName") && (propValue != null)) {
						archiveName = propValue.trim();
						log(componentName_ + ": Provided archive name is " + archiveName, (short) 72);
					} else if (propName.equalsIgnoreCase("ArchiveFolder") && (propValue != null)) {
						archiveFolder = propValue.trim();
						// A trailing separator lets resetWriter join folder and archive name by
						// plain concatenation, for example logs plus mm gives logs/mm where the
						// separator is a slash.
						if ((archiveFolder != null) && !archiveFolder.endsWith(File.separator)) {
							archiveFolder += File.separator;
						}
						log(componentName_ + ": Provided archive folder is " + archiveFolder, (short) 72);
					} else if (propName.equalsIgnoreCase("rotateArchive") && (propValue != null)) {
						log(componentName_ + ": rotateArchive provided as  " + propValue, (short) 72);
						try {
							// Only true, ignoring case, turns rotation on; every other value turns
							// it off.
							if (propValue.trim().equalsIgnoreCase("true")) {
								rotateArchive = true;
							} else {
								rotateArchive = false;
							}
						} catch (Exception e) {
							log(componentName_ + ": Invalid rotate archive specification - " + propValue
									+ " Reverting to default of false", (short) 30);
						}
					} else if (propName.equalsIgnoreCase("maxArchiveSize") && (propValue != null)) {
						log(componentName_ + ": maxArchiveSize provided as  " + propValue, (short) 72);
						try {
							// Stays 0 when not a number; 0 means no old archive is ever deleted,
							// since rotation deletes only when maxArchiveSize is above 0.
							maxArchiveSize = Long.parseLong(propValue);
						} catch (Exception e) {
							log(componentName_
									+ ": Invalid maximum archive size specification - " + propValue
									+ " Reverting to default of unlimited", (short) 30);
						}
					} else if (propName.equalsIgnoreCase("eachArchiveSize") && (propValue != null)) {
						log(componentName_ + ": eachArchiveSize provided as  " + propValue, (short) 72);
						try {
							// Stays 1048576 when not a number; the collector's setter also swaps a
							// 0 for that default.
							eachArchiveSize = Long.parseLong(propValue);
						} catch (Exception e) {
							log(componentName_
									+ ": Invalid individual archive size specification - " + propValue
									+ " Reverting to default of unlimited", (short) 30);
						}
					} else if (propName.equalsIgnoreCase("silent") && (propValue != null)) {
						log(componentName_ + ": silent provided as  " + propValue, (short) 72);
						try {
							if (propValue.trim().equalsIgnoreCase("true")) {
								silentMode=true;
							} else {
								silentMode=false;
							}
						} catch (Exception e) {
							log(componentName_ + ": Invalid rotate archive specification - " + propValue
									+ " Reverting to default of false", (short) 30);
						}
					}
				}
			}
		}
		// The first element child is taken as the sensor instance; since property elements are
		// element children too, this comes out null only when the configuration has no element
		// child at all, and then the collector is left as it was.
		sensors = element.getChildNodes();
		for (int i = 0; i < sensors.getLength(); i++) {
			if (sensors.item(i).getNodeType() == Node.ELEMENT_NODE) {
				sensorInstance = (Element) sensors.item(i);
				break;
			}
		}
		if (sensorInstance == null) {
			log(componentName_ + ": More Sensor elements cannot be found in the configuration",
					(short) 72);
			return;
		} else {
			// A missing or unresolvable host is fatal: the exception goes to the caller and the
			// collector keeps its previous settings.
			if (!foundIp) {
				System.out.println(componentName_ + " cannot be initialized: Host must be provided in configuration / must be valid");
				log(componentName_ + " cannot be initialized: Host must be provided in configuration / must be valid", (short) 60);
				throw new AdapterInvalidConfig("Host must be provided in configuration / must be valid");
			}
			if (!foundUsername) {
				// Reads standard input until a non-blank line arrives; a blank line sets username
				// back to null, so the prompt repeats.
				BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
				username = null;
				while (username == null) {
					System.out.print(componentName_ + ": " + "Please enter username to Management Module " + ip + " > ");
					try {
						username = br.readLine();
					} catch (Exception e) {
						log(componentName_ + ": Error reading username from console due to " + e, (short) 10);
					}
					if ((username != null) && (username.trim().length() < 1)) {
						username = null;
					}
				}
				username = username.trim();
			}
			
			if (!foundPassword) {
				// Same prompt loop as for the user name, reading the password as a plain line from
				// standard input.
				BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
				password = null;
				while (password == null) {
					System.out.print(componentName_ + ": " + "Please enter password for username " + username + " > ");
					try {
						password = br.readLine();
					} catch (Exception e) {
						log(componentName_ + ": Error reading password from console due to " + e, (short) 10);
					}
					if ((password != null) && (password.trim().length() < 1)) {
						password = null;
					}
				}
				password = password.trim();
			}
			
			// Makes the archive folder if it does not exist; when it cannot be made or is not a
			// directory, every archive setting is reset so the collector receives a null name and
			// folder and turns archiving off.
			if ((archiveName != null) && (archiveFolder != null)) {
				try {
					File folder = new File(archiveFolder);
					if (!folder.exists()) {
						folder.mkdirs();
					}
					if (!folder.isDirectory()) {
						throw new Exception(archiveFolder + " cannot be created on file system");
					}
				} catch (Exception e) {
					log(componentName_ + ": Archiving disable. ArchiveFolder not found and cannot be created due to " + e.toString(),
							(short) 30);
					archiveName = null;
					archiveFolder = null;
					rotateArchive = false;
					maxArchiveSize = 0;
					eachArchiveSize = DEFAULT_EACH_ARCHIVE_SIZE;
				}
			}
			// Hands the final values on; this stops the collector, replaces it if it has run, and
			// starts it again.
			setCollectorProperties(ip, username, password, refreshInterval, archiveName, archiveFolder, rotateArchive, maxArchiveSize, eachArchiveSize, resetLog);
		}
		return;
	}
	
	public Object[] testGetNext() {
		// Returns a fixed two-slot array with only the first slot set, without touching the queue
		// or the collector.
		return testGetNextLine();
	}
	
	public String[] testGetNextLine() {
		String[] lineArray=new String[2];
		lineArray[0]="test string";
		return lineArray;
	}
	
	private void setCollectorProperties(String ip, String username, String password, long refreshInterval, String archiveName, String archiveFolder, boolean rotateArchive, long maxArchiveSize, long eachArchiveSize, boolean resetLog) {
		log(componentName_ + ": " + "Stopping data collector to change properties", (short) 70);
		// Only a flag is set; join below then waits until the loop sees it, which can take one
		// refresh interval plus any module call in progress.
		collector.stopRunning();
		log(componentName_ + ": Waiting for data collector to stop", (short) 72);
		try {
			// On a collector that was never started, join returns at once because the thread is
			// not alive.
			collector.join();
			log(componentName_ + ": Data Collector stopped", (short) 72);
		} catch (Exception e) {
			log(componentName_ + ": " + "Exception when waiting for data collector to stop", (short) 70);
		}
		// A Thread object can be started only once: a collector that has run is replaced by a new
		// one on the same queue.
		if (collector.getState() != Thread.State.NEW) {
			collector = new BCDataCollectionThread(this);
			collector.setMessages(messages);
		}
		// The host, user name and password setters clear initComplete, so run's init logs on again
		// with these values.
		collector.setRefreshInterval(refreshInterval);
		collector.setUsername(username);
		collector.setPassword(password);
		collector.setHost(ip);
		collector.setArchiveName(archiveName);
		collector.setArchiveFolder(archiveFolder);
		collector.setRotateArchive(rotateArchive);
		// Each-size is set before max-size because setMaxArchiveSize divides by eachArchiveSize,
		// which is 0 on a new collector until setEachArchiveSize replaces it. Example: each
		// 1048576 and max 5242880 give numOfArchives 5.
		collector.setEachArchiveSize(eachArchiveSize);
		collector.setMaxArchiveSize(maxArchiveSize);
		collector.setResetLog(resetLog);
		log(componentName_ + ": " + "Starting data collector after change of properties", (short) 70);
		// startRunning sets keepRunning true and calls start, which a Thread allows only once,
		// hence the replacement above.
		collector.startRunning();
	}

	/**
	 * Fills up to maximumBlocking slots from the shared queue. While the queue is empty it blocks
	 * on synchLock until the collector adds a message or stops, and does not wait for a collector
	 * that has stopped.
	 */
	public Object[] getNext() {
		// A new array each call, so it holds this call's lines only.
		lastLine = new String[super.maximumBlocking];
		// With no queue every slot stays null and the method returns null.
		if (messages != null) {
			// Example with maximumBlocking 3 and one queued line: slot 0 takes it, slot 1 finds
			// the queue empty and waits, so the call returns only after two more lines arrive or
			// the collector stops.
			for (int i = 0; i < super.maximumBlocking; i++) {
				if (messages.size() > 0) {
					try {
						// Should the queue be empty by now, remove throws, the slot stays null and
						// the check below ends the fill.
						lastLine[i] = (String) messages.remove(0);
					} catch (Exception e) {
						log(componentName_ + ": " + e.toString(), (short) 30);
					}
					if (lastLine[i] != null) {
						log(componentName_ + ": Value read is " + lastLine[i], (short) 76);
					} else {
						// A null slot ends the fill by pushing the index to the end; the loop's
						// increment then exits.
						i = super.maximumBlocking;
					}
				} else {
					try {
						synchronized (synchLock) {
							// Checked under the lock that the collector notifies on, so no notify
							// is missed between the check and the wait.
							while (messages.size() == 0 && collector.keepRunning) {
								log(componentName_ + ": Waiting on writer to release lock", (short) 10);
								synchLock.wait();
								log(componentName_ + ": Lock released", (short) 10);
							}
						}
					} catch (Exception e) {
						log(componentName_ + ": " + e.toString(), (short) 30);
					}
					if (messages.size() > 0) {
						// The message that ended the wait fills this slot.
						i--;
					} else {
						// Woken with nothing queued: the collector has stopped.
						i = super.maximumBlocking;
					}
				}
			}
		}
		// Returns null only when not even the first slot was filled; a batch cut short by a
		// stopped collector comes back with null trailing slots.
		if (lastLine[0] != null) {
			for (int i = 0; i < lastLine.length; i++) {
				log("BladeCenterMMSensor: Returning- " + lastLine[i], (short) 76);
			}
			return lastLine;
		} else {
			log("BladeCenterMMSensor: Returning NULL", (short) 70);
			return null;
		}
	}

	/**
	 * Empties the collector's queue, which is the Vector this sensor reads, clears its host and
	 * credentials and asks it to stop; does nothing when the collector or its queue is null, and
	 * does not join the thread.
	 */
	public void clean() {
		try {
			if (collector != null) {
				if (collector.messages != null) {
					collector.messages.removeAllElements();
					collector.setUsername(null);
					collector.setPassword(null);
					collector.setHost(null);
					collector.stopRunning();
				}
			}
		} catch (Exception ex) {
			log(componentName_ + ": Problem closing input due to " + ex.toString(), (short) 30);
		}
	}

	/**
	 * BCDataCollectionThread polls the system log of the BladeCenter Management
	 * Module, queues each new entry as a message for the sensor and optionally
	 * writes it to (rotating) archive files.
	 */
	static class BCDataCollectionThread extends Thread {

		/**
		 * The sensor's queue, set through setMessages; run appends one formatted line per kept log
		 * entry.
		 */
		protected Vector messages;

		/**
		 * Session to the management module, opened and logged on in init; the providers below are
		 * built from it.
		 */
		SPCmdBase cmdBase;

		SPInterfaceFactory factory;

		SystemTemperatureProviderInterface stpi;

		/**
		 * Reads, and with resetLog clears, the module's system log in run.
		 */
		SystemLogProviderInterface logprovider;

		/**
		 * Used once per run to measure the clock offset.
		 */
		TimeProviderInterface timeprovider;
		
		/**
		 * Supplies the model and serial number added to every line.
		 */
		ChassisVPDProviderInterface chassisvpdprov;
		
		BladeCenterFactory bcFac;

		TopologyProviderInterface tpi;
		 
		BladeCenterVPDProviderInterface bcVPDpi;
		
		protected String host;

		protected String username;

		protected String password;

		protected long refreshInterval;

		protected String archiveName;

		protected String archiveFolder;

		/**
		 * Starts true and is only ever set false, by the archive setters, the second constructor
		 * or a failed file open; nothing here sets it back to true, so a collector that has lost
		 * archiving keeps it off.
		 */
		protected boolean doArchiving;

		protected boolean rotateArchive;

		protected long maxArchiveSize;

		protected long eachArchiveSize;

		/**
		 * Bytes written to the current archive file since it was opened; reset to 0 by resetWriter
		 * and compared with eachArchiveSize to trigger rotation.
		 */
		protected long curArchiveSize;

		/**
		 * How many timestamped archive files may exist before the oldest is deleted:
		 * maxArchiveSize divided by eachArchiveSize, truncated.
		 */
		protected int numOfArchives;

		protected boolean resetLog;

		/**
		 * Volatile because stopRunning and the sensor's getNext read or write it from other
		 * threads.
		 */
		protected volatile boolean keepRunning;

		/**
		 * Newest entry time passed on so far, in local milliseconds truncated to the second;
		 * without resetLog only entries after it are queued.
		 */
		protected long highestTimeStamp;

		/**
		 * Local clock minus module clock in milliseconds, added to each entry's time.
		 */
		protected long timeOffset;

		/**
		 * True only after logon and all provider lookups succeeded; the connection setters clear
		 * it so init runs again.
		 */
		protected boolean initComplete;

		protected FileWriter archiveWriter;

		protected File archiveFile;

		/**
		 * Folder plus archive name without suffix or extension, set when resetWriter runs with no
		 * file name.
		 */
		protected String baseArchivePath;

		/**
		 * Pattern for the rotation suffix; run also parses file names with it to count archives
		 * and find the oldest. hh with a gives a 12-hour clock with an AM/PM marker.
		 */
		protected DateFormat formatter;

		final BladeCenterMMSensor sensor;

		/**
		 * Just to initialize variables
		 */
		public BCDataCollectionThread(BladeCenterMMSensor sensor) {
			// Leaves every setting neutral and does not connect; setters fill in the settings
			// before start. The 0 archive size here is swapped for the default by
			// setEachArchiveSize.
			this.sensor = sensor;
			messages = null;
			cmdBase = null;
			factory = null;
			stpi = null;
			logprovider = null;
			timeprovider = null;
			chassisvpdprov = null;
			bcFac = null;
			tpi = null;
			bcVPDpi = null;
			host = null;
			username = null;
			password = null;
			refreshInterval = 0;
			archiveName = null;
			archiveFolder = null;
			doArchiving = true;
			rotateArchive = false;
			maxArchiveSize = 0;
			eachArchiveSize = 0;
			curArchiveSize = 0;
			numOfArchives = 0;
			resetLog = true;
			keepRunning = true;
			highestTimeStamp = 0;
			timeOffset = 0;
			initComplete = false;
			archiveWriter = null;
			archiveFile = null;
			baseArchivePath = null;
			formatter = new SimpleDateFormat("MMddyyyy_hhmmssa");
		}

		/**
		 * Normal constructor for thread
		 * 
		 * @param sensor                   Sensor to which this thread is attached
		 * @param messages                 Vector in which each log entry is added
		 *                                 once it is collected
		 * @param host                     Service Processor "host"/IP address to be
		 *                                 used by
		 *                                 {@link com.ibm.sysmgt.lib.comm.dotcommand.DCSocketBase}
		 * @param username                 User name to be used to log on to the
		 *                                 Service Processor
		 * @param password                 Password to be used to log on to the
		 *                                 Service Processor
		 */
		public BCDataCollectionThread(BladeCenterMMSensor sensor, Vector messages, String host, String username,
				String password, long refreshInterval, String archiveName, String archiveFolder, boolean rotateArchive,
				long maxArchiveSize, long eachArchiveSize, boolean resetLog) {
			this.sensor = sensor;
			// Fields are reset as in the one-argument form, then overwritten by the arguments
			// below; unlike that form, this one logs on at once through init.
			this.messages = null;
			cmdBase = null;
			factory = null;
			stpi = null;
			logprovider = null;
			timeprovider = null;
			chassisvpdprov = null;
			bcFac = null;
			tpi = null;
			bcVPDpi = null;
			this.host = null;
			this.username = null;
			this.password = null;
			this.refreshInterval = 0;
			this.archiveName = null;
			this.archiveFolder = null;
			this.doArchiving = true;
			this.rotateArchive = false;
			this.maxArchiveSize = 0;
			this.eachArchiveSize = 0;
			this.curArchiveSize = 0;
			this.numOfArchives = 0;
			this.resetLog = true;
			this.keepRunning = true;
			this.highestTimeStamp = 0;
			this.timeOffset = 0;
			this.initComplete = false;
			this.archiveWriter = null;
			this.archiveFile = null;
			this.baseArchivePath = null;
			this.formatter = new SimpleDateFormat("MMddyyyy_hhmmssa");

			sensor.log("BCDataCollectionThread: Constructor called with " + messages.toString() + ", "
					+ refreshInterval + ", " + host + ", <username>, <password>", (short) 70);
			this.messages = messages;
			this.host = host;
			this.username = username;
			this.password = password;
			this.refreshInterval = refreshInterval;
			this.archiveName = archiveName;
			this.archiveFolder = archiveFolder;
			this.rotateArchive = rotateArchive;
			this.maxArchiveSize = maxArchiveSize;
			this.eachArchiveSize = eachArchiveSize;
			this.resetLog = resetLog;
			// Archiving needs both a name and a folder.
			if ((this.archiveName == null) || (this.archiveFolder == null)) {
				this.doArchiving = false;
			}
			eachArchiveSize = BladeCenterMMSensor.DEFAULT_EACH_ARCHIVE_SIZE;
			init();
		}

		/**
		 * Initialization for the thread. System logs and temperature health providers of
		 * the service processor are connected
		 * 
		 */
		public void init() {
			// Returns at once when already set up, so run can call init unconditionally without a
			// second logon.
			if (initComplete) {
				return;
			}
			sensor.log(
					"BCDataCollectionThread: Logging on to MM at host " + host + ".",
					(short) 70);

			InetAddress ipAddr = null;
			try {
				// Each stage returns early on failure with initComplete still false; run then sees
				// that and skips the polling loop.
				ipAddr = InetAddress.getByName(host);
				cmdBase = new DCSocketBase(ipAddr, username, password);
				cmdBase.logon();
			} catch (Exception e) {
				sensor.log(
						"BCDataCollectionThread: Cannot connect to BladeCenter service processor due to"
								+ e.toString(), (short) 60);
				return;
			}

			try {
				factory = SPInterfaceFactory.getSPInterfaceFactoryForCmdBase(cmdBase);
				if (factory != null) {
					stpi = factory.getSystemTemperatureProvider(true);
					timeprovider = factory.getTimeProvider(true);
					logprovider = factory.getSystemLogProvider(true);
					chassisvpdprov = factory.getChassisVPDProvider(true);
				}
			} catch (Exception e) {
				sensor.log("BCDataCollectionThread: Cannot create factories or providers due to "+ e.toString(),(short) 60);
				return;
			}
			
			try {
				bcFac = BladeCenterFactory.getFactoryForCommProvider(cmdBase);
				tpi = bcFac.getTopologyProvider();
				bcVPDpi = bcFac.getBladeCenterVPDProvider();
			} catch (Exception e) {
				sensor.log("BCDataCollectionThread: Cannot create BladeCenter provider factory due to"+ e.toString(),(short) 60);
				// initComplete stays false, as for the failures above.
				return;
			}	
			
			// Opens the archive file for this connection; with rotation, each successful logon
			// starts a new timestamped file.
			resetWriter(null);
			initComplete = true;
		}

		/**
		 * resetWriter
		 * 
		 * @param fileName Used only when specified
		 */
		public void resetWriter(String fileName) {
			// Close writer if already open
			if (archiveWriter != null) {
				// Close errors are ignored, as the writer is replaced either way.
				try {
					archiveWriter.close();
				} catch (Exception e) {
					// Do nothing
				}
			}
			// Only a call without a file name refreshes the base path from the current folder and
			// name.
			if ((fileName == null) && (archiveFolder != null) && (archiveName != null)) {
				baseArchivePath = archiveFolder + archiveName;
			}
			String suffix = "";
			// Rotation adds the formatted current time, so base logs/mm becomes logs/mm, then the
			// time, then .log; without rotation the file is logs/mm.log.
			if ((fileName == null) && rotateArchive) {
				try {
					suffix = formatter.format(new Date());
				} catch (Exception e) {
					sensor.log(
							"BCDataCollectionThread: Creating suffix for archive file failed due to" + e.toString(),
							(short) 30);
				}
			}
			try {
				if (fileName == null) {
					// Appends to an existing file, so that a reconnect or restart without rotation
					// keeps the lines already archived. curArchiveSize restarts at 0.
					archiveWriter = new FileWriter(baseArchivePath.trim() + suffix.trim() + ".log", true);
					archiveFile = new File(baseArchivePath.trim() + suffix.trim() + ".log");
					curArchiveSize = 0;
				} else {
					// An explicit file name is opened without append, so any content already in it
					// is replaced.
					archiveWriter = new FileWriter(fileName);
					archiveFile = new File(fileName);
					curArchiveSize = 0;
				}
			} catch (Exception e) {
				// When no archive is configured baseArchivePath is null, the trim call fails
				// inside the try, and archiving is switched off here.
				sensor.log(
						"BCDataCollectionThread: Archiving disabled. Cannot create archive file due to "
								+ e.toString(), (short) 30);
				doArchiving = false;
			}
		}

		/**
		 * 
		 * @param messages Vector in which messages will be added
		 */
		public void setMessages(Vector messages) {
			// The argument is logged through toString, so it must not be null.
			sensor.log("BCDataCollectionThread: setMessages called with " + messages.toString(), (short) 70);
			this.messages = messages;
		}

		public void setRefreshInterval(long refreshInterval) {
			sensor.log(
					"BCDataCollectionThread: setRefreshInterval called with " + refreshInterval,
					(short) 70);
			// run reads this before each sleep, so a new value applies from the next pause.
			this.refreshInterval = refreshInterval;
		}

		public void setHost(String host) {
			sensor.log("BCDataCollectionThread: setHost called with " + host, (short) 70);
			this.host = host;
			// Clearing initComplete makes the next init log on again with the new host.
			initComplete = false;
		}

		public void setUsername(String username) {
			// Only whether a value is null is logged, never the user name itself.
			String uStr = "non-null";
			if (username == null) {
				uStr = "null";
			}
			sensor.log("BCDataCollectionThread: setUsername called with " + uStr,
					(short) 70);
			this.username = username;
			initComplete = false;
		}

		public void setPassword(String password) {
			String pStr = "non-null";
			if (password == null) {
				pStr = "null";
			}
			sensor.log("BCDataCollectionThread: setPassword called with " + pStr,
					(short) 70);
			this.password = password;
			initComplete = false;
		}

		public void setArchiveName(String archiveName) {
			sensor.log("BCDataCollectionThread: setArchiveName called with " + archiveName,
					(short) 70);
			this.archiveName = archiveName;
			// A blank or null name turns archiving off; a later non-blank name does not turn it
			// back on.
			if ((archiveName == null) || (archiveName.trim().length() < 1)) {
				doArchiving = false;
				sensor.log("BCDataCollectionThread: Archiving disabled because of empty archiveName",
						(short) 70);
			}
		}

		public void setArchiveFolder(String archiveFolder) {
			sensor.log(
					"BCDataCollectionThread: setArchiveFolder called with " + archiveFolder,
					(short) 70);
			this.archiveFolder = archiveFolder;
			// Same rule as for the name: a blank or null folder turns archiving off for this
			// collector.
			if ((archiveFolder == null) || (archiveFolder.trim().length() < 1)) {
				doArchiving = false;
				sensor.log("BCDataCollectionThread: Archiving disabled because of empty archiveName",
						(short) 70);
			}
		}

		public void setRotateArchive(boolean rotateArchive) {
			sensor.log(
					"BCDataCollectionThread: setRotateArchive called with " + rotateArchive,
					(short) 70);
			this.rotateArchive = rotateArchive;
		}

		public void setMaxArchiveSize(long maxArchiveSize) {
			sensor.log(
					"BCDataCollectionThread: setMaxArchiveSize called with " + maxArchiveSize,
					(short) 70);
			// Recalculates only on change. Example: max 3145728 with each 1048576 gives 3, and max
			// 1500000 gives 1, as the division truncates.
			if (this.maxArchiveSize != maxArchiveSize) {
				this.maxArchiveSize = maxArchiveSize;
				numOfArchives = (int) (this.maxArchiveSize / eachArchiveSize);
				sensor.log(
						"BCDataCollectionThread: numOfArchives recalculated to " + numOfArchives
								+ " because of change in maxArchiveSize",
						(short) 70);
			}
		}

		public void setEachArchiveSize(long eachArchiveSize) {
			sensor.log(
					"BCDataCollectionThread: setEachArchiveSize called with " + eachArchiveSize,
					(short) 70);
			// Also runs for a 0 argument so that 0 is always replaced by the default.
			if (this.eachArchiveSize != eachArchiveSize || eachArchiveSize == 0) {
				this.eachArchiveSize = eachArchiveSize;
				// A size of 0, the collector's own start value included, falls back to the
				// 1048576-byte default, so neither division sees zero.
				if (this.eachArchiveSize == 0) {
					this.eachArchiveSize = BladeCenterMMSensor.DEFAULT_EACH_ARCHIVE_SIZE;
				}
				numOfArchives = (int) (maxArchiveSize / this.eachArchiveSize);
				sensor.log(
						"BCDataCollectionThread: numOfArchives recalculated to " + numOfArchives
								+ " because of change in eachArchiveSize",
						(short) 70);
			}
		}

		public void setResetLog(boolean resetLog) {
			sensor.log("BCDataCollectionThread: setResetLog called with " + resetLog,
					(short) 70);
			this.resetLog = resetLog;
		}

		public void stopRunning() {
			// Only sets the flag; the loop ends after its current poll and sleep, and getNext's
			// wait condition sees the stop at once.
			keepRunning = false;
			sensor.log("BCDataCollectionThread: Thread set to stop", (short) 70);
		}

		public void startRunning() {
			keepRunning = true;
			// Thread.start throws IllegalThreadStateException on a thread that has already been
			// started.
			start();
			sensor.log("BCDataCollectionThread: Started", (short) 70);
		}

		public void run() {
			// Logs on if needed; the connection setters called before start have cleared
			// initComplete.
			init();
			try {
				// Offset example: local clock at 1000500 ms and module clock at 1000000 ms give
				// 500, added to each entry. If the read fails, for instance because init failed
				// and timeprovider is null, the offset falls back to 0.
				Date currentMMTime = timeprovider.getTimeAndDate().getTime();
				Date currentTime = new Date();
				if (timeOffset != (currentTime.getTime() - currentMMTime.getTime())) {
					timeOffset = currentTime.getTime() - currentMMTime.getTime();
					sensor.log("BCDataCollectionThread: TimeOffset set to " + timeOffset,
							(short) 70);
				}
			} catch (Exception e) {
				sensor.log(
						"BCDataCollectionThread: TimeOffset reset to 0 because of " + e,
						(short) 30);
				timeOffset = 0;
			}
			DateFormat fullTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.S z");
			// The polling loop runs only if init() succeeded and no stop was asked for.
			keepRunning = keepRunning && initComplete;
			sensor.log("BCDataCollectionThread: Thread running", (short) 70);
			long highestTimeStampInSet = 0;
			// Starts the watermark at the current second, so without resetLog, entries already in
			// the module log at startup are not queued.
			highestTimeStamp = (new Date()).getTime();
			highestTimeStamp = highestTimeStamp / 1000 * 1000;
			try {
				StringBuffer fullMsg = new StringBuffer();
				if(!sensor.silentMode) {
					if (initComplete) {
						System.out.println("BladeCenter MM Sensor startup succesful.");
					} else {
						System.out.println("BladeCenter MM sensor startup failed. Please see the log file for more information.");
					}
				}
				while (keepRunning) {
					try {
						int curNumOfArchives = 0;

						// Have to delete or rotate archive files
						if (doArchiving && rotateArchive) {
							curNumOfArchives = 0;
							try {
								if (curArchiveSize > eachArchiveSize) {
									File f = new File(archiveFolder);
									String[] fileNames = f.list();
									String removalCandidateFileName = null;
									Date removalCandidateTimeStamp = new Date(0);
									String timeStampStr = null;
									String curFileName = null;
									for (int i = 0; i < fileNames.length; i++) {
										curFileName = fileNames[i];
										// Counted files start with the archive name, end in .log
										// and have a middle part the formatter can parse; the
										// unsuffixed name.log has an empty middle, so it is never
										// counted or deleted.
										if (curFileName.endsWith(".log") && (curFileName.startsWith(archiveName))) {
											timeStampStr = curFileName.substring(
													curFileName.indexOf(archiveName) + archiveName.length(), curFileName.indexOf(".log"));
											if ((timeStampStr != null) && (formatter.parse(timeStampStr, new ParsePosition(0)) != null)) {
												curNumOfArchives++;
												if (removalCandidateFileName == null) {
													removalCandidateFileName = curFileName;
													removalCandidateTimeStamp = formatter.parse(timeStampStr);
												} else if (removalCandidateTimeStamp.after(formatter.parse(timeStampStr))) {
													removalCandidateFileName = curFileName;
													removalCandidateTimeStamp = formatter.parse(timeStampStr);
												}
											}
										}
									}
									// Only the single oldest file is deleted per rotation.
									// Example: numOfArchives 5 and six counted files delete the
									// oldest; five delete none. The count includes the file just
									// filled, not the one resetWriter opens next.
									if ((maxArchiveSize > 0) && (curNumOfArchives > numOfArchives)) {
										try {
											File toDelete = new File(archiveFolder + removalCandidateFileName);
											toDelete.delete();
										} catch (Exception e) {
											sensor.log(
													"BCDataCollectionThread: Deletion of file " + removalCandidateFileName
															+ " failed during archive rotation due to " + e,
													(short) 30);
										}
									}
									resetWriter(null);
								}
							} catch (Exception e) {
								sensor.log(
										"BCDataCollectionThread: Archiving failed due to " + e,
										(short) 30);
							}
						}
						// Read on every poll, so each line carries the chassis model, serial
						// number and configured host.
						ChassisVPD chassisvpd = chassisvpdprov.getChassisVPD();
						String modelInfo = chassisvpd.machineModel();
						String serialInfo = chassisvpd.serialNumber();
						String staticBCInfo = " | modelInfo=" + modelInfo + " | serialNumber=" + serialInfo + " | host=" + host;
						Vector logEntries = new Vector(1000);
						// rLogEntries fills the Vector and returns the count, which bounds the
						// loop below.
						int numOfRecords = logprovider.rLogEntries(logEntries);
						// Only an empty read is skipped: the same count can hold other entries.
						// Without resetLog, the time check below passes only entries not yet seen.
						if (numOfRecords == 0) {
							Thread.sleep(refreshInterval);
							continue;
						}
						// Clearing comes after the read, so the entries already fetched are still
						// processed, and the next poll sees only what was logged since.
						if (resetLog) {
							logprovider.clearLog();
						}
						LogEntry curEntry;
						Date adjustedTime = null;
						String severity = null;
						String dataType = null;
						for (int i = 0; i < numOfRecords; i++) {
							fullMsg.setLength(0);
							// Same rotation check as before the read, repeated per entry so a
							// large batch can roll over to a new file partway through.
							if (doArchiving && rotateArchive) {
								curNumOfArchives = 0;
								try {
									if (curArchiveSize > eachArchiveSize) {
										File f = new File(archiveFolder);
										String[] fileNames = f.list();
										String removalCandidateFileName = null;
										Date removalCandidateTimeStamp = new Date(0);
										String timeStampStr = null;
										String curFileName = null;
										for (int j = 0; j < fileNames.length; j++) {
											curFileName = fileNames[j];
											if (curFileName.endsWith(".log")  && (curFileName.startsWith(archiveName))) {
												timeStampStr = curFileName.substring(
														curFileName.indexOf(archiveName) + archiveName.length(), curFileName.indexOf(".log"));
												if ((timeStampStr != null) && (formatter.parse(timeStampStr, new ParsePosition(0)) != null)) {
													curNumOfArchives++;
													if (removalCandidateFileName == null) {
														removalCandidateFileName = curFileName;
														removalCandidateTimeStamp = formatter.parse(timeStampStr);
													} else if (removalCandidateTimeStamp.after(formatter.parse(timeStampStr))) {
														removalCandidateFileName = curFileName;
														removalCandidateTimeStamp = formatter.parse(timeStampStr);
													}
												}
											}
										}
										if ((maxArchiveSize > 0) && (curNumOfArchives > numOfArchives)) {
											try {
												File toDelete = new File(archiveFolder + removalCandidateFileName);
												toDelete.delete();
											} catch (Exception e) {
												sensor.log(
														"BCDataCollectionThread: Deletion of file " + removalCandidateFileName
																+ " failed during archive rotation due to " + e,
														(short) 30);
											}
										}
										resetWriter(null);
									}
								} catch (Exception e) {
									sensor.log(
											"BCDataCollectionThread: Archiving failed due to " + e,
											(short) 30);
								}
							}
							try {

								curEntry = (LogEntry) logEntries.get(i);
								// Entry time moved onto the local clock by the offset measured at
								// start.
								adjustedTime = new Date(curEntry.getTime().getTime().getTime() + timeOffset);
								// Integer division truncates, so this keeps the lower whole
								// second. For example, 12345999 ms becomes 12345000.
								long ms = adjustedTime.getTime();
								ms = ms / 1000 * 1000;
								adjustedTime = new Date(ms);
								// With resetLog every fetched entry passes. Otherwise the test is
								// strict: with highestTimeStamp 12345000, an entry at 12345400
								// truncates to 12345000 and is skipped.
								if (resetLog || (adjustedTime.getTime() > highestTimeStamp)) {
									switch (curEntry.getSeverity()) {
									case 'E':
										severity = "ERROR";
										break;
									case 'I':
										severity = "INFO";
										break;
									case 'W':
										severity = "WARNING";
										break;
									default:
										severity = "0";
									}
									// Data type codes 1 to 3 get names; any other code becomes 0.
									switch (curEntry.getDataType()) {
									case 0x00000001:
										dataType = "unknown";
										break;
									case 0x00000002:
										dataType = "string";
										break;
									case 0x00000003:
										dataType = "binary";
										break;
									default:
										dataType = "0";
									}

									// Line layout: local time, chassis info, then message,
									// severity, source, error data, data type and the raw module
									// time in milliseconds, joined by pipe separators.
									fullMsg.append("TimeStamp= " + fullTimeFormat.format(adjustedTime)).append(staticBCInfo);
									fullMsg.append(" | Message= " + curEntry.getMessageString());
									fullMsg.append(" | Severity= " + severity);
									fullMsg.append(" | LoggingSource= " + curEntry.getLoggingSource());
									fullMsg.append(" | ErrorData= " + curEntry.getErrorData());
									fullMsg.append(" | DataType= " + dataType);
									fullMsg.append(" | SPTimeStamp= " + curEntry.getTime().getTime().getTime());
									sensor.log(
												"BCDataCollectionThread: Adding "
														+ fullMsg.toString().trim() + " to queue",
												(short) 76);
									// Queued before the notify, so the woken reader finds the
									// line; notify wakes only one waiting reader.
									messages.add(fullMsg.toString());
									synchronized (sensor.synchLock) {
										sensor.synchLock.notify();
										sensor.log("BCDataCollectionThread: Reader notified", (short) 70);
									}
									// Each line is echoed to the console only while archiving is
									// on and silent mode is off.
									if (doArchiving) {
										if(!sensor.silentMode) {
											System.out.println(fullMsg.toString());
										}
										archiveWriter.write(fullMsg.toString() + "\r\n");
										// Counts the line's bytes in the platform default charset,
										// without the two line-end characters; this total drives
										// the rotation check.
										curArchiveSize = curArchiveSize + fullMsg.toString().getBytes().length;
										// Flushed per line so the file holds each queued line as
										// soon as it is written.
										archiveWriter.flush();
									}
									// The watermark is raised only after the batch, so entries in
									// one batch are compared with the old value, not with each
									// other.
									if (adjustedTime.getTime() > highestTimeStampInSet) {
										highestTimeStampInSet = adjustedTime.getTime();
									}
								}
							} catch (Exception e) {
								sensor.log(
										"BCDataCollectionThread: Skipping to next entry.....Reading log entry failed due to "
												+ e, (short) 30);
							}
						}
						if (highestTimeStampInSet > highestTimeStamp) {
							highestTimeStamp = highestTimeStampInSet;
						}
						Thread.sleep(refreshInterval);
					} catch (Exception ex) {
							if(!sensor.silentMode) {
								System.out.println("Reinitializing sensor due to " + ex);
							}
							// Any failure in a poll, an interrupted sleep included, drops the
							// session and logs on again; if that fails, the loop ends.
							initComplete = false;
							init();
							keepRunning = keepRunning && initComplete;
					}
				}
			} catch (Exception e) {
				sensor.log(
						"BCDataCollectionThread: Exception " + e.toString(),
						(short) 50);
			}
			// A final notify wakes a reader blocked in getNext, and keepRunning false keeps a later
			// reader from waiting, so none waits for a thread that has ended.
			synchronized (sensor.synchLock) {
				keepRunning = false;
				sensor.synchLock.notify();
				sensor.log("BCDataCollectionThread: Reader notified", (short) 70);
			}
			try {
				// The archive file is closed only when the thread ends; a replacement collector
				// opens its own.
				if (archiveWriter != null) {
					archiveWriter.close();
				}
			} catch (Exception e) {
				// Do nothing
			}
			sensor.log("BCDataCollectionThread: Thread stopped", (short) 70);
			if(!sensor.silentMode) {
				System.out.println("BCDataCollectionThread: Thread stopped");
			}
		}

	}

}
