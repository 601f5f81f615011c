/*
 * Declares bulk and per-key access to string properties; both setters may throw
 * PropertyVetoException, so callers must handle a rejected change.
 */
package com.fentaza.iConnect.acl;

import java.beans.PropertyVetoException;
import java.util.Hashtable;

/**
 * Properties interface.
 */
public interface ACLProperties {
	public void setProperties(Hashtable ht) throws PropertyVetoException;
	public Hashtable getProperties();
	public void setProperty(String key, String value) throws PropertyVetoException;
	public String getProperty(String key);
}
