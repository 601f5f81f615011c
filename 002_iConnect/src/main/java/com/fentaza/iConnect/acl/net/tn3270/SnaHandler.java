package com.fentaza.iConnect.acl.net.tn3270;

import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.net.sna.Th;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SunflareIOException;

import java.util.Vector;

/**
 * Converts between TN3270(E) records and the SNA data of a 3270 emulator, through an LU-LU and
 * an SSCP-LU session. The sessions' conversions return status bits:
 * <ul>
 *   <li>0x80: the LU-LU session has started; its RU sizes are reported;</li>
 *   <li>0x40: the host data is converted: its SNA data goes to the emulator;</li>
 *   <li>0x20: the SNA data the session made (BIND, SDT, RTS) goes to the emulator and the host
 *       data waits;</li>
 *   <li>0x08: the emulator's answer lets the waiting host data go again.</li>
 * </ul>
 */
public class SnaHandler
{
    private SessionOwner sessionOwner;
    private SnaListener listener;

    Snf snf;
    private LuLuSession lulu;
    private SscpLuSession sscplu;

    private boolean tneMode;
    private boolean[] tneFunctions;
    private boolean luluMode;
    /** The TN3270E header of the record being received. */
    private byte[] tneHeader;
    /** Host data waiting for the emulator's answer. */
    private Vector waiting = new Vector();

    public SnaHandler(SessionOwner owner, SnaListener listener)
    {
        this.sessionOwner = owner;
        this.listener = listener;
    }

    /**
     * Starts the sessions of a connection: luType 1 for a display, 2 for a printer.
     */
    public void snaHandlerOpen(int luType)
    {
        snf = new Snf();
        lulu = new LuLuSession(sessionOwner, this, luType);
        sscplu = new SscpLuSession(sessionOwner, this);
        tneMode = false;
        tneFunctions = null;
        luluMode = false;
        tneHeader = null;
        // Cleared so host data held from an earlier connection is never replayed.
        waiting.removeAllElements();
    }

    public void snaHandlerClose()
    {
        // snf and the sessions stay as they are; the next open replaces them.
        waiting.removeAllElements();
        tneMode = false;
        luluMode = false;
    }

    /**
     * TN3270E (with the functions agreed, by function code) or plain TN3270.
     */
    public void setTn3270Mode(boolean tneMode, boolean[] tneFunctions)
    {
        this.tneMode = tneMode;
        this.tneFunctions = tneFunctions;
    }

    boolean isTneMode()
    {
        return tneMode;
    }

    boolean isTneFunctionEnable(int function)
    {
        // Function codes past the array, or with no array, count as disabled. Outside TN3270E
        // every function is disabled.
        return tneMode && tneFunctions != null && function < tneFunctions.length && tneFunctions[function];
    }

    void setLULUMode(boolean luluMode)
    {
        this.luluMode = luluMode;
    }

    boolean isLULUMode()
    {
        return luluMode;
    }

    public int queryInboundRUSize()
    {
        return lulu.queryInboundRUSize();
    }

    /**
     * Host data, or part of a record of it, for the emulator. In TN3270E the first part of a
     * record starts with the 5-byte header, which selects the session: SSCP-LU data (7), UNBIND
     * (4), or the LU-LU session.
     */
    public void processTelnetSna(CommsRecord data, boolean beginData, boolean endData)
    {
        ConvData convData = new ConvData();
        convData.tnData = data;
        convData.beginData = beginData;
        convData.endData = endData;
        if (tneMode) {
            if (beginData) {
                // The header is taken only from a record's first part, and the later parts reuse
                // it. The header length grows by 5 to cover it.
                tneHeader = data.getData(0, 5);
                data.setHeaderLength(data.getHeaderLength() + 5);
            }
            convData.tneHeader = tneHeader;
        }
        convertTelnetSna(convData);
    }

    private void convertTelnetSna(ConvData convData)
    {
        int status;
        convData.snaData = null;
        // Plain TN3270 has no header, so its type is 0 and all host data goes to the LU-LU
        // session.
        byte type = (convData.tneHeader != null) ? convData.tneHeader[0] : 0;
        if (type == 0x07) {
            // SSCP-LU data ends the LU-LU session first.
            if (lulu.isSessionStarted()) {
                // The SNA data made by ending the LU-LU session reaches the emulator first. It is
                // then cleared so the SSCP-LU conversion starts empty. Its status is ignored.
                lulu.stopSession(convData);
                if (convData.snaData != null)
                    listener.convertedTelnetSna(convData.snaData);
                convData.snaData = null;
            }
            status = sscplu.convertTelnetSna(convData);
        } else if (type == 0x04) {
            status = lulu.stopSession(convData);
        } else {
            status = lulu.convertTelnetSna(convData);
        }

        if ((status & 0x80) != 0) {
            listener.reportInboundRUSize(lulu.queryInboundRUSize());
            listener.reportOutboundRUSize(lulu.queryOutboundRUSize());
        }
        // The data is held whole, header included, until a status with 0x08 releases it.
        if ((status & 0x20) != 0 && (status & 0x40) == 0)
            waiting.addElement(convData);
        // Sent for 0x20 too: the SNA data the session made goes out even while the host data
        // waits.
        if ((status & 0x60) != 0 && convData.snaData != null)
            listener.convertedTelnetSna(convData.snaData);
    }

    /**
     * SNA data from the emulator for the host; the destination of its TH selects the session
     * (0 is the SSCP).
     */
    public void processSnaTelnet(CommsRecord snaData) throws SunflareIOException
    {
        Th th = new Th();
        th.fromBytes(snaData.getData(0, 6), 0);
        ConvData convData = new ConvData();
        convData.snaData = snaData;
        // Destination 0 in the TH means the SSCP, so the SSCP-LU session handles it; any other
        // goes to LU-LU.
        int status = (th.destination == 0 ? (SnaSession)sscplu : lulu).convertSnaTelnet(convData);
        // A null tnData means nothing goes to the host, but the release check still runs.
        if (convData.tnData != null)
            listener.convertedSnaTelnet(convData.tnData, convData.endData, convData.iacPad);
        release(status);
    }

    /**
     * The SYSREQ key was pressed.
     */
    public void processSysReqTelnet()
    {
        release(lulu.notifySysReq());
    }

    /**
     * SYSREQ switches between the LU-LU and the SSCP-LU session.
     */
    int notifySysReq()
    {
        // Every SYSREQ flips the mode, so two presses restore it. Returning 0 releases nothing.
        luluMode = !luluMode;
        return 0;
    }

    private void release(int status)
    {
        if ((status & 0x08) == 0)
            return;
        // Copied and cleared first, because converting again may queue the same data back into
        // waiting.
        Vector again = (Vector)waiting.clone();
        waiting.removeAllElements();
        for (int i = 0; i < again.size(); i++)
            convertTelnetSna((ConvData)again.elementAt(i));
    }
}
