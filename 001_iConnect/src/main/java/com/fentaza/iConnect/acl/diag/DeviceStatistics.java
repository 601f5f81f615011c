package com.fentaza.iConnect.acl.diag;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class maintains two sets of device statistics: one that only 
 * lasts the duration of the current connection, and one that remains 
 * valid after the connection has been terminated. 
 */
public final class DeviceStatistics {

    // Statistics for the current TELNET connection only
    private long telnetBytesSentPerConnection;
    private long telnetBytesReceivedPerConnection;
    private long transactionsPerConnection;

    // Statistics for the entire life of the device
    // (or as long as this server process is running)
    private long telnetBytesSentPerDevice;
    private long telnetBytesReceivedPerDevice;
    private long transactionsPerDevice;

    // Common to both sets of statistics
    private long lastActivityTime;
    /**
     * Listeners are notified while the lock on this Vector is held and, from the add methods,
     * while this object's lock is held too.
     */
    private Vector commActiveListeners;

    public DeviceStatistics() {
        telnetBytesSentPerConnection = 0;
        telnetBytesSentPerDevice = 0;
        telnetBytesReceivedPerConnection = 0;
        telnetBytesReceivedPerDevice = 0;
        transactionsPerConnection = 0;
        transactionsPerDevice = 0;
        lastActivityTime = 0;
        commActiveListeners = new Vector();
    }

    public synchronized long getTelnetBytesSentPerConnection() {
        return telnetBytesSentPerConnection;
    }

    public synchronized long getTelnetBytesSentPerDevice() {
        return telnetBytesSentPerDevice;
    }

    public synchronized void addTelnetBytesSent(int delta) {
        telnetBytesSentPerConnection += delta;
        telnetBytesSentPerDevice += delta;
        lastActivityTime = System.currentTimeMillis();
        // Event ids: 0 is bytes sent, 1 is bytes received, 2 is a transaction; param carries the
        // byte count, or 1 for a transaction.
        fireCommActiveEvent(0, delta);    // bytes sent
    }

    public synchronized long getTelnetBytesReceivedPerConnection() {
        return telnetBytesReceivedPerConnection;
    }

    public synchronized long getTelnetBytesReceivedPerDevice() {
        return telnetBytesReceivedPerDevice;
    }

    /**
     * The delta is added without a sign or range check, so negative values lower both counters.
     */
    public synchronized void addTelnetBytesReceived(int delta) {
        telnetBytesReceivedPerConnection += delta;
        telnetBytesReceivedPerDevice += delta;
        lastActivityTime = System.currentTimeMillis();
        fireCommActiveEvent(1, delta);    // bytes received
    }

    /**
     * Sets the current TELNET connection byte counters to zero.
     * It doesn't clear the byte counters for the entire life of the device.
     */
    public synchronized void clearTelnetByteCounters() {
        // Only the per-connection byte and transaction counters are reset;
        // lastActivityTime keeps its value.
        telnetBytesSentPerConnection = 0;
        telnetBytesReceivedPerConnection = 0;
        transactionsPerConnection = 0;
    }

    public void addCommActiveListener(CommActiveListener l) {
        synchronized (commActiveListeners) {
            // A listener already present is not added twice.
            if (!commActiveListeners.contains(l)) {
                commActiveListeners.addElement(l);
            }
        }
    }

    public void removeCommActiveListener(CommActiveListener l) {
        // Removal relies on the Vector's own locking rather than the commActiveListeners lock.
        commActiveListeners.removeElement(l);
    }

    private void fireCommActiveEvent(int id, int param) {
        synchronized (commActiveListeners) {
            if (commActiveListeners.isEmpty()) return;

            // Generate event
            CommActiveEvent cae = new CommActiveEvent(this, id, param);

            // Notify all listeners
            Enumeration myEnum = commActiveListeners.elements();
            while (myEnum.hasMoreElements()) {
                ((CommActiveListener) myEnum.nextElement()).active(cae);
            }
        }
    }

    /**
     * Transactions do not update lastActivityTime.
     */
    public synchronized void addTransaction() {
        ++transactionsPerDevice;
        ++transactionsPerConnection;
        fireCommActiveEvent(2, 1);    // transaction
    }

    public synchronized long getTransactionsPerConnection() {
        return transactionsPerConnection;
    }

    public synchronized long getTransactionsPerDevice() {
        return transactionsPerDevice;
    }

    public synchronized Date getLastActivityTime() {
        // A value of 0 means there has been no byte activity yet, so null is returned.
        if (lastActivityTime == 0) return null;
        else return new Date(lastActivityTime);
    }

    /**
     * Adds the following entries to the given hashtable:
     * 
     *	LastActivityTime 	(java.util.Date, only if there was activity)
     *	BytesSent		(java.lang.Long)
     *	BytesReceived		(java.lang.Long)
     *	TransactionCount	(java.lang.Long)
     * 
     * @param statTable
     */
    public synchronized void getDeviceStatistics(Hashtable statTable) {
        if (lastActivityTime != 0) statTable.put("LastActivityTime", getLastActivityTime());
        statTable.put("BytesSent", new Long(telnetBytesSentPerDevice));
        statTable.put("BytesReceived", new Long(telnetBytesReceivedPerDevice));
        statTable.put("TransactionCount", new Long(transactionsPerDevice));
    }

    /**
     * Adds the following entries to the given hashtable:
     * 
     *	LastActivityTime 	(java.util.Date, only if there was activity)
     *	BytesSent		(java.lang.Long)
     *	BytesReceived		(java.lang.Long)
     *	TransactionCount	(java.lang.Long)
     * 
     * @param statTable
     */
    public synchronized void getConnectionStatistics(Hashtable statTable) {
        // LastActivityTime is shared by both sets of statistics, so it can come from before the
        // current connection.
        if (lastActivityTime != 0) statTable.put("LastActivityTime", getLastActivityTime());
        statTable.put("BytesSent", new Long(telnetBytesSentPerConnection));
        statTable.put("BytesReceived", new Long(telnetBytesReceivedPerConnection));
        statTable.put("TransactionCount", new Long(transactionsPerConnection));
    }
}
