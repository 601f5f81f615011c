package com.fentaza.iConnect.acl.property;

/**
 * Read access to the HllapiSupport properties of a device (implemented by Device).
 */
public interface HllapiSupportIF {
    public boolean isHllapiSupported();
    public String getShortName();
    public boolean isChoosingFirstAvailable();
    public int getPortNumber();
}
