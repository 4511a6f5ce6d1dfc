package com.ibm.gla.sensor;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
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

public class UDPSocketSensor extends Sensor {

	static int BUFFER_SIZE = 8192;
	
	private static long DEFAULT_EACH_ARCHIVE_SIZE = 1024*1024;    // Default value of each archive is 1 megabyte

	private static String DELIMITER = " ";
	private static int PORT = 512;
	
	private Vector messages = null;
	
	private UDPSocketListenerThread listener = null;
	private DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();	

	private String[] lastLine = new String[maximumBlocking];
	
	private String componentName_ = "UDPSocketSensor";
	
	// Used for internal synchronization purposes
	private Object synchLock = new Object();
	
	/**
	 * The listener reads this to suppress its console output.
	 */
	protected boolean silentMode = false;
	
	
	public UDPSocketSensor(){
		super();
		init();
	}

	/**
	 * Implementation of init interface method
	 */
	public boolean init() {
		
		boolean ret = true;
		log("UDPSocketSensor: init called",(short)70);
		// Emptying the old listener's queue here keeps stale messages from being read through the
		// new one.
		clean();					// reset all resources
		
		messages = new Vector();
		
		try{
			// The listener and getNext share the messages Vector as their queue.
			listener = new UDPSocketListenerThread(this);				// Initiate the listener thread but cannot start it yet, 
			                                                            // because we don't know the port, delimiter etc
			listener.setMessages(messages);								// Setup the queue
		}catch(Exception e){
			log("UDPSocketSensor: Cannot create listener thread due to "+e,(short)50);
			ret = false;
		}
		// Note : We are not starting the thread - lets read configuration first
		
		log("UDPSocketSensor: init completed. Returning "+ret,(short)70);
		return ret;		
	}
	
	public void stop(){
		log("UDPSocketSensor: stop called ",(short)70);

		clean();
		
		if(listener != null){                             // Stop the listenership
			listener.stopRunning();
		}
		
		log("UDPSocketSensor: stop completed",(short)70);
		
	}
	
	
	/**
	 * The Configuration for this sensor will be something like this:
	 * - Delimiter
	 * - Port
	 * - Archive Name
	 * - Archive Folder
	 * - rotateArchive, maxArchiveSize, eachArchiveSize, silent
	 * 
	 * Sample format:
	 * <Sensor className="com.ibm.gla.sensor.UDPSocketSensor">
	     <Property propertyName="Delimiter" propertyValue=" "/>
   		 <Property propertyName="Port" propertyValue="514"/>
   		 <Property propertyName="ArchiveName" propertyValue="UDPSocketListener"/>
   		 <Property propertyName="ArchiveFolder" propertyValue="C:\temp\"/>
   		 <Property propertyName="rotateArchive" propertyValue="false"/>
   	
	   </Sensor>

	   rotateArchive is true/false. Default is false
	   
	   if rotateArchive is true, maxArchiveSize is maximum allowed size for rotated archive. Default value is 0 which means there is no limit. 
	   For example if value of maxArchiveSize is 10000000 (10 megabytes) then combined size of all archive .log files will be restricted to that size. 
	   Each file size however is taken from eachArchiveSize. example if eachArchiveSize is 1000000 (1 megabyte) then 10 such files can be created
	   After that the oldest archive file (older than the others based on sufix provided within the name), will be removed to make space for the
	   one that must be incrementally created.
	*/
	
	/**
	 * Implementation of update interface method
	 */
	public void update() throws AdapterInvalidConfig {		
	    log("UDPSocketSensor: update called ",(short)70);
	
		super.update();
		String delimiter = "";
		String portStr = "";			// Port as a string provided in the configuration
		int port = 0;
		String archiveName = "";
		String archiveFolder = "";
		long maxArchiveSize = 0;
		long eachArchiveSize = DEFAULT_EACH_ARCHIVE_SIZE;
		boolean rotateArchive = false;
		
		// maximumBlocking can differ once super.update has run, so the buffer is resized here.
		lastLine = new String[maximumBlocking];
		
	
		Element sensorInstance = null;
		Element property = null;
		
		// Note we do not use the sensor XML ID in the configuration here.
		Element element = getConfiguration();
		NodeList properties = element.getChildNodes();
	    if(properties==null){
		    log("UDPSocketSensor: Sensor element does not have any children (properties)",(short)72);
		    return;	    	
	    }
	    
	    boolean foundPort = false;
	    String propName = null;
	    String propValue = null;
	    
	    // Cycle through properties (if any) for this sensor
	    for(int i=0; i<properties.getLength(); i++){
	    	if (properties.item(i).getNodeType() == Node.ELEMENT_NODE){		// skip stray text nodes 
	    		property = (Element) properties.item(i);
	    		// indexOf(...)>0 requires "Property" to be preceded by at least one character, so
	    		// a prefixed name such as ns:Property matches but a bare Property element does
	    		// not.
	    		if((property.getNodeName().indexOf("Property")>0) && (property.hasAttribute("propertyName")) &&
	    				property.hasAttribute("propertyValue")){
	    			
	    			propName = property.getAttribute("propertyName");
	    			propValue = property.getAttribute("propertyValue");
		    		// Port and Delimiter are matched case-sensitively; all other property names
		    		// are matched ignoring case.
		    		if(propName.equals("Port") && propValue != null){
		    			portStr = propValue.trim();
		    			log("UDPSocketSensor: Provided Port configuration string is "+portStr, (short)72);
		    			try{
		    				// The last Port entry wins. An unparsable one clears foundPort even if
		    				// an earlier entry was valid.
		    				port = Integer.parseInt(portStr);	// throws exception if invalid format etc
		    				foundPort = true;
		    			}catch(Exception ex){
		    				log("UDPSocketSensor: Invalid port specification - "+portStr+" Reverting to default "+PORT, (short)30);
		    				foundPort = false;
		    			}	    			
		    		}else if(propName.equals("Delimiter") && propValue != null){
		    			delimiter = propValue.trim();
		    			log("UDPSocketSensor: Provided delimiter configuration string is "+delimiter, (short)72);
		    		}else if(propName.equalsIgnoreCase("ArchiveName") && propValue != null){
		    			archiveName = propValue.trim();
		    			log("UDPSocketSensor: Provided archive name is "+archiveName, (short)72);
		    		}else if(propName.equalsIgnoreCase("ArchiveFolder") && propValue != null){
		    			archiveFolder = propValue.trim();
		    			// make sure the archive folder ends in a file separator
		    			if(archiveFolder != null && !archiveFolder.endsWith(File.separator)){
		    				// This keeps folder+name a valid path, e.g. C:\temp becomes C:\temp\
		    				// before UDPSocketListener is appended.
		    				archiveFolder += File.separator;
		    			}
		    			log("UDPSocketSensor: Provided archive folder is "+archiveFolder, (short)72);
		    		}else if(propName.equalsIgnoreCase("rotateArchive") && propValue != null){
		    			log("UDPSocketSensor: rotateArchive provided as  "+propValue, (short)72);
		    			try{
		    				rotateArchive = Boolean.parseBoolean(propValue.trim());
		    			}catch(Exception ex){
		    				log("UDPSocketSensor: Invalid rotate archive specification - "+propValue+" Reverting to default of false", (short)30);
		    			}	    			
		    		}else if(propName.equalsIgnoreCase("maxArchiveSize") && propValue != null){
		    			log("UDPSocketSensor: maxArchiveSize provided as  "+propValue, (short)72);
		    			try{
		    				maxArchiveSize = Long.parseLong(propValue);	// throws exception if invalid format etc
		    			}catch(Exception ex){
		    				log("UDPSocketSensor: Invalid maximum archive size specification - "+propValue+" Reverting to default of unlimited", (short)30);
		    			}	    			
		    		}else if(propName.equalsIgnoreCase("eachArchiveSize") && propValue != null){
		    			log("UDPSocketSensor: eachArchiveSize provided as  "+propValue, (short)72);
		    			try{
		    				eachArchiveSize = Long.parseLong(propValue);	// throws exception if invalid format etc
		    			}catch(Exception ex){
		    				log("UDPSocketSensor: Invalid individual archive size specification - "+propValue+" Reverting to default of unlimited", (short)30);
		    			}	    			
		    		}else if(propName.equalsIgnoreCase("silent") && propValue != null){
		    			log("UDPSocketSensor: silent provided as  "+propValue, (short)72);
		    			try{
		    				if(propValue.trim().equalsIgnoreCase("true")){
		    					silentMode = true;
		    				}else{
		    					silentMode = false;
		    				}
		    			}catch(Exception ex){
		    				log("UDPSocketSensor: Invalid rotate archive specification - "+propValue+" Reverting to default of false", (short)30);
		    			}	    			
		    		}
	    		}
	    	}
	    }
	    
	    // If the configuration has no element child, update returns here without applying
	    // properties or checking Port, and the listener is never started.
	    NodeList sensors = element.getChildNodes();	    
	    // Find the first Sensor element
	    for(int i=0; i<sensors.getLength(); i++){
	    	if (sensors.item(i).getNodeType() == Node.ELEMENT_NODE){		// skip stray text nodes	    	
	    		sensorInstance = (Element) sensors.item(i);
	    		break;
	    	}	    	
	    }
	    
	    if(sensorInstance == null){
	    	log("UDPSocketSensor: More Sensor elements cannot be found in the configuration", (short)72);
	    	return;
	    }
	    
	    // Now we have all parameter except we have a default for delimiter
	    
	    if(!foundPort){
	    	System.out.println("UDPSocketSensor cannot be initialized: Port is a required property");
	    	log("UDPSocketSensor cannot be initialized: Port is a required property", (short)60);
	    	throw new AdapterInvalidConfig("Port is a required attribute");	    	
	    }
	    
	    // Is the supplied archiveFolder a valid folder?
	    if(archiveName != null && archiveFolder != null){
	    	try{
	    		File folder = new File(archiveFolder);
	    		if(!folder.exists()){
	    			folder.mkdirs();
	    		}
	    		if(!folder.isDirectory()){
	    			throw new Exception(archiveFolder+" cannot be created on file system");
	    		}
	    	}catch(Exception e){
	    		log("UDPSocketSensor: Archiving disable. ArchiveFolder not found and cannot be created due to "+e.toString(),(short)30);
	    		// Nulls make setArchiveName and setArchiveFolder clear doArchiving on the
	    		// listener.
	    		archiveName = null;
	    		archiveFolder = null;
	    		rotateArchive = false;
	    		maxArchiveSize = 0;
	    		eachArchiveSize = DEFAULT_EACH_ARCHIVE_SIZE;
	    	}
	    }
	    
	    
		setListenerProperties(delimiter,port,archiveName,archiveFolder, rotateArchive, maxArchiveSize, eachArchiveSize);
	    	
	
	}
	
	// test variant of getNext returning a fixed test line
	public Object[] testGetNext(){
		return testGetNextLine();
	}
	
	// TEST METHOD
	public String[] testGetNextLine(){
		
		String[] lineArray = new String[2];
		
		lineArray[0] = "test string";
		
		return lineArray;
	}
	
	private void setListenerProperties(String delimiter, int port, String archiveName, String archiveFolder, 
			boolean rotateArchive, long maxArchiveSize, long eachArchiveSize){
		    
	    log("UDPSocketSensor: Stopping listener to change properties", (short)70);
    
	    // stopRunning closes the socket, which ends a listener blocked in ssock.receive. If the
	    // thread was never started, join returns at once.
	    listener.stopRunning();
	    log("UDPSocketSensor: Waiting for listener to stop", (short)72);
	    try{
			listener.join();
			log("UDPSocketSensor: Listener stopped", (short)72);
		}catch(Exception e){
			log("UDPSocketSensor: Exception when waiting for listener to stop", (short)70);
		}
		
		// startRunning calls Thread.start, which Java allows only once per Thread object: a
		// listener that has run is replaced by a new one on the same queue.
		if(listener.getState() != Thread.State.NEW){
			listener = new UDPSocketListenerThread(this);
			listener.setMessages(messages);
		}
		
		// Apply the new properties while the listener is stopped
		listener.setPort(port);
		listener.setDelimiter(delimiter);
		listener.setArchiveName(archiveName);
		listener.setArchiveFolder(archiveFolder);
		listener.setRotateArchive(rotateArchive);
		listener.setMaxArchiveSize(maxArchiveSize);
		listener.setEachArchiveSize(eachArchiveSize);
		
		log("UDPSocketSensor: Starting listener after change of properties", (short)70);
		
		// Now start the listener
		listener.startRunning();
		
	}
	
	/**
	 * Implementation of getNext interface method
	 */
	public Object[] getNext(){

		// A new array each call, so it holds this call's lines only.
		lastLine = new String[maximumBlocking];
		if(messages != null){
			// Each slot takes one message, waiting for the listener's notify while the queue is
			// empty, so a call fills at most maximumBlocking slots.
			for(int i=0; i<maximumBlocking; i++){
				if(messages.size() > 0){      // Any "messages" pending?
					try{
						// The Vector is shared with the listener thread, which appends at the end
						// while this removes from the front.
						lastLine[i] = (String)messages.remove(0);	// removing the message removes it from underlying "messages" queue
					}catch(Exception e){
						log("UDPSocketSensor: "+e.toString(),(short)30);
					}
					
					if(lastLine[i] != null){
						log("UDPSocketSensor: Value read is "+lastLine[i], (short)76);
					}else{
						// A null entry ends the fill for this call.
						i = maximumBlocking; // Bail out of loop
					}
				}else{                            // There are no pending messages in the "messages" queue
					
					try{
						synchronized(synchLock){
							// The wait has no timeout; the listener notifies after each queued
							// message and once more when it exits. Checked under this lock, so no
							// notify is missed, and a listener that has stopped is not waited for.
							while(messages.size() == 0 && listener.keepRunning){
								log("UDPSocketSensor: Waiting on writer to release lock", (short)10);
								synchLock.wait();
								log("UDPSocketSensor: Lock released", (short)10);
							}
						}
					}catch(Exception e){
						log("UDPSocketSensor: "+e.toString(),(short)30);
					}
					if(messages.size() > 0){
						i--;                  // The message that ended the wait fills this slot
					}else{
						i = maximumBlocking;  // Woken with nothing queued: the listener has stopped
					}
				}
			}
		}
			
		if(lastLine[0] != null){
			for(int i=0; i<lastLine.length;i++){
				log("UDPSocketSensor: Returning- "+lastLine[i],(short)76);
			}
			return lastLine;
		}else{
			log("UDPSocketSensor: Returning NULL",(short)70);
			return null;
		}
				
	}

	public void clean() {
		try{
			if(listener != null){			// reset the listener
				// Port and delimiter are reset only when a queue exists.
				if(listener.messages != null){
					listener.messages.removeAllElements();
					listener.setPort(0);
					listener.setDelimiter(null);
				}				
			}
		}catch(Exception ex){
			log("UDPSocketSensor: Problem closing input due to "+ex.toString(), (short)30);
		}
	}
	
	
	/**
	 * This class is a thread that receives datagrams on a socket and queues them for the sensor
	 *
	 */
	static class UDPSocketListenerThread extends Thread{
		
		protected Vector messages = null;

		protected volatile DatagramSocket ssock=null;
		protected DatagramPacket dp=null;
		protected String delimiter=null;
		protected int port=0;
		protected volatile boolean keepRunning=true;
		protected String archiveName=null;
		protected String archiveFolder=null;
		protected boolean doArchiving=true;
		protected boolean rotateArchive=false;
		protected long maxArchiveSize=0;
		protected long eachArchiveSize=0;
		protected long curArchiveSize=0;
		protected int numOfArchives=0;
		protected boolean initComplete=false;
		protected FileWriter archiveWriter=null;
		protected File archiveFile=null;
		protected String baseArchivePath=null;
		
		protected DateFormat formatter = null;
		
		// Reference to main sensor object
		final UDPSocketSensor sensor;
		
		// Constructor taking only the owning sensor; the rest is set through the setters
		public UDPSocketListenerThread(final UDPSocketSensor sensor){
			this.sensor = sensor;
			
			// The same pattern names new archive files and parses their suffixes during rotation,
			// so changing it makes older files unparseable. It has one-second resolution, so a
			// rotation within the same second appends to the same file.
			formatter = new SimpleDateFormat("MMddyyyy_hhmmssa");
		}
		
		// Constructor taking the owning sensor, the queue and all listener properties
		public UDPSocketListenerThread(final UDPSocketSensor sensor, Vector messages, int port, String delimiter,String archiveName, 
				String archiveFolder, boolean rotateArchive, long maxArchiveSize, long eachArchiveSize){
			this.sensor = sensor;
			
			formatter = new SimpleDateFormat("MMddyyyy_hhmmssa");
			
			sensor.log("UDPSocketListenerThread: Constructor called with "+messages.toString()+", "+port+", "+delimiter, (short)70);
			this.messages = messages;
			this.delimiter = delimiter;
			this.port = port;
			this.archiveName = archiveName;
			this.archiveFolder = archiveFolder;
			this.rotateArchive = rotateArchive;
			this.maxArchiveSize = maxArchiveSize;
			this.eachArchiveSize = eachArchiveSize;
			
		}
		
		public void setMessages(Vector messages){
			sensor.log("UDPSocketListenerThread: setMessages called with "+messages.toString(), (short)70);
			this.messages = messages;
		}
		
		public void setPort(int port){
			sensor.log("UDPSocketListenerThread: setPort called with "+port, (short)70);
			this.port = port;
		}
		public void setDelimiter(String delimiter){
			sensor.log("UDPSocketListenerThread: setDelimiter called with "+delimiter, (short)70);
			this.delimiter = delimiter;
		}
		
		public void setArchiveName(String archiveName){
			sensor.log("UDPSocketListenerThread: setArchiveName called with "+archiveName, (short)70);
			this.archiveName = archiveName;
			// The shown setters never set doArchiving back to true, so once it is cleared it stays
			// off for this listener.
			if(archiveName == null || archiveName.trim().length() < 1){
				doArchiving = false;
				sensor.log("UDPSocketListenerThread: Archiving disabled because of empty archiveName", (short)70);
			}			
		}
		
		public void setArchiveFolder(String archiveFolder){
			sensor.log("UDPSocketListenerThread: setArchiveFolder called with "+archiveFolder, (short)70);
			this.archiveFolder = archiveFolder;
			if(archiveFolder == null || archiveFolder.trim().length() < 1){
				doArchiving = false;
				sensor.log("UDPSocketListenerThread: Archiving disabled because of empty archiveName", (short)70);
			}			
		}
		
		public void setRotateArchive(boolean rotateArchive){
			sensor.log("UDPSocketListenerThread: setRotateArchive called with "+rotateArchive, (short)70);
			this.rotateArchive = rotateArchive;
		}
		
		public void setMaxArchiveSize(long maxArchiveSize){
			sensor.log("UDPSocketListenerThread: setMaxArchiveSize called with "+maxArchiveSize, (short)70);
			// numOfArchives is recalculated only when the value actually changes.
			if(this.maxArchiveSize != maxArchiveSize){
				this.maxArchiveSize = maxArchiveSize;
				// eachArchiveSize may not be set yet; it recalculates numOfArchives when it is
				if(eachArchiveSize != 0){
					// With the default sizes, 10000000/1000000 gives 10 archives. A maxArchiveSize
					// of 0 gives 0, which is harmless because rotation requires maxArchiveSize >
					// 0.
					this.numOfArchives = (int)(this.maxArchiveSize/eachArchiveSize);
				}
				sensor.log("UDPSocketListenerThread: numOfArchives recalculated to "+this.numOfArchives+" because of change in maxArchiveSize", (short)70);
			}		
		}
		
		public void setEachArchiveSize(long eachArchiveSize){
			sensor.log("UDPSocketListenerThread: setEachArchiveSize called with "+eachArchiveSize, (short)70);
			if(this.eachArchiveSize != eachArchiveSize || eachArchiveSize == 0){
				this.eachArchiveSize = eachArchiveSize;
				
				if(this.eachArchiveSize == 0){
					// A size of 0, the listener's own start value included, would divide by zero
					// below, so it falls back to 1048576 bytes.
					this.eachArchiveSize = DEFAULT_EACH_ARCHIVE_SIZE;
				}
				
				this.numOfArchives = (int)(this.maxArchiveSize/this.eachArchiveSize);
				sensor.log("UDPSocketListenerThread: numOfArchives recalculated to "+this.numOfArchives+" because of change in eachArchiveSize", (short)70);
			}		
		}
		
		public void init(){
			if(initComplete){
				return;
			}
			// Runs once per listener; with a null name the file is built from archiveFolder,
			// archiveName and, when rotating, a timestamp suffix.
			resetWriter(null);
			initComplete = true;
		}
		
		// If fileName is null, then new file name will be automatically created
		// It assumes archiveFolder, archiveName
		public void resetWriter(String fileName){
			if(archiveWriter != null){
				try{
					archiveWriter.close();
				}catch(Exception e){
					// failures while closing the old writer are ignored
				}
			}
			
			// A caller-supplied fileName leaves baseArchivePath unchanged for later automatic
			// rotations.
			if(fileName == null && archiveFolder != null && archiveName != null){
				baseArchivePath = archiveFolder+archiveName; // Compute base archive file name (without suffix)
			}
			
			String suffix = "";
			if(fileName == null && rotateArchive){
				try{
					// Retrieve current formatted timestamp as a string (will constitute the suffix)
					suffix = formatter.format(new Date());
				}catch(Exception e){
					sensor.log("UDPSocketListenerThread: Creating suffix for archive file failed due to"+e.toString(),(short)30);
				}
			}
			
			try{
				if(fileName == null){
					// Without rotation the suffix is empty, e.g. C:\temp\UDPSocketListener.log,
					// and each restart appends to that file.
					archiveWriter = new FileWriter(baseArchivePath.trim()+suffix.trim()+".log", true);
					archiveFile = new File(baseArchivePath.trim()+suffix.trim()+".log");
					curArchiveSize = 0;
				}else{
					archiveWriter = new FileWriter(fileName);
					archiveFile = new File(fileName);
					curArchiveSize = 0;
				}
			}catch(Exception e){
				sensor.log("UDPSocketListenerThread: Archiving disabled. Cannot create archive file due to "+e.toString(), (short)30);
				doArchiving = false;
			}
		
		}
		
		public void stopRunning(){
			keepRunning = false;
			if(ssock != null){
				ssock.close();	// ends a receive that is waiting
			}
			sensor.log("UDPSocketListenerThread: Thread set to stop",(short)70);
		}
		
		public void startRunning(){
			keepRunning = true;
			this.start();
			
			sensor.log("UDPSocketListenerThread: Started",(short)70);
		}

		public void run(){
			
			init();	// Initialize writer etc stuff and only if that has not been called before

			if(!sensor.silentMode){
				System.out.println("UDPSocketSensor: Listening on port "+port+"...");
			}
			
			
			sensor.log("UDPSocketListenerThread: Thread running",(short)70);

			// timestamp format for received messages
			DateFormat fullTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.S z");

			try{

				// The delimiter is resolved here at thread start, so a null from clean becomes a
				// single space.
				if(delimiter == null || delimiter.trim().length()<1){
					delimiter = DELIMITER;
					sensor.log("UDPSocketListenerThread: Delimiter set to default of space",(short)70);					
				}
				
				// The port is bound only when the thread runs, so setPort after start has no
				// effect on this socket.
				ssock = new DatagramSocket(port);

				StringBuffer fullMsg = new StringBuffer(); // will hold the entire message
				
				// BUFFER_SIZE is the packet size, so datagrams longer than 8192 bytes are truncated.
				// The socket keeps the system's receive buffer, which holds a burst of datagrams.
								
				while(keepRunning){
					
					int curNumOfArchives=0;
					// The following code implements archive rotation
					if(doArchiving && rotateArchive){
						curNumOfArchives = 0;
						
						try{
							// Rotation is checked only before each receive, and the test is strict
							// (>). A file therefore ends somewhat past eachArchiveSize, by up to
							// one message plus the uncounted line endings.
							if(curArchiveSize > eachArchiveSize){
								File f = new File(archiveFolder);
								String[] fileNames = f.list();
								String removalCandidateFileName = null;
								Date removalCandidateTimeStamp = new Date(0);
								String timeStampStr = null;
								String curFileName = null;
								for(int i=0; i<fileNames.length;i++){
									curFileName = fileNames[i];
									// If the file ends with .log and begins with archiveName
									if(curFileName.endsWith(".log") && curFileName.startsWith(archiveName)){
										// get substring indicating time stamp
										timeStampStr = curFileName.substring(curFileName.indexOf(archiveName)+archiveName.length(),curFileName.indexOf(".log"));
										// A file whose middle is no timestamp, as the unrotated
										// archiveName+".log", is never counted or deleted here.
										if(timeStampStr != null && formatter.parse(timeStampStr, new ParsePosition(0)) != null){
											curNumOfArchives++;
											if(removalCandidateFileName == null){   // Take the first file if we don't have a candidate
												removalCandidateFileName = curFileName;
												removalCandidateTimeStamp = formatter.parse(timeStampStr);
											}else{
												// Have a candidate file, but it must be an older candidate timestamnps
												if( removalCandidateTimeStamp.after( formatter.parse( timeStampStr ) ) ){
													removalCandidateFileName = curFileName;
													removalCandidateTimeStamp = formatter.parse(timeStampStr);															
												}
											}
										}
									}
								}
								// If the number of current archive files is more than allowed, we delete one
								if(maxArchiveSize > 0 && curNumOfArchives>this.numOfArchives){
									try{
										File toDelete = new File(archiveFolder+removalCandidateFileName);
										toDelete.delete();
									}catch(Exception e){
										sensor.log("UDPSocketListenerThread: Deletion of file "+removalCandidateFileName+" failed during archive rotation due to "+e, (short)30);
									}
								}
								
								resetWriter(null);	// reset on the new file name
							}
						}catch(Exception e){
							sensor.log("UDPSocketListenerThread: Archiving failed due to "+e,(short)30);
						}
					}
					
					// A new 8192-byte buffer is used for every datagram. new String(dp.getData())
					// decodes the whole buffer, not just dp.getLength(), and the trim below strips
					// the trailing zero chars because trim removes every char up to and including
					// space.
					dp = new DatagramPacket(new byte[BUFFER_SIZE],BUFFER_SIZE);
					fullMsg.setLength(0);
					
					ssock.receive(dp);
					
					// Interested in timestamp
					
					fullMsg.append("TimeStamp=" +fullTimeFormat.format(new Date())).append(delimiter);
					
					fullMsg.append("Host=" + dp.getAddress().getHostAddress()).append(delimiter);
					
					fullMsg.append(new String(dp.getData()));
					
					// This trim happens before "##" is added, so the terminator always follows the
					// last visible character.
					String msgStr = fullMsg.toString().trim();
					
					sensor.log("UDPSocketListenerThread: Adding "+msgStr+" to queue",(short)76);

					msgStr = msgStr + "##";  // Terminate each message with ##
					
					messages.addElement(msgStr);
					
					// notify wakes only one thread blocked in getNext.
					synchronized(sensor.synchLock){
						sensor.synchLock.notify();
						sensor.log("UDPSocketListenerThread: Reader notified",(short)70);
					}							
					
					
					if(doArchiving){
						if(!sensor.silentMode){
							System.out.println(msgStr);
						}
						
						this.archiveWriter.write(msgStr+"\r\n");
						// The size counts msgStr bytes in the default charset but not the two
						// "\r\n" bytes written with it.
						curArchiveSize += msgStr.getBytes().length;
						this.archiveWriter.flush();
					}
				}

			}
			catch (Exception e){
				// Any exception, including from receive on a socket that stopRunning closed or
				// from the archive writer, ends the loop; only a later update starts a new listener.
				if(!sensor.silentMode){
					System.out.println("UDPSocketSensor: Stopped Listening on Port "+port);
				}
				sensor.log("UDPSocketListenerThread: Exception "+e.toString(),(short)50);
			}
			
			// Exiting - let it cause all waiting parties to recheck and die off
			synchronized(sensor.synchLock){
				keepRunning = false;	// no reader waits for this listener any more
				sensor.synchLock.notify();
				sensor.log("UDPSocketListenerThread: Reader notified",(short)70);
			}
			
			if(ssock != null){
				ssock.close();
			}
			try{
				if(archiveWriter != null){
					archiveWriter.close();
				}
			}catch(Exception e){
				// failures while closing the writer are ignored
			}
			
			sensor.log("UDPSocketListenerThread: Thread stopped",(short)70);
		}
	}
}
