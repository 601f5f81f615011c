package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.property.LuNamePropertyIF;
import com.fentaza.iConnect.acl.property.TypeAheadPropertyIF;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

/**
 * Holds the properties that the 3270 and 5250 terminals share: type-ahead and the LU name.
 */
public class TerminalIBM extends Terminal
    implements TypeAheadPropertyIF, LuNamePropertyIF
{
    TerminalIBM(int sessionType) {
        super(sessionType);
        // This private init runs inside the superclass constructor, so its defaults are in place
        // before a subclass adds its own and duplicates the table.
        init();
    }

    static Class cachedClass;
    private void init() {
        Class metaClass = cachedClass;
        if (cachedClass == null) {
            try {
                // Resolve and cache the class object used for the setter lookups
                metaClass = Class.forName("com.fentaza.iConnect.acl.cnv.TerminalIBM");
            }
            catch(ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
            }
            cachedClass = metaClass;
        }

        // Type-ahead is on by default; the LU name defaults to an empty string.
        defaultProperties.put("TypeAheadEnable", "true");
        setMethod("TypeAheadEnable", "setTypeAheadEnable", metaClass);
        defaultProperties.put("LuName", "");
        setMethod("LuName", "setLuName", metaClass);
    }

    /**
     * Returns the property for <Code>TypeAheadEnable</code>.
     * @return the property value
     */
    public synchronized boolean isTypeAheadEnable() {
        String value = (String) currentProperties.get("TypeAheadEnable");
        return new Boolean(value).booleanValue();
    }

    /**
     * Sets the property <Code>TypeAheadEnable</code>.
     * <table border="1">
     * <br><tr><th>Value</th><th>Description
     * <tr><td>true</td><td>Enabled (default)</td>
     * <tr><td>false</td><td>Disabled</td>
     * </table>
     * @param typeAhead the new property value.
     */
    public synchronized void setTypeAheadEnable(String typeAhead) throws PropertyVetoException {

        boolean oldValue = isTypeAheadEnable();
        try {
            boolean newValue = booleanValue(typeAhead);
            validateChange("TypeAheadEnable", oldValue, newValue);
            currentProperties.put("TypeAheadEnable", new String(typeAhead));
            propagateChange("TypeAheadEnable", oldValue, newValue);
        } catch (NullPointerException e) {
            throw new PropertyVetoException("Null value not accepted", new PropertyChangeEvent(this, "TypeAheadEnable", new Boolean(oldValue).toString(), typeAhead));
        }
    }

    /**
     * Returns the property <Code>LuName</code>
     * @return the property value
     */
    public synchronized String getLuName() {
        return (String) currentProperties.get("LuName");
    }

    /**
     * Sets the property <Code>LuName</code>, the LU (logical unit) name.
     * @param luName the new property value
     */
    public synchronized void setLuName(String luName) throws PropertyVetoException {

        String oldValue = getLuName();
        // There is no null check: a null name reaches the veto listeners and then throws inside
        // new String(...).
        validateChange("LuName", oldValue, luName);
        currentProperties.put("LuName", new String(luName));
        propagateChange("LuName", oldValue, luName);
    }
}
