package com.fentaza.iConnect.acl.property;

/**
 * Read access to the CodePage properties of a device (implemented by Device).
 */
public interface CodePagePropertyIF {
    public int getCodePage();
}
