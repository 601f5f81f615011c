package com.fentaza.iConnect.acl.net.tn5250;

import com.fentaza.iConnect.acl.net.telnet.TelnetRecordListener;

/**
 * Receives what a TN5250 connection reads and answers the questions of its negotiation
 * (terminal type, and the NEW-ENVIRON variables of a display or a printer).
 */
public interface Tn5250RecordListener extends TelnetRecordListener
{
    /**
     * Both display answers (sign-on, library, menu, program) and printer answers (font, form feed,
     * paper, transform) are asked through this one listener.
     */
    public String queryTerminalType();

    public String queryDeviceName();

    /** The host code page value (code page << 16 | character set). */
    public int queryCodePage();

    public boolean queryDeviceAutoSignOn();

    public String queryUserName();

    public String queryPassword();

    public String queryCurrentLibrary();

    public String queryInitialMenu();

    public String queryProgram();

    public String queryMessageQueueName();

    public String queryMessageQueueLibrary();

    public int queryFontID();

    public String queryFormFeedMethod();

    public boolean queryHostPrintTransform();

    public String queryHostPrinterModel();

    public int queryPaperSource1();

    public int queryPaperSource2();

    public int queryEnvelope();

    public boolean queryAscii899();

    public boolean queryCustomizedObject();

    public String queryCustomObject();

    public String queryCustomLibrary();

    /** The device name sent to the host. */
    public void finalDeviceName(String name);

    /** BINARY and EOR are agreed both ways: the connection is open. */
    public void reportTnState();
}
