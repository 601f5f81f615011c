package com.fentaza.iConnect.acl.property;

/**
 * Read access to the Tn3270 properties of a device (implemented by Terminal3270).
 */
public interface Tn3270PropertyIF {
    public String getTerminalType();
    public boolean isExtendedEnable();
}
