package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.emu.DVTEmu;
import com.fentaza.iConnect.acl.property.ScreenModelPropertyIF;
import com.fentaza.iConnect.acl.property.VTPropertyIF;
import com.fentaza.iConnect.util.Cloner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Hashtable;

/**
 * A VT type of terminal (VT220, VT100 or VT52 over Telnet), with its presentation space and
 * emulator, and its default properties.
 */
public final class TerminalVT extends Terminal
    implements ScreenModelPropertyIF, VTPropertyIF
{
    /**
     * Resolved once by init and kept for later instances. No lock guards it, so two first
     * constructions may both resolve it, and both store the same Class.
     */
    static Class cachedClass;

    /** Creates a new instance of the <code>TerminalVT</code> class. */
    public TerminalVT() {

        // Passes 4 as the session type, which matches the "SessionType" default of "4" set in
        // init.
        super(4);

        // A VT terminal has no file transfer.
        ps = new DVTPresentationSpace(this);
        // init only fills defaultProperties, so it must run before the copy below.
        init();

        // currentProperties starts from the defaults that init has just built.
        currentProperties = (Hashtable) Cloner.duplicate(defaultProperties);

        // The emulator is created only once currentProperties holds the defaults. The presentation
        // space and the OIA are initialised after it.
        emu = new DVTEmu(this);

        ps.init();
        oia.init();
    }

    /** Sets up default properties. */
    private void init() {
        // Read into a local so that the lookup and every setMethod call below use one value.
        Class metaClass = cachedClass;
        if (cachedClass == null) {
            try {
                // Resolve and cache the class object used for the setter lookups
                metaClass = Class.forName("com.fentaza.iConnect.acl.cnv.TerminalVT");
            } catch (ClassNotFoundException exception) {
                // Rethrown as an Error, so the constructor declares no checked exception for
                // looking up its own class.
                throw new NoClassDefFoundError(exception.getMessage());
            }
            cachedClass = metaClass;
        }

        // Each default is registered with the setter named beside it, looked up on metaClass.
        defaultProperties.put("SessionType", "4");
        setMethod("SessionType", "setSessionType", metaClass);
        // DEC multinational
        defaultProperties.put("CodePage", "655360");
        // One of the two values setScreenModel accepts.
        defaultProperties.put("ScreenModel", "2");
        setMethod("ScreenModel", "setScreenModel", metaClass);
        defaultProperties.put("VTBackspaceNormal", "true");
        setMethod("VTBackspaceNormal", "setVTBackspaceNormal", metaClass);
        defaultProperties.put("VTNewLineCR", "false");
        setMethod("VTNewLineCR", "setVTNewLineCR", metaClass);
        defaultProperties.put("VTCursorNormal", "true");
        setMethod("VTCursorNormal", "setVTCursorNormal", metaClass);
        defaultProperties.put("VTLocalEchoEnable", "false");
        setMethod("VTLocalEchoEnable", "setVTLocalEchoEnable", metaClass);
        defaultProperties.put("VTAutoWrapEnable", "true");
        setMethod("VTAutoWrapEnable", "setVTAutoWrapEnable", metaClass);
        defaultProperties.put("VTKeypadNumeric", "true");
        setMethod("VTKeypadNumeric", "setVTKeypadNumeric", metaClass);
        defaultProperties.put("VTLockUserFeatureEnable", "false");
        setMethod("VTLockUserFeatureEnable", "setVTLockUserFeatureEnable", metaClass);
        defaultProperties.put("VTLockUserDefinedKeyEnable", "false");
        setMethod("VTLockUserDefinedKeyEnable", "setVTLockUserDefinedKeyEnable", metaClass);
        defaultProperties.put("VTAutoAnswerBackEnable", "false");
        setMethod("VTAutoAnswerBackEnable", "setVTAutoAnswerBackEnable", metaClass);
        defaultProperties.put("VTAutoAnswerBackMessage", "");
        setMethod("VTAutoAnswerBackMessage", "setVTAutoAnswerBackMessage", metaClass);
        // Empty: a tab stop every 8 columns.
        defaultProperties.put("VTTabStops", "");
        setMethod("VTTabStops", "setVTTabStops", metaClass);
        // One of the four values setVTCommunicationTerminalType accepts.
        defaultProperties.put("VTCommunicationTerminalType", "VT220_7");
        setMethod("VTCommunicationTerminalType", "setVTCommunicationTerminalType", metaClass);
        defaultProperties.put("VTAnsiColorsEnable", "false");
        setMethod("VTAnsiColorsEnable", "setVTAnsiColorsEnable", metaClass);
    }

    /**
     * Returns the <Code>ScreenModel</code>
     * @return the property value
     */
    public synchronized String getScreenModel() {
        // Starts as the default from init. It is synchronized with the setters, so a read never
        // lands in the middle of a set.
        return (String) currentProperties.get("ScreenModel");
    }

    /**
     * Sets the property
     * <Code>ScreenModel</code> to a new value:
     * <table border="1">
     * <br><tr><th>Value</th><th>Description
     * <tr><td>2</td><td>24 x 80 (default)
     * <tr><td>6</td><td>24 x 132
     * </table>
     * @param screenModel the new property value
     */
    public synchronized void setScreenModel(String screenModel) throws PropertyVetoException {
        // Only the exact strings "2" and "6" pass. Null and anything else are vetoed, and the
        // event carries both the current value and the refused one.
        if (!"2".equals(screenModel) && !"6".equals(screenModel)) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID, new PropertyChangeEvent(this, "ScreenModel", getScreenModel(), screenModel));
        }
        setStringProperty("ScreenModel", screenModel, false);
    }

    /**
     * Returns the <Code>VTCommunicationTerminalType</code>
     * @return the property value
     */
    public synchronized String getVTCommunicationTerminalType() {
        return (String) currentProperties.get("VTCommunicationTerminalType");
    }

    /**
     * Sets the property
     * <Code>VTCommunicationTerminalType</code>, the terminal the host is told of and that is
     * emulated, to a new value:
     * <table border="1">
     * <br><tr><th>Value</th><th>Description
     * <tr><td>VT220_7</td><td>VT220, 7-bit controls (default)
     * <tr><td>VT220_8</td><td>VT220, 8-bit controls
     * <tr><td>VT100</td><td>
     * <tr><td>VT52</td><td>
     * </table>
     * @param type the new property value
     */
    public synchronized void setVTCommunicationTerminalType(String type) throws PropertyVetoException {
        // The four names are matched exactly and case-sensitively; null is vetoed too.
        if (!"VT220_7".equals(type) && !"VT220_8".equals(type) && !"VT100".equals(type) && !"VT52".equals(type)) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID, new PropertyChangeEvent(this, "VTCommunicationTerminalType", getVTCommunicationTerminalType(), type));
        }
        setStringProperty("VTCommunicationTerminalType", type, false);
    }

    /** BACKSPACE sends BS (true, default) or DEL (false). */
    public synchronized boolean isVTBackspaceNormal() {
        return getPropertyBoolean("VTBackspaceNormal");
    }

    /**
     * Like the other VT boolean setters, it takes the value as a String, as the defaults in init
     * are written, and checks nothing itself before setBooleanProperty.
     */
    public synchronized void setVTBackspaceNormal(String enable) throws PropertyVetoException {
        setBooleanProperty("VTBackspaceNormal", enable);
    }

    /** ENTER sends CR LF (true) or CR (false, default). */
    public synchronized boolean isVTNewLineCR() {
        return getPropertyBoolean("VTNewLineCR");
    }

    public synchronized void setVTNewLineCR(String enable) throws PropertyVetoException {
        setBooleanProperty("VTNewLineCR", enable);
    }

    /** The cursor keys send CSI (true, default) or SS3 (false, application mode) sequences. */
    public synchronized boolean isVTCursorNormal() {
        return getPropertyBoolean("VTCursorNormal");
    }

    public synchronized void setVTCursorNormal(String enable) throws PropertyVetoException {
        setBooleanProperty("VTCursorNormal", enable);
    }

    /** What is typed is also shown on the screen (default false). */
    public synchronized boolean isVTLocalEchoEnable() {
        return getPropertyBoolean("VTLocalEchoEnable");
    }

    public synchronized void setVTLocalEchoEnable(String enable) throws PropertyVetoException {
        setBooleanProperty("VTLocalEchoEnable", enable);
    }

    /** A character past the last column goes on to the next line (default true). */
    public synchronized boolean isVTAutoWrapEnable() {
        return getPropertyBoolean("VTAutoWrapEnable");
    }

    public synchronized void setVTAutoWrapEnable(String enable) throws PropertyVetoException {
        setBooleanProperty("VTAutoWrapEnable", enable);
    }

    /** The keypad sends its characters (true, default) or SS3 sequences (false, application mode). */
    public synchronized boolean isVTKeypadNumeric() {
        return getPropertyBoolean("VTKeypadNumeric");
    }

    public synchronized void setVTKeypadNumeric(String enable) throws PropertyVetoException {
        setBooleanProperty("VTKeypadNumeric", enable);
    }

    public synchronized boolean isVTLockUserFeatureEnable() {
        return getPropertyBoolean("VTLockUserFeatureEnable");
    }

    public synchronized void setVTLockUserFeatureEnable(String enable) throws PropertyVetoException {
        setBooleanProperty("VTLockUserFeatureEnable", enable);
    }

    public synchronized boolean isVTLockUserDefinedKeyEnable() {
        return getPropertyBoolean("VTLockUserDefinedKeyEnable");
    }

    public synchronized void setVTLockUserDefinedKeyEnable(String enable) throws PropertyVetoException {
        setBooleanProperty("VTLockUserDefinedKeyEnable", enable);
    }

    /** The host's ENQ is answered with the answerback message (default false). */
    public synchronized boolean isVTAutoAnswerBackEnable() {
        return getPropertyBoolean("VTAutoAnswerBackEnable");
    }

    public synchronized void setVTAutoAnswerBackEnable(String enable) throws PropertyVetoException {
        setBooleanProperty("VTAutoAnswerBackEnable", enable);
    }

    public synchronized String getVTAutoAnswerBackMessage() {
        return (String) currentProperties.get("VTAutoAnswerBackMessage");
    }

    /**
     * Any string is taken, the empty one included.
     */
    public synchronized void setVTAutoAnswerBackMessage(String message) throws PropertyVetoException {
        setStringProperty("VTAutoAnswerBackMessage", message, false);
    }

    /** The tab stops: column numbers from 1, separated by commas; empty for one every 8 columns. */
    public synchronized String getVTTabStops() {
        return (String) currentProperties.get("VTTabStops");
    }

    /**
     * Stored as given; the comma-separated format is not checked here.
     */
    public synchronized void setVTTabStops(String stops) throws PropertyVetoException {
        setStringProperty("VTTabStops", stops, false);
    }

    /** SGR colours are kept on the screen (true) or dropped (false, default). */
    public synchronized boolean isVTAnsiColorsEnable() {
        return getPropertyBoolean("VTAnsiColorsEnable");
    }

    public synchronized void setVTAnsiColorsEnable(String enable) throws PropertyVetoException {
        setBooleanProperty("VTAnsiColorsEnable", enable);
    }
}
