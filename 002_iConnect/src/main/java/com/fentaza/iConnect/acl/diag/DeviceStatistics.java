/*
 * Counts bytes sent, bytes received and transactions twice over, once per connection and once per
 * device, and records the time of the latest byte transfer. Each add method updates both counters
 * under this object's lock and then notifies registered CommActiveListener objects synchronously
 * with the amount added. clearTelnetByteCounters resets only the connection side, so device totals
 * span connections. The two statistics methods copy one side's totals into a caller-supplied
 * Hashtable under fixed keys.
 */
package com.fentaza.iConnect.acl.diag;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final  class DeviceStatistics {

    // Per connection and per device statistics
    private long telnetBytesSentPerConnection = (long) 0;
    /**
     * Device totals are never reset by any method here; connection totals are zeroed by
     * clearTelnetByteCounters.
     */
    private long telnetBytesSentPerDevice = (long) 0;
    private long telnetBytesReceivedPerConnection = (long) 0;
    private long telnetBytesReceivedPerDevice = (long) 0;
    private long transactionsPerConnection = (long) 0;
    private long transactionsPerDevice = (long) 0;
    /**
     * Milliseconds since the epoch of the last send or receive; 0 means none yet. Transactions do
     * not update it.
     */
    private long lastActivityTime = (long) 0;
    /**
     * Registered listeners, without duplicates; the Vector itself is also the lock that guards
     * iteration while firing.
     */
    private Vector commActiveListeners = new Vector();

    public synchronized long getTelnetBytesSentPerConnection() {
	return telnetBytesSentPerConnection; }

    public synchronized long getTelnetBytesSentPerDevice() {
	return telnetBytesSentPerDevice; }

    /**
     * The int count is widened to long before adding, so the totals can grow past the int range.
     */
    public synchronized void addTelnetBytesSent(int bytesSent) {
	    telnetBytesSentPerConnection += (long) bytesSent;
	    telnetBytesSentPerDevice += (long) bytesSent;
            lastActivityTime = System.currentTimeMillis();
	    fireCommActiveEvent( CommActiveEvent.DATA_SENT, bytesSent );
    }

    public synchronized long getTelnetBytesReceivedPerConnection() {
	    return telnetBytesReceivedPerConnection; }

    public synchronized long getTelnetBytesReceivedPerDevice() {
	    return telnetBytesReceivedPerDevice; }

    public synchronized void addTelnetBytesReceived(int bytesReceived) {
	    telnetBytesReceivedPerConnection += (long) bytesReceived;
	    telnetBytesReceivedPerDevice += (long) bytesReceived;
            lastActivityTime = System.currentTimeMillis();
	    fireCommActiveEvent( CommActiveEvent.DATA_RECEIVED, bytesReceived );
    }

    /**
     * Only the per-connection byte and transaction counters go back to zero. Device totals are
     * kept.
     */
    public synchronized void clearTelnetByteCounters() {
	    telnetBytesSentPerConnection = (long) 0;
	    telnetBytesReceivedPerConnection = (long) 0;
	    transactionsPerConnection = (long) 0; }

    /**
     * The check and the add happen under the list lock, so the same listener is never added twice;
     * registering again does nothing.
     */
    public void addCommActiveListener (CommActiveListener l) {
	synchronized (commActiveListeners) {
	  if (!commActiveListeners.contains(l)) {
	    commActiveListeners.addElement(l);
	  }
	} /* synchronized (commActiveListeners) */
    }

    public void removeCommActiveListener (CommActiveListener l) {
	commActiveListeners.removeElement(l);
    }

    /**
     * Called only from synchronized add methods, so listeners run on the caller's thread while
     * both this object's monitor and the list lock are held. One shared event object goes to every
     * listener in registration order, and an exception from a listener reaches the add method
     * after the counters were already updated.
     */
    private void fireCommActiveEvent (int reason, int incr ) {
	CommActiveEvent cae;
	CommActiveListener cal;
	Enumeration cals;

	synchronized (commActiveListeners) {
	// With no listeners, no event object is created.
	if (commActiveListeners.isEmpty()) {
	    return; /* nobody is interested */
	}
	cae = new CommActiveEvent( this, reason, incr );
	cals = commActiveListeners.elements();
	while (cals.hasMoreElements() == true) {
	    cal = (CommActiveListener) cals.nextElement();
	    cal.active(cae);
	} /* while */
	} /* synchronized (commActiveListeners) */
    }

    /**
     * Fires TRANSACTION_DONE with increment 1 but leaves lastActivityTime unchanged.
     */
    public synchronized void addTransaction() {
	transactionsPerDevice += (long) 1;
	transactionsPerConnection += (long) 1;
	fireCommActiveEvent( CommActiveEvent.TRANSACTION_DONE, 1 );
    }

    public synchronized long getTransactionsPerConnection() {
	return transactionsPerConnection; }

    public synchronized long getTransactionsPerDevice() {
	return transactionsPerDevice; }

    /**
     * Returns null until the first byte is sent or received.
     */
    public synchronized Date getLastActivityTime() {
        if (lastActivityTime == (long) 0) {
            return (null);
        } else {
            return (new Date( lastActivityTime ));
        }
    }

    /**
     * Adds the device totals to the given table as Long values, replacing any entries under the
     * same keys. LastActivityTime is put only once activity exists, because a Hashtable cannot
     * hold null.
     */
    public synchronized void getDeviceStatistics( Hashtable statTable ) {
        Long value;

        if (lastActivityTime != (long) 0) {
            statTable.put( "LastActivityTime", getLastActivityTime() );
        }
        value = new Long( telnetBytesSentPerDevice );
        statTable.put( "BytesSent", value );
        value = new Long( telnetBytesReceivedPerDevice );
        statTable.put( "BytesReceived", value );
        value = new Long( transactionsPerDevice );
        statTable.put( "TransactionCount", value );
    }

    /**
     * Uses the same keys as getDeviceStatistics, so filling one table with both leaves whichever
     * values were written last.
     */
    public synchronized void getConnectionStatistics( Hashtable statTable ) {
        Long value;

        if (lastActivityTime != (long) 0) {
            statTable.put( "LastActivityTime", getLastActivityTime() );
        }
        value = new Long( telnetBytesSentPerConnection );
        statTable.put( "BytesSent", value );
        value = new Long( telnetBytesReceivedPerConnection );
        statTable.put( "BytesReceived", value );
        value = new Long( transactionsPerConnection );
        statTable.put( "TransactionCount", value );
    }
}
