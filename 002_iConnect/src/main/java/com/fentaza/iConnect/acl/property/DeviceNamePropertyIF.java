package com.fentaza.iConnect.acl.property;

/**
 * Read access to the DeviceName properties of a device (implemented by Device).
 */
public interface DeviceNamePropertyIF {
    public String getDeviceName();
}
