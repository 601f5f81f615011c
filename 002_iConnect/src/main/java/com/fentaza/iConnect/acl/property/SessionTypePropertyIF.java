package com.fentaza.iConnect.acl.property;

/**
 * Read access to the SessionType properties of a device (implemented by Device).
 */
public interface SessionTypePropertyIF {
    public int getSessionType();
}
