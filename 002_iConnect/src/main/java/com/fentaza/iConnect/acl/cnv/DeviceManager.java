/*
 * Keeps one shared registry of devices, held in a Vector in the order they were added and found by
 * name or by index, and totals the traffic that arrives through active(). add and remove change
 * the list first and then tell every life listener, working from a copy of the listener list so
 * that a listener may add or remove listeners during the call. createValidDeviceName and getDevice
 * lock the device list, so a name probe and a lookup see a stable list. Counters are written and
 * read under their own lock, so getStatistics returns one consistent snapshot.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLDevice;
import com.fentaza.iConnect.acl.ACLDeviceLifeEvent;
import com.fentaza.iConnect.acl.ACLDeviceLifeListener;
import com.fentaza.iConnect.acl.ACLDeviceManager;
import com.fentaza.iConnect.acl.diag.CommActiveEvent;
import com.fentaza.iConnect.acl.diag.CommActiveListener;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**********************************************************************
 *  Class:         DeviceManager
 *  Interface:     ACLDeviceManager, CommActiveListener
 *
 *  Description:   The devices of this program by name, in the order
 *                 they were named, with the traffic of all of them.
 *                 There is one instance; a clone shares its tables.
 *
 **********************************************************************/
public class DeviceManager
        implements ACLDeviceManager, CommActiveListener, Cloneable {

    /**
     * Built eagerly when the class loads; the constructor is private, so getInstance (or a clone
     * of this object) is the only way to reach it.
     */
    private static final DeviceManager instance = new DeviceManager();

    /** Prefix of the default device names, by session type. */
    private static final String[] NAME_PREFIX = { "D3270_", "P3270_", "D5250_", "P5250_", "VT_" };

    /**
     * Device objects in the order add accepted them; this vector is also the lock for naming and
     * lookup.
     */
    private Vector devices = new Vector();
    /**
     * Life listeners, each held at most once because add checks for it first.
     */
    private Vector lifeListeners = new Vector();
    /** Bytes sent, bytes received, transactions (by CommActiveEvent reason) and the time of the last traffic. */
    private long[] counters = new long[4];
    /**
     * Slot of the last-traffic time in counters, separate from the slots that are indexed by a
     * CommActiveEvent reason.
     */
    private static final int LAST_ACTIVITY = 3;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return instance;
    }

    /**
     * Object.clone copies the fields only, so the copy refers to the same vectors and counters
     * array as the instance. The catch returns null only if cloning were refused, and the class is
     * Cloneable.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * The first name of the form prefix + number that no device holds.
     */
    String createValidDeviceName(int sessionType) {
        // A session type outside the prefix table falls back to "Device_". Example: type 4 gives
        // "VT_"; with VT_1 and VT_2 taken, the loop returns VT_3.
        String prefix = (sessionType >= 0 && sessionType < NAME_PREFIX.length) ? NAME_PREFIX[sessionType] : "Device_";
        // contains calls getDevice, which locks the same vector again; Java monitors are
        // reentrant, so this does not block.
        synchronized (devices) {
            int n = 1;
            while (contains(prefix + n)) {
                n++;
            }
            return prefix + n;
        }
    }

    boolean contains(String name) {
        return getDevice(name) != null;
    }

    /**
     * A device already in the list, by equals, is ignored and fires no event. Otherwise listeners
     * hear alive=true after the lock is released.
     */
    void add(Device device) {
        synchronized (devices) {
            if (devices.contains(device)) {
                return;
            }
            devices.addElement(device);
        }
        fireDeviceLife(device, true);
    }

    void remove(String name) {
        // Looks the device up by name; an unknown or null name does nothing and fires no event.
        Device device = (Device) getDevice(name);
        if (device == null) {
            return;
        }
        // Removes the first element equal to the device found, then tells the listeners
        // alive=false.
        devices.removeElement(device);
        fireDeviceLife(device, false);
    }

    public ACLDevice getDevice(String name) {
        synchronized (devices) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = (Device) devices.elementAt(i);
                // A null name never matches, and the first device with an equal name wins.
                if (name != null && name.equals(device.getDeviceName())) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * null when there is no device at that index.
     */
    public ACLDevice getDevice(int index) {
        synchronized (devices) {
            // An index out of range returns null instead of throwing.
            if (index < 0 || index >= devices.size()) {
                return null;
            }
            return (ACLDevice) devices.elementAt(index);
        }
    }

    public int getDeviceCount() {
        return devices.size();
    }

    /**
     * The traffic of all devices: BytesSent, BytesReceived, TransactionCount and, once there
     * was some, LastActivityTime.
     */
    public Hashtable getStatistics() {
        Hashtable statTable = new Hashtable();
        synchronized (counters) {
            // Zero means no data has moved yet, so LastActivityTime is left out instead of being
            // reported as the start of the epoch.
            if (counters[LAST_ACTIVITY] != 0) {
                statTable.put("LastActivityTime", new Date(counters[LAST_ACTIVITY]));
            }
            statTable.put("BytesSent", new Long(counters[CommActiveEvent.DATA_SENT]));
            statTable.put("BytesReceived", new Long(counters[CommActiveEvent.DATA_RECEIVED]));
            statTable.put("TransactionCount", new Long(counters[CommActiveEvent.TRANSACTION_DONE]));
        }
        return statTable;
    }

    public void active(CommActiveEvent e) {
        synchronized (counters) {
            // The reason is used directly as the array index, so it must lie within counters or an
            // ArrayIndexOutOfBoundsException follows.
            counters[e.getReason()] += e.getIncreament();
            // Only data sent or received updates the time; a completed transaction raises its
            // count but leaves the time unchanged.
            if (e.getReason() != CommActiveEvent.TRANSACTION_DONE) {
                counters[LAST_ACTIVITY] = System.currentTimeMillis();
            }
        }
    }

    public void addACLDeviceLifeListener(ACLDeviceLifeListener l) {
        synchronized (lifeListeners) {
            if (!lifeListeners.contains(l)) {
                lifeListeners.addElement(l);
            }
        }
    }

    public void removeACLDeviceLifeListener(ACLDeviceLifeListener l) {
        lifeListeners.removeElement(l);
    }

    private void fireDeviceLife(Device device, boolean alive) {
        ACLDeviceLifeEvent e = new ACLDeviceLifeEvent(this, device, alive);
        // Dispatch runs on a snapshot, so listeners added or removed during a call do not disturb
        // this loop.
        Vector vtemp = (Vector) lifeListeners.clone();
        for (int i = 0; i < vtemp.size(); i++) {
            // An exception from one listener is swallowed so the listeners after it are still
            // told.
            try {
                ((ACLDeviceLifeListener) vtemp.elementAt(i)).deviceLife(e);
            } catch (Exception ex) {
            }
        }
    }
}
