package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.drv.DrvPrinter;
import com.fentaza.iConnect.acl.drv.DrvPrinterListener;
import com.fentaza.iConnect.acl.drv.P3270Drv;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.util.FlowController;
import com.fentaza.iConnect.acl.util.SessionEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.util.Dispatchable;
import com.fentaza.iConnect.util.Dispatcher;
import com.fentaza.iConnect.util.Notifier;

/***************************************************
*
*       P3270Emu class
*
*       This is the entry point of the 3270 emulator
*       'Libary'. All external interfaces are defined
*       here.
*       Subcomponent instances are created within
*       the constructor of this method.
*
*       Incoming keyboard input, outbound SNA data and
*       session events are placed on the dispatcher
*       held at this level and processed from there.
*
***************************************************/

public final class P3270Emu implements EmuPrinter, DrvPrinterListener, ACL {

	/***************************************************
	*       Member variables
	***************************************************/

	private P3270PS ps;
	private P3270Outbound outbound;
	private P3270Inbound inbound;
	P3270Input input;
	P3270Sna sna;

	private DrvPrinter drv;
	private EmuPrinterListener rendering;
	private SessionOwner sessionOwner;
	private Notifier notifier;

	// High watermark for flow controlling the receive processes.
	// ie. we stop the drivers from receiving if more data is
	// queued up at the driver edge than the high watermark value.

	private final static int FLOWCONTROL_HIMARK = 70000;
	private FlowController flowController;

	private Dispatcher dispatcher;

	// Session state

	int sessionState;
	int progValue;
	int sysAvailableState;
	int puAvailableState;
	int ownershipState;
	int reminderState;
	int inputInhibitState;
	int luType;

	private static final InputInhibitEvent inputInhibitCanType = new InputInhibitEvent(0);

	private static final InputInhibitEvent inputInhibitWait = new InputInhibitEvent(1);

	/***************************************************
	*       P3270Emu
	*
	*       Method to initialise the emulator instance,
	*       including creating instances of the individual
	*       emulator subcomponents.
	***************************************************/

	public P3270Emu(SessionOwner owner) {
		// initialise private data members
		flowController = new FlowController(FLOWCONTROL_HIMARK);
		// Created before any subcomponent, since the subcomponents and the driver may queue work
		// or count outbound data as soon as they exist.
		dispatcher = new Dispatcher(getClass().getName());

		sessionOwner = owner;
		// Subcomponents only store the emulator reference here; links between them are made in
		// init(), after all of them exist.
		ps = new P3270PS(this);
		sna = new P3270Sna(this);
		outbound = new P3270Outbound(this);
		inbound = new P3270Inbound(this);
		input = new P3270Input(this);
		drv = new P3270Drv(sessionOwner, this);
		notifier = sessionOwner.accessNotifierService();
		notifier.register(SessionEvent.class, this);
		// Must run last, because each init() fetches sibling subcomponents through the getters and
		// would see null if run earlier.
		init();
	}

	/***************************************************
	*       init
	*
	*       Method to invoke the set up routines for each
	*       of the emulator subcomponents.
	*       Any subcomponent reference to another subcomponent
	*       will be acquired within this method.
	***************************************************/

	private void init() {
		// Partition set and SNA are initialised first, since inbound and input take their
		// references during their own init().
		ps.init();
		sna.init();
		outbound.init();
		inbound.init();
		input.init();
	}

	/***************************************************
	*       finalize
	*
	*       This is the standard garbage collection 'finalize'
	*       method.
	*       It is overridden so that any instance variables
	*       are destroyed correctly.
	***************************************************/

	protected void finalize() throws Throwable {
		super.finalize();
		notifier.deregister(SessionEvent.class, this);
		notifier = null;
		drv = null;
		dispatcher = null;
	}

	/***************************************************
	*       setRendering
	*
	*       Lets the emulator know where it should send
	*       printer events.
	***************************************************/

	public void setRendering(EmuPrinterListener rendering) {
		this.rendering = rendering;
	}

	/***************************************************
	*
	*       Keyboard input is placed into the dispatcher
	*       queue and passed on to the input subcomponent
	*       when dispatched.
	*
	***************************************************/

	public void inputKeyboard(Key key, Object id) {
		dispatcher.add(new InputKeyboard(key, id));
	}

	/***************************************************
	*
	*       Messages from the driver. Outbound SNA data
	*       and session events are placed into the
	*       dispatcher queue; purge requests are passed
	*       straight to the SNA subcomponent.
	*
	***************************************************/

	public void startPurge() {
		sna.startPurge();
	}

	public void stopPurge() {
		sna.stopPurge();
	}

	public void snaOutboundData(CommsRecord snaData) {
		// Counted before queuing, so the high watermark of 70000 bytes covers data that is waiting
		// in the dispatcher and not yet handled.
		incOutboundInDispatch(snaData);
		dispatcher.add(new SnaOutboundData(snaData));
	}

	protected void incOutboundInDispatch(CommsRecord data) {
		// When inc reports true, the driver stops receiving until dec on dispatch reports true and
		// resumes it.
		if (flowController.inc(data.getDataLength()) ) {
			suspendReceive();
		}
	}

	protected void decOutboundInDispatch(CommsRecord data) {
		if (flowController.dec(data.getDataLength()) ) {
			resumeReceive();
		}
	}

	public void suspendReceive() {
		drv.suspendReceive();
	}

	public void resumeReceive() {
		drv.resumeReceive();
	}

	/**
	 * Session events are queued rather than handled here, so they are processed in order with
	 * outbound SNA data on the dispatcher thread.
	 */
	public void SessionEventListener(SessionEvent sessionEvent) {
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

	P3270PS getPS() {
		return ps;
	}

	DrvPrinter getDriver() {
		return drv;
	}

	P3270Sna getSNA() {
		return sna;
	}

	P3270Outbound getOutbound() {
		return outbound;
	}

	P3270Inbound getInbound() {
		return inbound;
	}

	P3270Input getInput() {
		return input;
	}

	/***************************************************
	*
	*       Set instance variable and broadcast the
	*       event to all listeners
	*
	***************************************************/

	void updateOwnership(int state) {
		ownershipState = state;
		notifier.event(new OwnershipEvent(state));
	}

	void updateReminder(int state) {
		reminderState = state;
		notifier.event(new ReminderEvent(state));
	}

	void updateSystemAvailable(int state) {
		sysAvailableState = state;
		notifier.event(new SysAvailableEvent(state));
	}

	void updatePuAvailable(int state) {
		puAvailableState = state;
		notifier.event(new PuAvailableEvent(state));
	}

	void updateProgCheck(int code) {
		progValue = code;
		// Program checks are reported as input inhibit state 3, carrying the check code.
		notifier.event(new InputInhibitEvent(3, code));
	}

	/**
	 * States 0 and 1 reuse shared event instances to avoid an allocation per change; any other
	 * state builds a new event.
	 */
	void updateInputInhibit(int state) {
		inputInhibitState = state;
		if (state == 0)
			notifier.event(inputInhibitCanType);
		else if (state == 1)
			notifier.event(inputInhibitWait);
		else
			notifier.event(new InputInhibitEvent(state));
	}

	void updateLuType(int type) {
		// Job status 1 clears luType first, so the new type must be stored after this call or it
		// would be reset to 0.
		updateJobStatus(1);
		luType = type;
		// Requires setRendering to have been called; rendering is null until then.
		rendering.printJobStatus(0, type);
	}

	void updateJobStatus(int status) {
		if (status == 1)
			luType = 0;
		rendering.printJobStatus(status, 0);
	}

	void sound(int status) {
		notifier.event(new SoundEvent(status));
	}

	/***************************************************
	*
	*       Methods to allow 'interface' sub-components
	*       to access output methods in the rendering
	*       subcomponent.
	*
	***************************************************/

	int printData(byte [] data, int offset, int length, boolean partpage) {
		// Returns the value from the rendering listener unchanged.
		return rendering.printData(data, offset, length, partpage);
	}

	/***************************************************
	*       Private classes representing deferred
	*       function calls in dispatcher queue
	***************************************************/

	private final class InputKeyboard implements Dispatchable, Cloneable {
		private Key key;
		private Object id;
		InputKeyboard(Key key, Object id) {
			this.key = key;
			this.id = id;
		}

		public void dispatch() {
			input.dispatchedInputKeyboard(key, id);
		}
	}

	private final class SnaOutboundData implements Dispatchable, Cloneable {
		private CommsRecord data;
		SnaOutboundData(CommsRecord data) {
			this.data = data;
		}

		public void dispatch() {
			// Releases this record's bytes from the flow-control count before processing, which
			// may resume a suspended driver.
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
	 * Synchronized on the emulator, so session state changes on the SNA component are serialised
	 * with other synchronized emulator calls.
	 */
	private synchronized void dispatchedSessionEvent(SessionEvent sessionEvent) {
		sna.sessionState(sessionEvent.getValue());
	}
}
