package com.fentaza.iConnect.acl.property;

/**
 * Read access to the PrinterAssociate properties of a device (implemented by Printer3270 and Printer5250).
 */
public interface PrinterAssociatePropertyIF {
    public boolean isAssociationEnable();
}
