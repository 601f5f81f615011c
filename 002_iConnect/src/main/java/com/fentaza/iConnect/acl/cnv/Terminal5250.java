package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.emu.D5250Emu;
import com.fentaza.iConnect.acl.property.ScreenModelPropertyIF;
import com.fentaza.iConnect.acl.property.Tn5250PropertyIF;
import com.fentaza.iConnect.util.Cloner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Hashtable;

/**
 * A 5250 type of terminal, with its presentation space and emulator,
 * and its default properties.
 */
public final class Terminal5250 extends TerminalIBM
    implements Tn5250PropertyIF, ScreenModelPropertyIF

{
    /** Creates a new instance of the <code>Terminal5250</code> class. */
    public Terminal5250() {

        // Passes 2 as the session type, which matches the "SessionType" default of "2" set in
        // init.
        super(2);

        // No file transfer object is created for 5250, and the transfer setters below do nothing.
        ps = new D5250PresentationSpace(this);
        init();

        // Each instance gets a duplicate of the defaults so that changes stay per instance.
        currentProperties = (Hashtable) Cloner.duplicate(defaultProperties);


        emu = new D5250Emu(this);

        ps.init();
        oia.init();
    }

    /**
     * This cache is separate from the one in Terminal3270, because static fields are not shared
     * between subclasses.
     */
    static Class cachedClass;
    /** Sets up default properties. */
    private void init() {
        Class metaClass = cachedClass;
        if (cachedClass == null) {
            try {
                // Resolve and cache the class object used for the setter lookups
            metaClass = Class.forName("com.fentaza.iConnect.acl.cnv.Terminal5250");
            }
            catch(ClassNotFoundException exception) {
            // A missing class is turned into an Error, so the constructor cannot continue with a
            // null class.
            throw new NoClassDefFoundError(exception.getMessage());
            }
            cachedClass = metaClass;
        }
        defaultProperties.put("SessionType", "2");
        setMethod("SessionType", "setSessionType", metaClass);
        defaultProperties.put("ScreenModel", "Normal");
        setMethod("ScreenModel", "setScreenModel", metaClass);
        defaultProperties.put("TerminalType", "IBM-3179");
        setMethod("TerminalType", "setTerminalType", metaClass);
        defaultProperties.put("AutoSignOnEnable", "false");
        setMethod("AutoSignOnEnable", "setAutoSignOnEnable", metaClass);
        // The sign-on fields default to empty strings, not null, so their getters return text
        // until a value is set.
        defaultProperties.put("UserName", "");
        setMethod("UserName", "setUserName", metaClass);
        defaultProperties.put("Password", "");
        setMethod("Password", "setPassword", metaClass);
        defaultProperties.put("CurrentLibrary", "");
        setMethod("CurrentLibrary", "setCurrentLibrary", metaClass);
        defaultProperties.put("InitialMenu", "");
        setMethod("InitialMenu", "setInitialMenu", metaClass);
        defaultProperties.put("Program", "");
        setMethod("Program", "setProgram", metaClass);
        defaultProperties.put("NPTUIEnable", "false");
        setMethod("NPTUIEnable", "setNPTUIEnable", metaClass);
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
     * <br><tr><th>Value</th><th>Description
     * <tr><td>IBM-3179</td><td>(default)
     * </table>
     * @param terminalType the new property value
     */
    public synchronized void setTerminalType(String terminalType) throws PropertyVetoException {

        String oldValue = getTerminalType();
        // Only "IBM-3179" is accepted; null passes this test but then throws inside new
        // String(...).
        if (terminalType == null || terminalType.equals("IBM-3179")) {
            validateChange("TerminalType", oldValue, terminalType);
            currentProperties.put("TerminalType", new String(terminalType));
            propagateChange("TerminalType", oldValue, terminalType);
        } else {
            throw new PropertyVetoException("Invalid value or license problem", new PropertyChangeEvent(this, "TerminalType", oldValue, terminalType));
        }
    }

    /**
     * Returns the <Code>AutoSignOnEnable</code>
     * @return the property value
     */
    public synchronized boolean isAutoSignOnEnable() {
        String value = (String) currentProperties.get("AutoSignOnEnable");
        return new Boolean(value).booleanValue();
    }

    /**
     * Sets the property
     * <Code>AutoSignOnEnable</code> to a new value:
     * <table border="1">
     * <br><tr><th>Value</th><th>Description
     * <tr><td>true</td><td>Autologin enabled
     * <tr><td>false</td><td>Autologin disabled (default)
     * </table>
     * @param signOn the new property value
     */
    public synchronized void setAutoSignOnEnable(String signOn) throws PropertyVetoException {

        boolean oldValue = isAutoSignOnEnable();
        try {
            boolean newValue = booleanValue(signOn);
            validateChange("AutoSignOnEnable", oldValue, newValue);
            currentProperties.put("AutoSignOnEnable", new String(signOn));
            propagateChange("AutoSignOnEnable", oldValue, newValue);
        } catch (NullPointerException e) {
            throw new PropertyVetoException("Null value not accepted", new PropertyChangeEvent(this, "AutoSignOnEnable", new Boolean(oldValue).toString(), signOn));
        }
    }

    /**
     * Returns the <Code>UserName</code>
     * @return the property value
     */
    public synchronized String getUserName() {
        return (String) currentProperties.get("UserName");
    }

    /**
     * Sets the property
     * <Code>UserName</code>, the user name for signing on to the host computer.
     * @param userName the new property value.
     */
    public synchronized void setUserName(String userName) throws PropertyVetoException {

        String oldValue = getUserName();
        // There is no null check here: a null value reaches the veto listeners and then throws
        // inside new String(...), after they have already been asked.
        validateChange("UserName", oldValue, userName);
        currentProperties.put("UserName", new String(userName));
        propagateChange("UserName", oldValue, userName);
    }

    /**
     * Returns the <Code>Password</code>
     * @return the property value
     */
    public synchronized String getPassword() {
        return (String) currentProperties.get("Password");
    }

    /**
     * Sets the property
     * <Code>Password</code>, the user password for signing on to the host computer.
     * @param password the new property value
     */
    public synchronized void setPassword(String password) throws PropertyVetoException {

        String oldValue = getPassword();
        validateChange("Password", oldValue, password);
        currentProperties.put("Password", new String(password));
        propagateChange("Password", oldValue, password);
    }

    /**
     * Returns the <Code>CurrentLibrary</code>
     * @return the property value
     */
    public synchronized String getCurrentLibrary() {
        return (String) currentProperties.get("CurrentLibrary");
    }

    /**
     * Sets the property
     * <Code>CurrentLibrary</code>, the library to be used.
     * @param currentLibrary the new property value
     */
    public synchronized void setCurrentLibrary(String currentLibrary) throws PropertyVetoException {

        String oldValue = getCurrentLibrary();
        validateChange("CurrentLibrary", oldValue, currentLibrary);
        currentProperties.put("CurrentLibrary", new String(currentLibrary));
        propagateChange("CurrentLibrary", oldValue, currentLibrary);
    }

    /**
     * Returns a value for <Code>InitialMenu</code>
     * @return the property value
     */
    public synchronized String getInitialMenu() {
        return (String) currentProperties.get("InitialMenu");
    }

    /**
     * Sets the property
     * <Code>InitialMenu</code>, the initial menu to be used.
     * @param initialMenu the new property value
     */
    public synchronized void setInitialMenu(String initialMenu) throws PropertyVetoException {

        String oldValue = getInitialMenu();
        validateChange("InitialMenu", oldValue, initialMenu);
        currentProperties.put("InitialMenu", new String(initialMenu));
        propagateChange("InitialMenu", oldValue, initialMenu);
    }

    /**
     * Returns a value for <Code>Program</code>
     * @return the property value
     */
    public synchronized String getProgram() {
        return (String) currentProperties.get("Program");
    }

    /**
     * Sets the property
     * <Code>Program</code>, the program to be invoked.
     * @param program the new property value
     */
    public synchronized void setProgram(String program) throws PropertyVetoException {

        String oldValue = getProgram();
        validateChange("Program", oldValue, program);
        currentProperties.put("Program", new String(program));
        propagateChange("Program", oldValue, program);
    }

    /**
     * Returns the <Code>NPTUIEnable</code>
     * @return the property value
     */
    public synchronized boolean isNPTUIEnable() {
        String value = (String) currentProperties.get("NPTUIEnable");
        return new Boolean(value).booleanValue();
    }

    /**
     * Sets the property
     * <Code>NPTUIEnable</code> to a new value:
     * <table border="1">
     * <br><tr><th>Value</th><th>Description
     * <tr><td>true</td><td>Enable NPTUI
     * <tr><td>false</td><td>Disable NPTUI (default)
     * </table>
     * @param enable the new property value
     */
    public synchronized void setNPTUIEnable(String enable) throws PropertyVetoException {

        boolean oldValue = isNPTUIEnable();
        try {
            boolean newValue = booleanValue(enable);
            validateChange("NPTUIEnable", oldValue, newValue);
            currentProperties.put("NPTUIEnable", new String(enable));
            propagateChange("NPTUIEnable", oldValue, newValue);
        } catch (NullPointerException e) {
            throw new PropertyVetoException("Null value not accepted", new PropertyChangeEvent(this, "NPTUIEnable", new Boolean(oldValue).toString(), enable));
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
     * <br><tr><th>Value</th><th>Description
     * <tr><td>Normal</td><td>(default)
     * <tr><td>Alternate</td><td>
     * </table>
     * @param screenModel the new property value
     */
    public synchronized void setScreenModel(String screenModel) throws PropertyVetoException {

        String oldValue = getScreenModel();
        // Only "Normal" and "Alternate" are accepted, and the comparison is case-sensitive.
        if (screenModel == null || screenModel.equals("Normal") || screenModel.equals("Alternate")) {
            validateChange("ScreenModel", oldValue, screenModel);
            currentProperties.put("ScreenModel", new String(screenModel));
            propagateChange("ScreenModel", oldValue, screenModel);
        } else {
            throw new PropertyVetoException("Invalid value or license problem", new PropertyChangeEvent(this, "ScreenModel", oldValue, screenModel));
        }
    }

    /**
     * File transfer is not supported for 5250 terminals; this does nothing.
     * @param size the new property value
     */
    public void setTransferPacketSize(String size) throws PropertyVetoException {}

    /**
     * File transfer is not supported for 5250 terminals; this does nothing.
     * @param timeout the new property value
     */
    public void setTransferTimeout(String timeout) throws PropertyVetoException {}

    /**
     * File transfer is not supported for 5250 terminals; this does nothing.
     * @param encoding The new property value
     */
    public void setTransferLocalEncoding(String encoding) throws PropertyVetoException {}

    /**
     * File transfer is not supported for 5250 terminals; this does nothing.
     * @param hostProgram The new property value
     */
    public void setTransferHostProgram(String hostProgram) throws PropertyVetoException {}

    /**
     * Created during field initialisation, which runs after super(2) and before the rest of the
     * constructor body.
     */
    private NptuiScreen nptuiScreen = new NptuiScreen(this);

    /**
     * Only feature 1 is handled here; every other id is passed to the superclass.
     */
    public Object getFeature(int feature) {
        switch (feature) {
        case 1: {
            // NPTUI screen feature
            nptuiScreen.refreshComponents();
            return nptuiScreen;
        }
        default: {
            return super.getFeature(feature);
        }
        }
    }

    NptuiScreen getNptuiScreen() {
        return nptuiScreen;
    }

    protected void finalize() throws Throwable {
        super.finalize();
        // The superclass finalizer runs first; if it throws, the release call is skipped.
        nptuiScreen.release();
    }
}
