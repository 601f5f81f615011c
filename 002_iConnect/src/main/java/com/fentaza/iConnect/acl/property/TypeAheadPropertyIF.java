package com.fentaza.iConnect.acl.property;

/**
 * Read access to the TypeAhead properties of a device (implemented by TerminalIBM).
 */
public interface TypeAheadPropertyIF {
    public boolean isTypeAheadEnable();
}
