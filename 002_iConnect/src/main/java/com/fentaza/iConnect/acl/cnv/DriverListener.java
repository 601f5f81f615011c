package com.fentaza.iConnect.acl.cnv;

/**
 * Told by a printer output driver whether the printer is online.
 */
public interface DriverListener {
    void printerStatus(boolean online);
}
