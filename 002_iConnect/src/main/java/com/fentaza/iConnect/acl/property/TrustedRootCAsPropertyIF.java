package com.fentaza.iConnect.acl.property;

import java.util.Hashtable;

/**
 * Read access to the TrustedRootCAs properties of a device (implemented by Device).
 */
public interface TrustedRootCAsPropertyIF {
    public Hashtable getTrustedRootCAs();
}
