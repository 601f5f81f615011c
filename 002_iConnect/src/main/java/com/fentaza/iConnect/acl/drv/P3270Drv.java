package com.fentaza.iConnect.acl.drv;

import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.net.tn3270.SnaHandler;
import com.fentaza.iConnect.acl.net.tn3270.SnaListener;
import com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordHandler;
import com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordListener;
import com.fentaza.iConnect.acl.property.HostPropertyIF;
import com.fentaza.iConnect.acl.property.LuNamePropertyIF;
import com.fentaza.iConnect.acl.property.PrinterAssociatePropertyIF;
import com.fentaza.iConnect.acl.util.FlowController;
import com.fentaza.iConnect.acl.util.SessionEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SessionReq;
import com.fentaza.iConnect.acl.util.SunflareBusyEvent;
import com.fentaza.iConnect.acl.util.SunflareIOException;
import com.fentaza.iConnect.util.Dispatchable;
import com.fentaza.iConnect.util.Dispatcher;
import com.fentaza.iConnect.util.Notifier;
import com.fentaza.iConnect.util.SunflareResourceBundle;

import java.io.UnsupportedEncodingException;

/**
 * The <code>P3270Drv</code> class is the TN3270/TN3270E printer driver. It passes telnet
 * records received from the host to the SNA handler and SNA data back to the telnet handler.
 */
public final class P3270Drv
implements DrvPrinter, Tn3270RecordListener, SnaListener {

  /*----------------------------------------------------------------------------*/
  /* private: Private Constants                      */
  /*----------------------------------------------------------------------------*/

  // internal connection state
  private static final int CI_FREE    = 0;
  private static final int CI_CLOSE    = 1;
  private static final int CI_OPENING   = 2;
  private static final int CI_OPEN    = 3;
  private static final int CI_CLOSING   = 4;

  // Constants for inbound 3270E data type

  private static final int UNDEFINED_DATA    = -1;
  private static final int TN_SNA_DATA    =  1;

  private static final int TNE_NVT_DATA    =  0;
  private static final int TNE_SNA_DATA    =  1;

  /*----------------------------------------------------------------------------*/
  /* private: Private Attributes                                                */
  /*----------------------------------------------------------------------------*/

  /** Listener receiving the outbound SNA data */
  private DrvPrinterListener listener;

  /** Event Dispatcher */
  private Dispatcher dispatcher;
  /** Busy count */
  private int busyCount;
  /** Telnet record handler */
  private Tn3270RecordHandler tn3270;
  /** Converter between telnet and SNA data */
  private SnaHandler snaconv;
    /** Manager of session */
  private SessionOwner sessionOwner;
  /** Connection status */
  private int ciState = CI_FREE;
  /** Device name negotiated with the server */
  private String negotiatedDeviceName = new String("");

    /** TNE connection flag*/
  private boolean tneMode = false;

    /** internally maintains the TN3270E negotiated functions */
  private boolean[] tneFunctions;

  /** Data type of inbound 3270E data */
  private int binaryDataType;

    /** End of job flag */
    private boolean endOfJob = false;

  /** Maximum Bytes allowed to be received */
  private static final int MAX_BYTES_RECEIVED = 70000;

  /** Inbound flow controller from Host*/
    private FlowController flowController = new FlowController(MAX_BYTES_RECEIVED);

  /** Diagnostic tracer */
  private EmulTracer tracer;
    private Logger logger;
  private Notifier notifier;

  /** Negotiation incomplete with server warning */
  private static final int ERROR_NEGOTIATION_INCOMPLETE = 0x00000001;
  /** Server printer status message notification */
  private static final int INFO_SERVER_MSG = 0x00000001;
  /** Resource bundle */
  public static final String RES_NEGOTIATIONINCERR   = "NEGOTIATIONINCERR";
  public static final String RES_PRTSTATUSMSGFROMSRV   = "PRTSTATUSMSGFROMSRV";

  /*----------------------------------------------------------------------------*/
  /* public: Constructor                                                        */
  /*----------------------------------------------------------------------------*/

  /**
   * Construct an instance of P3270Drv and initialize the client. 
   *
   * @param sessionOwner SessionOwner
   * @param listener DrvPrinterListener
   */
  public P3270Drv(
                  SessionOwner sessionOwner,
              DrvPrinterListener listener)
  {
      this.listener = listener;
      this.sessionOwner = sessionOwner;

    // Create the event dispatcher 
      this.dispatcher = new Dispatcher(getClass().getName());
      busyCount = 0;

     // Create the telnet record handler
      tn3270 = new Tn3270RecordHandler(sessionOwner, this);

     // Create the SNA handler
      snaconv = new SnaHandler(sessionOwner, (SnaListener)this);
    
    // Create the diagnostic tracer
      tracer = new EmulTracer(sessionOwner);
      logger = sessionOwner.accessLoggerService();

    // Access the notification service 
      this.notifier = sessionOwner.accessNotifierService();

      ciState = CI_CLOSE;
    
    // The array holds the 5 TN3270E function flags indexed 0 to 4. It is reset on every open and
    // overwritten by the final negotiated set.
    tneFunctions = new boolean[5];

    // register with the notification service for session request notification
      this.notifier.register(SessionReq.class, this);
  }


  protected void finalize() throws Throwable
  {
    super.finalize();

    this.notifier.deregister(SessionReq.class, this);
    
    this.notifier = null;
    dispatcher = null;
    tn3270 = null;
    listener = null;
  }
  /*----------------------------------------------------------------------------*/
  /* public: Notification Listener Method(s)                                    */
  /*----------------------------------------------------------------------------*/

  /**
   * Process the notification of a change in the client/server session usage state.
   * 
   * @param event SessionReq Object containing state change information
   */
  public void SessionReqListener(SessionReq event)
  {
    if (event.getValue() == 1) {
	     // the client has initiated the use of this connection

	    resetBusy();
      // This detail value selects a reconnect, which passes true to connectionOpen. Any other
      // value opens a new connection.
      if (event.getDetail() == 1073741824) {
            	  dispatcher.add(new SessionRetry());
      } else {
            	  dispatcher.add(new SessionOpen());
      }

    } else if (event.getValue() == 3) {
	     // the client has initiated the disconnection of this connection 
		negotiatedDeviceName = "";
		dispatcher.add(new SessionClose()); 
    } // end if
  }


   /** 
    * Send down data from the SNA handler to be processed(to the Tn3270 handler)
    * @param data SNA CommsRecord Message
    */
  public void snaInboundData(CommsRecord data) 
  {
      // Trace the inbound SNA data
  tracer.inboundSnaData(data.getData(0, data.getDataLength()));

    // All connection work runs on the single dispatcher thread, in the order the events arrive.
    // The dispatched methods rely on this ordering and not on locks for ciState.
    dispatcher.add(new SnaInboundData(data));
  }


  /*----------------------------------------------------------------------------*/
  /* public: Public Method(s)                                                   */
  /*----------------------------------------------------------------------------*/

/**
 * Query the current client state description
 *
 * @return currentStateDescription string description
 */
  public synchronized String getCurrentStateDescription ()
  {
    StringBuffer currentStateDescription = new StringBuffer();
      // format to the server and port
      currentStateDescription.append(((HostPropertyIF)sessionOwner).getHostName());
      currentStateDescription.append(":");
      currentStateDescription.append(((HostPropertyIF)sessionOwner).getHostPort());
      currentStateDescription.append("  ");
      currentStateDescription.append(negotiatedDeviceName);
    return new String(currentStateDescription.toString());
  }

  /*----------------------------------------------------------------------------*/
  /* private: Private Method(s)                                                 */
  /*----------------------------------------------------------------------------*/

  /**
   * Add share buffer and suspend the Receive if required.
   *
   * @param data CommsRecord
   *
   */

  private synchronized void outboundFlowControlAdd (CommsRecord data) 
  {
    setBusy();
  // inc reports true when the count crosses the limit, and dec below reports true when the count
  // falls back under it. These two calls are the only ones that suspend or resume the receive.
  if (flowController.inc(data.getDataLength()))
      suspendReceive ();
  }
  /**
   * Remove share buffer and resume the Receive if required.
   *
   * @param data CommsRecord
   *
   */
   private synchronized void outboundFlowControlRemove (CommsRecord data) 
  {
    clearBusy();
    if (flowController.dec (data.getDataLength()))
      resumeReceive ();
  }

/**
 * Suspend receiving data. 
 */ 
  public synchronized void suspendReceive()
  {
         tn3270.suspendReceive();
  }

/**
 * Resume receiving data. 
 */
  public synchronized void resumeReceive()
  {
       tn3270.resumeReceive();
  }


/**
 * Set the inbound queue capacity.
 * @param newCapacity Queue capacity, in bytes 
 */
  public synchronized void setInboundQueueCapacity(int newCapacity) 
  {
       tn3270.setSendQueueCapacity(newCapacity);   
  }

  /*----------------------------------------------------------------------------*/
  /* public: DrvPrinter interface callbacks, from device-specific drv objects   */
  /*----------------------------------------------------------------------------*/

 /**
  * Callback to process binary data (received from host server)
  */
  public void receivedBinary(CommsRecord data, boolean beginRecord, boolean endRecord) {
      // Counting happens on the receiving thread before queueing. When the queued bytes cross the
      // 70000 byte limit, the telnet receive is suspended until dispatched records release them.
      outboundFlowControlAdd(data);

     dispatcher.add(new ReceivedBinary(data, beginRecord, endRecord));  
  }

 /**
  * Callback to process ascii data (received using telnet ASCII mode from host server)
  */

  public void receivedAscii(CommsRecord data)
  {
      outboundFlowControlAdd(data);

     dispatcher.add(new ReceivedAscii(data));  
  }

  /**
   * Callback to report the finally negotiated TN3270E functions
   */

  public void finalTneFunctions(boolean[] tnFunctionsReceived)
  {
     dispatcher.add(new FinalTneFunctions(tnFunctionsReceived));
  }

  /**
   * Callback to report the echo mode (not used)
   */

  public void reportEchoMode(boolean remote){}

  /**
   * Callback to report whether the session runs in TN3270E mode
   */

  public void reportTnState(boolean extended)
  {
     dispatcher.add(new ReportTnState(extended));
  }

  /* Callback to process suspend data sending 
  */

  public void suspendSend(){} // Placeholder

  /**
   * Callback to resume sending data
   */

  public void resumeSend(){}  // Placeholder

   /**
    * Callback to report Busy Notification 
    */

  public void reportBusy(boolean busyState) 
  {
     notifier.event(new SunflareBusyEvent(busyState));
  }

  /**
    * Callback to query TERM value
    *
    * @return    Terminal type string
    */

  public String queryTerminalType ()
  {
    // for TN3270 sending TERM as IBM-3287-1

    return ( new String ("IBM-3287-1"));
  }

/** 
 * Callback to query the device name
 * 
 * @return device name
 */
  public String queryDeviceName ()
  {
    return (((LuNamePropertyIF)sessionOwner).getLuName());
  }

 /**
 * Callback to query the device association property 
 *
 * @return association property: true if associate device; false if no association
 */

  public boolean queryDeviceAssociation ()
  {
    return (((PrinterAssociatePropertyIF)sessionOwner).isAssociationEnable());
  }

  /**
  *  Method to validate the bound TN3270E  functions 
  *  Updates the bound functions array where needed.
  *  Returns whether or not the bound functions were valid.
  *
  *  This is used by the TN3270E Handler.
  *
  * @param readTnFunctions  bound tneFunctions read from the server
  *
  * @return result  result validating bound tneFunctions
  * 
  */ 
  public synchronized boolean validateTneFunctions (boolean [] readTnFunctions)
  {
    int fnIndex;
    boolean result = true;
    // validate functions

    for (fnIndex = 0; fnIndex < 5; fnIndex++) {
      // check for a transition
      if (tneFunctions[fnIndex] != readTnFunctions[fnIndex]) {
        // shouldn't make transitions from false to true
        if (!(tneFunctions[fnIndex]) && readTnFunctions[fnIndex]) {
          result = false;
          readTnFunctions[fnIndex] = false;
        }
      }
    }
    // this is a minimum requirement
    if (!readTnFunctions[3] && !readTnFunctions[1]) {
      readTnFunctions[3] = true; // insist on basic operation
      readTnFunctions[1] = true;

      result = false; // and fail the negotiation overall
    }
    return(result);
  }

  /**
  * Callback to retrieve the negotiated device name.
  * Logically paired with queryDeviceName.
  *
  */

  public synchronized void finalDeviceName (String deviceName)
  {
    // A copy is kept so the value shown by getCurrentStateDescription is owned by this driver.
    negotiatedDeviceName = new String (deviceName);
  }

  /**
  * Callback to process the converted TELNET-SNA data
  *
  * @param data    SNA data to pass to the listener
  */

  public synchronized void convertedTelnetSna(CommsRecord data)
  { 
  // Trace the outbound SNA data
    tracer.outboundSnaData(data.getData(0, data.getDataLength()));
  // notify the listener
    listener.snaOutboundData(data);
  }

/** 
 * Callback to process the outbound SNA
 * @param  data  data contained in snaData buffer
 * @param  eorPadding Add EOR pad byte
 * @param  iacPadding Send as binary data
 */
  public synchronized void convertedSnaTelnet(
                      CommsRecord data, 
                      boolean eorPadding, 
                      boolean iacPadding)
  {
      // Binary records go out as telnet binary data with an optional EOR pad. All other records go
      // out as NVT ASCII data.
      if (iacPadding)
    tn3270.sendBinary(data, true, eorPadding);
      else 
    tn3270.sendAscii(data);          
  }

/**
 * Callback to report the latest inbound RU size
 *
 * @param ruSize RU size inbound
 */
   public synchronized void reportInboundRUSize(int ruSize)
  {
    tn3270.setSendRecordSize(ruSize);
  }

/**
 * Callback to report the latest outbound RU size
 *
 * @param ruSize RU size outbound
 */
  public synchronized void reportOutboundRUSize(int ruSize)
  {
    tn3270.setReceiveRecordSize((ruSize));
  }

/**
  * Dispatched session open function.
  *
  */  
  private synchronized void dispatchedSessionOpen(boolean reconnect)
  {
  try {

    boolean[] readTnFunctions = new boolean [5];

    switch (ciState)
    {
    case CI_CLOSE    :
      // Only a closed connection can be opened. An open request in any other state is ignored, and
      // so is a repeated one.
      ciState = CI_OPENING;

      notifier.event(new SessionEvent (1));

      snaconv.snaHandlerOpen(2);

     tneMode = false;
     binaryDataType = UNDEFINED_DATA;

      // The offered set starts identical in tneFunctions and readTnFunctions, so
      // validateTneFunctions can later detect additions. Index 4 is never offered.
      tneFunctions[0] = true; 
      readTnFunctions[0] = true; 
      tneFunctions[1] = true; 
      readTnFunctions[1] = true; 
      tneFunctions[2] = true; 
      readTnFunctions[2] = true; 
        tneFunctions[3] = true; 
      readTnFunctions[3] = true; 
        tneFunctions[4] = false; 
      readTnFunctions[4] = false; 


      endOfJob = false;

      tn3270.connectionOpen(reconnect, readTnFunctions);

    break;

      default:
    break;
    }
    } 
  catch (SunflareIOException e)
    {
    }
  }
  
/**
  * Dispatched session close function
  */
  private synchronized void dispatchedSessionClose()
  { 
    try {
  switch (ciState)
    {
    case CI_OPENING    :
  case CI_OPEN  :

    // The CLOSING state is held while both handlers close, so records dispatched meanwhile are
    // ignored. The final state is CLOSE, not FREE, so the connection can be opened again.
    ciState = CI_CLOSING;
    notifier.event(new SessionEvent (3));

      tn3270.connectionClose();

    snaconv.snaHandlerClose();

    ciState = CI_CLOSE;
    notifier.event(new SessionEvent (0));

      break;

    default:
      break;
    }
    } 
    catch (SunflareIOException e)
    {
    ciState = CI_CLOSE;
    notifier.event(new SessionEvent (0));
    }

    // This runs even when the close was ignored or failed. Records still queued then call
    // clearBusy, which never drops below zero.
    resetBusy();
  }

/**
  * Dispatched SNA INBOUND receive function
  *
  * @param  snaData  data contained in snaData buffer
  */


  private void dispatchedSnaInboundData(CommsRecord snaData)
  { 
     try {

     switch (ciState)
       {

       // SNA data from the listener is dropped unless the connection is open.
       case CI_OPEN    :

       snaconv.processSnaTelnet(snaData);

       break;

         default:
           break;       
       }
     } 
     catch (SunflareIOException e)
     {} 
}
/**
  * Common handler for processing a received binary data packet from the host.
  * The packet is handled according to the connection state.
  *
  * @param  data        data received
  * @param  beginRecord data has Begin bracket
  * @param  endRecord   data has End bracket
  */

  private void dispatchedReceivedBinary(CommsRecord data, boolean beginRecord, boolean endRecord)
  {
     // This must run for every queued record, whatever the state, so the byte and busy counts
     // taken in receivedBinary are always released. The Ascii path does the same.
     outboundFlowControlRemove(data);

     try {
    
     switch (ciState)
       {
      case CI_OPENING    :

      processBinaryTnDataReceivedOpening(data, beginRecord, endRecord);
  
      break;

    case CI_OPEN  :

            processBinaryTnDataReceivedOpen(data, beginRecord, endRecord);

    break;

    default:
      break;
    }
  } 
  catch (SunflareIOException e)
  {}
}
/**
  * Common handler for processing a received ascii data packet from the host.
  * The packet is handled according to the connection state.
  *
  * @param  data    data received
  */

  private void dispatchedReceivedAscii(CommsRecord data)
  {
     outboundFlowControlRemove(data);

     try {  
    
     switch (ciState)
       {
      case CI_OPENING    :

        processNvtTnDataReceivedOpening (data, true, true);
  
      break;

    case CI_OPEN    :

        processNvtTnDataReceivedOpen(data, true, true);

    break;

    default:
      break;
    }
  } 
  catch (SunflareIOException e)
  {}
}


/**
  * Dispatched FinalTneFunctions 
  *
  * @param  tnFunctionsReceived   received TN3270E bound functions 
  */   
  private void dispatchedFinalTneFunctions (boolean[] tnFunctionsReceived)
  {
    switch (ciState)
    {
    case CI_OPENING     :
    case CI_OPEN        :

      tneFunctions[0] = tnFunctionsReceived [0];
      tneFunctions[1] = tnFunctionsReceived [1];
      tneFunctions[2] = tnFunctionsReceived [2];
      tneFunctions[3] = tnFunctionsReceived [3];
      tneFunctions[4] = tnFunctionsReceived [4];

      break;

    default:
      break;
    }
  }
/**
  * Dispatched Tn3270 reports state Telnet 3270E or not 
  *
  * @param  tnState   true if TN3270E
  */ 
  private void dispatchedReportTnState (boolean tnState)
  { 
    // Clearing the functions before tn3270Negotiated ensures the SNA handler is never given
    // TN3270E functions for a plain TN3270 session.
    if (!tnState) {
    // since not TN3270E, no TN3270E functions available
    tneFunctions[0] = false;
    tneFunctions[1] = false;
    tneFunctions[2] = false;
    tneFunctions[3] = false;
    tneFunctions[4] = false;
    }

    tn3270Negotiated (tnState);
  }

/*----------------------------------------------------------------------------
  /* private: Private Methods                                                   */
/*----------------------------------------------------------------------------*/
  /**
  * Second stage handler for processing a received telnet data packet(Binary) from 
  * the host while still in the opening state. The data is not processed; the
  * incomplete negotiation is logged and reported as an error.
  *
  * @param  tnData    data contained in tnData buffer
  * @param  beginData data has Begin bracket
  * @param  endData   data has End bracket
  */
  private void processBinaryTnDataReceivedOpening (CommsRecord tnData, boolean beginData, boolean endData) throws SunflareIOException {

    // Binary data that arrives before negotiation completes is not processed. It is logged as
    // fatal and reported to the session owner.
    String s = SunflareResourceBundle.getString(RES_NEGOTIATIONINCERR, P3270Drv.class);

    logger.writeFatal("P3270DRV", 1073741825, s);
    
    sessionOwner.reportSunflareIOException("P3270DRV", 1073741825, s, null); 
  }
  /**
  * Second stage handler for processing a received telnet data packet(Binary) from 
  * the host.  
  *
  * @param  tnData    data contained in tnData buffer
  * @param  beginData data has Begin bracket
  * @param  endData   data has End bracket
  */
  private void processBinaryTnDataReceivedOpen (CommsRecord tnData, boolean beginData, boolean endData)
  { 
    // now in open state and connection - determine if nvt/sna data type
  if (beginData) {
    if (tneMode) {
      // The data type is read only from the first packet of a record, where byte 0 is the TN3270E
      // header. A value of 5 marks the record as printer status text, and any other value is
      // treated as SNA data. Later packets of the same record keep this type until endData resets
      // it.
      if (tnData.getByte(0) == 5) {
        binaryDataType = TNE_NVT_DATA;
      } else {
        binaryDataType = TNE_SNA_DATA;
      }
      } else 
        binaryDataType = TNE_SNA_DATA;
  } // end if begin record

  // log PRINTER STATUS MESSAGE sent by the server

  if (binaryDataType == TNE_NVT_DATA) {
       // log the message, skipping the header on the first packet
      
         String s = SunflareResourceBundle.getString(RES_PRTSTATUSMSGFROMSRV, P3270Drv.class);
      // The first packet starts with the 5 byte TN3270E header, so logging skips it. For example,
      // a 12 byte first packet logs bytes 5 to 11, which is 7 bytes. Continuation packets are
      // logged whole.
      int i;
      if (beginData) 
      i = 5;
    else
      i = 0;   

      byte[]  logData = tnData.getData (i, (tnData.getDataLength() - i));
      try {
        // The "UTF8" charset is always available in Java, so this catch is not expected to run.
        s = s + new String (logData, "UTF8");
      } catch (UnsupportedEncodingException e1) {
        throw (new RuntimeException());
      }

    // diagnostic - log the text
  logger.writeInfo("P3270DRV", INFO_SERVER_MSG, s);
  } // endif binaryDataType == TNE_NVT_DATA
  else if ((binaryDataType == TNE_SNA_DATA) || (binaryDataType == TN_SNA_DATA)){ 
    snaconv.processTelnetSna (tnData, beginData, endData);
  } // end if binaryDataType == TNE/TN SNA DATA
  // Resetting at the end of the record means a packet that arrives without beginData and without a
  // preceding first packet matches neither branch and is dropped.
  if (endData) binaryDataType = UNDEFINED_DATA;  
}
  /**
  * Second stage handler for processing a received telnet data packet(Ascii) from the host.
  *
  * @param  tnData    data contained in tnData buffer
  */
  private void processNvtTnDataReceivedOpening (CommsRecord tnData, boolean beginData, boolean endData) throws SunflareIOException  {
  // setting and logging message
  notifier.event(new SessionEvent (2, 
                  0, getCurrentStateDescription()));

  
    // diagnostic - log the text
    
      String s = SunflareResourceBundle.getString(RES_PRTSTATUSMSGFROMSRV, P3270Drv.class);
      byte[]  logData = tnData.getData ();
      try {
         s = s + new String (logData, "UTF8");
      } catch (UnsupportedEncodingException e1) {
          throw (new RuntimeException());
      }

    logger.writeInfo("P3270DRV", INFO_SERVER_MSG, s);
  }
  /**
  * Second stage handler for processing a received telnet data packet(Ascii) from the host.
  * A single two byte IAC sequence is passed to the SNA handler; anything else is logged.
  *
  * @param  tnData    data contained in tnData buffer
  */
  private void processNvtTnDataReceivedOpen (CommsRecord tnData, boolean beginData, boolean endData)
  {   
      // Bytes are signed in Java, so -1 is the telnet IAC byte 0xFF and -11 is 0xF5. Only an
      // unsplit record of exactly those two bytes goes to the SNA handler. Any other ASCII data,
      // including the same pair split across packets, is logged as a server message.
      if (beginData && endData &&                                 // only on a single packet...
      (tnData.getDataLength() == 2) &&     // and of proper length
          (tnData.getByte(0) == -1) &&          // with IAC...
      (tnData.getByte(1) == -11))      // and correct code
    snaconv.processTelnetSna(tnData, true, true); // rather than create a special function
  else {
        // log the message
      
          String s = SunflareResourceBundle.getString(RES_PRTSTATUSMSGFROMSRV, P3270Drv.class);
          byte[]  logData = tnData.getData ();
          try {
            s = s + new String (logData, "UTF8"); 
          } catch (UnsupportedEncodingException e1) {
            throw (new RuntimeException());
          }
          
      logger.writeInfo("P3270DRV", INFO_SERVER_MSG, s);
    } // end else
  }
  
  private void tn3270Negotiated(boolean tneState) {
    switch (ciState)
    {
    case CI_OPENING :
      notifier.event(new SessionEvent (2, 
                    0, getCurrentStateDescription()));

      // The first negotiation result moves OPENING to OPEN and then falls through. Both the first
      // result and any later result update the mode and the SNA handler's function set.
      ciState = CI_OPEN;
      // fall through
    case CI_OPEN :
      tneMode = tneState;
        snaconv.setTn3270Mode(tneState, tneFunctions);
    break;

    default:
    break;
    }  
  }

/** Event class for Dispatchable SessionOpen events */ 
  private final class SessionOpen implements Dispatchable {
    public void dispatch() { 
      dispatchedSessionOpen(false); 
    } 
  }
  
  /** Event class for Dispatchable SessionRetry events */ 
  private final class SessionRetry implements Dispatchable {
    public void dispatch() { 
      dispatchedSessionOpen(true); 
    } 
  }

  /** Event class for Dispatchable SessionClose events */ 
  private final class SessionClose implements Dispatchable {
    public void dispatch() { 
      dispatchedSessionClose(); 
    } 
  }

  /** Event class for Dispatchable SnaInboundData events */ 
  private final class SnaInboundData implements Dispatchable {
    private CommsRecord data;
    SnaInboundData(CommsRecord snaData) { 
      data = snaData; 
    }
    public void dispatch() { 
      dispatchedSnaInboundData (data); 
    } 
  }
 
  /** Event class for Dispatchable ReceivedBinary events */ 
 
  private final class ReceivedBinary implements Dispatchable {
    private CommsRecord data;
    private boolean beginRecord;
    private boolean endRecord;
    ReceivedBinary(CommsRecord recordData, boolean begin, boolean end) { 
    data = recordData; 
    beginRecord = begin;
    endRecord = end;
    }
    public void dispatch() { 
      dispatchedReceivedBinary(data, beginRecord, endRecord); 
    } 
  }

  /** Event class for Dispatchable ReceivedAscii events */  
  private final class ReceivedAscii implements Dispatchable {
    private CommsRecord data;
    ReceivedAscii(CommsRecord recordData) { 
    data = recordData; 
    }
    public void dispatch()
    {
      dispatchedReceivedAscii(data); 
    } 
  }

  /** Event class for Dispatchable FinalTneFunctions events */ 
  private final class FinalTneFunctions implements Dispatchable {
    private boolean[] tnFunctionsReceived;
    FinalTneFunctions(boolean[] functions) { 
    tnFunctionsReceived = functions; 
    }
    public void dispatch() { 
      dispatchedFinalTneFunctions(tnFunctionsReceived); 
    } 
  }
 
   /** Event class for Dispatchable ReportTnState events */ 
  private final class ReportTnState implements Dispatchable {
    private boolean extended;
    ReportTnState(boolean tnState) { 
    extended = tnState; 
    }
    public void dispatch() { 
      dispatchedReportTnState(extended); 
      
    } 
  }

  /**
   * Increment the busy count, reporting busy when it leaves zero.
   */
   private void setBusy() 
  {
      // The event is raised outside the lock, so listeners never run while this object is locked.
      // Only the 0 to 1 transition reports busy.
      boolean generateEvent = false;

      synchronized (this) {
      if (busyCount == 0) {
        generateEvent = true;
      }
      busyCount++;
    }

    if (generateEvent) {
        notifier.event(new SunflareBusyEvent(true));  
    }
  }

  /**
   * Decrement the busy count, reporting not busy when it reaches zero.
   */

  private void clearBusy() 
  {
    boolean generateEvent = false;

    synchronized (this) {
      // The guard keeps busyCount at zero or above after resetBusy has already cleared it.
      if (busyCount > 0) {
        busyCount--;
        if (busyCount == 0) {
          generateEvent = true;
      }
      }
    }

    if (generateEvent) {
        notifier.event(new SunflareBusyEvent(false)); 
    }
  }

  /**
  * Reset the busy count, reporting not busy if it was set.
  */
  private void resetBusy() 
  {
    boolean generateEvent = false;

    synchronized (this) {
      if (busyCount > 0) {
        busyCount = 0;
        generateEvent = true;
      }
    }

    if (generateEvent) {
      notifier.event(new SunflareBusyEvent(false));
    }

  }
}
