package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLPrintJobStateListener} is triggered.
 *
 */
public final class ACLPrintJobStateEvent extends EventObject implements ACL {
	/**
	 * The value is the raw job state; isJobStarted and isJobPaused only read it.
	 */
	private int value;
	/**
	 * detail is a long, unlike the int value, and is passed through without interpretation.
	 */
	private long detail;
	/**
	 * Creates a new ACLPrintJobStateEvent.
	 * @param source The source of this event
	 * @param value The new value of the state
	 * @param detail The new detail of the state
	 */
	public ACLPrintJobStateEvent(ACLPrinterPanel source, int value, long detail) {
		super(source);
		this.value = value;
		this.detail = detail;
	}
	/**
	 * @return Basic interpretation of the state of the printer job: Is the printer job started?
	 */
	public boolean isJobStarted() {
		// state value 0: job started
		if (value == 0)
			return true;
		return false;
	}
	/**
	 * @return Basic interpretation of the state of the printer job: Is the printer job paused?
	 */
	public boolean isJobPaused() {
		// state value 5: job paused
		if (value == 5)
			return true;
		return false;
	}
	/**
	 * @return The exact value of the state event, as defined in {@link ACL}
	 */
	public int getValue() {
		return value;
	}
	/**
	 * @return The exact detail of the state event
	 */
	public long getDetail() {
		return detail;
	}
}
