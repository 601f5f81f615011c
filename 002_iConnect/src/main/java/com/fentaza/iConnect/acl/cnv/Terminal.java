package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLFileTransfer;
import com.fentaza.iConnect.acl.ACLOIA;
import com.fentaza.iConnect.acl.ACLPS;
import com.fentaza.iConnect.acl.ACLPSTag;
import com.fentaza.iConnect.acl.ACLTerminal;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class is subclassed to provide common terminal functionality.
 * It gives access to the presentation space, the operator information
 * area and the file transfer of the terminal.
 */
public abstract class Terminal extends Device implements ACLTerminal, Serializable {

	/** Operator Information Area for this terminal */
	protected transient TerminalOperatorInfoArea oia;
	/** Presentation Space for this terminal */
	protected transient PresentationSpace ps;
	/** File Transfer for this terminal */
	protected transient FileTransfer3270 fileTransfer = null;

	/**
	 * This constructor is called from a subclass constructor to
	 * validate the session type.
	 *
	 * @param sessionType Value defined for the session type
	 */
	Terminal(int sessionType) {
		super(sessionType);

		/* 
		 * Validate the session type - any other is a programming error.
		 */
		if (sessionType != 0 &&
			sessionType != 2 &&
			sessionType != 4) {
			// Only session types 0, 2 and 4 are accepted. The check runs after super(), so the
			// Device base is already built when it throws.
			throw new IllegalArgumentException("Invalid session type");
		}

		/* 
		 * Create an operator information area object.
		 */
		oia = new TerminalOperatorInfoArea(this);
	}

	/**
	 * Returns a reference to the presentation space for this terminal.
	 *
	 * @return Reference to the Presentation Space
	 */
	public ACLPS getPS() {
		return ps;
	}

	/**
	 * Returns a reference to the operator information area for this
	 * terminal.
	 *
	 * @return Reference to the Operator Information Area
	 */
	public ACLOIA getOIA() {
		return oia;
	}

	/**
	 * Returns a reference to the File Transfer 
	 *
	 * @return Reference to the File Transfer
	 */
	public ACLFileTransfer getFileTransfer() {
		return fileTransfer;
	}

	/**
	 * Performs "wait for settle" processing. The function waits until 
	 * a settle time with no conditions changing, indicating that the host
	 * has settled. Returns TRUE if the host settled or the wait was
	 * interrupted. Returns FALSE if conditions changed during the wait.
	 *
	 * @param settle Amount of time without any changes happening from
	 *				 the host.
	 *
	 * @return <code>True</code> if the host settled, <code>false</code>
	 *		   otherwise.
	 */
	boolean isTriggerSettled(long settle) {
		// Clearing conditionsChanged before waiting means that only changes made during this wait
		// make the result false.
		waitingConditions = true;
		conditionsChanged = false;

		try {
			waitSettleTime(settle);
		} catch (InterruptedException exc) {
			// An interrupt is reported as settled, unlike the waitConditions methods, where it
			// aborts.
			waitingConditions = false;
			/* Interrupted - return immediately as settled */

			return true;
		}

		waitingConditions = false;
		/*-----------------------------------------------------------------*
		* If the host never settled, the trigger will have return false.   
		*-----------------------------------------------------------------*/
		if (conditionsChanged) {
			return false;
		}

		return true;
	}

	/**
	 * Perform host-settle processing.
	 *
	 * @param  settle      Amount of time without any changes happening from the host.
	 * @param  timeout     Amount of time to wait for changes to occur
	 * @param  trigger     Trigger to monitor
	 */
	boolean waitConditions(long settle, long timeout, ACLPSTag[] trigger) {
		waitingConditions = true;

		for (;;) {
			// The settle timer starts only once something has changed and input is allowed; after
			// settling, another change starts the wait over.
			if (conditionsChanged && hostSettled()) {
				conditionsChanged = false;
				try {
					waitSettleTime(settle);
				} catch (InterruptedException exc) {
					waitingConditions = false;
					/* Interrupted - abort settle mechanism */

					return false;
				}

				if (conditionsChanged) {
					/* Something happened - wait again */
					continue;
				}

				if (ps.checkScreenTrigger(trigger)) {
					/* Trigger - notify listener */
					waitingConditions = false;
					return true;
				}

				// After settling without a trigger match, the next pass waits a new timeout
				// period; the loop ends only on a match, an interrupt or a quiet timeout.
				continue;
			}

			conditionsChanged = false;
			try {
				/* Wait for more change indication from host
				 * or until timeout expires
				 */
				waitTimeout(timeout);
			} catch (InterruptedException exc) {
				waitingConditions = false;
				/* Interrupted - abort settle mechanism */

				return false;
			}

			// A full timeout with no host change ends the wait as failed; any change keeps it
			// waiting with no overall limit.
			if (conditionsChanged == false) {
				/* Client-specified trigger did not occur */
				waitingConditions = false;
				return false;
			}
		}
	}

	/**
	 * Perform host-settle processing.
	 *
	 * @param  settle    Amount of time without any changes happening from the host.
	 * @param  timeout   Amount of time to wait for changes to occur
	 * @param  triggers  An instance of a Vector containing triggers to monitor
	 */
	int waitConditions(long settle, long timeout, Vector triggers) {
		waitingConditions = true;

		for (;;) {
			if (conditionsChanged && hostSettled()) {
				conditionsChanged = false;
				try {
					waitSettleTime(settle);
				} catch (InterruptedException exc) {
					waitingConditions = false;
					/* Interrupted - abort settle mechanism */

					return -1;
				}

				if (conditionsChanged) {
					/* Something happened - wait again */
					continue;
				}

				// A result of -1 means no trigger matched, which is the same value used for
				// timeout and interrupt.
				int triggerId = ps.checkScreenTriggers(triggers);
				if (triggerId == -1) {
					/*----------------------------------------------* 
					* No trigger has occurred, resume for time period   
					*----------------------------------------------*/
					continue;
				}

				waitingConditions = false;

				/* Return the trigger id that occurred */
				return triggerId;
			}

			conditionsChanged = false;
			try {
				/* Wait for more change indication from host
				 * or until timeout expires
				 */
				waitTimeout(timeout);
			} catch (InterruptedException exc) {
				waitingConditions = false;
				/* Interrupted - abort settle mechanism */
				return -1;
			}

			if (conditionsChanged == false) {
				/* Client-specified trigger did not occur */
				waitingConditions = false;
				return -1;
			}
		}
	}

	/**
	 * Perform host-settle with connect processing.
	 *
	 * @param  settle     Amount of time without any changes happening from the host.
	 * @param  timeout    Amount of time to wait for changes to occur
	 * @param  trigger    Trigger to monitor
	 */
	boolean waitConnectedConditions(long settle, long timeout, ACLPSTag[] trigger) {
		waitingConditions = true;

		for (;;) {

			// Connection state 2 is also required before settling counts; other states keep
			// waiting for changes.
			if (conditionsChanged && hostSettled() && connection.getConnectionState() == 2) {
				conditionsChanged = false;
				try {
					waitSettleTime(settle);
				} catch (InterruptedException exc) {
					waitingConditions = false;
					/* Interrupted - abort settle mechanism */
					return false;
				}
				if (conditionsChanged) {
					/* Something happened - wait again */
					continue;
				}
				if (ps.checkScreenTrigger(trigger)) {
					/* Trigger - notify listener */
					waitingConditions = false;
					return true;
				}
				continue;
			}
			conditionsChanged = false;
			try {
				/* Wait for more change indication from host
				 * or until timeout expires
				 */
				waitTimeout(timeout);
			} catch (InterruptedException exc) {
				waitingConditions = false;
				/* Interrupted - abort settle mechanism */
				return false;
			}
			if (conditionsChanged == false) {
				/* Client-specified trigger did not occur */
				waitingConditions = false;
				return false;
			}
		}
	}

	/**
	 * Checks if the host state indicates input is allowed.
	 *
	 * @return  <code>true</code> if host is settled, else 
	 *		   <code>false</code>.
	 */
	boolean hostSettled() {
		/* If terminal is no longer connected, then consider host to be settled */
		if (connection.getConnectionState() == 0) {
			// A state-0 connection counts as settled so that waits end instead of blocking.
			return true;
		}
		/* Otherwise check if input is allowed */
		return inputAllowed();
	}

	/**
	 * Checks the state of the host to determine if the PS is 
	 * ready for input.
	 *
	 * @return  <code>true</code> if the PS is ready for input, else
	 *          <code>false</code>.
	 */
	boolean hostReadyForInput() {
		/* If terminal is not connected, then not ready */
		if (connection.getConnectionState() != 2) {
			return false;
		}

		return inputAllowed();
	}

	/**
	 * This function checks device state to determine if the 
	 * ReadyForInput callback can be sent to the client or if action(s) 
	 * require completion before the host can settle.
	 *
	 * @return  <code>true</code> if input is allowed, else
	 *          <code>false</code>.
	 */
	protected boolean inputAllowed() {
		// OIA ownership values 0 and 1 block input; states 5 and 4 must both be zero.
		int ownership = oia.getOIAStateValue(3);

		if (ownership == 0 ||
			ownership == 1) {
			return false;
		}

		/* Check for informational statuses */
		if (oia.getOIAStateValue(5) != 0) {
			return false;
		}

		if (oia.getOIAStateValue(4) != 0) {
			return false;
		}

		/* Don't send readyForInput if the host write queue is not empty */
		if (ps.isHostUpdating()) {
			return false;
		}

		/* Don't send readyForInput if we're waiting for a response from the host */
		if (connection.isConnectionBusy()) {
			return false;
		}

		/* Don't send readyForInput if a response has not been received from any action */
		if (!connection.isDataReceived()) {
			return false;
		}

		return true;
	}

	/**
	 * Notifies the waiting thread, then lets the presentation space
	 * check for ready for input and trigger listeners.
	 */
	void notifyWait() {

		// The base notify runs first, and the ready-for-input and trigger checks follow it.
		super.notifyWait();

		/* check whether the READY_FOR_INPUT state can be notified */
		ps.checkReadyForInput();

		/* if there is interactive caller's waitForTrigger, this
		 * will send out the callback when the trigger occurs.
		 */
		ps.checkTriggerListener();
	}

}
