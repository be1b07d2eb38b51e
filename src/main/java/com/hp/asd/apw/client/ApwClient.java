package com.hp.asd.apw.client;

import com.hp.asd.apw.client.table.CapmTable;
import com.hp.asd.apw.filer.RemoteFileSystemView;
import com.hp.asd.apw.filer.RemoteFiler;
import com.hp.asd.apw.log.LogEntry;
import com.hp.asd.apw.log.LogProxy;
import com.hp.asd.apw.model.ModelService;
import com.hp.asd.apw.model.ModelXmlUtils;
import com.hp.asd.apw.model.PComponent;
import com.hp.asd.apw.model.PConstants;
import com.hp.asd.apw.model.PHardware;
import com.hp.asd.apw.model.PPartition;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.model.PProcess;
import com.hp.asd.apw.model.ServerEvent;
import com.hp.asd.apw.model.ServerEventCodes;
import com.hp.asd.apw.session.ApwErrors;
import com.hp.asd.apw.session.ApwException;
import com.hp.asd.apw.session.Session;
import com.hp.asd.apw.session.SessionFactory;
import com.hp.asd.apw.session.SmauthRMIFactory;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileSystemView;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Main controller for the APW Client. The client either edits a Partition Map
 * loaded from a file (file mode), or works on a platform through a connection
 * to a remote server (platform mode). The mode is selected by the constructor
 * invoked.
 * <p>
 * Controller communicates with the GUI and errors are handled in GUIs as
 * localized messages. Controller also provides certain utility methods used by
 * GUIs, such as registering and de-registering windows, and runs server tasks
 * on a worker thread.
 */
public class ApwClient implements PConstants,Runnable,LogProxy,WindowConstants,ApwErrors,ServerEventCodes {

	private boolean m_areFilesRemote; // files accessed remotely

	private PartitionMapChooser m_chooser; // specialized file chooser

	private ColorMap m_colors = new ColorMap(); // color information for the display

	// Instance members for controlling the overall mapping process.
	//
	private MapController m_controller; // mapping process controller

	private File m_defaultFile; // any map file given

	// Instance members for interacting with the server.
	//
	private RemoteFiler m_filer = null; // interface to RM Filer

	// Host name for connecting with the session factory, and other RMI objects.
	//
	private String m_host;

	// Added to every Frame of the client; when one frame is iconified, the
	// other frames are hidden, and they are shown again when it is
	// de-iconified.
	//
	private WindowListener m_iconifyListener; // iconification listener

	private boolean m_isApplet; // true if operating as an applet

	private PPartitionMap m_map; // structure map

	private int m_mode; // operational mode

	private PHardware m_model; // physical HW

	private String m_modelno = null; // model number

	private ModelService m_service; // interface to the APM

	// Convenience info that is necessary for output at various times, that is
	// best to present here for ease of access.
	//
	private Session m_session; // session information

	private String m_target; // target name

	// Root of the application.
	//
	private ApwWizardFrame m_wizardFrame; // base flow GUI

	/*
	 * Resource bundle (shared) for all clients connected to this controller.
	 */
	static PMUResourceBundle msgs;
	
	// Used to remind the user to press the power button when the system is
	// powered off.
	boolean m_powerOnWarning = true;
	
	// Threading for action processing, and any other miscellaneous tasks.
	//
	private Thread m_thread; // worker thread

	private static boolean m_debug = false; // control of output

	/**
	 * Guarded by its own monitor; scheduleTask adds to it and getNextTask removes from it.
	 */
	private LinkedList taskList = new LinkedList(); // tasks to be complete

	LinkedList m_windowList; // app windows

	public static final int	APW_MODE_NONE			= 0;

	public static final int	APW_MODE_PLATFORM		= 1;

	public static final int	APW_MODE_FILE			= 2;

	// Command line options for non-GUI operation
	public static final int OPT_APW = 0;
	public static final int OPT_SAVE = 1;
	public static final int OPT_LOAD = 2;
	
	/**
	 * The default port can be changed by -port in main. It must be set before any bound name is
	 * built.
	 */
	private static int APW_PORT = 3758;
	
	private static boolean _onlyapw = false;

	URL codebase = null;
	
	/**
	 * Returns the handle to the color information for the display.
	 * 
	 * @return Current local color map.
	 */
	public ColorMap getColorMap() {
		return m_colors;
	}

	/**
	 * Returns the handle to the controller used by this PMU instance.
	 * 
	 * @return Current controller.
	 */
	public MapController getController() {
		return m_controller;
	}

	/**
	 * Returns true or false depending on whether or not this client is
	 * operating as an applet.
	 * 
	 * @return True if operating as an applet, else false
	 */
	public boolean getIsApplet() {
		return m_isApplet;
	}

	/**
	 * Returns true or false depending on whether or not files are being
	 * accessed remotely.
	 * 
	 * @return True if files are being accessed remotely, else false.
	 */
	public boolean getFilesRemote() {
		return m_areFilesRemote;
	}

	/**
	 * Returns the name of the host connected to.
	 * 
	 * @return Host name, or "n/a" in file mode.
	 */
	public String getHost() {
		return m_host;
	}

	/**
	 * Returns the handle to the current Partition Map.
	 * 
	 * @return Current local Partition Map.
	 */
	public PPartitionMap getMap() {
		return (m_map);
	}

	/**
	 * Returns the handle to the hardware model used by this Client.
	 * 
	 * @return Current local hardware model.
	 */
	public PHardware getModel() {
		return m_model;
	}

	/**
	 * Returns the handle to the model number of machine that was discovered.
	 * 
	 * @return Model number as a string.
	 */
	public String getModelno() {
		return m_modelno;
	}

	/**
	 * Returns the handle to model service or null if disconnected.
	 * 
	 * @return Remote ModelService object, or null if disconnected
	 */
	public ModelService getService() {
		return m_service;
	}

	/**
	 * Returns the string name of the platform that is to be mapped, or the
	 * path of the map file in file mode.
	 * 
	 * @return Target platform.
	 */
	public String getTarget() {
		return (m_target);
	}

	/**
	 * Returns the handle to the top-level frame for the initial flow chart.
	 * 
	 * @return Top-level frame or null.
	 */
	public ApwWizardFrame getWizardFrame() {
		return m_wizardFrame;
	}

	public static void main(String args[]) {
		
		int action = OPT_APW;
		String fileName = null;
		int mode = APW_MODE_PLATFORM;
		String host = "localhost";
		String platform = null;
		
		// Set only when started from main; it is passed to Decorator.init.
		_onlyapw = true;
		// The catalog is loaded here so usage and error texts work before any window exists.
		msgs = new PMUResourceBundle("com.hp.asd.apw.client.PMUMessageCatalog", Locale.getDefault());
	
		// Handle command-line options. Just throw the usage if the options are invalid.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-file")) {
				// '-file' must come first because the other options check mode, which is still
				// APW_MODE_PLATFORM until '-file' sets it.
				if (i != 0) {
					usage("Error: '-file' must be the first option", 1);
				}
				mode = APW_MODE_FILE;
				if (++i < args.length) {
					fileName = args[i];
				} else {
					usage("Error: '-file' requires an argument",1);
				}
			} else if (args[i].equals("-debug")) {
				m_debug = true;
			} else if (args[i].equals("-save")) {
				if (mode != APW_MODE_PLATFORM) {
					usage("Error: '-save' is only valid in platform mode",1);
				}
				if (action != OPT_APW) {
					usage("Error: -save, -load, and -refresh are exclusive",1);
				}
				if (++i < args.length) {
					action = OPT_SAVE;
					fileName = args[i];
				} else {
					usage("Error: '-save' requires an argument",1);
				}
			} else if (args[i].equals("-host")) {
				if (mode != APW_MODE_PLATFORM) {
					usage("Error: '-host' is only valid in platform mode",1);
				}
				if (++i < args.length) {
					host = args[i];
				} else {
					usage("Error: '-host' requires an argument",1);
				}
			} else if (args[i].equals("-port")) {
				if (mode != APW_MODE_PLATFORM) {
					usage("Error: '-port' is only valid in platform mode",1);
				}
				if (++i < args.length) {
					try {
						APW_PORT = Integer.parseInt(args[i]);
						if (APW_PORT <= 0) {
							usage("Error: <port> must be greater than zero.",1);
						}
					} catch (NumberFormatException nfe) {
						usage("Error: <port> must be a number.",1);
					}
				} else {
					usage("Error: '-port' requires an argument",1);
				}
			} else if (args[i].equals("-load")) {
				if (mode != APW_MODE_PLATFORM) {
					usage("Error: '-load' is only valid in platform mode",1);
				}
				if (action != OPT_APW) {
					usage("Error: -save, -load, and -refresh are exclusive",1);
				}
				if (++i < args.length) {
					action = OPT_LOAD;
					fileName = args[i];
				} else {
					usage("Error: '-load' requires an argument",1);
				}
			} else if (args[i].equals("-V")) {
				System.out.println(msgs.getString("VERSION_TXT"));
				System.exit(0);
			} else if (args[i].equals("-resizer")) {
				Sizer.enforceMinimum = false;
				Sizer.showSize = true;
				CapmTable.showColumnSizes = true;
			} else if (args[i].equals("-help")) {
				usage(null,0);
			} else {
				// Any argument that is not an option is taken as the platform name. It must be the
				// last argument, so anything after it is a usage error (exit 1).
				platform = args[i];
  			    i++;
                if(i < args.length) {
                     usage("Error: options must precede platform name", 1);
                }
			}
		}
		
		// Exit codes: 0 success, 1 usage error, 2 unknown mode, 3 server or display error, 4
		// unexpected exception, 5 file, validation or commit failure.
		ApwClient client = null;
		try {
			switch (mode) {
			case APW_MODE_FILE:
				client = new ApwClient(new File(fileName));
				break;
			case APW_MODE_PLATFORM:
				if (platform == null) {
					usage("Error: platform required",1);
				}
				switch (action) {
				case OPT_APW:
					client = new ApwClient(host, null, platform, false);
					break;
				case OPT_SAVE:
					ApwClient.saveMap(host,null,platform,fileName);
					break;
				case OPT_LOAD:
					ApwClient.loadMap(host,null,platform,fileName);	
					break;
				}
				break;
			default:
				System.err.println("Error: unknown mode");
				System.exit(2);
				break;
			}
		} catch (RemoteException re) {
			int err = getErrno(re);
			System.err.println(getErrorMessage(err, platform, 80));
			System.exit(3);
		} catch (NotBoundException nbe) {
			int err = getErrno(nbe);
			System.err.println(getErrorMessage(err, platform, 80));
			System.exit(3);
		} catch (InternalError ie) {
			// An InternalError whose message mentions DISPLAY is reported as error 16 with exit
			// code 3. Any other InternalError prints its stack trace and exits with 4.
			if (ie.getMessage().indexOf("DISPLAY") == -1) {
				ie.printStackTrace();
				System.exit(4);
			} else {
				System.err.println(getErrorMessage(16, null, 80));
				System.exit(3);
			}				
		} catch (Exception e) {			
			e.printStackTrace();
			System.exit(4);
		}
		if (client != null) {
			// The worker thread is a daemon, so this listener is what ends the process when the
			// wizard frame is closed.
			client.m_wizardFrame.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					System.exit(0);
				}
			});
		}
	}
	
	/**
	 * Save a map without using the user interface.
	 * @param host name of the server
	 * @param user name of the user, or null
	 * @param platform name to save
	 * @param fileName to the hard disk
	 * @throws RemoteException server error
	 * @throws NotBoundException server not registered
	 * @throws MalformedURLException internal error
	 */
	public static void saveMap(String host, String user, String platform, String fileName)
						throws RemoteException, NotBoundException, MalformedURLException
	{
		// Connect to the session factory on the host.
		SmauthRMIFactory.registerClient();
		SmauthRMIFactory.setHost(host);
		SmauthRMIFactory.setUser(user);
		SessionFactory factory = (SessionFactory) Naming
				.lookup(getAbsoluteBoundName(host, "SessionFactory"));

		// A user known to SmauthRMIFactory replaces the argument; a null result keeps the user
		// that was passed in.
		String tmpUser = SmauthRMIFactory.getUser();
		if (tmpUser!= null) user = tmpUser;
		Session session = factory.startSession(Locale.getDefault(), user, platform);
		RemoteFiler filer = (RemoteFiler) Naming
				.lookup(getAbsoluteBoundName(host,"Filer"));
	
		// Discover the model, and then save the model to a file.
		PProcess proc = session.model.discover();				
		// The duration is divided by 1000 to give whole seconds for timeString.
		String duration = ApwClient.timeString(proc.getDuration() / 1000);
		System.out.println(msgs.getString("ESTIMATED_DURATION_TXT") + " "
						+ duration);
		
		// Print the first step, then report each step as its event comes back.
		int next = proc.findNextStep();
		ServerEvent evt = proc.getStep(next);			
		// The message key comes from the step's event code, for example code 3 gives
		// "SAVE_MAP_3_TXT".
		String label = "SAVE_MAP_" + evt.getCode() + "_TXT";	
		// next is a zero-based step index, so it is printed plus one: index 0 shows as "1. ".
		System.out.print(Integer.toString(next + 1) + ". ");
		System.out.print(msgs.getMessage(label, evt.getArgs(), 0));
		System.out.flush();
		
        // Poll for events every two seconds. An event that does not match the
        // expected step is reported as an error.
		int id = proc.getId(); // must correlate all events with this discover process
		int err = 0;
		while (session.model.isActive(id)) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ie) {}
			evt = session.model.getNextEvent(id);
			if (evt != null) {
				// Only an event for the step being awaited advances the report. Its status selects
				// the text, for example status 0 gives "STEP_STATUS_0_TXT".
				if (next == proc.findStep(evt)) {
					int status = evt.getStatus();
					proc.getStep(next).setStatus(status);
					label = "STEP_STATUS_" + status + "_TXT";			
					System.out.println(msgs.getString(label));
					next = proc.findNextStep();
					// When getStep returns null, no further step line is printed.
					evt = proc.getStep(next);
					if (evt != null) {
						label = "SAVE_MAP_" + evt.getCode() + "_TXT";									
						System.out.print(Integer.toString(next + 1) + ". ");
						System.out.print(msgs.getMessage(label, evt.getArgs(), 0));
						System.out.flush();
					}
				} else {
					System.out.println(msgs.getString("SAVE_MAP_ERROR"));
				}
			}
		}
						
		// Get the physical model and the logical model (map), then apply to the model
		PHardware model = session.model.getPhysicalModel();
		PPartitionMap map = session.model.getLogicalModel();
		map.setPhysicalModel(model);
		
		// Save the map using XML.
		try {	
			ModelXmlUtils.save(map,new File (fileName));	
		} catch(FileNotFoundException fnfe) {
			System.err.println(ApwClient.getErrorMessage(ERR_CANNOT_WRITE,fileName,0));			
			err = 5;
		} catch (Exception e) {
			e.printStackTrace();
		}		

		session.end();
		System.exit(err);	
	}
	
	/**
	 * Load a map from a file and commit it without using the user interface.
	 * @param host name of the server
	 * @param user name of the user, or null
	 * @param platform name to commit the map to
	 * @param fileName of the map on the hard disk
	 * @throws RemoteException server error
	 * @throws NotBoundException server not registered
	 * @throws MalformedURLException internal error
	 */
	public static void loadMap(String host, String user, String platform, String fileName)
								throws RemoteException, NotBoundException, MalformedURLException {
		
		// Connect to the session factory on the host.
		SmauthRMIFactory.registerClient();
		SmauthRMIFactory.setHost(host);
		SmauthRMIFactory.setUser(user);
		SessionFactory factory = (SessionFactory) Naming
				.lookup(getAbsoluteBoundName(host,"SessionFactory"));

		// A user known to SmauthRMIFactory replaces the argument; a null result keeps the user
		// that was passed in.
		String tmpUser = SmauthRMIFactory.getUser();
		if (tmpUser!= null) user = tmpUser;
		Session session = factory.startSession(Locale.getDefault(), user, platform);
		System.out.println("ApwClient created session.");
		session.log.submitEntry(new LogEntry(5,200,null,"ApwClient created session."));		
		RemoteFiler filer = (RemoteFiler) Naming
				.lookup(getAbsoluteBoundName(host,"Filer"));
	
		// Discover the model, reporting progress in the same fashion as the save option.
		PProcess proc = session.model.discover();				
		String duration = ApwClient.timeString(proc.getDuration() / 1000);
		System.out.println(msgs.getString("ESTIMATED_DURATION_TXT") + " "
						+ duration);
		
		// Print the first step, then report each step as its event comes back.
		int next = proc.findNextStep();
		ServerEvent evt = proc.getStep(next);			
		String label = "SAVE_MAP_" + evt.getCode() + "_TXT";	
		System.out.print(Integer.toString(next + 1) + ". ");
		System.out.print(msgs.getMessage(label, evt.getArgs(), 0));
		System.out.flush();
		
        // Poll for events every two seconds. An event that does not match the
        // expected step is reported as an error.
		int id = proc.getId(); // must correlate all events with this discover process
		int err = 0;
		while (session.model.isActive(id)) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ie) {}
			evt = session.model.getNextEvent(id);
			if (evt != null) {
				if (next == proc.findStep(evt)) {
					int status = evt.getStatus();
					proc.getStep(next).setStatus(status);
					label = "STEP_STATUS_" + status + "_TXT";			
					System.out.println(msgs.getString(label));
					next = proc.findNextStep();
					evt = proc.getStep(next);
					if (evt != null) {
						label = "SAVE_MAP_" + evt.getCode() + "_TXT";									
						System.out.print(Integer.toString(next + 1) + ". ");
						System.out.print(msgs.getMessage(label, evt.getArgs(), 0));
						System.out.flush();
					}
				} else {
					System.out.println(msgs.getString("SAVE_MAP_ERROR"));
				}
			}
		}
		System.out.println("");
		// Get the physical model and the logical model (map), then apply the model to the map
		PHardware model = session.model.getPhysicalModel();
		PPartitionMap map = session.model.getLogicalModel();
		map.setPhysicalModel(model);
		
		
		File mapFile = new File(fileName);
		if (!mapFile.exists()) {
			System.err.println(getErrorMessage(ERR_NO_FILE,fileName,0));
			session.end();
			System.exit(5);
		}
		if (!mapFile.canRead()) {
			System.err.println(getErrorMessage(ERR_CANNOT_READ,fileName,0));
			session.end();
			System.exit(5);
		}		
		
		// The map discovered from the server is replaced by the map read from the file. The
		// discovered physical model is then attached to the file's map.
		map = ModelXmlUtils.load(mapFile);
		if (map == null) {
			System.err.println(getErrorMessage(ERR_NOT_A_MAP,fileName,0));
			session.end();
			System.exit(5);
		} 	
		map.setPhysicalModel(model);		
	
		// Clear the consoles of all the partitions and validate
		for (int pidx=1; pidx<map.size(); pidx++) {
			PPartition prt = map.get(pidx);
			prt.setConsole("");
		}
		List valid = session.model.validate(map,true);			
		if (valid != null) {
			Iterator vit = valid.iterator();
			while (vit.hasNext()) {
				ServerEvent vstep = (ServerEvent) vit.next();
				// A validation event with code 36 aborts the load with exit code 5. All other
				// validation events are ignored.
				if (vstep.getCode() == 36) {
					System.err.println(msgs.getMessage ("VALIDATE_MSG_36_TXT",null,60));
					session.end();
					System.exit(5);
				}
			}
		}	
		
		// Commit the map and report the progress of each step.
		proc = session.model.commit(map);
		duration = ApwClient.timeString(proc.getDuration() / 1000);
		System.out.println(msgs.getString("ESTIMATED_DURATION_TXT") + " "
						+ duration);
		
		
		next = proc.findNextStep();
		evt = proc.getStep(next);			
		label = "LOAD_MAP_" + evt.getCode() + "_TXT";	
		System.out.print(Integer.toString(next + 1) + ". ");
		System.out.print(msgs.getMessage(label, evt.getArgs(), 0));
		System.out.flush();
				
		id = proc.getId(); // must correlate all events with this commit process
		err = 0;
		// Any commit step that reports a non-zero status makes the process exit with 5. No success
		// message is printed in that case.
		boolean success = true;
		while (session.model.isActive(id)) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ie) {}
			evt = session.model.getNextEvent(id);
			if (evt != null) {
				if (next == proc.findStep(evt)) {
					int status = evt.getStatus();
					proc.getStep(next).setStatus(status);
					if (status != STATUS_DONE) {
						success = false;
					}
					label = "STEP_STATUS_" + status + "_TXT";			
					System.out.println(msgs.getString(label));
					next = proc.findNextStep();
					evt = proc.getStep(next);
					if (evt != null) {
						label = "LOAD_MAP_" + evt.getCode() + "_TXT";									
						System.out.print(Integer.toString(next + 1) + ". ");
						System.out.print(msgs.getMessage(label, evt.getArgs(), 0));
						System.out.flush();
					}
				} else {
					// An event that does not match the awaited commit step is printed with its own
					// COMMIT_ERR_<code> message. It does not change success.
					String key = "COMMIT_ERR_" + evt.getCode();
					System.out.println(msgs.getMessage(key,evt.getArgs(),0));
				}
			}
		}
		System.out.println("");
		if (success) {
			System.out.println(msgs.getString("COMMIT_SUCCESS_TXT"));
		}
		session.end();
		System.exit(success ? 0 : 5);		
	}
	
	/**
	* Constructor used in file mode. This mode only supports files on the
	* local client machine.
	* 
	* @param file
	*            Partition Map file to initialize model with
	*/
	public ApwClient(File file) throws ParserConfigurationException,
				SAXException, IOException {		
		m_mode = APW_MODE_FILE;		
		m_session= null;
		m_areFilesRemote = false;
		m_defaultFile = file;
		m_host = "n/a";
		m_service = null;
		m_target = file.getPath();
		new PMUResourceBundle(
				"com.hp.asd.apw.client.PMUMessageCatalog", Locale.getDefault());
		
		
		// A missing, unreadable or unparsable file ends the process with exit code 5, even though
		// this is a constructor.
		if (!file.exists()) {
			System.err.println(getErrorMessage(ERR_NO_FILE,file.getPath(),0));
			System.exit(5);
		}
		if (!file.canRead()) {
			System.err.println(getErrorMessage(ERR_CANNOT_READ,file.getPath(),0));
			System.exit(5);
		}
		m_map = ModelXmlUtils.load(file);
		if (m_map == null) {
			System.err.println(getErrorMessage(ERR_NOT_A_MAP,file.getPath(),0));
			System.exit(5);
		} 
		// In file mode the hardware model is the one stored in the map file.
		m_model = m_map.getPhysicalModel();
		m_controller = new MapController(m_map);
					
		initDisplay(true);
		startThread();
	}

	/**
	 * Constructor used in platform mode. There are no file or map catalog
	 * given to start with.
	 * 
	 * @param host
	 *            Host name or address string
	 * @param user
	 *            User name, or null
	 * @param target
	 *            Platform name
	 * @param isApplet
	 *            True if being created as an applet, else false
	 */
	public ApwClient(String host, String user, String target, boolean isApplet) {
		m_mode = APW_MODE_PLATFORM;			
		m_host = host;
		m_isApplet = isApplet;
		m_areFilesRemote = (isApplet || !(m_host.equals("localhost")));
		m_defaultFile = null;
		m_target = target;
		try {
			codebase = new URL("http://"+ host + ":8080/spm/");
		} catch (MalformedURLException e) {
			codebase = null;
		}
		/* Files are handled remotely unless the client runs on the local host
		 * outside of an applet.
		 */
		SmauthRMIFactory.registerClient();
		SmauthRMIFactory.setHost(m_host);
		SmauthRMIFactory.setUser(user);
		// setLocal(false) is called only for remote access. No connection is made here;
		// initNetwork does the lookups.
		if (m_areFilesRemote) {
			SmauthRMIFactory.setLocal(false);
		}
		// Until refresh runs, platform mode works on an empty hardware model and an empty map.
		m_model = new PHardware();
		m_map = new PPartitionMap(m_model);
		m_controller = new MapController(m_map);

		initDisplay(false);
		startThread();
	}
	
	public void initNetwork() throws RemoteException,NotBoundException,MalformedURLException {
		SessionFactory factory = (SessionFactory) Naming
					.lookup(getAbsoluteBoundName(m_host,"SessionFactory"));
		String user = SmauthRMIFactory.getUser();
		m_session = factory.startSession(Locale.getDefault(),user,m_target); 
		m_service = m_session.model;
		
		m_filer = (RemoteFiler) Naming
					.lookup(getAbsoluteBoundName(m_host,"Filer"));
		// After the session starts, the target becomes the platform name reported by the server.
		m_target = m_session.getPlatformName();
		m_modelno = m_session.getPlatformModel();
	}

	private static void usage(String msg, int exitVal) {
		if (msg != null) {
			System.err.println(msg);
		}
		System.err.println("Usage: apw [options] <platform>");
		System.err.println("Options:");
		System.err.println("  -load <filename> ..... discover platform then commit the map (disables GUI)");
		System.err.println("  -save <filename> ..... discover platform then save the map (disables GUI)");
		System.err.println("  -host <host-or-up> ... connect to the AMS server on an alternate host");
		System.err.println("  -debug ............... print additional debugging information");
		System.exit(exitVal);
	}

	private void initDisplay(boolean filesLocal) {
		// Initialization of the book-keeping for display. The file chooser is
		// created on first use.
		//
		Decorator.init(_onlyapw);
		m_chooser = null;
		m_windowList = new LinkedList();
		m_wizardFrame = new ApwWizardFrame(this,filesLocal);
		// msgs is replaced by the wizard frame's bundle. This must happen before the iconified
		// title below is built from it.
		ApwClient.msgs = m_wizardFrame.getResourceBundle();

        final String message = ApwClient.msgs.getMessage("ICONIFIED_TITLE_TXT",
                                          new String[] { m_target },0);
        // One listener instance serves every frame. The saved title and close action are therefore
        // those of the frame iconified most recently.
        m_iconifyListener = new WindowAdapter() {
			String oldTitle;			

			int oldCloseAction;

            // iconified
			public void windowIconified(WindowEvent we) {
				JFrame frame = (JFrame)we.getWindow();				
				for (Iterator it = m_windowList.iterator(); it.hasNext();) {
					Window w = (Window) it.next();
					// Only other Frames are hidden or shown; dialogs and the frame itself are left
					// alone.
					if (w instanceof Frame && frame != w) {
						w.setVisible(false);
					}
				}
				oldCloseAction = frame.getDefaultCloseOperation();
				oldTitle = frame.getTitle();
 				frame.setTitle(message);
				// Closing is disabled while the frame is iconified. windowDeiconified restores the
				// saved close operation and title.
				frame.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			}

            // restored
			public void windowDeiconified(WindowEvent we) {
				JFrame frame = (JFrame)we.getWindow();				
				for (Iterator it = m_windowList.iterator(); it.hasNext();) {
					Window w = (Window) it.next();
					if (w instanceof Frame && frame != w) {						
						w.setVisible(true);
					}
				}
				frame.setDefaultCloseOperation(oldCloseAction);
				frame.setTitle(oldTitle);
				frame.toFront();
			}
		};

		// Add the wizard frame to the iconification listener so that this frame
		// also bounces iconification events properly.
		//
		addWindow(m_wizardFrame);
	}

	private void startThread() {
		// A daemon thread, so it does not keep the process alive on its own.
		m_thread = new Thread(this, "ApwClient");
		m_thread.setDaemon(true);
		m_thread.start();
	}

	/**
	 * Returns a list of all the windows currently open by this client, but the
	 * list returned is not the list used internally, since this list must not
	 * be modified.
	 * 
	 * @return List of all currently open top-level windows.
	 */
	public List getWindows() {
		// A shallow copy: callers may change the list, but the windows themselves are shared.
		return (List) m_windowList.clone();
	}

	/**
	 * Returns the system-wide PartitionMapChooser object used to permit users to
	 * select Partition Maps stored in the XML file format. The first time this
	 * method is called, the chooser object is created.
	 * 
	 * @return System-wide chooser for Partition Map files.
	 */
	protected PartitionMapChooser getFileChooser() {
		// The chooser is created once, on first use. Remote access gets a RemoteFileSystemView
		// over m_filer, local access the platform's default view.
		if (m_chooser == null) {
			FileSystemView fsv = null;
			if (m_areFilesRemote) {
				fsv = new RemoteFileSystemView(this, m_filer);
			} else {
				fsv = FileSystemView.getFileSystemView();
			}
			m_chooser = new PartitionMapChooser(msgs, fsv,m_areFilesRemote);
		}
		return m_chooser;
	}

	/**
	 * Add a new window to the list controlled by the client. If the window is
	 * already in the list, does nothing. When a Frame is added, the
	 * iconification listener is added to it, which hides all of the other
	 * frames when itself is iconified.
	 * 
	 * @param window
	 *            Added window.
	 */
	public void addWindow(Window window) {
		// Duplicates are ignored, and only Frames get the iconification listener.
		if (!m_windowList.contains(window)) {
			m_windowList.add(window);
			if (window instanceof Frame) {
				window.addWindowListener(m_iconifyListener);
			}
		}
	}

	/**
	 * Remove a window from the list controlled by the client. If the window is
	 * not controlled by the client this method does nothing.
	 * 
	 * @param window
	 *            Removed window.
	 */
	public void removeWindow(Window window) {
		// The listener is removed only from Frames, matching addWindow.
		if (m_windowList.contains(window)) {
			m_windowList.remove(window);
			if (window instanceof Frame) {
				window.removeWindowListener(m_iconifyListener);
			}
		}
	}

	/**
	 * Returns the main wizard frame.
	 */
	public Frame getMainWindow() {
		return m_wizardFrame;
	}

	/**
	 * Log entry for use in diagnostic mode. Entries are submitted to the
	 * session log if a session has been established, and written to stderr.
	 */
	public void submitLogEntry(LogEntry entry) {		
		// Nothing is logged unless -debug was given. A failure to submit to the session log is
		// ignored, and the message still goes to stderr.
		if (m_debug) {
			if (m_session != null) {
				try {
					m_session.log.submitEntry(entry);
				} catch (RemoteException re) {
				}
				System.err.println(entry.getMessage());
			} else {				
				// Without a session the entry's writer is closed before its message is printed.
				entry.closeWriter();
				System.err.println(entry.getMessage());
			}
		}
	}
		
	/**
	 * Return the enable status of a log level. This will be true if "debug"
	 * command line option specified and false otherwise.
	 */
	public boolean isEnabled(int level) {		
		return m_debug;
	}
	
	/**
	 * Refresh the physical model and the map from the server.
	 * 
	 * @return ERRNO or 0 if no error occurs.
	 */
	protected int refresh() {
		try {
			m_model = m_service.getPhysicalModel();
			m_map = m_service.getLogicalModel();
			// Returns 8 when the server has no logical model; in that case m_model is already
			// replaced but the map and controller are not.
			if (m_map == null) {
				return 8;
			}
			// The physical model is attached before the controller receives the map.
			m_map.setPhysicalModel(m_model); // associates hw to partitions
			m_controller.setAllPartitionMaps(m_map);
		} catch (RemoteException re) {			
			return getErrno(re);
		}
		return 0;
	}

	/**
	 * Maps an exception to the indicated errno (or the default if that is not
	 * set). If the exception is a server one, the embedded detail is used; in
	 * all other cases, the original exception is used.
	 * 
	 * @param e
	 *            Exception caught
	 * @return errno of this exception
	 */
	protected static int getErrno(Exception e) {
		// Default errno is 100. Lookup and connection failures map to 101, and an ApwException,
		// bare or wrapped in a ServerException, supplies its own errno.
		int err = ERR_INTERNAL;
		if (e instanceof NoSuchObjectException) {
			err = 101;
		} else if (e instanceof NotBoundException) {
			err = 101;
		} else if (e instanceof ConnectException) {
			err = 101;
		} else if (e instanceof ServerException) {
			ServerException se = (ServerException) e;
			if (se.detail instanceof ApwException) {
				err = ((ApwException) se.detail).getErrno();
			}
			if (m_debug) {
				se.printStackTrace();
			}
		} else if (e instanceof ApwException) {
			err = ((ApwException) e).getErrno();
		} else {
			if (m_debug) {
				e.printStackTrace();
			}
		}
		return err;
	}

	/**
	 * Returns the error message string corresponding to the errno supplied.
	 * This is called by the client to determine what error message to display
	 * to the user.
	 * 
	 * @param errno
	 *            Error code being used
	 * @param detail
	 *            Optional string detail inserted into the message
	 * @param width
	 *            Maximum width the message can have
	 */
	protected static String getErrorMessage(int errno, String detail, int width) {
		// The errno selects the catalog key, for example errno 101 gives "ERROR_101_TXT", with
		// detail as the single argument.
		String key = "ERROR_" + errno + "_TXT";
		return msgs.getMessage(key, new Object[] { detail }, width);
	}

	/**
	 * Worker loop that processes scheduled tasks. This loop will continue to
	 * process tasks until interrupted or the thread reference is changed.
	 */
	public void run() {
		// The loop stops when this thread is interrupted or when m_thread no longer refers to it.
		// exitApplication sets m_thread to null, so the worker ends within one wait period of
		// getNextTask.
		Thread th = Thread.currentThread();
		while (!th.isInterrupted() && m_thread == th) {
			try {
				ClientServerTask task = getNextTask();
				if (task != null) {
					task.run();
					// The same task object runs twice: once just above on the worker thread, then
					// queued here to run again on the Swing event thread.
					SwingUtilities.invokeLater(task);
				}
			} catch (Exception e) {
				LogEntry entry = new LogEntry(5,
						2100, this);
				e.printStackTrace(new PrintWriter(entry.getWriter()));
				submitLogEntry(entry);
				if (!m_debug)
					e.printStackTrace();
			}
		}
		m_thread = null;
	}

	private ClientServerTask getNextTask() {
		ClientServerTask task = null;
		synchronized (taskList) {
			if (taskList.isEmpty()) {
				try {
					// The wait is bounded to two seconds so the run loop rechecks its stop
					// condition even when no task arrives. A timeout returns null, and a task
					// added during the wait is taken on the next pass.
					taskList.wait(2000);
				} catch (InterruptedException ie) {
				}
			} else {
				task = (ClientServerTask) taskList.removeFirst();
			}
		}
		return task;
	}

	/**
	 * Determines if a client value set in the console is permitted by the
	 * server. This is a utility method for the CAPM table call-back for committing
	 * the data in a console field.
	 * 
	 * @param window
	 *            Window to use as owner if errors must be displayed
	 * @param map
	 *            Partition Map being validated
	 * @param partition
	 *            Partition being validated
	 * @return True if valid, else false
	 */
	public boolean isConsoleNameValid(Window window, PPartitionMap map,
			PPartition partition) {
		boolean valid = false;
		int errno = 0;
		// Without a service the name is accepted, so validation is left to a later connected step.
		if (m_service == null) {
			return true; // assume verification later when a connection is
			// available
		}
		try {
			valid = m_service.validateName(map, partition.getId());
		} catch (RemoteException re) {
			errno = getErrno(re);
		}
		// A server error shows the message and shuts the client down. valid is still false
		// afterwards, so the console error is shown as well.
		if (errno != 0) {
			JOptionPane.showMessageDialog(window, getErrorMessage(errno, null,
					75), msgs.getString("CAPM_ERROR_TXT"),
					JOptionPane.ERROR_MESSAGE);
			exitApplication();
		}
		if (!valid) {
			JOptionPane.showMessageDialog(window, msgs
					.getString("CONSOLE_ERROR_TXT"), msgs
					.getString("CAPM_ERROR_TXT"), JOptionPane.ERROR_MESSAGE);
		}
		return valid;
	}

	/**
	 * Schedule a task to be run by the worker thread.
	 */
	protected synchronized void scheduleTask(ClientServerTask task) {
		synchronized (taskList) {
			// Notify only when the list was empty, because the worker waits only in that case. If
			// tasks were already queued, the worker will take the new one without being woken.
			boolean scheduled = !taskList.isEmpty();
			taskList.add(task);
			if (!scheduled) {
				taskList.notify();
			}
		}
	}

	/**
	 * Close all windows, end the session with the server if there is one, and
	 * then terminate the worker thread.
	 */
	public void exitApplication() {
		// The help component is stopped before the windows are disposed.
		if (m_wizardFrame != null && m_wizardFrame.helpCB != null) {
            m_wizardFrame.helpCB.stop();
        }
		for (Iterator iter = m_windowList.iterator(); iter.hasNext(); ) {
			Window w = (Window) iter.next();
			w.setVisible(false);
			w.dispose();
		}
		m_windowList.clear();
		// Server handles are cleared only when a session exists. getFileChooser will build a new
		// chooser on its next call.
		if (m_session != null) {
			m_service = null;
			m_filer = null;
			m_chooser = null;
			try {
				m_session.end();
			} catch (RemoteException re) {
			}
			m_session = null;
		}
		SmauthRMIFactory.unregisterClient();
		// Clearing m_thread makes the worker loop in run end.
		m_thread = null;
	}

	/**
	 * Builds the path of a component, from the top of its parent chain down,
	 * in the form SBB understands.
	 * 
	 * @param component
	 *            any component
	 * @return path string that SBB understands.
	 */
	public static String getPathToSBB(PComponent component) {
		component.getOwner();
		// The path is built from the component up to its root, each key inserted at the front.
		// Types 1, 2 and 3 are prefixed by "-", and types not listed add nothing. For example,
		// keys 0 (type 0), 5 (type 1), 2 (type 3) give "0-5-2".
		StringBuffer result = new StringBuffer();
		while (component != null) {
			switch (component.getType()) {
			case TYPE_CABINET:
				result.insert(0, component.getKey());
				break;
			case TYPE_DRAWER:
			case TYPE_RISER:
				result.insert(0, "-" + component.getKey());
				break;
			case TYPE_DUO:
				result.insert(0, "-" + component.getKey());
				break;
			case TYPE_QBB:
				result.insert(0, component.getKey());
				break;
			case 11:
				result.insert(0, component.getKey());
				break;
			case 12:
				result.insert(0, component.getKey());
				break;
			}
			component = component.getParent();
		}
		return result.toString();
	}

	/**
	 * Returns the total time expected for the operation to complete
	 * 
	 * @param secs
	 *            total time in seconds
	 */
	public static String timeString(int secs) {
		// 125 seconds gives "2:05" and 600 gives "10:00". Seconds are padded to two digits,
		// minutes are not.
		int seconds = secs % 60;
		String minutes = Integer.toString(secs / 60);
		String duration;
		if (seconds < 10) {
			duration = minutes + ":0" + Integer.toString(seconds);
		} else {
			duration = minutes + ":" + Integer.toString(seconds);
		}
		return duration;
	}
	
	/**
	 * Return a fully qualified name for the service on the given host using APW_PORT.
	 * @param host name (FQDN or IP-address)
	 * @param name of the service
	 * @return bound name of the service on the given host
	 */
	public static String getAbsoluteBoundName(String host, String name) {
        StringBuffer buf = new StringBuffer();
        // With the default port, ("localhost", "Filer") gives "//localhost:3758/Filer".
        buf.append("//").append(host).append(":").append(APW_PORT);
        buf.append("/").append(name);
        return buf.toString();
	}
	
	
}
