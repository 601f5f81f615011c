package com.fentaza.iConnect.acl.drv;

import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.net.telnet.TelnetRecordListener;
import com.fentaza.iConnect.acl.net.tnvt.TnVTRecordHandler;
import com.fentaza.iConnect.acl.property.HostPropertyIF;
import com.fentaza.iConnect.acl.util.SessionEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SessionReq;
import com.fentaza.iConnect.acl.util.SunflareBusyEvent;
import com.fentaza.iConnect.acl.util.SunflareIOException;
import com.fentaza.iConnect.util.Dispatchable;
import com.fentaza.iConnect.util.Dispatcher;
import com.fentaza.iConnect.util.Notifier;

/**
 * Bridges a session owner and a TNVT record handler. A VT session is open as soon as its
 * connection is: the Telnet options are agreed while it runs. The host's characters go to the
 * listener as NVT data; the keys come back as NVT bytes, IAC doubled.
 */
public final class DVTDrv implements DrvTerminal, TelnetRecordListener
{
	//CI states
	private static final int		CI_CLOSE = 1;
	/**
	 * An open is acted on only from CI_CLOSE, and a close only from CI_OPENING or CI_OPEN.
	 */
	private static final int		CI_OPENING = 2;
	private static final int		CI_OPEN = 3;
	private static final int		CI_CLOSING = 4;

	private DrvTerminalListener		listener;
	private Dispatcher				dispatcher;
	private TnVTRecordHandler		tnvt;
	private SessionOwner			sessionOwner;
	private Notifier				notifier;
	/**
	 * Starts closed: keys are dropped and host data is ignored until an open succeeds.
	 */
	private int						ciState = CI_CLOSE;

	/**
	 * Shared instances, so reportBusy allocates nothing per call.
	 */
	private static final SunflareBusyEvent	sunflareBusyEvent =
									new SunflareBusyEvent(true);
	private static final SunflareBusyEvent	sunflareNotBusyEvent =
									new SunflareBusyEvent(false);

	public DVTDrv(SessionOwner owner, DrvTerminalListener connection)
	{
		listener = connection;
		sessionOwner = owner;
		dispatcher = new Dispatcher(this.getClass().getName());
		tnvt = new TnVTRecordHandler(owner, this);
		notifier = sessionOwner.accessNotifierService();
		// Registered for SessionReq events until finalize deregisters it.
		notifier.register(SessionReq.class, this);
	}

	protected void finalize() throws Throwable
	{
		super.finalize();
		notifier.deregister(SessionReq.class, this);
	}

	public void SessionReqListener(SessionReq event)
	{
		// Value 1 asks for an open (the detail 1073741824 for a retry) and value 3 for a close.
		if(event.getValue() == 1)
			dispatcher.add(new SessionOpen(event.getDetail() == 1073741824));
		else if(event.getValue() == 3)
			dispatcher.add(new SessionClose());
	}

	public String getCurrentStateDescription()
	{
		return ((HostPropertyIF)sessionOwner).getHostName() + ":" + ((HostPropertyIF)sessionOwner).getHostPort();
	}

	//
	// DrvTerminal methods
	//

	public void sysReqProcessed()
	{
	}

	/** A VT session carries no SNA data. */
	public void snaInboundData(CommsRecord snaData)
	{
	}

	/** A key's byte for the host; a data 0xFF goes as IAC IAC. */
	public void nvtDataEntered(byte nvtData)
	{
		// Example: 0x41 goes as one byte, and 0xFF goes as FF FF so the host does not take it for
		// IAC.
		CommsRecord data = new CommsRecord(nvtData == (byte)0xff ? 2 : 1);
		data.setByte(nvtData, 0);
		if (nvtData == (byte)0xff)
			data.setByte(nvtData, 1);
		send(data);
	}

	/** A carriage return on its own: CR NUL, as Telnet's NVT has it. */
	public void nvtCrEntered()
	{
		CommsRecord data = new CommsRecord(2);
		data.setByte((byte)13, 0);
		send(data);
	}

	/** The BREAK key: IAC BRK. */
	public void breakEntered()
	{
		CommsRecord data = new CommsRecord(2);
		data.setByte((byte)-1, 0);
		data.setByte((byte)-13, 1);
		send(data);
	}

	private void send(CommsRecord data)
	{
		// Outside CI_OPEN the record is dropped, not queued.
		if (ciState == CI_OPEN)
			tnvt.sendAscii(data);
	}

	public void suspendReceive()
	{
		tnvt.suspendReceive();
	}

	public void resumeReceive()
	{
		tnvt.resumeReceive();
	}

	public void setInboundQueueCapacity(int size)
	{
		tnvt.setSendQueueCapacity(size);
	}

	//
	// TelnetRecordListener methods
	//

	/** The handler agrees no binary mode, so nothing comes here. */
	public void receivedBinary(CommsRecord data, boolean beginRecord, boolean endRecord)
	{
	}

	public void receivedAscii(CommsRecord data)
	{
		// Handed to the worker thread, so host data keeps its order relative to the open and close
		// steps.
		dispatcher.add(new ReceivedAscii(data));
	}

	public void suspendSend()
	{
		listener.suspendSend();
	}

	public void resumeSend()
	{
		listener.resumeSend();
	}

	public void reportBusy(boolean busy)
	{
		notifier.event(busy ? sunflareBusyEvent : sunflareNotBusyEvent);
	}

	//
	// methods executed with worker thread
	//

	private final class SessionOpen implements Dispatchable
	{
		private boolean retry;

		SessionOpen(boolean retry)
		{
			this.retry = retry;
		}

		public void dispatch()
		{
			dispatchedSessionOpen(retry);
		}
	}

	/**
	 * An open is acted on only from CI_CLOSE; an open that fails has been reported to the owner
	 * and leaves the state to its close.
	 */
	private synchronized void dispatchedSessionOpen(boolean retry)
	{
		// A repeated or late open is ignored.
		if (ciState != CI_CLOSE)
			return;
		ciState = CI_OPENING;
		notifier.event(new SessionEvent(1));
		try
		{
			tnvt.connectionOpen(retry);
			// Set only after connectionOpen returns. A failure leaves CI_OPENING, which a close
			// can still end.
			ciState = CI_OPEN;
			notifier.event(new SessionEvent(2, 0, getCurrentStateDescription()));
		}
		catch(SunflareIOException exc)
		{
			//already reported to the session owner
		}
	}

	private final class SessionClose implements Dispatchable
	{
		public void dispatch()
		{
			dispatchedSessionClose();
		}
	}

	/** Moves through CI_CLOSING to CI_CLOSE and sends events 3 and then 0. */
	private synchronized void dispatchedSessionClose()
	{
		// A close while already closing or closed does nothing.
		if (ciState != CI_OPENING && ciState != CI_OPEN)
			return;
		ciState = CI_CLOSING;
		notifier.event(new SessionEvent(3));
		try
		{
			tnvt.connectionClose();
		}
		catch(SunflareIOException exc)
		{
			//already reported to the session owner
		}
		// Reached even when connectionClose throws, so a close always ends in CI_CLOSE with event
		// 0.
		ciState = CI_CLOSE;
		notifier.event(new SessionEvent(0));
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
			// Data whose turn comes after a close, or before the open completes, is dropped.
			if (ciState == CI_OPEN)
				listener.nvtData(data);
		}
	}
}
