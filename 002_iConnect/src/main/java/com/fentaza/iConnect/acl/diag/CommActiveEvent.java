/*
 * Carries one communication activity notice: its source, which of three reasons applies, and the
 * amount added for it.
 */
package com.fentaza.iConnect.acl.diag;

import java.util.EventObject;

public final class CommActiveEvent extends EventObject {

    public final static int DATA_SENT = 0;
    public final static int DATA_RECEIVED = 1;
    public final static int TRANSACTION_DONE = 2;

    private int reason;
    private int delta;

    public CommActiveEvent(Object opr, int why, int incr ) {
	super (opr);
	reason = why;
	delta = incr;
    }

    public int  getReason() {
	    return (reason);
    }

    /**
     * Returns the byte count for a transfer, or 1 for a transaction.
     */
    public int getIncreament() {
	    return (delta);
    }
}
