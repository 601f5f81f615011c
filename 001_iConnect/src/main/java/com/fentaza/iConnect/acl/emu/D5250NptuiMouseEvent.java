package com.fentaza.iConnect.acl.emu;

import java.io.Serializable;

/**
 * Mouse event definition for NPTUI.
 */
final class D5250NptuiMouseEvent implements Serializable {

    private static final long serialVersionUID = -6370340712301498800L;

    /** the first valid mouse event value */
    private static final byte MOUSE_EVENT_ENUM_FIRST = 1;

    /** the last valid mouse event value */
    private static final byte MOUSE_EVENT_ENUM_LAST = 19;

    /**
     * if <code>true</code> a mouse event has to be fire twice (Double click)
     */
    private boolean doubleTrigger;

    /**
     * leading edge mouse movement
     */
    private byte leadingEdge;

    /**
     * trailing edge mouse movement
     */
    private byte trailingEdge;

    /**
     * Constructor
     */
    D5250NptuiMouseEvent() {

    }

    // Only the double trigger and the edges are stored; the other settings are accepted but ignored.
    boolean setDoubleTrigger(boolean dT) {
        doubleTrigger = dT;
        return true;
    }

    boolean setMoveCursor(boolean mC) {
        return true;
    }

    boolean setQueue(boolean lQ) {
        return true;
    }

    boolean setMarkerBox(boolean mB) {
        return true;
    }

    boolean setLeadingEdge(byte lE) {
        boolean isValid = false;

        // check if current leading edge is in range
        if ((lE >= MOUSE_EVENT_ENUM_FIRST) && (lE <= MOUSE_EVENT_ENUM_LAST)) {
            leadingEdge = lE;
            isValid = true;
        }

        return isValid;
    }

    boolean setTrailingEdge(byte tE) {
        boolean isValid = false;

        // check if current trailing edge is in range
        if ((tE >= MOUSE_EVENT_ENUM_FIRST) && (tE <= MOUSE_EVENT_ENUM_LAST)) {
            trailingEdge = tE;
            isValid = true;
        }

        return isValid;
    }

    boolean setAidValue(byte aV) {
        return true;
    }

    boolean isDoubleTrigger() {
        return doubleTrigger;
    }

    byte getLeadingEdge() {
        return leadingEdge;
    }

    byte getTrailingEdge() {
        return trailingEdge;
    }

}
