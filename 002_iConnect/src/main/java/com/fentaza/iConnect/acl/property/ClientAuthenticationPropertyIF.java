package com.fentaza.iConnect.acl.property;

import java.util.Hashtable;

/**
 * Read access to the ClientAuthentication properties of a device (implemented by Device).
 */
public interface ClientAuthenticationPropertyIF {
    public boolean isClientAuthenticationEnable();
    public Hashtable getClientCertificate();
}
