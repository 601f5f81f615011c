package com.fentaza.iConnect.acl.property;

/**
 * Read access to the Host properties of a device (implemented by Device).
 */
public interface HostPropertyIF {
    public String getHostName();
    public int getHostPort();
}
