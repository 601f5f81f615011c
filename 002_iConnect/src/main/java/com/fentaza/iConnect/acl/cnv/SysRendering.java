package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.emu.EmuPrinter;
import com.fentaza.iConnect.acl.emu.EmuPrinterListener;
import com.fentaza.iConnect.acl.property.PrinterPropertyIF;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.util.Timer;
import com.fentaza.iConnect.util.TimerListener;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

/** The <code>SysRendering</code> class is abstract superclass to be used by output classes.
 * It provides common attributes and methods.*/

public abstract class SysRendering
  implements EmuPrinterListener, TimerListener {
	
  protected SessionOwner owner;
  private EmuPrinter emu;
  protected Translator xlt;
  
  private Rendering rendering;
  private SysDriver sysDriver;
  
  private Vector printerStateListeners = new Vector();
  private Vector printJobStateListeners = new Vector();
  
  protected byte[] hostBuffer;
  protected int hostBufLength;
  protected int hostBufCurrIndex;
  protected byte[] backupBuffer;
  protected int backupBufLength;
  
  protected boolean[] hTabs = new boolean[255];
  protected boolean[] vTabs = new boolean[255];
  
  protected int luType = 0;
  protected int endJobOptions = 0;
  protected boolean printJobCancelled = false; /* Is the Job Cancel event recvd   */
  protected boolean rffFound = false;          /* Is form feed encountered        */
  protected boolean endingJobOnFF = false;     /* Is job ended due to form feed   */
  protected long totalBytesPrinted = 0;        /* Total number of bytes printed   */
  protected int hostInactiveTimer = 0;
  protected boolean truncateText = true;
  protected boolean ignoreHostCmds = false;
  protected boolean useLastSettings = false;
  
  protected byte invalidRepChar = 0;
  /**
   * Following variables are used to track the settings
   * provided by the Host.
   */
  protected int hostMPL = 0; /* Host provided MPL */
  protected int hostMPP = 0; /* Host provided MPP */
  protected int hostLPI = 0; /* Host provided LPI */
  protected int hostCPI = 0; /* Host provided CPI */

  /**
   * Following variables are used to track current setting
   * of MPL,  MPP,  LPI,  CPI. These value can change due to
   * various factors.
   */
  protected int currMPL = 0;
  protected int currMPP = 0;
  protected int currLPI = 0;
  protected int currCPI = 0;
  
  /**
   * Declare variable to track the current row and column position on the
   * page to handle the BACKSPACE and CARRIAGE RETURN commands.
   */
  protected int rowPosition = 0;
  protected int columnPosition = 0;
	
  protected int nByteProcessed;
  
  protected boolean dataWrittenOnPage = false;  
  protected SCSTable scs;
  
  private boolean firstBlockData = true;
  private boolean printerOnline = false; 
  private boolean printJobStarted = false;
  private boolean printJobPaused = false;
  private boolean endJobTimeout = true;
  private Timer endJobTimer = null; 
  private int currentPageNumber = 1;
  private boolean startJobEventSent = false;
	
  protected int srcDrawer = -1;
  /**
   * Paper orientation.
   */
  protected int paperOrientation = -1;

  protected PageContext currentPageContext;
  protected int leftMargin;
  protected int rightMargin;
  protected int topMargin;
  protected int bottomMargin;
  protected String fontType;
  protected int fontStyle;
  protected String mediaSizeNameStr;
  
  private int xPix;
  private int yPix;
  
  /**
   * Constructor
   * Create a sysRendering object.
   * @param SessionOwner so [in] an sessionOwner instance which
   * contains references to the other components.
   * @param Rendering r [in] a rendering object
   */
  public SysRendering(SessionOwner so, Rendering r) {

    owner = so;
    emu = (EmuPrinter)((Device)owner).getEmu();
    rendering = r;
    scs = r.getSCSTable();
    xlt = owner.accessTranslatorService();
  }
  
  /** Called by the PrinterCanvas after connection attemp succeeded */
  public void connected() {
	  // Each connection creates a new driver and tests the configured system printer.
	  sysDriver = new SysDriver(rendering); 
	  sysDriver.test(((PrinterPropertyIF)owner).getSysPrtName());
  }

  /** Called by the PrinterCanvas just before disconnecting */
  public void disconnecting() {
    if (printJobStarted){
      printJobStarted = false;
      printSCS(null,0,0,false, 1);
    }
  }
 
  /**
   * Tells the Printer Canvas the current status of a print job.
   * @param state The current state of the print job.
   * @param detail Additional information (e.g. LU1 etc).
   */		
  public synchronized int printJobStatus(int state,int detail) {
	  // States 1, 2 and 3 end a running job only when endJobOptions bit 1, 4 or 2 is set; state 5
	  // ends it only after a form feed was found; state 6 always ends it. printJobStarted is
	  // cleared before printSCS so that later calls see the job as closed.
	  switch (state) {
      case 0:
        initGlobalVars();
        luType = detail; 
        resetPrintJobFlags();
        break;
      case 1:
        if (printJobStarted){
          if ((endJobOptions & 1) !=0){
            printJobStarted = false;
            printSCS(null,0,0,false,1);
          }
        }
        // After state 1 a still-running job treats its next block as a first block, which creates
        // a new inactivity timer.
        if (printJobStarted)
        	firstBlockData = true; 
        break;               
      case 2:
        if (printJobStarted){
          if ((endJobOptions & 4) !=0) {
            printJobStarted = false;
            printSCS(null,0,0,false,1);
          }
        }
        break;
      case 3:
        if (printJobStarted){
          if ((endJobOptions & 2) !=0) {
            printJobStarted = false;
            printSCS(null,0,0,false,1);
          }
        }
        break;
      case 4:
        firePrintJobStateEvent(3,luType);
        break;
      case 5:
        if (printJobStarted) {
          if (rffFound) {
            printJobStarted = false;
            printSCS(null,0,0,false,1);
          }
        }
        break;
      case 6:
        if (printJobStarted){
          printJobStarted = false;
          printSCS(null,0,0,false,1);
        }
        break;
      default:
        break;
   }
   // This method should always return 0
   return 0;
  }

  /**
   * Tells the Printer Canvas the Print Data
   * @param data       Print data in byte array.
   * @param offset     Data offset
   * @param length     Data length
   * @param lastBuffer Indication of last buffer
   */
  public synchronized int printData(byte[]  data,int offset,int length,boolean lastBuffer) {
	int retCode = 0;
	// If printJobStarted then send startJob();
	if (!printJobStarted){
	  printSCS(null,0,0,false,0);
      printJobStarted = true;
      firstBlockData = true;
	}
	// Host Inactive Timer
	// if printblock is called for the second time then stop the timer
	if (!firstBlockData){
	  if ((endJobOptions & 8) != 0){
	    if (endJobTimeout == false){
	      if (endJobTimer != null){	            	
	    	endJobTimer.stop();
	    	endJobTimeout = true;
	      }
	    }
	  } 
	}  
    if (length > 0) {
      retCode =  printSCS(data,offset,length,lastBuffer,2);
    }
    
    // Host Inactive Timer
    if ((endJobOptions & 8) != 0){ //Framework should pass the endJobOption
      if (firstBlockData == true){
        firstBlockData = false;
        if (endJobTimeout == true){
          // hostInactiveTimer is in seconds; the Timer is given milliseconds.
          endJobTimer = new Timer(1000 * hostInactiveTimer,this);          	
          endJobTimer.start();
          endJobTimeout = false;
        }
      }
      else {
        if (endJobTimeout == true){
          if (endJobTimer != null) {
            endJobTimer.start();
            endJobTimeout = false;
          }
        }
      }
    }
    return retCode;
  }

  /**
   * Initialize Global Variables.
   */
  protected abstract void initGlobalVars();
 
  /**
   * Prepare for print of given SCS data.
   * @param scsData Print Job in SCS format
   * @param offset Scs Data offset
   * @param length Scs data length
   * @param lastBuffer Indication of last buffer
   * @param prtState Print Job Function
   */
  protected abstract int printSCS(byte[] scsData,int offset,int length,boolean lastBuffer,int prtState);
  
  /**
   * Reset necessary flags.
   */  
  private void resetPrintJobFlags(){
    printJobPaused    = false;
    printJobCancelled = false;
    firstBlockData    = true;
    currentPageNumber = 1;
    endJobTimeout     = true;
    rffFound          = false;
  }

  /**
   * Sends the end-job event and stops the host inactive timer.
   *
   * @param jobState End-Job State
   */	
  private void processEndJob(int jobState) {

    // When a job ends because of a form feed, the end-job event is not sent.
    if (!endingJobOnFF) {
      firePrintJobStateEvent(jobState, totalBytesPrinted); 
    }

    // Host Inactive Timer
    if ((endJobOptions & 8) != 0){
      // The timer is stopped only if it is running; after that endJobTimer is null until the next
      // first block creates a new one.
      if (!endJobTimeout) {
        endJobTimer.stop();
        endJobTimeout = true;
        endJobTimer = null;
      }
    }
  }

  private void firePrintJobStateEvent(int state, long detail) {
	  rendering.firePrintJobStateEvent(state,detail);
  }
  

protected void firePrintDataEvent(long dataSent) {
	  firePrintJobStateEvent(2, dataSent);
  }
  
protected void fireNewPageEvent() {
	  // Page numbers start at 1 after resetPrintJobFlags and go up by one with each event.
	  firePrintJobStateEvent(4, currentPageNumber++);
	  dataWrittenOnPage = true;
  }

  /**
   * This method is invoked whenever a Start Print command is received from the
   * host or after the Print job has been submitted to the controller for printing.
   * 
   * @param prtState For details refer to <code>printSCS()</code>
   */  
  protected int startJob(int prtState){
	  // Resets the global variables and host buffers and index
	  initGlobalVars();
	   
	  resetPrintJobFlags();
	  
	  sysDriver.openJob(((PrinterPropertyIF)owner).getSysPrtName());
	  
	  sysDriver.openSection(false,mediaSizeNameStr,paperOrientation);
	  
	  // send this event to the host only once.
	  if (!startJobEventSent){
	    firePrintJobStateEvent(prtState,luType);
		startJobEventSent = true;
		fireNewPageEvent();
	  }
    
	  if(endingJobOnFF){
        totalBytesPrinted = 0;
      }
    
	  return 0;
	
  }  // startJob

  /**
   * Closes the current page, section and job and sends the end-job event.
   *
   * @param prtState For details refer to <code>printSCS()</code>
   */ 
  protected int endJob(int prtState){
    
    // Allows the next startJob to send the start event again.
	startJobEventSent = false;
    if (printJobCancelled) {
      emu.stopPurge();
      printJobCancelled = false;
    }
    
    // The open page is printed before its section and job are closed.
    if(currentPageContext != null)
    	closePage();
    
    sysDriver.closeSection();
    sysDriver.closeJob();
    
    // Application Output Complete 
    processEndJob(prtState);
    
    return 0;

  }  // endJob
  
  /**
   * Implement the <code>TimerListener</code> interface
   *
   * @param t Timer
   */
  public synchronized void timeElapse(Timer t) {
    
    // Host not sending data - set the job started status to false
    printJobStarted = false;
    
    // End the print job 
   endJob(1);
    
    // No need to reset the timer as a job has been ended
  }

protected void initPage(){
	
  rowPosition = 0;
  columnPosition = 0;
  
  xPix = leftMargin;
  yPix = topMargin;
	
  currentPageContext = sysDriver.getPageContext();
  
  
  changeFont();
}
	
protected void closePage(){
  currentPageContext = null;
  sysDriver.printPageContext();
}

protected void doText(char c){

  // A page is opened lazily on the first output, so a job without text or line feeds creates no
  // page.
  if(currentPageContext == null)
	initPage();
  currentPageContext.setText(c,xPix,yPix);
  // Each character advances by the width of a space, which is the cell width because changeFont
  // picks a font whose glyphs have equal width.
  xPix += currentPageContext.getFontMetrics().charWidth(' ');
	
}

protected void doFormFeed(){
	
  xPix = leftMargin;
  yPix = topMargin;
	
  
}

protected void doCarriageReturn(){
	
  xPix = leftMargin;
	
}
	
protected void doLineFeed(){
	
  if(currentPageContext == null)
		initPage();
  yPix += currentPageContext.getFontMetrics().getHeight();
	
}

protected void doBackspace(){

  if(currentPageContext == null)
	initPage();
  xPix -= currentPageContext.getFontMetrics().charWidth(' ');
	
}

protected void doCharDensity(int oldCPI, int newCPI){
  if(oldCPI == newCPI){
	return;
  }
	
  // Column count scales with the density ratio, e.g. MPP 80 going from 10 to 15 CPI becomes 120.
  // The old CPI must not be zero.
  changeDensity(currMPP * newCPI / oldCPI,currMPL);
}

protected void doLineDensity(int oldLPI, int newLPI){
  if(oldLPI == newLPI){
	return;
  }
	
  // Line count scales with the density ratio, as the column count does for CPI.
  // The old LPI must not be zero.
  changeDensity(currMPP ,currMPL * newLPI / oldLPI);
}

private void changeDensity(int mpp, int mpl){
  if(currentPageContext == null)
	initPage();
  
  int oldMPL = currMPL;
  int oldMPP = currMPP;
  int oldFontWidth = currentPageContext.getFontMetrics().charWidth(' ');
  int oldFontHeight = currentPageContext.getFontMetrics().getHeight();
  currMPP = mpp;
  currMPL = mpl;
  changeFont();
  int newFontHeight = currentPageContext.getFontMetrics().getHeight();
  int newFontWidth = currentPageContext.getFontMetrics().charWidth(' ');
  // When lines get shorter the baseline moves down by the difference, so the next text is not
  // drawn over the current line.
  if(newFontHeight < oldFontHeight)
	yPix += oldFontHeight - newFontHeight;
  // MPL and MPP are then recomputed from the old values and the ratio of old to new cell size, so
  // they record how many lines and columns of the new font fit in the space the old grid used.
  // Example: 66 lines of height 12 with a new height of 8 gives 99.
  currMPL = oldMPL * oldFontHeight / newFontHeight;
  currMPP = oldMPP * oldFontWidth / newFontWidth;
  
  // Row and column are rescaled the same way so the position keeps its place on the page.
  rowPosition = rowPosition * oldFontHeight / newFontHeight;
  columnPosition = columnPosition * oldFontWidth / newFontWidth;
}

private void changeFont(){
  if(currentPageContext == null){
		initPage();
  }
	
  double width = currentPageContext.getFullWidth() - leftMargin - rightMargin;
  double height = currentPageContext.getFullHeight() - topMargin - bottomMargin;
	
  // Pick the largest font size whose MPP x MPL grid fits into the printable area
  for(int i = 60; i > 0; i--){
    Font font = new Font(fontType, fontStyle, i);
    FontMetrics fm = currentPageContext.getFontMetrics(font);
    
    // A proportional font would make the grid width depend on the text, so when 'i' and 'W' differ
    // in width the same size is measured in "Monospaced" instead.
    if(fm.charWidth('i') != fm.charWidth('W')){
      font = new Font("Monospaced", fontStyle, i);
	  fm = currentPageContext.getFontMetrics(font);
	}
      
    
    
    int w = fm.charWidth(' ') * currMPP;
    int h = fm.getHeight() * currMPL;
    	
    if(w <= width  && h <= height){
		Font larger = new Font(fontType, fontStyle, i + 1);
		// Asks the driver to scale a font one size larger toward the per-character cell, i.e.
		// printable width / MPP by printable height / MPL; with 600 units across and MPP 80 the
		// target cell is 7 units wide.
		Font scaled = sysDriver.scale(larger, (int)(width / (double)currMPP), (int)(height / (double)currMPL));
		fm = currentPageContext.getFontMetrics(scaled);
    	w = fm.charWidth(' ') * currMPP;
    	h = fm.getHeight() * currMPL;
    	// The scaled font is kept only if its grid still fits; otherwise the font found by the
    	// loop is used.
    	if(w <= width  && h <= height)
    		font = scaled;	
    	currentPageContext.setFont(font);
		break;
    }		
    	
  }
	
}



}
