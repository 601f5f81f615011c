package com.fentaza.iConnect.acl.property;

/**
 * Read access to the APL properties of a device (implemented by Terminal3270).
 */
public interface APLPropertyIF {
    public boolean isAPLEnable();
}
