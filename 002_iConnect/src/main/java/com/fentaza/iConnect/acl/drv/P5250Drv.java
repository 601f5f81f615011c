/*
 * Drives a TN5250 printer session by sitting between a session owner and a Tn5250RecordHandler
 * connection thread. Open and close requests arrive through the notifier, client SNA data through
 * snaInboundData, and server records and negotiation reports through the listener callbacks. Each
 * of these is wrapped in a Dispatchable and queued on one Dispatcher, so the ciState machine
 * (CLOSE, OPENING, OPEN_SNA, CLOSING) is only advanced by queued work. Server records are counted
 * into a FlowController and a busy counter when queued and taken out again when dispatched. This
 * suspends and resumes the connection's receiving and raises busy and not-busy events.
 */
package com.fentaza.iConnect.acl.drv;

import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.net.tn5250.Tn5250RecordHandler;
import com.fentaza.iConnect.acl.net.tn5250.Tn5250RecordListener;
import com.fentaza.iConnect.acl.property.HostPropertyIF;
import com.fentaza.iConnect.acl.property.LuNamePropertyIF;
import com.fentaza.iConnect.acl.property.Printer5250PropertyIF;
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

/**
 * TN5250 printer session driver.
 */
public final class P5250Drv implements DrvPrinter,
    Tn5250RecordListener
{
   /**
    * The listener to be notified when data is sent between this thread
    * and the server thread.
    */
   private DrvPrinterListener listener;
   
   /**
    * The dispatcher responsible for handling data and events received
    * from the server thread.
    */
   private Dispatcher dispatcher;

   /**
    * Number of server records queued on the dispatcher but not yet handled; busy events fire only
    * when it moves between zero and non-zero.
    */
   private int busyCount;
   
   /**
    * The thread for TN interactions.
    */
   private Tn5250RecordHandler tn5250;
   
   /**
    * Indicator set if last data received was the end of a job
    */
   private boolean endOfJob = false;

   /**
    * Also serves as the property source: the query methods cast it to HostPropertyIF,
    * LuNamePropertyIF and Printer5250PropertyIF, so it must implement those or the casts throw
    * ClassCastException.
    */
   private SessionOwner sessionOwner;

   /**
    * The state of the TN5250 connection initiator.
    */
   private int ciState = CI_FREE;
   
   /**
    * The device name negotiated with the TN5250 server.
    */
   private String negotiatedDeviceName = new String ("");
   
   /**
    * The flow controller used to prevent the iSeries queueing more data than
    * we can hold.
    */
   private static final int
      MAX_BYTES_RECEIVED   = 70000;
   /**
    * Tracks bytes of server data queued but not yet dispatched, against a limit of
    * MAX_BYTES_RECEIVED.
    */
   private FlowController
      flowController       = new FlowController (MAX_BYTES_RECEIVED);
   
   /**
    * Utility to record the telnet data received from the server.
    */
   private EmulTracer tracer;

   private Logger logger;
   
   private Notifier notifier;
      
   /**
    * Shared immutable events, reused for every busy and not-busy notification instead of being
    * built each time.
    */
   private static final SunflareBusyEvent sunflareBusyEvent =
      new SunflareBusyEvent (true);

   private static final SunflareBusyEvent sunflareNotBusyEvent =
      new SunflareBusyEvent (false);

   /**
    * Queued for a normal open request; runs dispatchedSessionOpen without retry.
    */
   private final class SessionOpen
      implements Dispatchable
   {
      public void dispatch ()
      {
         dispatchedSessionOpen (false);
      }
   }
   
   /**
    * Queued for an open request whose detail selects a retry.
    */
   private final class SessionRetry
      implements Dispatchable
   {
      public void dispatch ()
      {
         dispatchedSessionOpen (true);
      }
   }
   
   private final class SessionClose
      implements Dispatchable
   {
      public void dispatch ()
      {
         dispatchedSessionClose ();
      }
   }
   
   /**
    * Performed on the dispatch thread.
    */
   private final class SnaInboundData
      implements Dispatchable
   {
      private CommsRecord snaData;
      
      SnaInboundData (CommsRecord snaData)
      {
         this.snaData = snaData;
      }
      
      public void dispatch ()
      {
         dispatchedSnaInboundData (snaData);
      }
   }

   /**
    * Carries one chunk of server binary data plus its record-boundary flags to the dispatch
    * thread.
    */
   private final class ReceivedBinary
      implements Dispatchable
   {
      private CommsRecord data;
      private boolean beginRecord;
      private boolean endRecord;
      
      ReceivedBinary (CommsRecord data, boolean beginRecord, boolean endRecord)
      {
         this.data = data;
         this.beginRecord = beginRecord;
         this.endRecord = endRecord;
      }
      
      public void dispatch ()
      {
         dispatchedReceivedBinary (data, beginRecord, endRecord);
      }
   }
   
   /**
    * Any SunflareIOException from the handler is dropped here, because Dispatchable.dispatch
    * declares no checked exceptions.
    */
   private final class ReceivedAscii
      implements Dispatchable
   {
      private CommsRecord data;
      
      ReceivedAscii (CommsRecord data)
      {
         this.data = data;
      }
      
      public void dispatch ()
      {
         try
         {
            dispatchedReceivedAscii (data);
         }
         catch (SunflareIOException exc)
         {
         }
      }
   }
   
   /**
    * Queued when the connection reports its negotiation state; on dispatch it may move the session
    * to open.
    */
   private final class ReportTnState
      implements Dispatchable
   {
      ReportTnState ()
      {
      }
      
      public void dispatch ()
      {
         dispatchedReportTnState ();
      }
   }
   
   /**
    * Constructs a new <code>P5250Drv</code> which will
    * communicate with the server thread.
    */
   public P5250Drv (SessionOwner   sessionOwner,        
                         DrvPrinterListener          listener)
   {
      // Every field used by the queued handlers is set before the notifier registration at the
      // end, so a SessionReq can only arrive once the driver is fully built.
      this.listener = listener;

      this.sessionOwner = sessionOwner;
      
      dispatcher = new Dispatcher (getClass ().getName ());
      busyCount = 0;
      
      tn5250 = new Tn5250RecordHandler  (sessionOwner, this, true);
      
      tracer = new EmulTracer (sessionOwner);

      logger = sessionOwner.accessLoggerService ();

      notifier = sessionOwner.accessNotifierService ();

      ciState = CI_CLOSE;
      // From here on, SessionReqListener receives open and close requests.
      notifier.register (SessionReq.class, this);
   }
   
   /**
    * Deregisters from the notifier so it no longer refers to this driver.
    */
   protected void finalize ()
      throws Throwable
   {
      super.finalize ();

      notifier.deregister (SessionReq.class, this);
      notifier = null;

      dispatcher    = null;
      tn5250        = null;
      listener      = null;
   }
   
   /**
    * Responds to SessionReq events to manage sessions .
    * 
    * @param event a SessionReq to handle.
    */
   public void SessionReqListener (SessionReq event)
   {
      // 1 = open request, 3 = close request
      if      (event.getValue () == 1)
      {
         // A new open request starts from a cleared busy count, sending a not-busy event if
         // anything was still counted.
         resetBusy ();
         
         // A detail of exactly 1073741824 selects a retry open; any other detail gives a normal
         // open.
         if  (event.getDetail () == 1073741824)
         {
            dispatcher.add (new SessionRetry ());
         }
         
         else 
         {
            dispatcher.add (new SessionOpen  ());
         }
      }
      
      else if (event.getValue () == 3)
      {
         // The negotiated name is cleared at once, so getCurrentStateDescription stops showing it
         // even before the close is dispatched.
         negotiatedDeviceName    = "";
         
         dispatcher.add (new SessionClose ());
      }
   }
   
   /**
    * Receives data from the client stream.
    * 
    * @param snaData the data to be sent.
    */
   public void snaInboundData (CommsRecord           snaData)
   {
      // The trace is written on the caller's thread; the data is only sent later if the session is
      // then in CI_OPEN_SNA.
      tracer.inboundSnaData (snaData.getData (0, snaData.getDataLength ()));
      
      dispatcher.add (new SnaInboundData (snaData));
   }
   
   /**
    * Returns the current state of the connection
    * 
    * @return String representing the current state.
    */
   public synchronized String getCurrentStateDescription ()
   {
      // Builds "host:port device"; for example host h, port 23 and device PRT01 give "h:23 PRT01",
      // and before negotiation the string ends in a space.
      StringBuffer sb = new StringBuffer ();
      
      sb.append (((HostPropertyIF)sessionOwner).getHostName ());
      sb.append (":");
      sb.append (((HostPropertyIF)sessionOwner).getHostPort ());
      sb.append (" ");
      sb.append (negotiatedDeviceName);
      
      return new String (sb.toString ());
   }
   
   /**
    * Runs as each server record is queued. The record counts as busy, and when the flow controller
    * reports its limit reached, the connection stops receiving.
    */
   private synchronized void outboundFlowControlAdd (CommsRecord data)
   {
      setBusy ();
      
      if (flowController.inc (data.getDataLength ()))
      {
         suspendReceive ();
      }
   }
   
   /**
    * Mirror of outboundFlowControlAdd, run as each record is dispatched. It must see the same
    * length, or the flow controller's count drifts.
    */
   private synchronized void outboundFlowControlRemove (CommsRecord data)
   {
      clearBusy ();

      if (flowController.dec (data.getDataLength ()))
      {
         resumeReceive ();
      }
   }

   // called from telnet emulation thread
   public synchronized void suspendReceive ()
   {
      tn5250.suspendReceive ();
   }
   
   // called from telnet emulation thread
   public synchronized void resumeReceive ()
   {
      tn5250.resumeReceive ();
   }
   
   // called from telnet emulation thread
   public synchronized void setInboundQueueCapacity (int size)
   {
      tn5250.setSendQueueCapacity (size);
   }

   /**
    * Queues binary data received from the server for the dispatch thread.
    */
   public void receivedBinary (CommsRecord data,
                               boolean               beginRecord,
                               boolean               endRecord)
   {
      // Accounting is done before queuing, so the count already covers this record when the
      // dispatcher takes it.
      outboundFlowControlAdd (data);
      
      dispatcher.add (new ReceivedBinary (data, beginRecord, endRecord));
   }
   
   /**
    * Queues ASCII data received from the server for the dispatch thread.
    * 
    * @param data the data received.
    */
   public void receivedAscii (CommsRecord  data)
   {
      outboundFlowControlAdd (data);
      
      dispatcher.add (new ReceivedAscii (data));
   }
   
   /**
    * The state change is left to the dispatch thread so it is ordered after any data already
    * queued.
    */
   public void reportTnState ()
   {
      dispatcher.add (new ReportTnState ());
   }
   
   public void suspendSend ()
   {
   }

   public void resumeSend ()
   {
   }
   
   /**
    * Lets the connection report busy state directly, outside the busyCount bookkeeping.
    */
   public void reportBusy (boolean busy)
   {
      if (busy)
      {
         notifier.event (sunflareBusyEvent);
      }
      else
      {
         notifier.event (sunflareNotBusyEvent);
      }
   }
   
   /**
    * Fixed printer type offered during negotiation.
    */
   public String queryTerminalType ()
   {
      return ("IBM-3812-1");
   }
   public boolean queryDeviceAutoSignOn ()
   {
      return (false);
   }
   /**
    * Requested device name; the server may grant another, which arrives through finalDeviceName.
    */
   public String queryDeviceName ()
   {
      return (((LuNamePropertyIF)sessionOwner).getLuName ());
   }
   
   // These 6 methods return fixed defaults
   public String queryUserName ()
   {
      return ("");
   }
   public String queryPassword ()
   {
      return ("");
   }
   public String queryCurrentLibrary ()
   {
      return ("");
   }
   public String queryProgram ()
   {
      return ("");
   }
   public String queryInitialMenu ()
   {
      return ("");
   }
   public int queryCodePage ()
   {
      return (-1);
   }
   
   /**
    * The values from here to queryCustomLibrary are read live from the session owner's printer
    * properties on each call.
    */
   public String queryMessageQueueName ()
   {
      return ((Printer5250PropertyIF)sessionOwner).getMsgQueueName ();
   }
   
   public String queryMessageQueueLibrary ()
   {
      return ((Printer5250PropertyIF)sessionOwner).getMsgQueueLibrary ();
   }
   
   public String queryFormFeedMethod ()
   {
      return ((Printer5250PropertyIF)sessionOwner).getFormFeed ();
   }

   /**
    * Returns -1 when the font ID option is disabled, whatever font ID is stored.
    */
   public int queryFontID ()
   {
      Printer5250PropertyIF p = (Printer5250PropertyIF)sessionOwner;
      return p.isFontIDEnable () ? p.getFontID () : -1;
   }

   public boolean queryHostPrintTransform ()
   {
      return ((Printer5250PropertyIF)sessionOwner).isHostPrintTransformEnable ();
   }

   public String queryHostPrinterModel ()
   {
      return ((Printer5250PropertyIF)sessionOwner).getPrinterModel ();
   }

   public int queryPaperSource1 ()
   {
      // Media type Tray Source 1
      return ((Printer5250PropertyIF)sessionOwner).getHostPrintTransformPaper1 ();
   }

   public int queryPaperSource2 ()
   {
      // Media type Tray Source 2
      return ((Printer5250PropertyIF)sessionOwner).getHostPrintTransformPaper2 ();
   }

   public int queryEnvelope ()
   {
      // Media type Envelope
      return ((Printer5250PropertyIF)sessionOwner).getHostPrintTransformEnvelope ();
   }

   public boolean queryAscii899 ()
   {
      return ((Printer5250PropertyIF)sessionOwner).isAscii899Enable ();
   }

   public boolean queryCustomizedObject ()
   {
      return ((Printer5250PropertyIF)sessionOwner).isCustomizedObjectEnable ();
   }

   public String queryCustomObject ()
   {
      return ((Printer5250PropertyIF)sessionOwner).getCustomizingObjectName ();
   }

   public String queryCustomLibrary ()
   {
      return ((Printer5250PropertyIF)sessionOwner).getCustomizingLibrary ();
   }

   /**
    * Called with the device name finally negotiated with the server.
    */
   public synchronized void finalDeviceName (String name)
   {
      // The name is kept for getCurrentStateDescription until a close request clears it.
      negotiatedDeviceName = new String (name);
   }
   
   // called from dispatcher thread
   private synchronized void dispatchedSessionOpen (boolean retry)
   {
      try
      {
         // Only a closed session opens; a duplicate open arriving in OPENING, OPEN_SNA or CLOSING
         // is ignored.
         switch (ciState)
         {
            case  CI_CLOSE     :
            
               ciState = CI_OPENING;
               
               // opening
               notifier.event (new SessionEvent (1));
               
               // Resets the record tracking so that no chunk from an earlier connection is
               // forwarded before a fresh record begins.
               binaryDataType = UNDEFINED_DATA;
               
               endOfJob   = false;
      
               // State and event are updated before connecting, so if connectionOpen throws the
               // state stays CI_OPENING, which a later close request can still end.
               tn5250.connectionOpen (retry);
               break;
               
            default :
               break;
         }
      }
      catch (SunflareIOException exc)
      {
      }
   }
   
   // called from dispatcher thread
   private synchronized void dispatchedSessionClose ()
   {
      try
      {
         // Only an opening or open session is closed; the state goes to CI_CLOSING while
         // connectionClose runs, then to CI_CLOSE. If connectionClose throws, the state still
         // goes to CI_CLOSE and the closed event is sent.
         switch (ciState)
         {
            case  CI_OPENING     :
            case  CI_OPEN_SNA    :

               ciState = CI_CLOSING;
               
               // closing
               notifier.event (new SessionEvent (3));
      
               tn5250.connectionClose ();
      
               ciState = CI_CLOSE;
               
               // closed
               notifier.event (new SessionEvent (0));
               break;
               
            default :
               break;
         }
      }
      catch (SunflareIOException exc)
      {
         // don't need to know why
         ciState = CI_CLOSE;
         
         // closed
         notifier.event (new SessionEvent (0));
      }
      
      // Runs even when no close happened, so any leftover busy count is cleared.
      resetBusy ();
   }
   
   // called from dispatcher thread
   private void dispatchedSnaInboundData (CommsRecord snaData)
   {
      // Client data is sent only once negotiation has finished; in every other state it is
      // dropped.
      switch (ciState)
      {
         case  CI_OPEN_SNA :
         
            // Each client record begins a send, and the end flag follows whether the SNA record is
            // complete.
            tn5250.sendBinary (snaData
                                            ,true
                                            ,snaData.isSnaRecordComplete ());
                                          
            break;
            
         default :
            break;
      }
   }
   
   // called from dispatcher thread
   private void dispatchedReceivedBinary (CommsRecord   data,
                                                   boolean      beginRecord,
                                                   boolean      endRecord)
   {
      // The accounting is undone before the state is checked, so discarded records still free
      // flow-control space and the busy count.
      outboundFlowControlRemove (data);
      
      try
      {
         switch (ciState)
         {
            // Binary data while still negotiating is treated as incomplete negotiation and
            // reported as fatal.
            case  CI_OPENING  :
               processBinaryTnDataReceivedOpening (data
                                                  ,beginRecord
                                                  ,endRecord);
               break;
               
            case  CI_OPEN_SNA  :
               processBinaryTnDataReceivedOpen (data, beginRecord, endRecord);
               break;
               
            // take no action for CI_CLOSE state
               
            default :
               break;
         }
      }
      catch (SunflareIOException exc)
      {
      }
   }

   // called from dispatcher thread
   private void dispatchedReceivedAscii (CommsRecord   data)
      throws SunflareIOException
   {
      outboundFlowControlRemove (data);
      
      // Any NVT (ASCII) data is a fatal error for this driver: it is logged and reported to the
      // session owner, and its content is not used.
      String msg = SunflareResourceBundle.getString (RES_NVTDATAERR, P5250Drv.class);
      logger.writeFatal ("P5250DRV", ERROR_NVTDATA_RECEIVED, msg);
      
      sessionOwner.reportSunflareIOException ("P5250DRV",
                                              1073741826,
                                              msg,
                                              null);
   }
   
   // called from dispatcher thread
   private void dispatchedReportTnState ()
   {
      // The TN state report carries no data; the transition is based only on the current state.
      tn5250Negotiated ();
   }

   private static final int     ERROR_NEGOTIATION_INCOMPLETE = 1;
   private static final int     ERROR_NVTDATA_RECEIVED  = 2;

   /**
    * Connection initiator states; the constructor moves the driver from CI_FREE to CI_CLOSE, and
    * the other states are set only by the dispatched handlers.
    */
   private static final int     CI_FREE       = 0;  // very initial state
   private static final int     CI_CLOSE      = 1;
   private static final int     CI_OPENING    = 2;
   private static final int     CI_OPEN_SNA   = 3;
   private static final int     CI_CLOSING    = 4;

   /**
    * Values of binaryDataType, which marks whether a record currently being received is being
    * forwarded.
    */
   private static final int     UNDEFINED_DATA = -1;
   private static final int     TN_SNA_DATA    = 1;
   private int                 binaryDataType;

   // called from dispatcher thread
   private void processBinaryTnDataReceivedOpening (CommsRecord   tnData,
                                                    boolean      beginData,
                                                    boolean      endData)
      throws SunflareIOException
   {
      // Its arguments are not used; any such record leads to the same fatal report.
      String msg = SunflareResourceBundle.getString (RES_NEGOTIATIONINCERR, P5250Drv.class);
      logger.writeFatal ("P5250DRV", 1073741825, msg);

      sessionOwner.reportSunflareIOException ("P5250DRV",
                                              1073741825,
                                              msg,
                                              null);
   }

   // called from dispatcher thread
   private void processBinaryTnDataReceivedOpen (CommsRecord  tnData,
                                                 boolean      beginData,
                                                 boolean      endData)
   {
      // A chunk marked as the start of a record begins forwarding. For example, chunks flagged
      // (begin), (), (end) are all forwarded, while a later chunk with no begin flag is dropped.
      if (beginData)
      {
         binaryDataType = TN_SNA_DATA;
      }

      // A single chunk flagged both begin and end is forwarded, and tracking is reset straight
      // after.
      if      (binaryDataType == TN_SNA_DATA)
      {
         tracer.outboundSnaData (tnData.getData (0, tnData.getDataLength ()));

         listener.snaOutboundData (tnData);
      }
      
      // Clearing after forwarding means the end chunk itself is still delivered.
      if (endData)
      {
         binaryDataType = UNDEFINED_DATA;
      }
   }
   
   // called from dispatcher thread
   private void tn5250Negotiated ()
   {
      switch (ciState)
      {
         // Negotiation completes only from OPENING. The open event, with the host, port and device
         // description, is sent before the state becomes CI_OPEN_SNA.
         case  CI_OPENING     :
         
            // open
            notifier.event (new SessionEvent (2,
                                              0,
                                              getCurrentStateDescription ()));

            // From now on, client data is sent and server binary data is passed to the listener.
            ciState = CI_OPEN_SNA;
            break;
            
         default :
            break;
      }
   }

   /**
    * Keys looked up in the resource bundle for the fatal error messages.
    */
   public static final String
      RES_NEGOTIATIONINCERR = "NEGOTIATIONINCERR",
      RES_NVTDATAERR        = "NVTDATAERR";

   /**
    * The count is changed under the lock, but the event is sent after releasing it, and only on
    * the change from zero to one.
    */
   private void setBusy ()
   {
      boolean generateEvent = false;
      
      synchronized (this)
      {
         if (busyCount == 0)
         {
            generateEvent = true;
         }
         busyCount++;
      }
      
      if (generateEvent)
      {
         notifier.event (sunflareBusyEvent);
      }
   }
   
   /**
    * A call with the count already at zero changes nothing and sends no event, so extra calls
    * cannot drive the count negative.
    */
   private void clearBusy ()
   {
      boolean generateEvent = false;
      
      synchronized (this)
      {
         // guard against clearBusy() call mismatches
         if (busyCount > 0)
         {
            busyCount--;
            if (busyCount == 0)
            {
               generateEvent = true;
            }
         }
      }
      
      if (generateEvent)
      {
         notifier.event (sunflareNotBusyEvent);
      }
   }
   
   /**
    * Drops the count straight to zero and sends a single not-busy event, only if something was
    * counted.
    */
   private void resetBusy ()
   {
      boolean generateEvent = false;
      
      synchronized (this)
      {
         if (busyCount > 0)
         {
            busyCount = 0;
            generateEvent = true;
         }
      }
      
      if (generateEvent)
      {
         notifier.event (sunflareNotBusyEvent);
      }
   }
   
}
