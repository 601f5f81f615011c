package com.fentaza.iConnect.acl.property;

import java.beans.PropertyChangeListener;

/**
 * Registration of listeners for the bound properties of a device (implemented by Device).
 */
public interface PropertyChangeIF {
    public void addPropertyChangeListener(PropertyChangeListener l);
    public void removePropertyChangeListener(PropertyChangeListener l);
}
