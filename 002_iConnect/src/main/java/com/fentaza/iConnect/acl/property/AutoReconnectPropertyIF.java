package com.fentaza.iConnect.acl.property;

/**
 * Read access to the AutoReconnect properties of a device (implemented by Device).
 */
public interface AutoReconnectPropertyIF {
    public boolean isAutoReconnectEnable();
}
