package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.drv.D5250Drv;
import com.fentaza.iConnect.acl.drv.DrvTerminal5250;
import com.fentaza.iConnect.acl.drv.DrvTerminal5250Listener;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.util.FlowController;
import com.fentaza.iConnect.acl.util.SessionEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SunflareBusyEvent;
import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.util.Dispatchable;
import com.fentaza.iConnect.util.Dispatcher;
import com.fentaza.iConnect.util.Notifier;

import java.awt.Dimension;
import java.awt.Point;
import java.lang.reflect.Method;

/**
 * D5250Emu is the 5250 emulator. It implements the EmuTerminal interface
 * for its clients and the DrvTerminal5250Listener interface for the driver,
 * and gives access to the 5250 presentation space.
 */
public final class D5250Emu implements EmuTerminal, DrvTerminal5250Listener, ACL
{
   /**
    * Constructs a 5250 emulator interface to the ACL layer.
    */
   public D5250Emu(com.fentaza.iConnect.acl.util.SessionOwner so)
   {
      sessionOwner = so;
      ps = new D5250PS(this);
      oia = new D5250Oia(this);
      sna = new D5250Sna(this);
      outbound = new D5250Outbound(this);
      inbound = new D5250Inbound(this);
      input = new D5250Input(this);
      nptui = new D5250Nptui(this);
      drv = new D5250Drv(sessionOwner, this);

      notifier = sessionOwner.accessNotifierService();

            // The SessionEvent class is looked up once and cached in a static field; a missing
            // class is rethrown as NoClassDefFoundError.
            Class eventClass = sessionEventClass;
            if(eventClass == null)
            {
               try
               {
                  eventClass = Class.forName("com.fentaza.iConnect.acl.util.SessionEvent");
               }
               catch(java.lang.ClassNotFoundException x)
               {
                  throw new java.lang.NoClassDefFoundError(x.getMessage());
               }
               sessionEventClass = eventClass;
            }
      // Registration happens before init, so a session event can reach SessionEventListener while
      // the sub-facets are still being initialized.
      notifier.register(eventClass, this);
      // init must run after every sub-facet and the driver exist, because the sub-facets reach
      // each other through this emulator.
      init();
   }

   /**
    * Initializes the emulator so that it is ready for use
    * at the start of a presentation session i.e. from 5250 powerup.
    */
   private void init()
   {
      nptui.init();
      ps.init();
      oia.init();
      sna.init();
      outbound.init();
      inbound.init();
      input.init();
   }

   /**
    * clear() is called to clear the emulator back to its virgin
    * state, i.e. from 5250 powerup.
    */
   public void clear()
   {
      ps.clear();
      sna.clear();
      inbound.clear();
      outbound.clear();
      input.clearUnit();
      nptui.clear();
   }

   /**
    * finalize() is called when the object is garbage collected.
    * Any finalization is done here.
    */
   protected void finalize() throws Throwable
   {
      super.finalize();
      
            // Deregistration must use the same class object that was registered, so the same
            // cached lookup is repeated here.
            Class eventClass = sessionEventClass;
            if(eventClass == null)
            {
               try
               {
                  eventClass = Class.forName("com.fentaza.iConnect.acl.util.SessionEvent");
               }
               catch(java.lang.ClassNotFoundException x)
               {
                  throw new java.lang.NoClassDefFoundError(x.getMessage());
               }
               sessionEventClass = eventClass;
            }
      notifier.deregister(eventClass, this);
      notifier = null;
      drv = null;
      dispatcher = null;
   }

   //----------------------------------------------------------------------
   // Methods implementing the EmuTerminal interface:
   //----------------------------------------------------------------------

   /**
    * Inputs the structure Key to the 5250 Data Stream.
    *
    * @param key the New Key object to be inserted into the 5250 data stream.
    * @param id the identifier for this input.
    */
   public synchronized void inputKeyboard(Key key, Object id)
   {
      input.dispatchedInputKeyboard(key, id);
   }
   
   /**
    * This method is called to move the current cursor to the specified location.
    *
    * @param row The row of the cursor.
    * @param col The column of the cursor.
    * @param id The identifier for this input.
    */
   public synchronized void inputCursorMove(int row, int col, Object id)
   {
      input.dispatchedInputCursorMove(row, col, id);
   }
   
   /**
    * This method is called when a cursor selection has been made. This function may
    * cause some type of host event to occur, such as bringing up a menu or Field
    * Exit.
    *
    * @param row row of the cursor selection.
    * @param col column of the cursor selection.
    * @param id The identifier for this input.
    */
   public synchronized void inputSelLightPen(int row, int col, Object id)
   {
      input.dispatchedInputSelLightPen(row, col, id);
   }
   
   /**
    * Returns the size of the current screen as a Dimension object.
    *
    * @return The size of the current screen as a Dimension.
    */
   public synchronized Dimension queryCurrentScreenSize()
   {
      return ps.getPhysicalDimension();
   }
   
   /**
    * Returns the current logical position of the cursor in the form of a 
    * Point structure.
    *
    * @return An Point structure.
    */
   public synchronized Point queryCursorPos()
   {
      // The cursor is held as a linear offset; with a width of 80, offset 165 gives row 2, column
      // 5.
      int pos = ps.getCursorPosition();
      int width = ps.getModelWidth();
      return new Point (pos/width, pos%width);
   }
   
   /**
    * Returns the current cursor style.
    *
    * @return The cursor style of the presentation space.
    */
   public synchronized int queryCursorStyle()
   {
      return ps.getCursorStyle();
   }
   
   /**
    * Returns a structure that describes the desired field attribute.
    *
    * @param pos by setting it to 0 the last attribute in the presentation data
    * stream will be retrieved. 1 will retrieve the 1st attribute...
    *
    * @exception UnformattedException Thrown when no field exists at the device position.
    *
    * @return The field attribute at the specified position.
    */
   public synchronized int queryFldAttrPos(int pos) throws UnformattedException
   {
      // Only positions from 0 to model size minus 1 are accepted; any other value throws
      // UnformattedException.
      if (pos >= 0 && pos < ps.getModelSize())
      {
         // Position 0 is mapped to the model size, so the lookup below reads the last attribute at
         // index model size minus 1.
         if (pos == 0)
            pos = ps.getModelSize();
         return ps.fldPosGet(pos - 1);
      }
      else
         throw new UnformattedException();
   }
   
   /**
    * Retrieves data from the specified PS at the given offset for the
    * number of bytes specified in the length parameter.
    *
    * @param offset A zero-based byte offset from the beginning of the Data Stream.
    * @param length The length of the data to be copied.
    * @return A byte array containing the requested data. If offset or length is out of bounds, then null is returned.
    */
   public synchronized byte[] retrievePSData(int offset, int length)
   {
      return ps.retrieveData(offset, length);
   }

   /**
    * returns the out-of-partition screen attribute.
    */
   public synchronized byte retrieveOutOfScrAttr()
   {
      return ps.getOutOfScrAttr();
   }

   /**
    * Not supported by the 5250 emulator.
    *
    * @return always null.
    * @param offset a zero based cell from the beginning of the Data Stream..
    * @param length of the data to be copied.
    */
   public char[] retrieveVTPSData(int offset, int length)
   {
      return null;
   }
   
   /**
    * This method retrieves attributes 
    */
   public synchronized int[] retrievePSAttributes(int offset, int length)
   {
      return ps.retrieveAttribute(offset, length);
   }

   /**
    * Retrieves data from the OIA at the given offset for the number 
    * of characters specified in the length parameter.
    * @param offset A zero based byte offset from the beginning of the Data Stream..
    * @param length of the data to be copied from the emulator.
    * @return A byte array containing the requested data.
    */
   public synchronized byte[] retrieveOIAData(int offset, int length)
   {
      byte[] retData = oia.retrieveData(offset, length);
      Translator lt = sessionOwner.accessTranslatorService();
      // The translated result of each call is discarded, so the returned bytes stay as the OIA
      // holds them; length must not exceed the array returned by the OIA.
      for(int i = 0; i < length; i++)
         lt.ebcdicToUnicode(retData[i]);
      return retData;
   }

   /**
    * Retrieves attributes from the OIA at the given offset for the number
    * of attributes (chars) specified in the length paramter.
    * @param offset A zero based byte offset from the beginning of the Data Stream.
    * @param length of the data to be copied from the emulator.
    * @return An int array containing the requested attributes.
    */
   public synchronized int[] retrieveOIAAttributes(int offset, int length)
   {
      return oia.retrieveAttribute(offset, length);
   }

   /**
    * call with true with the screen print was successful
    * call with false to roll off screen print records.
    */
   public void screenPrintResponse(boolean success)
   {
   }

   /**
    * Copies bytes into the presentation space.
    *
    * @param offset the offset in the emulator
    * @param data the bytes to be copied into the presentation space.
    * @param dataLen the amount of data to be copied to the emulator.
    * @param protect passed on to the presentation space copy.
    * @return the value returned by the presentation space copy.
    */
   public synchronized int copyStringToPS(int offset, byte[] data, int dataLen, boolean protect)
   {
      return ps.copyString(offset, data, dataLen, protect);
   }

   /**
    * Not supported by the 5250 emulator.
    * @param offset Session specific string position pointer.
    * @param data the characters to be copied.
    * @param dataLen of the data to be placed to emulator.
    * @param protect unused.
    * @return always 0.
    */
   public int copyStringToVTPS(int offset, char[] data, int dataLen, boolean protect)
   {
      return 0;
   }

   // Calls the named boolean method of the format table for the field at position.
   private boolean callPSFormatTable(int position, String callName)
   {
      boolean ok = false;
      final int NUMARGS = 1;
      final int OBJINDEX = 0;
      // A position outside any field makes the isInField check fail, and the result is false.
      int fieldNumber = ps.formatTable.getFieldNumber(position);

      if (ps.formatTable.isInField(fieldNumber, position))
      {
         try
         {
            Method theMethod;
            Class theMethodArgs[] = new Class[NUMARGS];
            Object methodArgs[] = new Object[NUMARGS];

            theMethodArgs[OBJINDEX] = int.class;
            // The format-table method is found by name through reflection, so renaming a
            // format-table method breaks this lookup without a compile error.
            theMethod = ps.formatTable.getClass().getMethod(callName, theMethodArgs);
            methodArgs[OBJINDEX] = new Integer(fieldNumber);
            // A missing method, a non-Boolean result or any exception thrown by the call is
            // reduced to false after a console message.
            ok = ((Boolean)theMethod.invoke(ps.formatTable, methodArgs)).booleanValue();
         }
         catch (Exception e)
         {
            System.out.println("D5250Emu::callPSFormatTable() error. The method being called is "+ callName + ".");
            ok = false;
         }
      }
      return ok;
   }

   public boolean isProtected(int position)
   {
      return ps.isProtected(position);
   }

   public boolean isLightPenSelectable(int position)
   {
      return callPSFormatTable(position, "isSelectorLightPenEnabled");
   }

   public boolean isNumeric(int position)
   {
      // A field counts as numeric if any of the three format-table checks holds.
      return callPSFormatTable(position, "isNumericOnly")||
             callPSFormatTable(position, "isDigitOnly")||
             callPSFormatTable(position, "isSignedNumericField");
   }

   public boolean isModified(int position)
   {
      return callPSFormatTable(position, "isModified");
   }

   public boolean isAutoTab(int position)
   {
      // Auto-tab uses the same test as auto-enter.
      return isAutoEnter(position);
   }

   public boolean isAutoEnter(int position)
   {
      return callPSFormatTable(position, "isAutoEnter");
   }

   public boolean isBypass(int position)
   {
      return callPSFormatTable(position, "isBypassField");
   }

   public boolean isFieldExitRequired(int position)
   {
      return callPSFormatTable(position, "isFieldExitRequired");
   }

   public boolean isAlphabeticOnly(int position)
   {
      return callPSFormatTable(position, "isAlphabeticOnly");
   }

   public boolean isSignedNumeric(int position)
   {
      return callPSFormatTable(position, "isSignedNumericField");
   }

   public boolean isMonocase(int position)
   {
      return callPSFormatTable(position, "isMonocase");
   }

   public boolean isMandatoryEnter(int position)
   {
      return callPSFormatTable(position, "isMandatoryEnter");
   }

   public boolean isMandatoryFill(int position)
   {
      return callPSFormatTable(position, "isMandatoryFill");
   }
   public int getPrevContinuousFieldPos(int position)
   {
      return ps.getPrevContinuousFieldPos(position);
   }

   public int getNextContinuousFieldPos(int position)
   {
      return ps.getNextContinuousFieldPos(position);
   }


   //----------------------------------------------------------------------
   // Methods implement the D32xxListener callback
   //----------------------------------------------------------------------
   
   
   /**
    * Queues outbound data from the driver for dispatching.
    */
   public void snaOutboundData(CommsRecord data)
   {
      // The busy count is raised before the record is queued, so the busy event always comes
      // before the dispatch that lowers it again.
      setBusy();
      // Counting the bytes before queueing lets the driver stop receiving once the queued outbound
      // data passes the high mark.
      incOutboundInDispatch(data);
      dispatcher.add(new SnaOutboundData(data));
   }

   //----------------------------------------------------------------------
   // Protected methods
   // Flow control: receiving is suspended while too much outbound data
   // is waiting to be dispatched.
   //----------------------------------------------------------------------
  
   protected void incOutboundInDispatch(CommsRecord data)
   {
      // The flow controller signals with true when the waiting byte count rises past its high
      // mark, and receiving is then suspended.
      if (flowController.inc(data.getDataLength()))
         suspendReceive();
   }

   protected void decOutboundInDispatch(CommsRecord data)
   {
      // The decrement uses the same record length as the increment, so each record adds and
      // removes the same amount.
      if (flowController.dec(data.getDataLength()))
         resumeReceive();
   }


   //----------------------------------------------------------------------
   // Methods implementing the DrvTerminal5250Listener interface:
   //----------------------------------------------------------------------
   
   public void suspendReceive()
   {
      drv.suspendReceive();
   }
   public void resumeReceive()
   {
      drv.resumeReceive();
   }
   public void suspendSend()
   {}
   public void resumeSend()
   {}


   //----------------------------------------------------------------------
   // Methods implementing the Event Listener interface:
   //----------------------------------------------------------------------

   /**
    * Clears the busy state when the session event value is 1 and
    * queues the event for dispatching.
    */
   public void SessionEventListener(SessionEvent theEvent)
   {
      // A session event value of 1 drops the busy count to zero at once, even while records are
      // still queued.
      if (theEvent.getValue() == 1)
         resetBusy();

      // The event is handed to the dispatcher so that the SNA state change runs in order with the
      // queued outbound data.
      dispatcher.add(new DispSessionEvent(theEvent));
   }

   //----------------------------------------------------------------------
   // Methods supporting the sub-facets
   //----------------------------------------------------------------------

   SessionOwner getSessionOwner()
   {
      return sessionOwner;
   }

   D5250PS getPS()
   {
      return ps;
   }

   D5250Oia getOIA()
   {
      return oia;
   }

   DrvTerminal5250 getDriver()
   {
      return drv;
   }

   D5250Sna getSNA()
   {
      return sna;
   }

   D5250Outbound getOutbound()
   {
      return outbound;
   }

   D5250Inbound getInbound()
   {
      return inbound;
   }

   D5250Input getInput()
   {
      return input;
   }

   public D5250Nptui getNPTUI()
   {
      return nptui;
   }


   //----------------------------------------------------------------------
   // Methods called from the sub-facets to generate events
   // Methods sending Notifier events
   //----------------------------------------------------------------------

   void updateNptuiEvent(Object toBeRetrieved, int update)
   {
      notifier.event(new D5250NptuiEvent(toBeRetrieved, update));
   }

   // Session update

   void updateInputInhibit(int val) // Session update
   {
      inputInhibitState = val;
      oia.inpInh(val);

      // Values 0 and 1 reuse shared event objects; any other value builds a new event.
      if (val == 0)
         notifier.event(inputInhibitCanType);
      else if (val == 1)
         notifier.event(inputInhibitWait);
      else
         notifier.event(new InputInhibitEvent(val));
   }

   void updateDataReceived(int val)
   {
      dataReceivedState = val;
      if (val == 1)
         notifier.event(dataReceivedStableEvent);
      else
         notifier.event(dataReceivedUnstableEvent);
   }

   void updateDataTraffic(int val)
   {
      if (val == 0)
         notifier.event(dataTrafficInboundEvent);
      else
         notifier.event(dataTrafficOutboundEvent);
   }

   void updateNegRsp(int direction, int sense)
   {
      notifier.event(new NegRspEvent(direction, sense));
   }


   // OIA updates
   void updateOwnership(int val)
   {
      ownershipState = val;
      oia.ownership(val);
      notifier.event(new OwnershipEvent(val));
   }

   void updateSystemAvailable(int val)
   {
      sysAvailableState = val;
      oia.sysAvailable(val);
      notifier.event(new SysAvailableEvent(val));
   }

   void updateInsert(int val)
   {
      insertState = val;
      oia.insert(val);
      notifier.event(new InsertEvent(val));
   }

   void updateShift(int val)
   {
      oia.shift(val);
      notifier.event(new ShiftEvent(val));
   }

   void updateMessageWaiting(int val)
   {
      oia.messageWaiting(val);
      notifier.event(new MessageWaitingEvent(val));
   }

   void updateKeyboardBuffering(int val)
   {
      oia.keyboardBuffering(val);
      notifier.event(new KeyboardBufferingEvent(val));
   }

   void updateClearResetState(int val)
   {
      oia.clearReset(val);
      notifier.event(new ClearResetEvent(val));
   }

   void screenSizeChanged(int height, int width)
   {
      notifier.event(new ScreenSizeChangedEvent(height, width));
   }
   
   void cursorMoved(int row, int col)
   {
      notifier.event(new CursorMovedEvent(row, col));
   }

   void cursorStyleChanged(int newStyle)
   {
      notifier.event(new CursorStyleChangedEvent(newStyle));
   }

   void oiaAltered(int offset, int len)
   {
      notifier.event(new OiaAlteredEvent(offset, len));
   }

   void screenAltered(int offset, int len)
   {
      int t = ps.getModelSize();
      // The length is cut so that offset plus length never runs past the model size; for a size of
      // 1920, offset 1900 with length 50 is reported as length 20.
      if(offset+len > t)
         len = t - offset;
      notifier.event(new ScreenAlteredEvent(offset, len));
   }


   void inputProcessStarts(Object id)
   {}

   void screenPrintRequest()
   {}


   void hostUpdate(boolean update)
   {
      if(update)
         notifier.event(hostUpdateStartEvent);
      else
         notifier.event(hostUpdateStopEvent);
   }

   void localUpdate(boolean update)
   {
      if(update)
         notifier.event(localUpdateStartEvent);
      else
         notifier.event(localUpdateStopEvent);
   }

   void sound(int freq)
   {
      notifier.event(new SoundEvent(freq));
   }
   //----------------------------------------------------------------------
   // Fields
   //----------------------------------------------------------------------

   private static final int FLOWCONTROL_HIMARK = 70000;      // in bytes

   private D5250PS ps;
   private D5250Oia oia;

   private D5250Outbound outbound;
   private D5250Inbound inbound;
   D5250Input input;
   D5250Sna sna;
   D5250Nptui nptui;

   private DrvTerminal5250 drv;

   private SessionOwner sessionOwner;
   private Notifier notifier;

   /**
    * FLOWCONTROL_HIMARK sets the byte count of waiting outbound data at which receiving is
    * suspended.
    */
   private FlowController flowController =  new FlowController(FLOWCONTROL_HIMARK);

   private Dispatcher dispatcher = new Dispatcher(getClass().getName());

   // Number of outbound records waiting for dispatch; drives the busy events.
   private int busyCount = 0;
   
   // Session state
   int sessionState;

   // input inhibit
   int inputInhibitState;

   // system available
   int sysAvailableState;

   // ownership
   int ownershipState;

   // data received
   int dataReceivedState;

   // insert
   int insertState;


   //----------------------------------------------------------------------
   // Statics
   // (Use event proxies when possible to reduce GC for frequent events
   //----------------------------------------------------------------------
   private static final DataReceivedEvent dataReceivedStableEvent = new DataReceivedEvent(1);
   /**
    * These shared event objects are passed to every listener, so nothing may change them after
    * they are built.
    */
   private static final DataReceivedEvent dataReceivedUnstableEvent = new DataReceivedEvent(0);
   private static final DataTrafficEvent dataTrafficInboundEvent = new DataTrafficEvent(0);
   private static final DataTrafficEvent dataTrafficOutboundEvent = new DataTrafficEvent(1);
   private static final HostUpdateEvent hostUpdateStartEvent = new HostUpdateEvent(true);
   private static final HostUpdateEvent hostUpdateStopEvent = new HostUpdateEvent(false);
   private static final LocalUpdateEvent localUpdateStartEvent = new LocalUpdateEvent(true);
   private static final LocalUpdateEvent localUpdateStopEvent = new LocalUpdateEvent(false);
   private static final SunflareBusyEvent sunflareBusyEvent = new SunflareBusyEvent(true);
   private static final SunflareBusyEvent sunflareNotBusyEvent = new SunflareBusyEvent(false);
   private static final InputInhibitEvent inputInhibitCanType = new InputInhibitEvent(0);
   private static final InputInhibitEvent inputInhibitWait = new InputInhibitEvent(1);
   
   

   //----------------------------------------------------------------------
   // Inner classes, required for asynchronous calls
   //----------------------------------------------------------------------


	private final class SnaOutboundData implements Dispatchable, Cloneable
	{
      private CommsRecord data;

		SnaOutboundData(CommsRecord data)
		{
         this.data = data;
		}

      /**
       * The flow count is lowered before the data is processed, so receiving can resume while this
       * record is still being handled.
       */
      public void dispatch()
      {
         decOutboundInDispatch(data);
         dispatchedSnaOutboundData(data);
         // Busy is cleared only after processing, so listeners see not-busy once the record has
         // changed the emulator.
         clearBusy();
      }
	}


	/**
	 * Synchronized so that outbound processing never overlaps the synchronized input and query
	 * methods.
	 */
	private synchronized void dispatchedSnaOutboundData(CommsRecord data)
	{
      sna.dispatchedSnaOutboundData(data);
   }

   // Cached SessionEvent class used for notifier registration.
   static Class sessionEventClass;


	private final class DispSessionEvent implements Dispatchable, Cloneable
	{
      private SessionEvent event;

		DispSessionEvent(SessionEvent event)
		{
         this.event = event;
		}

      public void dispatch()
      {
         dispatchedSessionEvent(event);
      }
	}

	private synchronized void dispatchedSessionEvent(SessionEvent event)
	{
      sna.sessionState(event.getValue());
   }

   /**
    * The count is changed under the lock but the event is sent outside it, so listeners do not run
    * while holding this emulator's monitor.
    */
   private void setBusy()
   {
	  boolean generateEvent = false;
      synchronized(this)
      {
         if (busyCount == 0)
		 {
            generateEvent = true;
		 }

         busyCount++;
      }

	  if (generateEvent)
	  {
		  notifier.event(sunflareBusyEvent);
	  }
   }

   private void clearBusy()
   {
	  boolean generateEvent = false;

      synchronized(this)
      {
         // The check keeps the count from going below zero when resetBusy has already set it to
         // zero before queued records finish.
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
		  notifier.event(sunflareNotBusyEvent);
	  }
   }

/**
 * Sets the count to zero and sends not-busy only if it was above zero, so repeated resets send no
 * extra events.
 */
private void resetBusy()
   {
	  boolean generateEvent = false;

      synchronized(this)
      {
         if (busyCount > 0)
		{
			busyCount = 0;
			generateEvent = true;
        }
	  }

	  if (generateEvent)
	  {
		  notifier.event(sunflareNotBusyEvent);
	  }
   }
}
