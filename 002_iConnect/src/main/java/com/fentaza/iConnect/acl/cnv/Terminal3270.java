package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.emu.D3270Emu;
import com.fentaza.iConnect.acl.property.APLPropertyIF;
import com.fentaza.iConnect.acl.property.NumLockPropertyIF;
import com.fentaza.iConnect.acl.property.ScreenModelPropertyIF;
import com.fentaza.iConnect.acl.property.Tn3270PropertyIF;
import com.fentaza.iConnect.util.Cloner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Hashtable;

/**
 * A 3270 type of terminal, with its presentation space, file transfer
 * and emulator, and its default properties.
 */
public final class Terminal3270 extends TerminalIBM
    implements NumLockPropertyIF, APLPropertyIF, Tn3270PropertyIF,ScreenModelPropertyIF

{
    static Class cachedClass;
    /** Creates a new instance of the <code>Terminal3270</code> class. */
    public Terminal3270() {

        // Passes 0 as the session type, which also matches the "SessionType" default of "0" set in
        // init.
        super(0);

        // The presentation space and file transfer objects are created before init so they exist
        // before any property default is read.
        ps = new D3270PresentationSpace(this);
        fileTransfer = new FileTransfer3270(this);
    
        init();

        // Each instance works on its own deep duplicate of the defaults, so setters never change
        // the shared default table.
        currentProperties = (Hashtable) Cloner.duplicate(defaultProperties);

        
        // The emulator is built only after currentProperties is filled, so it sees a complete
        // property set.
        emu = new D3270Emu(this);

        // The components are initialised last, once the emulator and properties are in place.
        ps.init();
        oia.init();
        fileTransfer.init();
    }

    /** Sets up default properties. */
    private void init() {
        // The class object is resolved once and reused by every later instance; two threads racing
        // here would only resolve the same class twice.
        Class metaClass = cachedClass;
        if (cachedClass == null) {
            try {
                // Resolve and cache the class object used for the setter lookups
                metaClass = Class.forName("com.fentaza.iConnect.acl.cnv.Terminal3270");
            } catch (ClassNotFoundException exception) {
                // A missing class is turned into an Error, so the constructor fails rather than
                // continuing with a null class.
                throw new NoClassDefFoundError(exception.getMessage());
            }
            cachedClass = metaClass;
        }

        // Each default is stored under the same key its setter is registered for, so defaults and
        // setters stay paired by name.
        defaultProperties.put("CipherSuite", "10");
        setMethod("CipherSuite", "setCiphersuite", metaClass);
        defaultProperties.put("SessionType", "0");
        setMethod("SessionType", "setSessionType", metaClass);
        defaultProperties.put("AssociationEnable", "false");
        setMethod("AssociationEnable", "setAssociationEnable", metaClass);
        defaultProperties.put("ExtendedEnable", "false");
        setMethod("ExtendedEnable", "setExtendedEnable", metaClass);
        defaultProperties.put("ScreenModel", "2");
        setMethod("ScreenModel", "setScreenModel", metaClass);
        defaultProperties.put("TerminalType", "IBM-3278");
        setMethod("TerminalType", "setTerminalType", metaClass);
        defaultProperties.put("NumLockEnable", "true");
        setMethod("NumLockEnable", "setNumLockEnable", metaClass);
        defaultProperties.put("APLEnable", "false");
        setMethod("APLEnable", "setAPLEnable", metaClass);
        defaultProperties.put("TransferPacketSize", "8192");
        setMethod("TransferPacketSize", "setTransferPacketSize", metaClass);
        defaultProperties.put("TransferTimeOut", "60");
        setMethod("TransferTimeOut", "setTransferTimeout", metaClass);
        // An empty string is the default, so no local encoding is set unless a caller chooses one.
        defaultProperties.put("TransferLocalEncoding", "");
        setMethod("TransferLocalEncoding", "setTransferLocalEncoding", metaClass);
        defaultProperties.put("TransferHostProgram", "IND$FILE");
        setMethod("TransferHostProgram", "setTransferHostProgram", metaClass);
    }

    /**
     * Returns the <Code>AssociationEnable</code>
     * @return the property value
     */
    public synchronized boolean isAssociationEnable() {
        String value = (String) currentProperties.get("AssociationEnable");
        // Any value other than a case-insensitive "true", including null, reads as false.
        return new Boolean(value).booleanValue();
    }

    /**
     * Sets the property
     * <Code>AssociationEnable</code> to a new value:
     * <table border="1">
     * <tr><th>Value</th><th>Description
     * <tr><td>true</td><td>Enabled
     * <tr><td>false</td><td>Disabled (default)
     * </table>
     * @param association the new property value
     */
    public synchronized void setAssociationEnable(String association) throws PropertyVetoException {

        // The old value is read first so the veto check and the change event both carry the value
        // from before the change.
        boolean oldValue = isAssociationEnable();
        try {
            // A null argument is expected to surface as a NullPointerException, which is caught
            // below and turned into a veto.
            boolean newValue = booleanValue(association);
            // Vetoing listeners run before the store, so a veto leaves the property unchanged.
            validateChange("AssociationEnable", oldValue, newValue);
            currentProperties.put("AssociationEnable", new String(association));
            propagateChange("AssociationEnable", oldValue, newValue);
        } catch (NullPointerException e) {
            // The event reports the old value as a "true"/"false" string, to match the string
            // argument type.
            throw new PropertyVetoException("Null value not accepted", new PropertyChangeEvent(this, "AssociationEnable", new Boolean(oldValue).toString(), association));
        }
    }

    /**
     * Returns the <Code>TerminalType</code>
     * @return the property value
     */
    public synchronized String getTerminalType() {
        return (String) currentProperties.get("TerminalType");
    }

    /**
     * Sets the property
     * <Code>TerminalType</code> to a new value:
     * <table border="1">
     * <tr><th>Value</th><th>Description
     * <tr><td>IBM-3278</td><td>Black and white (default)
     * <tr><td>IBM-3279</td><td>Background colors
     * </table>
     * @param terminalType the new property value
     */
    public synchronized void setTerminalType(String terminalType) throws PropertyVetoException {

        String oldValue = getTerminalType();
        // A null argument passes this check but then fails inside new String(...), so null ends in
        // a NullPointerException, not a veto.
        if (terminalType == null || terminalType.equals("IBM-3278") || terminalType.equals("IBM-3279")) {
            validateChange("TerminalType", oldValue, terminalType);
            currentProperties.put("TerminalType", new String(terminalType));
            propagateChange("TerminalType", oldValue, terminalType);
        } else {
            // Any other value is refused and the stored value stays as it was.
            throw new PropertyVetoException("Invalid value or license problem", new PropertyChangeEvent(this, "TerminalType", oldValue, terminalType));
        }
    }

    /**
     * Returns the <Code>ExtendedEnable</code>
     * @return the property value
     */
    public synchronized boolean isExtendedEnable() {
        String value = (String) currentProperties.get("ExtendedEnable");
        return new Boolean(value).booleanValue();
    }

    /**
     * Sets the property
     * <Code>ExtendedEnable</code> to a new value:
     * <table border="1">
     * <tr><th>Value</th><th>Description
     * <tr><td>true</td><td>Extended 3270 enabled
     * <tr><td>false</td><td>Extended 3270 disabled (default)
     * </table>
     * @param extended the new property value
     */
    public synchronized void setExtendedEnable(String extended) throws PropertyVetoException {

        boolean oldValue = isExtendedEnable();
        try {
            boolean newValue = booleanValue(extended);
            validateChange("ExtendedEnable", oldValue, newValue);
            currentProperties.put("ExtendedEnable", new String(extended));
            propagateChange("ExtendedEnable", oldValue, newValue);
        } catch (NullPointerException e) {
            throw new PropertyVetoException("Null value not accepted", new PropertyChangeEvent(this, "ExtendedEnable", new Boolean(oldValue).toString(), extended));
        }
    }

    /**
     * Returns the <Code>ScreenModel</code>
     * @return the property value
     */
    public synchronized String getScreenModel() {
        return (String) currentProperties.get("ScreenModel");
    }

    /**
     * Sets the property
     * <Code>ScreenModel</code> to a new value:
     * <table border="1">
     * <tr><th>Value</th><th>Description
     * <tr><td>2</td><td>Model 2 (default)
     * <tr><td>3</td><td>Model 3
     * <tr><td>4</td><td>Model 4
     * <tr><td>5</td><td>Model 5
     * </table>
     * @param screenModel the new property value
     */
    public synchronized void setScreenModel(String screenModel) throws PropertyVetoException {

        String oldValue = getScreenModel();
        // Only the models "2" to "5" are accepted; null passes this test but then throws inside
        // new String(...).
        if (screenModel == null || screenModel.equals("2") || screenModel.equals("3") || screenModel.equals("4") || screenModel.equals("5")) {
            validateChange("ScreenModel", oldValue, screenModel);
            currentProperties.put("ScreenModel", new String(screenModel));
            propagateChange("ScreenModel", oldValue, screenModel);
        } else {
            throw new PropertyVetoException("Invalid value or license problem", new PropertyChangeEvent(this, "ScreenModel", oldValue, screenModel));
        }
    }

    /**
     * Returns the <Code>NumLockEnable</code>
     * @return the property value
     */
    public synchronized boolean isNumLockEnable() {
        String value = (String) currentProperties.get("NumLockEnable");
        return new Boolean(value).booleanValue();
    }

    /**
     * Sets the property
     * <Code>NumLockEnable</code> to a new value:
     * <table border="1">
     * <tr><th>Value</th><th>Description
     * <tr><td>true</td><td>NumLock enabled (default)
     * <tr><td>false</td><td>NumLock disabled
     * </table>
     * @param numLock the new property value
     */
    public synchronized void setNumLockEnable(String numLock) throws PropertyVetoException {

        boolean oldValue = isNumLockEnable();
        try {
            boolean newValue = booleanValue(numLock);
            validateChange("NumLockEnable", oldValue, newValue);
            currentProperties.put("NumLockEnable", new String(numLock));
            propagateChange("NumLockEnable", oldValue, newValue);
        } catch (NullPointerException e) {
            throw new PropertyVetoException("Null value not accepted", new PropertyChangeEvent(this, "NumLockEnable", new Boolean(oldValue).toString(), numLock));
        }
    }

    /**
     * Returns the <Code>APLEnable</code>
     * @return the property value
     */
    public synchronized boolean isAPLEnable() {
        String value = (String) currentProperties.get("APLEnable");
        return new Boolean(value).booleanValue();
    }

    /**
     * Sets the property
     * <Code>APLEnable</code> to a new value:
     * <table border="1">
     * <tr><th>Value</th><th>Description
     * <tr><td>true</td><td>APL enabled
     * <tr><td>false</td><td>APL disabled (default)
     * </table>
     * @param apl the new property value
     */
    public synchronized void setAPLEnable(String apl) throws PropertyVetoException {

        boolean oldValue = isAPLEnable();
        try {
            boolean newValue = booleanValue(apl);
            validateChange("APLEnable", oldValue, newValue);
            currentProperties.put("APLEnable", new String(apl));
            propagateChange("APLEnable", oldValue, newValue);
        } catch (NullPointerException e) {
            throw new PropertyVetoException("Null value not accepted", new PropertyChangeEvent(this, "APLEnable", new Boolean(oldValue).toString(), apl));
        }
    }

    /**
     * Sets the property
     * <code>TransferPacketSize</code> to a new value. Value must be from
     * 256 to 32752. Default 8192. This property specifies the maximum size
     * of a file transfer data packet.
     * @param size the new property value
     */
    public void setTransferPacketSize(String size) throws PropertyVetoException {
        String oldStringValue = (String) currentProperties.get("TransferPacketSize");
        // The stored value is always numeric text, so this parse of the old value does not fail.
        int oldValue = new Integer(oldStringValue).intValue();
        int newValue = getNewIntPropertyValue("TransferPacketSize", size);
        // The range is inclusive: 256 and 32752 are accepted, 255 is refused.
        if (newValue >= 256 && newValue <= 32752) {
            validateChange("TransferPacketSize", oldValue, newValue);
            // The caller's original string is stored, not the parsed number.
            currentProperties.put("TransferPacketSize", size);
            propagateChange("TransferPacketSize", oldValue, newValue);
        } else {
            throw new PropertyVetoException("Invalid value or license problem", new PropertyChangeEvent(this, "TransferPacketSize", oldStringValue, size));
        }
    }

    /**
     * Sets the property <Code>TransferTimeOut</Code>.
     * Value must be from 20 to 65535. The default value is 60.
     * @param timeout the new property value
     */
    public void setTransferTimeout(String timeout) throws PropertyVetoException {
        String oldStringValue = (String) currentProperties.get("TransferTimeOut");
        int oldValue = new Integer(oldStringValue).intValue();
        int newValue = getNewIntPropertyValue("TransferTimeOut", timeout);
        // The range is inclusive, from 20 to 65535; the default is 60.
        if (newValue >= 20 && newValue <= 65535) {
            validateChange("TransferTimeOut", oldValue, newValue);
            currentProperties.put("TransferTimeOut", timeout);
            propagateChange("TransferTimeOut", oldValue, newValue);
        } else {
            throw new PropertyVetoException("Invalid value or license problem", new PropertyChangeEvent(this, "TransferTimeOut", oldStringValue, timeout));
        }
    }

    /**
     * Sets the property
     * <Code>TransferLocalEncoding</code>. The default is an empty string.
     * @param encoding the new property value
     */
    public void setTransferLocalEncoding(String encoding) throws PropertyVetoException {
        // The flag is true here and false for the host program; the two properties differ only in
        // this flag.
        setStringProperty("TransferLocalEncoding", encoding, true);

    }

    /**
     * Sets the property <Code>TransferHostProgram</code>. The default is
     * IND$FILE.
     * @param hostProgram the new property value
     */
    public synchronized void setTransferHostProgram(String hostProgram) throws PropertyVetoException {
        // Passes false, unlike TransferLocalEncoding, which passes true.
        setStringProperty("TransferHostProgram", hostProgram, false);
    }


}
