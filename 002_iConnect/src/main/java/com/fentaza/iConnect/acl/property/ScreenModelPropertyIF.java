package com.fentaza.iConnect.acl.property;

/**
 * Read access to the ScreenModel properties of a device (implemented by Terminal3270 and Terminal5250).
 */
public interface ScreenModelPropertyIF {
    public String getScreenModel();
}
