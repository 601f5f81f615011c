package com.fentaza.iConnect.acl.property;

/**
 * Read access to the KeepAlive properties of a device (implemented by Device).
 */
public interface KeepAlivePropertyIF {
    public int getKeepAliveType();
    public int getKeepAliveFrequency();
    public int getKeepAliveTimer();
}
