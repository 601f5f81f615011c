package com.fentaza.iConnect.acl.property;

/**
 * Read access to the Security properties of a device (implemented by Device).
 */
public interface SecurityPropertyIF {
    public boolean isProxy();
    public String getProxyName();
    public int getProxyPort();
    public boolean isSecure();
    public int getCiphersuite();
}
