package com.fentaza.iConnect.acl.cnv;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.ACLPrintJobStateEvent;
import com.fentaza.iConnect.acl.ACLPrintJobStateListener;
import com.fentaza.iConnect.acl.ACLPrinterPanel;
import com.fentaza.iConnect.acl.ACLPrinterStateEvent;
import com.fentaza.iConnect.acl.ACLPrinterStateListener;
import com.fentaza.iConnect.acl.ACLSoundListener;
import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.diag.Tracer;
import com.fentaza.iConnect.acl.emu.EmuPrinter;
import com.fentaza.iConnect.acl.emu.EmuPrinterListener;
import com.fentaza.iConnect.acl.emu.Key;
import com.fentaza.iConnect.acl.property.DeviceNamePropertyIF;
import com.fentaza.iConnect.acl.property.PrinterPropertyIF;
import com.fentaza.iConnect.acl.util.SCS;
import com.fentaza.iConnect.acl.util.SessionEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SessionReq;
import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.util.Dispatchable;
import com.fentaza.iConnect.util.Dispatcher;
import com.fentaza.iConnect.util.Notifier;
import com.fentaza.iConnect.util.Timer;
import com.fentaza.iConnect.util.TimerListener;

import java.util.Hashtable;
import java.util.Vector;

/*-------------------------------------------------------------------------
   Class definitions.
  -------------------------------------------------------------------------*/

/**
 * This abstract class allows to Render the 3270/5250 datastream into
 * characters which can be understood by the printer.  This class will
 * receive Format table information to determine the Logical page  size.
 * It will receive EBCDIC or Hex data in the printData() call, and convert
 * it based on the translation table information. It will send the final
 * data to the driver.
 *
 */
public abstract class Rendering implements ACL, SCS, ACLPrinterPanel,
	EmuPrinterListener, DriverListener, TimerListener {

    protected SCSTable scs; 
    protected Hashtable pdt;
    protected Hashtable custompdt;

    /** A <code>Vector</code> of ACLPrinterStateListener objects */
    protected Vector printerStateListeners = new Vector();
    /** A <code>Vector</code> of ACLPrintJobStateListener objects */
    protected Vector printJobStateListeners = new Vector();
    /** A <code>Vector</code> of ACLSoundListener objects */
    protected Vector soundListeners = new Vector();

    protected boolean bPrintJobCancelled = false;

    protected static final int NumberOfTabs = 255;
    /** This flag is set to true in 3270Rendering writePrintData()
	method if data is written on a page  after startJob() */
    protected boolean b3270WrittenOnPage = false;
    /** This flag indicates whether the printer is online or not */
    private boolean bPrinterOnline = false;
    /** This flag indicates whether a printjob is in progress or not */
    private boolean bPrintJobStarted = false;
    /** This flag indicates whether a printjob is paused or not */
    private boolean bPrintJobPaused = false;
    /** This page number of the page on which data is being printed */
    private long currentPageNumber = 1;
    /* An invalid byte value to be used in the byte buffer */
    private static final byte ByteInvalid = (byte) 0x20;

    /** The variables <code>HorizontalTab</code> and
	<code>VerticalTab</code> are used to set/unset of tabs
	specified in the SCS Data Stream */
    private static final int HorizontalTab = 0x00;
    private static final int VerticalTab = 0x00;

    // Global Variables
    protected Translator xlt;
    protected Notifier notifier;
    protected Logger logger;
    protected Tracer tracer;
    protected String deviceName;

    protected static final int WARNING_SCSPARAMERROR = 1;

    protected Timer endJobTimer = null;
    protected boolean bEndJobTimeout = true;

    // ---------------------------------------------------------------------
    protected Driver drv;
    protected SessionOwner sessionOwner;
    protected EmuPrinter emu;

    protected byte[] hostBuffer;
    protected byte[] printBuffer;
    protected static byte[] backupBuffer;

    protected int hostBufLength = 0;
    protected int printBufLength = 0;
    protected static int backupBufLength = 0;

    protected int hostBufCurrIndex = 0;
    protected int printBufCurrIndex = 0;
    protected int printCurrLength = 0;

    protected boolean endDataSCS = false;
    protected boolean bStoreBackup = false;

    // SCS common global variables
    protected byte invalidRepChar = 0;   // Replacement char for invalid Char.
    protected boolean bIgnoreHostCmds = false;
    protected boolean bUseLastSettings = false;
    protected String startJobString = "";
    protected String endJobString = "";

    protected boolean bScsModeAnsi = false;
    protected boolean bPassThruSupport = false;
    protected boolean bDataPassThru = true;
 
    // These settings are the ones given on the printer panel.
    // default settings

    protected int setCPI = 10;
    protected int setLPI = 6;
    protected int setMPL = 60;
    protected int setMPP = 80;
    protected int dataStreamOptions = 0;  // for 5250
    protected String hexDataDelimiter = "";  // for 5250 
    protected boolean bNoSpaceAfterFF = false;
    protected int LUType = 0;
    protected boolean bLU3PassThru = false;

    // SCS command returned values

    protected int hostMPL = 0;
    protected int hostMPP = 0;
    protected int hostLPI = 0;
    protected int hostCPI = 0;
    protected int nByteProcessed;
    protected boolean bNotEnoughSCSCmdData;

    // reset forms params variables

    protected int endJobOptions = 0;
    protected int hostInactiveTimer = 0;

    protected boolean bFirstBlockData = true;

    protected boolean bUseLast = false;
    protected boolean bUseHost = false;

    // SCS render command  output related variables

    protected long totalBytesPrinted = 0;   // Total bytes sent to driver

    protected boolean bStartJobEventSent = false;

    protected int hTabStop = 0x01;
    protected int columnPosition = 0;
    protected boolean bTruncateText = true; // Default is Truncate.

    //  Global Variables added to hold data on different commands
    protected boolean[] bHTabs = new boolean[255];
    protected boolean[] bVTabs = new boolean[255];
    // These are for current setup and not for host setting and from PDT
    protected int currCPI = 0;
    protected int currLPI = 0;
    protected int currMPL = 0;
    protected int currMPP = 0;
    protected int rowPosition = 0;
    protected boolean bSendDefaultInitString = false;
    protected boolean bRFFFound = false;  
    protected boolean bEndingJobOnFF = false;
    protected int srcDrawer = -1;
    protected int paperOrientation = -1;


    protected boolean bSysRender = false;
    protected boolean bSysDriver = false;
    protected SysRendering sysRendering = null;
    protected SysDriver sysDriver = null;

    private Dispatcher dispatcher = new Dispatcher(getClass().getName());


    /**
     * <code>Rendering</code> class constructor. Only stores the session
     * owner; the objects required by the rendering are created in
     * <code>init</code>.
     *
     * @param so Session Owner calling the driver object.
     */
    Rendering (SessionOwner so) {
	sessionOwner = so;
    }// Rendering


    /*
     * This <code>init</code> method creates the objects required by the
     * device session and registers for session events.
     */
    protected void init() {

	emu = (EmuPrinter) ((Device) sessionOwner).getEmu();

	xlt = sessionOwner.accessTranslatorService();
	notifier = sessionOwner.accessNotifierService();
	notifier.register(SessionEvent.class, this);
	notifier.register(SessionReq.class, this);

	drv = new Driver(sessionOwner, this);	

	logger = sessionOwner.accessLoggerService();
	tracer = sessionOwner.accessTracerService();

	initGlobalVars();

    }// init

    /**
     * Initialize global variables. 
     * All properties should be retrieved here from the session owner 
     * object and loaded into rendering. 
     */
    abstract void initGlobalVars();

    //For each option , PDT is valid uses different parameter format.  This
    // function will be called to know or test if all the commands are working. 
    private void testPDT() {
	// Each PDT code is written only if it is defined. MaxPrintPosition takes 80 as its parameter.
	String strPDT = getPdtEscCodeString("CarriageReturn");
	if (! strPDT.equals("")) { 
	    processAddPDTCodes(strPDT, 0); 
	}

	strPDT = getPdtEscCodeString("CharDensity_10CPI");
	if (! strPDT.equals("")) {
	    processAddPDTCodes(strPDT, 0); 
	}

	strPDT = getPdtEscCodeString("BackSpace");
	if (! strPDT.equals("")) {
	    processAddPDTCodes(strPDT, 0); 
	}

	strPDT = getPdtEscCodeString("MaxPrintPosition");
	if (! strPDT.equals("")) {
	    processAddPDTCodes(strPDT, 80);
	}
	
    }// testPDT

    // Resetting print job flags during start and end job.
    private void resetPrintJobFlags() {
	// Called at Bind and at start job. Page numbering restarts at 1, and the timer is marked not
	// running.
	bPrintJobPaused = false;
	bPrintJobCancelled = false;  // False for cancel print job

	bFirstBlockData = true;
	currentPageNumber = 1;
	bEndJobTimeout = true;
	bRFFFound = false;
    }// resetPrintJobFlags

    /**
     * Sets the PDT table used to look up printer escape codes.
     * @param pdt table having the PDT list.
     */
    void setPDT(Hashtable pdt){
	this.pdt = pdt;
    }// setPDT

    /**
     * Call back methods to change the custom PDT table, of installed printer 
     * property. If additional information is added to the installed printer 
     * and requiured in the render, driver it would be accessible to the
     * object using this function. 
     * @param custompdt table having custom PDT list.
     */
    void setCustomPDT(Hashtable custompdt) {
	this.custompdt = custompdt;
    }// setCustomPDT
    
    /**
     * Receives the pointer to the SCS Topology Table.
     *
     * @param scs pointer to the SCS topology table
     */
    void setSCSTable(SCSTable scs){
	this.scs = scs;
    }// setSCSTable

    SCSTable getSCSTable(){
	return scs;
    }// getSCSTable

     /**
     * Session event listener method for Printer Devices. On connect the
     * system printing mode is set up and the printer is tested; on
     * disconnect an active print job is ended or the output is closed.
     *
     * @param event session event object
     */
    public void SessionEventListener(SessionEvent event) {
	// Value 2 is connect and value 3 is disconnect. On connect, the printing mode is chosen first
	// because the branches below depend on it.
	if (event.getValue() == 2) {
	    setupSystemPrinting();

	    if (bSysRender) {
		createSysRendering();
		sysRendering.connected();
	    }

	    if (bSysDriver) {
		sysDriver = new SysDriver(this);
		sysDriver.test(((PrinterPropertyIF) 
			sessionOwner).getSysPrtName());
	    } else if ( ! bSysRender) {
		// The port test runs on the dispatcher thread rather than in the notifier callback.
		dispatcher.add(new DispSessionEvent(event));
	    }
	} else if (event.getValue() == 3) {
	    if (bSysRender) {
		sysRendering.disconnecting();
	    } else if (bPrintJobStarted) {
		bPrintJobStarted = false;
		printSCS(null, 0, 0, false, 1);
	    } else if (bSysDriver) {
		sysDriver.closeSection();
		sysDriver.closeJob();
	    } else {
		drv.closePort();
	    }
	}
    }// SessionEventListener


    /**
     * Abstract base method to create the SysRendering object. Should be
     * overridden by subclass to create the appropriate object.
     * 
     */
    protected abstract void createSysRendering();


    /**
     * A disconnect request closes a port that is not open yet, so that a wait for it (the port
     * test or open, on the thread that reads the host) ends and the session can close.
     *
     * @param req session request object
     */
    public void SessionReqListener(SessionReq req) {
	if (req.getValue() == 3 && !drv.isInUse()) {
	    drv.closePort();
	}
    }// SessionReqListener


    // Behind Dispatcher
    private void dispatchedSessionEvent(SessionEvent event) {
	if (event.getValue() == 2) {
	    drv.testPort();
	}
    }// dispatchedSessionEvent


    /**
     * When the job ends because of a form feed, no end event is fired, so listeners see one job
     * across pages.
     */
    private void processEndJob(int jobState) {
	// This flag is checked to distinguish between End job due to FF
	// and EndJob message.
	if (!bEndingJobOnFF) {
	    firePrintJobStateEvent(jobState, totalBytesPrinted);
	}

	// Timer should be stopped rather than pausing it.
	if ((endJobOptions & 8) > 0) {
	    // The timer is only stopped if it is running. It is dropped so the next job creates a
	    // fresh one.
	    if (!bEndJobTimeout) {
		endJobTimer.stop();
		bEndJobTimeout = true;
		endJobTimer = null;
	    }
	}
    } // processEndJob


    /**
     * Method to dispatch the print data event to ACLPrintJobStateListener.
     *
     * @param dataSent total amount of data sent to the printer
     *
     */
    protected void firePrintDataEvent(long dataSent) {
	firePrintJobStateEvent(2,
		dataSent);
    }// firePrintDataEvent


    /**
     * Method to dispatch the new page event to ACLPrintJobStateListener
     * for the current page number, then advances the page number.
     *
     */
    protected void fireNewPageEvent() {
	// Fires the event for the page now starting and then advances the page number, so the first
	// call reports page 1.
	firePrintJobStateEvent(4, 
		currentPageNumber);
	currentPageNumber++;
	// Setting the b3270WrittenOnPage flag to true
	b3270WrittenOnPage = true;
    } // fireNewPageEvent


    /**
     * Method to dispatch events to ACLPrintJobStateListener
     * @param state print job state 
     * @param detail detail information about the print job state
     * Event is sent to every registered listener.
     */
    void firePrintJobStateEvent(int state, long detail) {
	// iterate through the listeners
	if (printJobStateListeners.isEmpty()) {
	    return;
	}
	ACLPrintJobStateEvent e = new ACLPrintJobStateEvent(this, 
		state, 
		detail );

	int vsize = printJobStateListeners.size();
	for (int i = 0; i < vsize; i++) {
	    ACLPrintJobStateListener client = (ACLPrintJobStateListener)
		printJobStateListeners.elementAt(i);
	    try {
		client.printJobState(e);
	    } catch (Exception pjsex) {
	    }
	}
    } // firePrintJobStateEvent


    /**
     * Method called from Driver instance, when printer state changes
     * @param online the printer availability state is true
     *.
     */
    public void printerStatus(boolean online) {
	boolean oldValue = bPrinterOnline;
	bPrinterOnline = online;
	int onlineVal = (online ? 1 : 0);
	// Documenting priner status change
	if(online != oldValue)	{
	    deviceName = ((DeviceNamePropertyIF) 
		    sessionOwner).getDeviceName();
	    tracer.writeEmulEbcdic(deviceName + " Printer Status Change", 
		    53,
		    "", 1, "", 1, "", 1, (byte) onlineVal);
	}
	// iterate through the listeners
	if (printerStateListeners.isEmpty()) {
	    return;
	}
	ACLPrinterStateEvent e = new ACLPrinterStateEvent(this, onlineVal);
	int vsize = printerStateListeners.size();
	for (int i = 0; i < vsize; i++) {
	    ACLPrinterStateListener client = (ACLPrinterStateListener)
		printerStateListeners.elementAt(i);
	    try {
		client.printerAvailability(e);
	    } catch (Exception psex) {
	    }
	}
    }// printerStatus

    /**
     * Method to register a new listener for printer job state events
     */
    public void addACLPrintJobStateListener(ACLPrintJobStateListener l) {
	if (!printJobStateListeners.contains(l)) {
	    printJobStateListeners.addElement(l);
	}
    }// addACLPrintJobStateListener


    /**
     * Methdo to unregister the subscription of a printer job state 
     *  on existing listener
     *
     * @param l the interested client
     */
    public void removeACLPrintJobStateListener(ACLPrintJobStateListener l) {
	if (printJobStateListeners.contains(l)) {
	    printJobStateListeners.removeElement(l);
	}
    }// removeACLPrintJobStateListener


    /**
     * Method to register a new listener for printer state events
     *
     * @param l the interested client
     */
    public void addACLPrinterStateListener(ACLPrinterStateListener l) {
	if (!printerStateListeners.contains(l)) {
	    printerStateListeners.addElement(l);
	}
    }// addACLPrinterStateListener


    /**
     * Method to unregister the subscription of printer state events
     *  on existing listener
     *
     * @param l the interested client
     */
    public void removeACLPrinterStateListener(ACLPrinterStateListener l) {
	if (printerStateListeners.contains(l)) {
	    printerStateListeners.removeElement(l);
	}
    }// removeACLPrinterStateListener

    /**
     * Method to register a new listener for ACLSoundListener
     *
     * @param l the interested client
     */
    public void addACLSoundListener(ACLSoundListener l) {
	if (!soundListeners.contains(l)) {
	    soundListeners.addElement(l);
	}
    }// addACLSoundListener

    /**
     * Method to remove existing ACLSoundLister.
     * @param l the interested client
     */
    public void removeACLSoundListener(ACLSoundListener l) {
	if (soundListeners.contains(l)) {
	    soundListeners.removeElement(l);
	}
    }// removeACLSoundListener

    /**
     * Method to get the status of the printer availability
     *
     * @return true if printer is available otherwise false
     */
    public boolean isPrinterOnline() {
	return bPrinterOnline;
    }// isPrinterOnline


    /**
     * Method to get the status of the print job
     *
     * @return true if a print job is in progress otherwise false
     */
    public boolean isJobStarted() {
	return bPrintJobStarted;
    }// isJobStarted


    /**
     * Method to get the status of the print job
     *
     * @return true if the print job is paused otherwise false
     */
    public boolean isJobPaused() {
	return bPrintJobPaused;
    }// isJobPaused


    /**
     * Method to get the page number on which data is being printed
     * @return the current page number
     */
    public long getCurrentPageNumber() {
	return currentPageNumber;
    }// getCurrentPageNumber


    /**
     * Method to pause a print job
     */
    public void pause() {
	// Receiving is suspended and the inactivity timer is stopped, so a pause does not end the job
	// by timeout.
	bPrintJobPaused = true;
	// pause receiver temporary
	emu.suspendReceive();
	firePrintJobStateEvent(
		5,
		LUType);

	// Pause the timer if running
	if ((endJobTimer != null)) {
	    endJobTimer.stop();
	}
    }// pause


    /** 
     * Method to resume a paused print job.
     */
    public void resume() {
	bPrintJobPaused = false;
	emu.resumeReceive();
	firePrintJobStateEvent(
		6,
		LUType);
	// Resume the timer if running
	if ((endJobTimer != null)) {
	    // Resume restarts any existing timer, whether it was running before the pause or not.
	    endJobTimer.start();
	}
    }// resume

    /**
     * Method to cancel a currently active print job.
     */
    public void cancel() {
	bPrintJobCancelled = true;
	emu.startPurge();
    }// cancel

    /** Send text Key
     * @param value is the value of the key pressed by the user on the 
     * ACLPrinter Panel. It is only sent while a print job is started.
     */
    public void sendKey(int value) {
	// Keys are ignored while no job is active.
	if (bPrintJobStarted)
	    emu.inputKeyboard(new Key(1, value), this);
    }// sendKey


    /*
     * timeElapse - call back function timer class for implementing End Job
     * on  in Activity Time.
     */
    public void timeElapse(Timer t) {
	// The flag is cleared before endJob so that later status or data calls see no active job and
	// start a new one.
	bPrintJobStarted = false;
	endJob (1);
	return;
    }// timeElapse


    /**
     * <code>printJobStatus</code> 
     * is the method which will receive the start job/ end job or entities from 
     * the host. Each status is traced and, depending on the end job
     * options, may end the active print job.
     * @param printJobStatus is the job status, can normally take the value of 
     *	   Start, end and cancel.
     * @param printerID host sends the LU type while bind; it is stored
     *	   on start job.
     *
     * @return ACL return value. This will be always Success (0).
     */
    public int printJobStatus(int printJobStatus, int printerID) {
	// In system rendering mode every status is delegated, and nothing here is traced or changed.
	if (bSysRender) return sysRendering.printJobStatus(printJobStatus, 
		printerID);
	// Documenting Print Job Status
	switch (printJobStatus) {
	    case 0:
		tracer.writeEmulEbcdic(deviceName + " Print Job Status(Bind)",
		53, "", 1,
		"", 1, "", 1, (byte) printJobStatus);
		// A Bind reloads the settings and stores the LU type sent by the host.
		initGlobalVars();
		LUType = printerID;
		resetPrintJobFlags();
		break;
	    case 1:
		tracer.writeEmulEbcdic(deviceName + " Print Job Status(UnBind)",
		53, "", 1,
		"", 1, "", 1, (byte) printJobStatus);
		// Bit 1 of endJobOptions ends the job on UnBind, bit 4 on EM and bit 2 on EB. Source 1
		// passed to printSCS is the end-job source used throughout this class.
		if ((bPrintJobStarted) && ((endJobOptions & 1)>0)) {
		    bPrintJobStarted = false;
		    printSCS(null, 0, 0, false, 1);
		}
		// The job survives the UnBind, and the timer is rearmed on the next data block.
		if (bPrintJobStarted)
		    bFirstBlockData = true;
		break;
	    case 2:
		tracer.writeEmulEbcdic(deviceName + " Print Job Status(EM)",
		53, "", 1,
		"", 1, "", 1, (byte) printJobStatus);
		if ((bPrintJobStarted) && ((endJobOptions & 4) > 0)) {
		    bPrintJobStarted = false;
		    printSCS(null, 0, 0, false, 1);
		}
		break;
	    case 3:
		tracer.writeEmulEbcdic(deviceName + " Print Job Status(EB)",
		53, "", 1,
		"", 1, "", 1, (byte) printJobStatus);
		if ((bPrintJobStarted) && 
			((endJobOptions & 2)>0)) {
		    bPrintJobStarted = false;
		    printSCS(null, 0, 0, false, 1);
		}
		break;

	    case 4:
		tracer.writeEmulEbcdic(deviceName + " Print Job Status(Cancel)",
		53, "", 1,
		"", 1, "", 1, (byte) printJobStatus);
		firePrintJobStateEvent(
			3, 
			LUType);
		break;

	    case 5:
		tracer.writeEmulEbcdic(deviceName + " Print Job Status(EC)",
		53, "", 1,
		"", 1, "", 1, (byte) printJobStatus);
		// EC ends the job only if bRFFFound is set.
		if ((bPrintJobStarted) && ( bRFFFound )) {
		    bPrintJobStarted = false;
		    printSCS(null, 0, 0, false, 1);
		}
		break;

	    case 6:
		tracer.writeEmulEbcdic(deviceName + " Print Job Status(EndJob)",
		53, "", 1,
		"", 1, "", 1, (byte) printJobStatus);
		if (bPrintJobStarted) {
		    bPrintJobStarted = false;
		    printSCS(null, 0, 0, false, 1);
		}
		break;

	    default:
		tracer.writeEmulEbcdic(deviceName + " Print Job Status",
		53, "", 1,
		"", 1, "", 1, (byte) printJobStatus);
		break;
	}
	return 0;
    }// printJobStatus


    /**
     * <code>printData</code> is the data moving function.
     * This function will move the byte stream data sent by the 
     * host / host interpreter to the rendering. A print job is started
     * if none is active, the data is processed by printSCS and the
     * host inactivity timer is handled.
     *
     * @param data        the host data.
     * @param offset      start of the data in the buffer.
     * @param length      length of the data sent by the host.
     * @param bLastBuffer true for the last buffer.
     *
     * @return result of printSCS, 0 if no data was processed.
     */
    public int printData(byte[] data,
	    int offset, int length, boolean bLastBuffer) { 

	// if we have System Printing, we just send the data to
	// that handler
	if (bSysRender) return sysRendering.printData(data, 
		offset, length, bLastBuffer);
	// Documenting. add print data handling for 3270 and 5250 printer
	// appropriately
	tracer.writeEmulEbcdic(deviceName + " Print Data", 
		53,
		"", 1, "", 1, "", 1, data, offset, length);
	int retCode = 0;
	// The first data after no active job starts one. printSCS with source 0 is used for job start,
	// and bFirstBlockData arms the inactivity timer below.
	if (!bPrintJobStarted) {
	    printSCS(null, 0, 0, false, 0);
	    bPrintJobStarted = true;
	    bFirstBlockData = true;
	}
	// Timer should be stopped rather than pausing it
	if (!bFirstBlockData) {
	    if ((endJobOptions & 8)>0) {
		if (!bEndJobTimeout && (endJobTimer!=null)) {
		    endJobTimer.stop();
		    bEndJobTimeout = true;
		}
	    }
	}
	if (length > 0) {
	    retCode = printSCS(data, offset, length, bLastBuffer,
		    2);
	}
	if ((endJobOptions & 8) > 0) {
	    if (bFirstBlockData) {
		bFirstBlockData = false;
		if (bEndJobTimeout) {
		    // hostInactiveTimer is in seconds, and the Timer takes milliseconds: 30 gives 30000.
		    endJobTimer = new Timer(hostInactiveTimer * 1000, this);
		    endJobTimer.start();
		    bEndJobTimeout = false;
		}
	    } else if (bEndJobTimeout) {
		if (endJobTimer != null) {
		    endJobTimer.start();
		    bEndJobTimeout = false;
		}
	    }
	}
	return retCode;
    }// printData


    /**
     * Methiod will call the appropriate functions related to the StartJob
     * and resolve the backup - buffers.
     *
     * @param startJobSource print job state sent with the start job event.
     * @return CL return value. 0 is success.
     */
    protected int startJob(int startJobSource) {
	// Settings and job flags are reset before the port is opened and any start codes are written.
	initGlobalVars();
	resetPrintJobFlags();

	if (bSysDriver) {
	    sysDriver.openJob(((PrinterPropertyIF) sessionOwner).
		    getSysPrtName());
	    sysDriver.openSection(true,  null, paperOrientation);
	} else {
	    drv.openPort();
	}

	// The start job event is only sent once until the job is ended.
	if (!(bStartJobEventSent)) {
	    firePrintJobStateEvent(
		    startJobSource, 
		    LUType);
	    bStartJobEventSent = true;
	    // New page start Fired immediately as we write data on new pages
	    // right away after a Start Job.
	    fireNewPageEvent();
	}

	// The byte count carries over across form-feed job splits.
	if (!bEndingJobOnFF) {
	    totalBytesPrinted = 0;
	}

	// Sending the start job escape codes
	sendStartEscCodes();

	return 0;
    }// startJob


    /**
     * Both flags are cleared first, so at most one mode is set. Send-to value 1 selects system
     * printing. With PDT codes it goes to SysDriver, and without them to SysRendering.
     */
    private void setupSystemPrinting() {
	bSysRender = false;
	bSysDriver = false;
	int sendJobTo = ((PrinterPropertyIF) sessionOwner).getSendJobTo();
	if (sendJobTo == 1) {
	    boolean sysPrtUsePDT = ((PrinterPropertyIF) sessionOwner).
		    isSysPrtUsePDT();
	    if (sysPrtUsePDT) {
		// driver using PDT codes
		bSysDriver = true;
	    } else {
		// local driver implementing PDT codes
		bSysRender = true;
	    }
	} 
    }// setupSystemPrinting


    /**
     * Methiod will call the appropriate functions related to the EndJob
     * and resolve the backup - buffers.
     *
     * @param endJobSource print job state sent with the end job event.
     *
     * @return     CL return value. 0 is success.
     */
    protected int endJob(int endJobSource) {
	// For a form-feed end, the start-event flag is kept so the following startJob does not fire a
	// second start event.
	if (!bEndingJobOnFF) {
	    // This is set to false for signalling End job from FF
	    bStartJobEventSent = false;
	}

	// A cancelled job's purge is ended here, before the end codes are sent, so those codes reach
	// the printer.
	if (bPrintJobCancelled) {
	    emu.stopPurge();
	    bPrintJobCancelled = false;
	}

	// Send End Job escape codes to the printer
	sendEndJobEscCodes();

	if (bSysDriver) {
	    sysDriver.closeSection();
	    sysDriver.closeJob();
	} else {
	    drv.closePort();
	}

	processEndJob(endJobSource);

	return 0;
    }// endJob


    /**
     * <code>printSCS</code> is an abstract method.
     * This will identify the SCS commands
     * and set-up the 'Formats Parameters' required for the Driver.
     *
     */
    abstract int printSCS(byte[] data, int offset,
	    int length, boolean bLastBuffer, int startJobSource);


    /**
     * <code>processHostData</code> is an abstract method.
     * The method will identify the SCS commands that are required
     * by the printer and set up these settings.
     * @return Result of the rendering operation.
     */
    abstract int processHostData() ;


    protected String getLPIString(int lpiLength) {   
	    // Unlisted densities fall through to 6 LPI.
	    switch( lpiLength ) {
	    case 2: 
		return "LineDensity_2LPI";
	    case 3: 
		return "LineDensity_3LPI";
	    case 4: 
		return "LineDensity_4LPI";
	    case 8: 
		return "LineDensity_8LPI";
	    default:
	    case 6: 
		return "LineDensity_6LPI";
	    }
	}// getLPIString


    protected String getCPIString(int cpiLength) {
	// Unlisted densities default to 10 CPI.
	switch( cpiLength ) {
	    default:
	    case 10: return "CharDensity_10CPI";
	    case 5: return "CharDensity_5CPI";
	    case 12: return "CharDensity_12CPI";
	    case 15: return "CharDensity_15CPI";
	    case 17: return "CharDensity_17CPI";
	    } 
	}// getCPIString


    // helper to convert byte array to hex string
    private String toHexString(byte b[], int off, int len) {
	// Only the first 16 characters are ever indexed, so the output is lowercase.
	String hexDigits = "0123456789abcdefABCDEF";
	StringBuffer s = new StringBuffer();
	for (int i = off;i < off + len ;i++) {
	    // Masking with 0xff keeps negative bytes from producing a negative index, so 0xAB gives
	    // "ab".
	    s.append(hexDigits.charAt((b[i] & 0xff) >> 4)); // high nibble
	    s.append(hexDigits.charAt(b[i] & 0xf)); // low nibble
	}
	return s.toString();
    }// toHexString


    private String toHexString(byte b[]) {
	if (b == null) return "";
	return toHexString(b, 0, b.length);
    }// toHexString



    /** Looks up the code in the PDT table and sends the relevant
       escape sequence for further processing.
      */

    protected void addPDT(String strCode, int nParameter) {
	String EscString = "";
	// The code name is mapped to an escape string through the PDT. Missing or empty entries send
	// nothing.
	EscString = (String) pdt.get(strCode);

	if ((EscString == null) || (EscString.equals(""))) {
	    return;
	}
	String strEsc;

	strEsc = getPdtEscCodeString(EscString);

	/* strEsc will now have to decode the process
	  sequences with paramter.
	  nParameter will be 0, when parameter (%A) is not used.
	  */

	processAddPDTCodes(strEsc, nParameter);

    }// addPDT


    /**
     * Writes PDT bytes into printBuffer starting at printBufCurrIndex and advances the index. The
     * input is read two characters at a time. A hex pair becomes one byte, so "1B" gives 0x1B.
     */
    protected void processAddPDTCodes(String strCode, int nParameter) {
	int strLen = strCode.length();
	String strEsc = strCode.toUpperCase();

	for (int j = 0; j < strLen; j += 2) {
	    char ch1 = strEsc.charAt(j);
	    char ch2 = strEsc.charAt(j+1);
	    byte byteParam;

	    // "%A" writes nParameter as decimal ASCII digits, so 80 gives the bytes '8' and '0'. Any
	    // other "%x" writes nParameter as a single raw byte, so 80 gives 0x50.
	    if (ch1 == '%') {
		boolean bLenParam = false;
		int k;
		// Since we have a parameter. Get the next char to process
		// further.
		if (ch2 == 'A') {
		    bLenParam = true;
		}
		if (bLenParam) {
		    Integer intVal = new Integer(nParameter);
		    String strVal = intVal.toString();
		    byte[] byteVal = strVal.getBytes();
		    for (k = 0; k < strVal.length(); k++) {
			// printBuffer is written without a bounds check. The caller must ensure there is room
			// for the encoded bytes.
			printBuffer[printBufCurrIndex] = byteVal[k];
			printBufCurrIndex++;
		    }
		} else {
		    byteParam = (byte) nParameter;
		    printBuffer[printBufCurrIndex] = byteParam;
		    printBufCurrIndex++;
		}
	    } else {
		//To check both the values,  should be hex values.
		if ((Character.digit(ch1, 16) == -1) ||
			(Character.digit(ch2, 16) == -1)) {
		    continue;
		}
		int i=0;
		// The input was upper-cased, so 'A' to 'F' minus 0x37 gives 10 to 15, and '0' to '9' minus
		// 0x30 gives 0 to 9.
		if (ch1 <= (char) 0x39) {
		    ch1 -= (char) 0x30;
		} else {
		    ch1 -= (char) 0x37;
		}
		i = i << 4;
		i |= (int) ch1;

		if (ch2 <= (char) 0x39) {
		    ch2 -= (char) 0x30;
		} else {
		    ch2 -= (char) 0x37;
		}

		i = i << 4;
		i |= (int) ch2;

		printBuffer[printBufCurrIndex] = (byte) i;
		printBufCurrIndex++;
	    }
	} // End of For Loop
    }// processAddPDTCodes
     // End of processAddPDTCodes function.


    /* This function will proccess the PDT stream: quoted characters are
    / * converted to hex in the platform default encoding, commas and
    / * spaces are skipped and other characters are copied.
    / */
    protected String getPdtEscCodeString(String EscString) {
	// Turns a PDT entry into a string of hex digit pairs. Quoted text (single or double quotes)
	// becomes the hex of each character in the platform default encoding, commas and spaces are
	// dropped, and other characters are copied as they are. A NUL character ends the scan. For
	// example, 'AB', 1B gives "41421B" when the default encoding is ASCII-compatible.
	int pos1 = 0;
	int mode = 0;
	int index = 0;
	String tempString = new String(EscString);
	int ilen = tempString.length();
	// Each input character adds at most two output characters: two hex digits for a quoted
	// character, one for a copied one. Three times the input length is therefore always enough.
	char[] EscArray = new char[ilen*3];
	int j=0;
	int i=0;

	while (i < ilen) {
	    if (tempString.charAt(i) == (char) 0x00 ) {
		break;
	    }
	    if ((tempString.charAt(i) == (char) 0x22) || 
		(tempString.charAt(i) == (char) 0x27)) {
		char c = tempString.charAt(i);
		i++;
		if (i == ilen)
		    break;
		while (i < ilen) {
	    	    if ((tempString.charAt(i) == (char) 0x00) || 
			(tempString.charAt(i) == c))
			break;
		    String tempStr = toHex(tempString.charAt(i));
		    if (tempStr.length() >= 1) {
			EscArray[j] = tempStr.charAt(0);  // Upper hex digit
			j++;
		    }
		    if (tempStr.length() >= 2) {
			EscArray[j] = tempStr.charAt(1);  // Lower hex digit
			j++;
		    }
		    i++;
		    if (i == ilen)
			break;
		}
		// The inner loop can stop at the end of the string or at the closing quote. The closing
		// quote is skipped only in the second case.
		if (i < ilen && tempString.charAt(i) == c)   // Skip the closing quote.
		    i++;
		continue;
	    }

	    // Commas and spaces are skipped.
	    if ((tempString.charAt(i) == (char) 0x2C) || 
		(tempString.charAt(i) == (char) 0x20)) {
		i++;
		continue;
	    }

	    // Store the settings of the PDT in strEsc string.

	    EscArray[j] = tempString.charAt(i);
	    j++;
	    i++;
	    if (i == ilen)
		break;
	} // End of while loop
	String strEsc = new String(EscArray, 0, j);
	return strEsc;
    }// getPdtEscCodeString


    abstract void sendStartEscCodes() ;


    abstract void sendEndJobEscCodes(); 

    // helper class to dispatch SessionEvent

    private final class DispSessionEvent implements
	    Dispatchable, 
	    Cloneable {

		private SessionEvent event;

		DispSessionEvent(SessionEvent event) {
		    this.event = event;
		}// DispSessionEvent

		public void dispatch() {
		    dispatchedSessionEvent(event);
		}// dispatch
	    } // DispSessionEvent


	    protected void finalize() throws Throwable {
		super.finalize();
		// Stops session events from reaching this object and drops its references.
		notifier.deregister(SessionEvent.class, this);
		notifier.deregister(SessionReq.class, this);
		notifier =  null;
		xlt = null;
		emu = null;
		drv = null;
		dispatcher = null;
	    }// finalize


	    /***********************************************
	    ** Name: writeToDriver
	    ** Purpose: Send data to the system driver when system
	    ** printing uses PDT codes, otherwise to the port driver.
	    ***********************************************/
    protected void writeToDriver(byte[] printData) {
	// When system printing uses PDT codes, output goes to the system driver. Otherwise it goes to
	// the port driver.
	if (bSysDriver) {
	    sysDriver.write(printData);
	} else {
	    drv.write(printData);
	}
    }// writeToDrvier


    // converts a character into a hex string

    static String toHex(char c) {
	// Is the character ISO Control?
	if (Character.isISOControl(c)) {
	    return toHex((char) 0xffff);    // use numeric value. 
	}

	// Convert Character to Byte in ISO-8859-1, as the printed text is
	String s = new String(new char[] {c});
	byte[] ba = s.getBytes(ISO_8859_1);

	// Is it a measly ASCII character?
	if (ba.length != 1) {
	    return toHex((char) 0xffff);
	}

	// Convert Byte to Hex now.
	int b = ba[0] & 0xFF;
	// Bytes below 16 get a leading zero so the result is always two digits, for example 0x0D gives
	// "0d".
	if (b > 15) {
	    return Integer.toHexString(b);
	}
	return "0" + Integer.toHexString(b);
    }// toHex

}// Rendering
