package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.drv.DrvPrinter;
import com.fentaza.iConnect.acl.drv.DrvPrinterListener;
import com.fentaza.iConnect.acl.drv.P5250Drv;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.util.FlowController;
import com.fentaza.iConnect.acl.util.SessionEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.util.Dispatchable;
import com.fentaza.iConnect.util.Dispatcher;
import com.fentaza.iConnect.util.Notifier;

/***************************************************
*
*       P5250Emu class
*
*       This is the entry point of the 5250 printer
*       emulator. It has no presentation space and no
*       keyboard: the SNA pass-through subcomponent
*       hands print data to the outbound subcomponent,
*       which passes it on to the rendering.
*
*       Outbound SNA data and session events are
*       placed on the dispatcher held at this level
*       and processed from there.
*
***************************************************/

public final class P5250Emu implements EmuPrinter, DrvPrinterListener, ACL {

	/***************************************************
	*       Member variables
	***************************************************/

	private P5250Outbound outbound;
	P5250Sna sna;

	private DrvPrinter drv;
	private EmuPrinterListener rendering;
	private SessionOwner sessionOwner;
	private Notifier notifier;

	// High watermark for flow controlling the receive processes,
	// as in the 3270 printer.

	private final static int FLOWCONTROL_HIMARK = 70000;
	/**
	 * When inc reports true the driver stops receiving; a later true from dec lets it receive
	 * again.
	 */
	private FlowController flowController;

	private Dispatcher dispatcher;

	// Session state

	int sysAvailableState;
	int puAvailableState;
	int ownershipState;

	/***************************************************
	*       P5250Emu
	***************************************************/

	public P5250Emu(SessionOwner owner) {
		flowController = new FlowController(FLOWCONTROL_HIMARK);
		dispatcher = new Dispatcher(getClass().getName());

		sessionOwner = owner;
		// sna is built before outbound and drv exist, so its constructor must not use the getters;
		// sna.init below does that.
		sna = new P5250Sna(this);
		outbound = new P5250Outbound(this);
		drv = new P5250Drv(sessionOwner, this);
		notifier = sessionOwner.accessNotifierService();
		notifier.register(SessionEvent.class, this);
		// The SNA subcomponent fetches the driver and outbound through the getters.
		sna.init();
	}

	protected void finalize() throws Throwable {
		super.finalize();
		notifier.deregister(SessionEvent.class, this);
		notifier = null;
		drv = null;
		dispatcher = null;
	}

	public void setRendering(EmuPrinterListener rendering) {
		this.rendering = rendering;
	}

	/**
	 * A 5250 printer has no keyboard of its own; printer keys have nothing to act on.
	 */
	public void inputKeyboard(Key key, Object id) {
	}

	/***************************************************
	*
	*       Messages from the rendering and the driver.
	*
	***************************************************/

	public void startPurge() {
		sna.startPurge();
	}

	public void stopPurge() {
		sna.stopPurge();
	}

	public void snaOutboundData(CommsRecord snaData) {
		// Counted before it is queued, so the dec in dispatch can never come before its matching
		// inc.
		incOutboundInDispatch(snaData);
		dispatcher.add(new SnaOutboundData(snaData));
	}

	protected void incOutboundInDispatch(CommsRecord data) {
		if (flowController.inc(data.getDataLength()) ) {
			// Too much outbound data is waiting in the dispatcher queue; the driver stops reading
			// from the host meanwhile.
			drv.suspendReceive();
		}
	}

	protected void decOutboundInDispatch(CommsRecord data) {
		if (flowController.dec(data.getDataLength()) ) {
			drv.resumeReceive();
		}
	}

	/**
	 * A paused job is held by the SNA subcomponent, which answers the host busy until resumed.
	 */
	public void suspendReceive() {
		sna.pause();
	}

	public void resumeReceive() {
		sna.resume();
	}

	public void SessionEventListener(SessionEvent sessionEvent) {
		// Session events go through the same dispatcher as outbound data, so both are processed in
		// the order they arrived.
		dispatcher.add(new DispSessionEvent(sessionEvent));
	}

	/***************************************************
	*
	*       Methods to allow access to subcomponents of
	*       the emulator.
	*
	***************************************************/

	SessionOwner getSessionOwner() {
		return sessionOwner;
	}

	DrvPrinter getDriver() {
		return drv;
	}

	P5250Outbound getOutbound() {
		return outbound;
	}

	/***************************************************
	*
	*       Set instance variable and broadcast the
	*       event to all listeners
	*
	***************************************************/

	void updateOwnership(int state) {
		// The field is stored before the event goes out, so a listener reading it sees the new
		// state.
		ownershipState = state;
		notifier.event(new OwnershipEvent(state));
	}

	void updateSystemAvailable(int state) {
		sysAvailableState = state;
		notifier.event(new SysAvailableEvent(state));
	}

	void updatePuAvailable(int state) {
		puAvailableState = state;
		notifier.event(new PuAvailableEvent(state));
	}

	void updateNegRsp(int direction, int sense) {
		notifier.event(new NegRspEvent(direction, sense));
	}

	void updateJobStatus(int status) {
		// setRendering must have been called before the SNA subcomponent reports a job status or
		// prints data.
		rendering.printJobStatus(status, 0);
	}

	void sound(int status) {
		notifier.event(new SoundEvent(status));
	}

	int printData(byte [] data, int offset, int length, boolean lastOfChain) {
		// The rendering's return code is turned into a data stream error by P5250Outbound.
		return rendering.printData(data, offset, length, lastOfChain);
	}

	/***************************************************
	*       Private classes representing deferred
	*       function calls in dispatcher queue
	***************************************************/

	private final class SnaOutboundData implements Dispatchable, Cloneable {
		private CommsRecord data;
		SnaOutboundData(CommsRecord data) {
			this.data = data;
		}

		public void dispatch() {
			// Counted off before processing, so an exception in the SNA subcomponent cannot leave
			// receive suspended.
			decOutboundInDispatch(data);
			sna.dispatchedSnaOutboundData(data);
		}
	}

	private final class DispSessionEvent implements Dispatchable, Cloneable {
		private SessionEvent event;
		DispSessionEvent(SessionEvent event) {
			this.event = event;
		}

		public void dispatch() {
			dispatchedSessionEvent(event);
		}
	}

	/**
	 * Synchronized on the emulator, so session state changes do not overlap other synchronized
	 * calls on it.
	 */
	private synchronized void dispatchedSessionEvent(SessionEvent sessionEvent) {
		sna.sessionState(sessionEvent.getValue());
	}
}
