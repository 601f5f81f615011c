/*
 * Driver serializes access to one printer port or output file per session. Its caller-facing
 * methods testPort, openPort and write each queue a Dispatchable command on the dispatcher and
 * then block the caller with freeze until the dispatched routine calls unfreeze. The static
 * driversTable maps a port or file name to the Driver holding it, and listenersTable keeps, per
 * name, the Drivers waiting for that holder to close. Status changes are reported through
 * DriverListener.printerStatus, and closePort releases the port and hands it to the next waiter.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.property.PrinterPropertyIF;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.util.Debug;
import com.fentaza.iConnect.util.Dispatchable;
import com.fentaza.iConnect.util.PrinterDriverDispatcher;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

class Driver {
    // Static notification codes
    static final int TIMEOUT = 0;
    /**
     * freeze returns TIMEOUT when its wait elapsed with no unfreeze, WAKEUP after normal
     * completion or an interrupt, and CLOSED once closePort has run.
     */
    static final int WAKEUP = 1;
    static final int CLOSED = 2;

    // Constants
    private static final long RETRY_INTERVAL = 30000;
    /**
     * Used by dispatchWrite: the first five failures on a byte wait 1 s each, and later failures
     * wait 5 s each.
     */
    private static final long PRINT_TIMEOUT1 = 1000;  // 1 second
    private static final long PRINT_TIMEOUT2 = 5000;  // 5 seconds
    // Static variables
    private static Hashtable driversTable = new Hashtable();
    /**
     * Keyed by the same name as driversTable; each value is a Vector of waiting Drivers in arrival
     * order, changed only while holding the listenersTable monitor.
     */
    private static Hashtable listenersTable = new Hashtable();
    // Non-static variables
    private PrinterDriverDispatcher dispatcher;
    private DriverListener drvListener;
    private SessionOwner sessionOwner;
    private Port port;
    private String name;
    private boolean isPrintToFile;
    private int fileOptions;
    /**
     * Milliseconds, taken from the session's seconds value times 1000; 0 makes freeze in write
     * wait with no limit.
     */
    private long inactivityTimer;
    /**
     * Written by unfreeze and read back by freeze after its wait ends.
     */
    private int notifyCode;
    private boolean inUse;

//--------------------------------------------------------------------
// Constructor & Dispatchables

    Driver(SessionOwner sessionOwner, DriverListener drvListener) {
        this.drvListener = drvListener;
        this.sessionOwner = sessionOwner;
        dispatcher = new PrinterDriverDispatcher(getClass().getName());
        isPrintToFile = false;
        fileOptions = 0;
        name = null;
        inactivityTimer = 0;
        inUse = false;
    }

    /**
     * isAllocated is true when any Driver holds this session's name, but closePort frees the table
     * entry only when this Driver is the holder.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        if (isAllocated()) {
            closePort();
        }
    }

//--------------------------------------------------------------------
// Driver interface

    void testPort() {
        // Holding the monitor from add through freeze means the synchronized unfreeze of the
        // dispatched routine cannot run until this thread is already waiting.
        synchronized (this) {
            dispatcher.add(new IsOnline());
            freeze(Driver.TIMEOUT);
        }
    }

    private void dispatchIsOnline() {
        // The port counts as online if its name is held by a Driver that is in use, or if Port
        // reports it online. When offline, a new IsOnline is queued only if the 30 s wait times
        // out, so any unfreeze ends the retries.
        if ((isAllocated() && ((Driver) driversTable.get(name)).isInUse()) || Port.isOnline(name, isPrintToFile)) {
            drvListener.printerStatus(true);
            unfreeze(Driver.WAKEUP);
        } else {
            drvListener.printerStatus(false);
            if (freeze(Driver.RETRY_INTERVAL) == Driver.TIMEOUT) {
                dispatcher.add(new IsOnline());
            }
        }
    }

    boolean isInUse() { return inUse; }

    void openPort() {
        Driver d = null;
        Vector v;
        boolean queued;

        synchronized (this) {
            synchronized (listenersTable) {
                // When another Driver already holds the name, this Driver joins the waiting
                // Vector, which is created by the first waiter.
                queued = isAllocated();
                if (queued) {
                    d = (Driver) driversTable.get(name);
                    if (listenersTable.containsKey(name)) {
                        v = (Vector) listenersTable.get(name);
                        v.addElement(this);
                    } else {
                        v = new Vector();
                        v.addElement(this);
                        listenersTable.put(name, v);
                    }
                }
            }
            if (queued) {
                drvListener.printerStatus(d.isInUse());
                // Waits with no limit: the holder's closePort wakes this Driver with WAKEUP to try
                // the open, while this Driver's own closePort returns CLOSED and skips it.
                if (freeze(Driver.TIMEOUT) == Driver.CLOSED) {
                    return;
                }
            }
            dispatcher.add(new OpenPort());
            freeze(Driver.TIMEOUT);
        }
    }

    private void dispatchOpenPort() {
        int sendJobTo;

        sendJobTo = ((PrinterPropertyIF) sessionOwner).getSendJobTo();
        // send-job-to value 3 means print to file
        isPrintToFile = (sendJobTo == 3) ? true : false;
        fileOptions = (isPrintToFile) ? ((PrinterPropertyIF) sessionOwner).getFileOptions() : 0;
        name = (isPrintToFile) ? ((PrinterPropertyIF) sessionOwner).getFileName() : ((PrinterPropertyIF) sessionOwner).getPrinterName();
        // For example, an inactivity setting of 60 becomes 60000 ms.
        inactivityTimer = ((PrinterPropertyIF) sessionOwner).getPrinterInactivityTimer() * 1000L;
        port = new Port(name, isPrintToFile, fileOptions);
        boolean opened;
        synchronized (listenersTable) {
            // Checking and claiming under the listenersTable monitor keeps two Drivers from both
            // taking the same name; port.open is tried only if the name is free.
            opened = !isAllocated() && port.open();
            if (opened) {
                driversTable.put(name, this);
            }
        }
        if (opened) {
            synchronized (this) {
                drvListener.printerStatus(true);
            }
            inUse = true;
            unfreeze(Driver.WAKEUP);
        } else {
            drvListener.printerStatus(false);
            // Retries every 30 s until a closePort wakes this wait with CLOSED.
            if (freeze(Driver.RETRY_INTERVAL) != Driver.CLOSED) {
                dispatcher.add(new OpenPort());
            }
        }
    }

    void closePort() {
        Vector v;
        Driver d;

        try {
            // A Driver still queued for the port leaves the queue so a later handover skips it.
            if (name != null) {
                synchronized (listenersTable) {
                    v = (Vector) listenersTable.get(name);
                    if (v != null && v.removeElement(this) && v.isEmpty()) {
                        listenersTable.remove(name);
                    }
                }
            }
            synchronized (this) {
                // flush all the commands left in the dispatcher
                dispatcher = new PrinterDriverDispatcher(getClass().getName());
                inUse = false;
                if (port != null) {
                    port.close();
                    // Only the holder removes the entry; it then wakes the first waiter, which
                    // goes on to queue its own OpenPort, and drops the Vector once it is empty.
                    if (driversTable.get(name) == this) {
                        synchronized (listenersTable) {
                            driversTable.remove(name);
                            if (listenersTable.containsKey(name)) {
                                v = (Vector) listenersTable.get(name);
                                d = (Driver) v.elementAt(0);
                                d.unfreeze(Driver.WAKEUP);
                                v.removeElementAt(0);
                                if (v.isEmpty()) listenersTable.remove(name);
                            }
                        }
                    }
                }
            }
            // Wakes any thread frozen on this Driver with CLOSED, so a queued openPort returns and
            // the retry loops stop.
            unfreeze(Driver.CLOSED);
        } catch (IllegalMonitorStateException ex) {
            Debug.myAssert(ex);
        }
    }

    void write(byte[] data) {
        synchronized (this) {
            dispatcher.add(new Write(data));
            // If the write outlasts inactivityTimer, the caller reports offline once for each
            // elapsed period until woken. For example, with 10000 ms and a 25 s write, false is
            // reported at 10 s and 20 s, then true at 25 s.
            inUse = (freeze(inactivityTimer) != Driver.TIMEOUT);
            if (!inUse) {
                while (!inUse) {
                    drvListener.printerStatus(false);
                    inUse = (freeze(inactivityTimer) != Driver.TIMEOUT);
                }
                drvListener.printerStatus(true);
            }
        }
    }

    private void dispatchWrite(byte[] data) {
        int i;
        int k;

        try {
            // i is the index of the next character to print,
            // k counts consecutive failed attempts on that character
            i = k = 0;

            // A byte that fails is retried until it is written; k resets after each success. For
            // example, a byte failing seven times waits 5×1 s + 2×5 s = 15 s.
            while (i < data.length) {
                // try to print each character
                if (port.write(data[i])) {
                    i++;
                    k = 0;
                    continue;    // successful
                }

                // unsuccessful at printing the character; wait and try again
                // the char at index i never printed so it should not be re-printed (i is never incremented)
                if (k < 5) {
                    freeze(Driver.PRINT_TIMEOUT1);    // wait 1s
                    k++;
                } else {
                    freeze(Driver.PRINT_TIMEOUT2);    // wait 5s
                }
            }
        } catch (IOException ex) {
            // An IOException ends the write early, but the WAKEUP below still releases the waiting
            // caller.
            inUse = false;
            drvListener.printerStatus(false);
        }
        unfreeze(Driver.WAKEUP);
    }

//--------------------------------------------------------------------
// Internal routines for synchronization, etc

    synchronized int freeze(long timeout) {
        try {
            // Resetting to TIMEOUT first means an unchanged value after the wait shows that no
            // unfreeze arrived.
            notifyCode = Driver.TIMEOUT;
            if (timeout > 0L) {
                wait(timeout);
            } else {
                wait();
            }
            return notifyCode;
        } catch (InterruptedException ex) {
            // An interrupt is treated as an ordinary wakeup.
            return Driver.WAKEUP;
        }
    }

    synchronized void unfreeze(int notifyCode) {
        // Setting the code after notifyAll still reaches the waiters, because none can return from
        // wait until this synchronized method exits.
        notifyAll();
        this.notifyCode = notifyCode;
    }

    static boolean checkPortAvailability(String portName) {
        return driversTable.containsKey(portName);
    }

    /**
     * As a side effect, this re-reads isPrintToFile and name from the session properties, so later
     * table lookups use the current settings.
     */
    private boolean isAllocated() {
        int sendJobTo;

        sendJobTo = ((PrinterPropertyIF) sessionOwner).getSendJobTo();
        // send-job-to value 3 means print to file
        isPrintToFile = (sendJobTo == 3) ? true : false;
        name = (isPrintToFile) ? ((PrinterPropertyIF) sessionOwner).getFileName() : ((PrinterPropertyIF) sessionOwner).getPrinterName();
        return driversTable.containsKey(name);
    }

//--------------------------------------------------------------------
// Dispatchable commands

    private final class Write implements Dispatchable {

        byte[] data;

        public Write(byte[] data) {
            this.data = data;
        }

        public void dispatch() {
            dispatchWrite(data);
        }
    }

    private final class IsOnline implements Dispatchable {

        public void dispatch() {
            dispatchIsOnline();
        }
    }

    private final class OpenPort implements Dispatchable {

        public void dispatch() {
            dispatchOpenPort();
        }
    }
}
