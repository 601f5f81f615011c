/*
 * Bridges a notifier service to the public connection API. init registers this object for five
 * event classes and seeds the cached "last" events from what register returns. The notifier then
 * calls the ...EventListener methods, which cache the newest event, fan it out to the registered
 * ACL listeners and wake waiters on the owning Device through notifyWait. Requests go out the
 * other way as SessionReq events, and the getters answer from the cached events. init must run
 * before connect, disconnect or any event, because it sets notifier, and the owner must be a
 * Device, since many methods cast it.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.ACLConnection;
import com.fentaza.iConnect.acl.ACLConnectionAuthEvent;
import com.fentaza.iConnect.acl.ACLConnectionAuthListener;
import com.fentaza.iConnect.acl.ACLConnectionBusyEvent;
import com.fentaza.iConnect.acl.ACLConnectionBusyListener;
import com.fentaza.iConnect.acl.ACLConnectionSecureEvent;
import com.fentaza.iConnect.acl.ACLConnectionSecureListener;
import com.fentaza.iConnect.acl.ACLConnectionStateEvent;
import com.fentaza.iConnect.acl.ACLConnectionStateListener;
import com.fentaza.iConnect.acl.ACLPSTag;
import com.fentaza.iConnect.acl.emu.DataReceivedEvent;
import com.fentaza.iConnect.acl.util.AuthEvent;
import com.fentaza.iConnect.acl.util.SecureEvent;
import com.fentaza.iConnect.acl.util.SessionEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SessionReq;
import com.fentaza.iConnect.acl.util.SunflareBusyEvent;
import com.fentaza.iConnect.util.Notifier;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.TooManyListenersException;
import java.util.Vector;

public class Session implements ACL, ACLConnection {

    /**
     * State listeners; adding one twice is ignored, so each gets one callback per state change.
     */
    private Vector stateListeners = new Vector();
    private AuthEvent lastAuthEvent;
    private SessionEvent lastSessionEvent;
    private DataReceivedEvent lastDataReceivedEvent;
    private Vector busyListeners = new Vector();
    /**
     * Number of busy sources that are currently active, clamped to 0..3 by
     * SunflareBusyEventListener; read and written only through the synchronized helpers below.
     */
    private int busyCount;
    private Vector secureListeners = new Vector();
    private SecureEvent lastSecureEvent;
    /**
     * At most one certificate listener; a second add throws TooManyListenersException.
     */
    private ACLConnectionAuthListener authListener = null;
    private String command = new String("");
    private String connectionInfo = new String("");
    private String errorInfo = new String("");
    private int errNumber;
    private Date connectTime = null;
    /**
     * Set by init from the owner; every event is posted through it and every listener method here
     * is driven by it.
     */
    private Notifier notifier;
    private SessionOwner sessionOwner;

    Session(SessionOwner sessionOwner) {
        this.sessionOwner = sessionOwner;
    }

    /**
     * Deregisters all five event classes that init registered, so the notifier stops calling back
     * into this object.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        notifier.deregister(SunflareBusyEvent.class, this);
        notifier.deregister(SecureEvent.class, this);
        notifier.deregister(SessionEvent.class, this);
        notifier.deregister(AuthEvent.class, this);
        notifier.deregister(DataReceivedEvent.class, this);
        notifier = null;
    }

    /**
     * register returns a value that is cast to that class's event, and it is kept as the current
     * state, so the getters can answer correctly before the first callback arrives.
     */
    void init() {

        notifier = sessionOwner.accessNotifierService();
        notifier.register(SunflareBusyEvent.class, this);

        lastSecureEvent = (SecureEvent) notifier.register(SecureEvent.class, this);

        lastSessionEvent = (SessionEvent) notifier.register(SessionEvent.class, this);

        lastAuthEvent = (AuthEvent) notifier.register(AuthEvent.class, this);

        lastDataReceivedEvent = (DataReceivedEvent) notifier.register(DataReceivedEvent.class, this);

    }

    /**
     * Records the last command and error; the description is what a state listener is given when
     * the session goes invalid (0), and it must not be null because it is copied with new String.
     * The exception argument is not stored.
     */
    void status(String command, int errorNumber, String description, Exception e) {

        this.command = command;
        this.errNumber = errorNumber;
        errorInfo = new String(description);

    }

    /**
     * Posts a connect request (1) unless the device is closed; the result arrives later through
     * SessionEventListener.
     */
    public void connect() {
        if (!((Device) sessionOwner).isClosed()) {
            notifier.event(new SessionReq(1));

        }
    }

    public boolean connectAndWait(long settleTime, long timeout) {
        return connectAndWait(settleTime, timeout, null);
    }

    /**
     * Holds the owner's lock while posting the request and waiting, so a second call from another
     * thread waits until this one ends. Returns false without a request when the device is closed,
     * else whatever waitConnectedConditions decides, which is woken by notifyWait from the event
     * methods.
     */
    public boolean connectAndWait(long settleTime, long timeout, ACLPSTag[] trigger) {
        ((Device) sessionOwner).beginBlockingCall();
        synchronized (sessionOwner) {
            boolean rc = false;
            if (!((Device) sessionOwner).isClosed()) {
                connect();
                rc = ((Device) sessionOwner).waitConnectedConditions(settleTime, timeout, trigger);
            }
            ((Device) sessionOwner).endBlockingCall();
            return rc;
        }
    }

    public void disconnect() {
        // only when neither disconnected (3) nor invalid (0)
        if (getConnectionState() != 3 && getConnectionState() != 0) {
            notifier.event(new SessionReq(3));
        }
    }

    /**
     * Returns true as soon as the request is posted; neither argument is used.
     */
    public boolean disconnectAndWait(long settleTime, long timeout) {
        disconnect();
        return true;
    }

    public void addACLConnectionStateListener(ACLConnectionStateListener l) {
        synchronized (stateListeners) {
            if (stateListeners.contains(l)) {
                return;
            }
            stateListeners.addElement(l);
        }
    }

    public void removeACLConnectionStateListener(ACLConnectionStateListener l) {
        synchronized (stateListeners) {
            if (!stateListeners.contains(l)) {
                return;
            }
            stateListeners.removeElement(l);
        }
    }

    /**
     * ConnectionTime is added only while connected (2) and after a connect time has been stamped;
     * the owner's statistics service then adds its own entries to the same table.
     */
    public Hashtable getStatistics() {
        Hashtable statTable = new Hashtable();
        // get some more detailed connection statistics
        if (getConnectionState() == 2 && connectTime != null) {
            statTable.put("ConnectionTime", connectTime);

        }
        sessionOwner.accessDeviceStatisticsService().getConnectionStatistics(statTable);
        return statTable;

    }

    /**
     * Called by the notifier on every state change; caches the event so getConnectionState follows
     * it, then tells listeners and waiters.
     */
    public void SessionEventListener(SessionEvent event) {

        lastSessionEvent = event;
        connectionInfo = event.getDescription();

        String description = null;

        // A value outside 0..3 leaves description null. Entering state 2 stamps the connect time
        // and clears the stored error, so a later invalid state does not report an old error.
        switch (event.getValue()) {
            case 2: // connected
                description = new String(connectionInfo);
                errorInfo = "";
                connectTime = new Date(System.currentTimeMillis());
                break;
            case 3: // disconnected
                description = new String("");
                break;
            case 1: // connecting
                description = new String("");
                break;
            case 0: // invalid
                description = new String(errorInfo);
                break;
        }

        if (!stateListeners.isEmpty()) {
            ACLConnectionStateEvent e
                    = new ACLConnectionStateEvent(this, event.getValue(), description);

            // Iterates over a copy so a listener may add or remove listeners during the callback;
            // an exception from one listener is dropped so the rest are still called.
            Vector vtemp = (Vector) stateListeners.clone();
            int vsize = vtemp.size();
            for (int i = 0; i < vsize; i++) {
                ACLConnectionStateListener client = (ACLConnectionStateListener) vtemp.elementAt(i);
                try {
                    client.connectionState(e);
                } catch (Exception ex) {

                }
            }
        }

        ((Device) sessionOwner).notifyWait();

    }

    /**
     * Forwards a certificate check to the single auth listener and copies its accepted answer back
     * into the event; with no listener the event is left as it came.
     */
    public void AuthEventListener(AuthEvent event) {
        ACLConnectionAuthListener temp;

        lastAuthEvent = event;
        // The listener is read under the lock but called outside it, so a slow validateCert cannot
        // block add or remove.
        synchronized (this) {
            if (authListener == null) {
                return;
            }
            temp = authListener;
        }
        ACLConnectionAuthEvent e
                = new ACLConnectionAuthEvent(this, event.isTrusted(), event.getCertProperties());

        try {
            temp.validateCert(e);
            event.setAccepted(e.isAccepted());
        } catch (Exception ex) {

        }
    }

    public void addACLConnectionBusyListener(ACLConnectionBusyListener l) {
        synchronized (busyListeners) {
            if (busyListeners.contains(l)) {
                return;
            }
            busyListeners.addElement(l);
        }
    }

    public void removeACLConnectionBusyListener(ACLConnectionBusyListener l) {
        synchronized (busyListeners) {
            if (!busyListeners.contains(l)) {
                return;
            }
            busyListeners.removeElement(l);
        }
    }

    /**
     * The four helpers lock on this so concurrent busy events count correctly.
     */
    private int incBusy() {
        synchronized (this) {
            return ++busyCount;
        }
    }

    private int decBusy() {
        synchronized (this) {
            return --busyCount;
        }
    }

    private void setBusy(int value) {
        synchronized (this) {
            busyCount = value;
        }
    }

    private int getBusy() {
        synchronized (this) {
            return busyCount;
        }
    }

    /**
     * Listeners hear only the edges: for two sources, count 0→1 fires busy true, 1→2 fires
     * nothing, 2→1 nothing, and 1→0 fires busy false.
     */
    public void SunflareBusyEventListener(SunflareBusyEvent event) {
        if (event.getValue()) {
            int newCount = incBusy();
            if (newCount == 1) {
                fireBusy(true);
            }
            // A count above 3 is reset to 3 and a stack trace is printed; no further event fires.
            if (newCount > 3) {
                setBusy(3);
                System.out.println("Warning:More sources of busy event than expected");
                (new Throwable()).printStackTrace();
            }
        } else {
            int newCount = decBusy();
            if (newCount == 0) {
                fireBusy(false);
            }
            // More "not busy" events than "busy" ones reset the count to 0 after busy false has
            // already fired at zero.
            if (newCount < 0) {
                setBusy(0);
                System.out.println("Warning:Unexpected negative number of event source");
                (new Throwable()).printStackTrace();
            }
        }
        ((Device) sessionOwner).notifyWait();
    }

    /**
     * Same dispatch as for state listeners: a copy of the list, with exceptions from any listener
     * dropped.
     */
    private void fireBusy(boolean busy) {
        if (busyListeners.isEmpty()) {
            return;
        }
        {
            ACLConnectionBusyEvent e
                    = new ACLConnectionBusyEvent(this, busy);

            Vector vtemp = (Vector) busyListeners.clone();
            int vsize = vtemp.size();
            for (int i = 0; i < vsize; i++) {
                ACLConnectionBusyListener client = (ACLConnectionBusyListener) vtemp.elementAt(i);
                try {
                    client.busy(e);
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Waiters are woken only when the value differs from the cached one, so repeated events with
     * the same value do not wake them again.
     */
    public void DataReceivedEventListener(DataReceivedEvent event) {
        if (lastDataReceivedEvent == null || lastDataReceivedEvent.getValue() != event.getValue()) {
            lastDataReceivedEvent = event;
            ((Device) sessionOwner).notifyWait();
        }
    }

    /**
     * True only when the last data event carried value 1; false before any event.
     */
    boolean isDataReceived() {
        if (lastDataReceivedEvent != null) {
            if (lastDataReceivedEvent.getValue() == 1) {
                return (true);
            } else {
                return (false);
            }
        } else {
            return (false);
        }
    }

    public boolean isConnectionBusy() {
        if (getBusy() > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns 0 (invalid) until the first session event is known; otherwise the latest event's
     * value.
     */
    public int getConnectionState() {
        if (lastSessionEvent != null) {
            return (lastSessionEvent.getValue());

        } else {
            return (0);

        }
    }

    public String getConnectionStateDescription() {
        return new String(connectionInfo);
    }

    /**
     * Only one listener is held; removing a different object than the one held does nothing.
     */
    public synchronized void addACLConnectionAuthListener(ACLConnectionAuthListener l)
            throws TooManyListenersException {
        if (authListener == null) {
            authListener = l;
        } else {
            throw (new TooManyListenersException());
        }

    }

    public synchronized void removeACLConnectionAuthListener(ACLConnectionAuthListener l) {
        if (authListener == l) {
            authListener = null;
        }

    }

    /**
     * With no authentication event yet, the connection is reported as trusted and
     * getConnectionCertProperties returns null.
     */
    public boolean isConnectionCertTrusted() {
        if (lastAuthEvent != null) {

            return (lastAuthEvent.isTrusted());

        } else {
            return (true);

        }

    }

    public Hashtable getConnectionCertProperties() {
        if (lastAuthEvent != null) {

            return (lastAuthEvent.getCertProperties());

        } else {
            return (null);

        }

    }

    /**
     * Listeners are told only when the secure flag changes; an identical repeat is ignored.
     */
    public void SecureEventListener(SecureEvent event) {

        if (lastSecureEvent == null || lastSecureEvent.isSecure() != event.isSecure()) {
            lastSecureEvent = event;
            fireSecure(event.isSecure());
        }
    }

    private void fireSecure(boolean secure) {
        if (secureListeners.isEmpty()) {
            return;
        }

        ACLConnectionSecureEvent e
                = new ACLConnectionSecureEvent(this, secure);

        Vector vtemp = (Vector) secureListeners.clone();
        int vsize = vtemp.size();
        for (int i = 0; i < vsize; i++) {
            ACLConnectionSecureListener client = (ACLConnectionSecureListener) vtemp.elementAt(i);
            try {
                client.secure(e);
            } catch (Exception ex) {

            }
        }
    }

    public void addACLConnectionSecureListener(ACLConnectionSecureListener l) {
        synchronized (secureListeners) {
            if (secureListeners.contains(l)) {
                return;
            }
            secureListeners.addElement(l);
        }
    }

    public void removeACLConnectionSecureListener(ACLConnectionSecureListener l) {
        synchronized (secureListeners) {
            if (!secureListeners.contains(l)) {
                return;
            }
            secureListeners.removeElement(l);
        }
    }

    public boolean isConnectionSecure() {
        if (lastSecureEvent != null) {
            return (lastSecureEvent.isSecure());
        } else {
            return (false);
        }
    }

    /**
     * Writes a fatal log entry and reports it to the owner, both tagged "ACL " plus the id; an
     * IOException from either is dropped.
     */
    public void abort(String id, String msg) {
        try {
            sessionOwner.accessLoggerService().writeFatal("ACL " + id, 0, msg);
            sessionOwner.reportSunflareIOException("ACL " + id, 0, msg, null);
        } catch (IOException e) {

        }
    }

    /**
     * Returns true right after abort; the settle time and timeout are not used.
     */
    public boolean abortAndWait(String id, String msg, long settleTime, long timeout) {
        abort(id, msg);
        return (true);
    }
}
