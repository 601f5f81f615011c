package com.fentaza.iConnect.acl.property;

/**
 * Read access to the NumLock properties of a device (implemented by Terminal3270).
 */
public interface NumLockPropertyIF {
    public boolean isNumLockEnable();
}
