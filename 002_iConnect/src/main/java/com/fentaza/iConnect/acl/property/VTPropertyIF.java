/*
 * Read-only getters for a VT session's settings: answerback, terminal type, tab stops, and the
 * keypad, cursor, echo and wrap modes.
 */
package com.fentaza.iConnect.acl.property;

/**
 * Read access to the VT properties of a device (implemented by TerminalVT).
 */
public interface VTPropertyIF {
    public String getVTAutoAnswerBackMessage();
    /**
     * TnVTRecordHandler sends the text before the first '_' as the telnet terminal type.
     */
    public String getVTCommunicationTerminalType();
    public String getVTTabStops();
    public boolean isVTAnsiColorsEnable();
    public boolean isVTAutoAnswerBackEnable();
    public boolean isVTAutoWrapEnable();
    public boolean isVTBackspaceNormal();
    public boolean isVTCursorNormal();
    public boolean isVTKeypadNumeric();
    public boolean isVTLocalEchoEnable();
    public boolean isVTLockUserDefinedKeyEnable();
    public boolean isVTLockUserFeatureEnable();
    public boolean isVTNewLineCR();
}
