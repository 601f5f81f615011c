package com.fentaza.iConnect.acl.property;

/**
 * Read access to the LuName properties of a device (implemented by TerminalIBM, Printer3270 and Printer5250).
 */
public interface LuNamePropertyIF {
    public String getLuName();
}
