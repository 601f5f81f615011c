/*
 * Drives one TN5250 session, moving SNA records between a DrvTerminal5250Listener and a
 * Tn5250RecordHandler. Callbacks from the handler, the listener and the notifier only trace, count
 * or queue a Dispatchable on the Dispatcher; the queued tasks run the dispatched methods, which
 * read and change ciState. An open request moves CI_CLOSE to CI_OPENING, the handler's negotiation
 * report moves CI_OPENING to CI_OPEN_SNA, and a close request returns to CI_CLOSE. Bytes received
 * are counted in a FlowController that can suspend receiving, and a busy count raises busy and
 * not-busy events while received records wait to be processed.
 */
package com.fentaza.iConnect.acl.drv;

import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.net.tn5250.Tn5250RecordHandler;
import com.fentaza.iConnect.acl.net.tn5250.Tn5250RecordListener;
import com.fentaza.iConnect.acl.property.CodePagePropertyIF;
import com.fentaza.iConnect.acl.property.HostPropertyIF;
import com.fentaza.iConnect.acl.property.LuNamePropertyIF;
import com.fentaza.iConnect.acl.property.ScreenModelPropertyIF;
import com.fentaza.iConnect.acl.property.Tn5250PropertyIF;
import com.fentaza.iConnect.acl.util.FlowController;
import com.fentaza.iConnect.acl.util.SessionEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SessionReq;
import com.fentaza.iConnect.acl.util.SunflareBusyEvent;
import com.fentaza.iConnect.acl.util.SunflareIOException;
import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.util.Dispatchable;
import com.fentaza.iConnect.util.Dispatcher;
import com.fentaza.iConnect.util.Notifier;
import com.fentaza.iConnect.util.SunflareResourceBundle;

public final class D5250Drv implements DrvTerminal5250, Tn5250RecordListener
{
	//CI states
	private static final int		CI_FREE = 0;
	private static final int		CI_CLOSE = 1;
	private static final int		CI_OPENING = 2;
	private static final int		CI_OPEN_SNA = 3;
	private static final int		CI_CLOSING = 4;

	//Undefined Text data
	private static final int		UNDEFINED_DATA = -1;

	//Binary data types
	private static final int		TN_SNA_DATA = 1;

	//Which binary data type currently being received
	private int						binaryDataType;

	//SNA data received from TN5250 is passed
	//to this listener.
	private DrvTerminal5250Listener	listener;

	private Dispatcher				dispatcher;
	/**
	 * Number of received records queued but not yet processed; changed only under the object lock.
	 */
	private int						busyCount;
	private Tn5250RecordHandler		tn5250;
	private SessionOwner			sessionOwner;
	private int						ciState = CI_FREE;
	/**
	 * Set by finalDeviceName during negotiation and cleared on a close request; shown by
	 * getCurrentStateDescription.
	 */
	private String 					negotiatedDeviceName = new String("");

	/**
	 * Byte limit given to the FlowController; received records are counted against it until their
	 * dispatched handler removes them.
	 */
	private static final int		MAX_BYTES_RECEIVED = 70000;
	private FlowController			flowController =
									new FlowController(MAX_BYTES_RECEIVED);

	private EmulTracer				tracer;

	private Logger					logger;
	private Notifier				notifier;
	private Translator				translator;

	/**
	 * Shared event instances, so busy and not-busy notifications allocate no new objects.
	 */
	private static final SunflareBusyEvent	sunflareBusyEvent =
									new SunflareBusyEvent(true);
	private static final SunflareBusyEvent	sunflareNotBusyEvent =
									new SunflareBusyEvent(false);

	//Error numbers reported by this driver
	private static final int ERROR_NEGOTIATION_INCOMPLETE = 1;
	private static final int ERROR_NVTDATA_RECEIVED = 2;

	public static final String RES_NEGOTIATIONINCERR = "NEGOTIATIONINCERR";
	public static final String RES_NVTDATAERR = "NVTDATAERR";

	public D5250Drv(SessionOwner owner, DrvTerminal5250Listener connection)
	{
		listener = connection;
		sessionOwner = owner;
		dispatcher = new Dispatcher(this.getClass().getName());
		busyCount = 0;
		tn5250 = new Tn5250RecordHandler(owner, this, false);
		tracer = new EmulTracer(owner);

		//messaging services
		logger = sessionOwner.accessLoggerService();
		notifier = sessionOwner.accessNotifierService();
		translator = sessionOwner.accessTranslatorService();

		ciState = CI_CLOSE;
		// Registration makes SessionReqListener receive session requests from this point on.
		notifier.register(SessionReq.class, this);
	}

	protected void finalize() throws Throwable
	{
		super.finalize();
		notifier.deregister(SessionReq.class, this);
		notifier          = null;
		dispatcher        = null;
		tn5250 			= null;
		translator			= null;
		listener = null;
	}

	public void SessionReqListener(SessionReq event)
	{
		// Value 1 opens the session and value 3 closes it; any other value is ignored. Busy is
		// reset before an open so a count left from an earlier session cannot hold the busy state.
		if(event.getValue() == 1)
		{
			resetBusy();

			// This detail value selects a retry open, which passes true to connectionOpen; any
			// other detail gives a plain open.
			if(event.getDetail() == 1073741824)
				dispatcher.add(new SessionRetry());
			else
				dispatcher.add(new SessionOpen());
		}
		else if(event.getValue() == 3)
		{
			//Clear the device name.
			negotiatedDeviceName = "";
			dispatcher.add(new SessionClose());
		}
	}

	public void snaInboundData(CommsRecord snaData)
	{
		// Traced on the caller's thread before queuing, so the trace order follows arrival order,
		// not processing order.
		tracer.inboundSnaData(snaData.getData(0, snaData.getDataLength()));
		dispatcher.add(new SnaInboundData(snaData));
	}

	/**
	 * Example: with host port 23 and no negotiated device name, the result ends in "23 " with a
	 * trailing space.
	 */
	public synchronized String getCurrentStateDescription()
	{
		StringBuffer sb = new StringBuffer();

		sb.append(((HostPropertyIF)sessionOwner).getHostName());
		sb.append(":");
		sb.append(((HostPropertyIF)sessionOwner).getHostPort());
		sb.append(" ");
		sb.append(negotiatedDeviceName);

		return new String(sb.toString());
	}



	//
	// FlowControl methods
	//
	private synchronized void outboundFlowControlAdd( CommsRecord data)
	{
		// Every call here is matched by outboundFlowControlRemove in the dispatched handler,
		// keeping the busy count and the byte count balanced.
		setBusy();
		if(flowController.inc(data.getDataLength()))
			suspendReceive();
	}

	private synchronized void outboundFlowControlRemove( CommsRecord data)
	{
		clearBusy();
		if(flowController.dec(data.getDataLength()))
			resumeReceive();
	}

	public synchronized void suspendReceive()
	{
		tn5250.suspendReceive();
	}

	public synchronized void resumeReceive()
	{
		tn5250.resumeReceive();
	}

	public synchronized void setInboundQueueCapacity (int size)
	{
		tn5250.setSendQueueCapacity(size);
	}
	//
	// Tn5250RecordListener methods
	//
	public void receivedBinary(CommsRecord data,
							   boolean beginRecord, boolean endRecord)
	{
		// Counted before queuing, so the bytes stay counted for as long as the record waits in the
		// dispatcher.
		outboundFlowControlAdd(data);
		dispatcher.add(
			new ReceivedBinary(data, beginRecord, endRecord));
	}

	public void receivedAscii(CommsRecord data)
	{
		outboundFlowControlAdd(data);
		dispatcher.add(
			new ReceivedAscii(data));
	}


	public void reportTnState()
	{
		dispatcher.add(new ReportTnState());
	}

	public synchronized void suspendSend()
	{
		listener.suspendSend();
	}

	public synchronized void resumeSend()
	{
		listener.resumeSend();
	}

	public void reportBusy(boolean busy)
	{
		if(busy == true)
		{
			notifier.event(sunflareBusyEvent);
		}
		else
		{
			notifier.event(sunflareNotBusyEvent);
		}

	}

	//Tn5250RecordListener method
	public String queryTerminalType()
	{
		String stt;
		String screenModel =
				((ScreenModelPropertyIF)sessionOwner).getScreenModel();
		// Any model other than exactly "Alternate", including a different letter case, gives the
		// second type; a null model throws NullPointerException.
		if(screenModel.equals("Alternate"))
		{
			stt = new String("IBM-3477-FC");
		}
		else
		{
			stt = new String("IBM-3179-2");
		}
		return stt;
	}

	public boolean queryDeviceAutoSignOn()
	{
		return ((Tn5250PropertyIF)sessionOwner).isAutoSignOnEnable();
	}

	public String queryDeviceName()
	{
		return ((LuNamePropertyIF)sessionOwner).getLuName();
	}

	public String queryUserName()
	{
		return ((Tn5250PropertyIF)sessionOwner).getUserName();
	}

	public String queryPassword()
	{
		return ((Tn5250PropertyIF)sessionOwner).getPassword();
	}

	public String queryCurrentLibrary()
	{
		return ((Tn5250PropertyIF)sessionOwner).getCurrentLibrary();
	}

	public String queryProgram()
	{
		return ((Tn5250PropertyIF)sessionOwner).getProgram();
	}

	public String queryInitialMenu()
	{
		return ((Tn5250PropertyIF)sessionOwner).getInitialMenu();
	}

	public int queryCodePage()
	{
		return ((CodePagePropertyIF)sessionOwner).getCodePage();
	}

	/**
	 * This and the query methods below return fixed defaults (empty strings, -1 or false), except
	 * the message queue library, which is fixed to *LIBL.
	 */
	public String queryMessageQueueName()
	{
		return "";
	}

	public String queryMessageQueueLibrary()
	{
		return "*LIBL";
	}

	public String queryFormFeedMethod()
	{
		return "";
	}

	public int queryFontID()
	{
		return -1;
	}

	public boolean queryHostPrintTransform()
	{
		return false;
	}

	public String queryHostPrinterModel()
	{
		return "";
	}

	public int queryPaperSource1()
	{
		return -1;
	}

	public int queryPaperSource2()
	{
		return -1;
	}

	public int queryEnvelope()
	{
		return -1;
	}

	public boolean queryAscii899()
	{
		return false;
	}

	public boolean queryCustomizedObject()
	{
		return false;
	}

	public String queryCustomObject()
	{
		return "";
	}


	public String queryCustomLibrary()
	{
		return "";
	}


	public synchronized void finalDeviceName(String name)
	{
		negotiatedDeviceName = new String(name);
	}

	/**
	 * Inbound RU size sets the handler's send record size, and outbound RU size sets its receive
	 * record size.
	 */
	public synchronized void reportInboundRUSize(int size)
	{
		tn5250.setSendRecordSize(size);
	}

	public synchronized void reportOutboundRUSize(int size)
	{
		tn5250.setReceiveRecordSize(size);
	}
	//
	// methods executed with worker thread
	//

	private final class SessionOpen implements Dispatchable
	{
		public void dispatch()
		{
			dispatchedSessionOpen(false);
		}
	}

	private final class SessionRetry implements Dispatchable
	{
		public void dispatch()
		{
			dispatchedSessionOpen(true);
		}
	}

	private synchronized void dispatchedSessionOpen(boolean retry)
	{
		try
		{
			// Only CI_CLOSE opens; an open that arrives while the session is opening, open or
			// closing is ignored.
			switch(ciState)
			{
			case CI_CLOSE:
				ciState = CI_OPENING;
				notifier.event(
					new SessionEvent(1));
				// Cleared so a partial record from an earlier connection cannot mark new chunks as
				// SNA data.
				binaryDataType = UNDEFINED_DATA;
				tn5250.connectionOpen(retry);
				break;
			default:
				//not possible to get to here
				break;
			}
		}
		catch(SunflareIOException exc)
		{
			//exc can be ignored.
		}
	}

	private final class SessionClose implements Dispatchable
	{
		public void dispatch()
		{
			dispatchedSessionClose();
		}
	}

	private synchronized void dispatchedSessionClose()
	{

		try
		{
			// Close acts only while opening or open: it sends event 3, closes the connection and
			// then sends event 0.
			switch(ciState)
			{
			case CI_OPENING:
			case CI_OPEN_SNA:
				ciState = CI_CLOSING;
				notifier.event(
					new SessionEvent(3));
				try
				{
					tn5250.connectionClose();
				}
				finally
				{
					// The state reaches CI_CLOSE and event 0 is sent even if connectionClose throws.
					ciState = CI_CLOSE;
					//Generate new state event
					notifier.event(
						new SessionEvent(0));
				}
				break;
			case CI_CLOSE:
				break;
			default:
				break;
			}
		}
		catch(SunflareIOException exc)
		{
			//exc can be ignored.
		}

		// Runs in every state, so any records counted as pending are dropped from the busy count
		// after a close.
		resetBusy();
	}

	private final class SnaInboundData implements Dispatchable
	{

		private CommsRecord snaData;

		SnaInboundData(CommsRecord snaData)
		{
			this.snaData = snaData;
		}

		public void dispatch()
		{
			dispatchedSnaInboundData(snaData);
		}
	}

	private void dispatchedSnaInboundData(CommsRecord snaData)
	{
		// SNA data is sent only once negotiation has finished; in every other state the record is
		// discarded.
		switch(ciState)
		{
		case CI_OPEN_SNA:
			tn5250.sendBinary( snaData,
							   true, //all SNA data is start
							   snaData.isSnaRecordComplete());
			break;
		case CI_CLOSE:
			break;
		default:
			break;
		}
	}

	private final class ReceivedBinary implements Dispatchable
	{
		private CommsRecord data;
		private boolean beginRecord;
		private boolean endRecord;

		ReceivedBinary(CommsRecord data,
						boolean beginRecord, boolean endRecord)
		{
			this.data = data;
			this.beginRecord = beginRecord;
			this.endRecord = endRecord;
		}

		public void dispatch()
		{
			dispatchedReceivedBinary(data, beginRecord, endRecord);
		}
	}

	private final class ReceivedAscii implements Dispatchable
	{
		private CommsRecord data;

		ReceivedAscii(CommsRecord data)
		{
			this.data = data;
		}

		public void dispatch()
		{
			try
			{
				dispatchedReceivedAscii(data);
			}
			catch (SunflareIOException e) {}
		}
	}

	private final class ReportTnState implements Dispatchable
	{
		ReportTnState() {}

		public void dispatch()
		{
			dispatchedReportTnState();
		}
	}

	private void dispatchedReceivedBinary(CommsRecord data,
										  boolean beginRecord, boolean endRecord)
	{
		// Removed before the state check, so records that arrive in any state still release their
		// counted bytes.
		outboundFlowControlRemove(data);
		try
		{
			switch(ciState)
			{
			// Binary data before negotiation completes is treated as fatal, not as SNA.
			case CI_OPENING:
				processBinaryTnDataReceivedOpening(data,
												   beginRecord, endRecord);
				break;
			case CI_OPEN_SNA:
				processBinaryTnDataReceivedOpen(data,
												beginRecord, endRecord);
				break;
			case CI_CLOSE:
				break;
			default:
				break;
			}
		}
		catch (SunflareIOException exc)
		{
			//SunflareIOExceptions can be returned
			//from the methods called above. They are
			//already reported to the session owner
			//and can be ignored here.
		}
	}

	private void dispatchedReceivedAscii(CommsRecord data)
	throws SunflareIOException
	{
		// Any ASCII record is fatal on this driver: it is logged, then reported to the session
		// owner with its own error code.
		outboundFlowControlRemove(data);
		String msg =
			SunflareResourceBundle.getString(RES_NVTDATAERR,this.getClass());
			logger.writeFatal("D5250DRV",
				ERROR_NVTDATA_RECEIVED,
				msg);
		sessionOwner.reportSunflareIOException("D5250DRV",
			1073741826,
			msg, null);
	}

	private void dispatchedReportTnState()
	{
		tn5250Negotiated();
	}

	//
	// methods executed by worker thread
	//

	//Process data from TN5250 when session opening.
	private void processBinaryTnDataReceivedOpening(CommsRecord tnData,
			boolean beginData,
			boolean endData)
	throws SunflareIOException
	{
		String msg =
			SunflareResourceBundle.getString(RES_NEGOTIATIONINCERR,
							this.getClass());
			logger.writeFatal("D5250DRV",
				ERROR_NEGOTIATION_INCOMPLETE,
				msg);

		sessionOwner.reportSunflareIOException("D5250DRV",
			1073741825,
			msg, null);
	}

	// Process data from TN5250 once session is opened.
	// If binary this is SNA.
	private void processBinaryTnDataReceivedOpen(CommsRecord tnData,
			boolean beginData,
			boolean endData)
	{
		// Example: a record arriving as three chunks flagged (begin), (none), (end) sets the type
		// on the first chunk, forwards all three, and clears it on the last. A chunk without a
		// begin flag that arrives while the type is undefined is not forwarded.
		if(beginData)
			binaryDataType = TN_SNA_DATA;

		if(binaryDataType == TN_SNA_DATA)
		{
			tracer.outboundSnaData(tnData.getData(0, tnData.getDataLength()));
			listener.snaOutboundData(tnData);
		}

		if(endData)
			binaryDataType = UNDEFINED_DATA;
	}


	//other methods
	private void tn5250Negotiated()
	{
		// Only a session still in CI_OPENING moves to CI_OPEN_SNA; the open event, carrying host,
		// port and device name, is sent before the state changes.
		switch(ciState)
		{
		case CI_OPENING:
			notifier.event(
				new SessionEvent(2,
								 0,
								 getCurrentStateDescription()));
			ciState = CI_OPEN_SNA;
			break;
		default:
			//do nothing
			break;
		}
	}

//
//Session busy handling
//

	private void setBusy()
	{
		// The event is sent outside the lock and only on the change from 0 to 1. Example: two
		// records received raise one busy event as the count goes from 0 to 1 to 2.
		boolean generateEvent = false;
		synchronized(this)
		{
			if(busyCount == 0)
				generateEvent = true;
			busyCount++;
		}

		if(generateEvent)
		{
			notifier.event(sunflareBusyEvent);
		}
	}


	private void clearBusy()
	{
		boolean generateEvent = false;
		synchronized(this)
		{
			// Guards against going below zero; the not-busy event is sent only when the count
			// reaches 0. Example: processing two records gives 2 to 1 with no event, then 1 to 0
			// with the event.
			if(busyCount > 0)
			{
				busyCount--;
				if(busyCount == 0)
					generateEvent = true;
			}
		 }

		if(generateEvent)
			notifier.event(sunflareNotBusyEvent);
	}

	private void resetBusy()
	{
		boolean generateEvent = false;
		synchronized(this)
		{
			// Zeros the count in one step and sends not-busy only if the count was above zero.
			if(busyCount > 0)
			{
				busyCount = 0;
				generateEvent = true;
			}
		 }

		if(generateEvent)
			notifier.event(sunflareNotBusyEvent);
	}

}
