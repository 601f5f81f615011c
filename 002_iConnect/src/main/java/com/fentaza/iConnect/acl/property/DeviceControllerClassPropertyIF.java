package com.fentaza.iConnect.acl.property;

/**
 * Read access to the DeviceControllerClass properties of a device (implemented by Device).
 */
public interface DeviceControllerClassPropertyIF {
    public String getDeviceControllerClass();
}
