package com.fentaza.iConnect.acl.net.tn3270;

import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.net.sna.Rh;
import com.fentaza.iConnect.acl.net.sna.Th;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SunflareIOException;

/**
 * Base of the SNA sessions (LU-LU and SSCP-LU) of a SnaHandler. convertTelnetSna turns host
 * data into SNA data for the emulator, convertSnaTelnet the emulator's SNA data into Telnet
 * data; both return status bits (see SnaHandler).
 */
abstract class SnaSession
{
    protected SessionOwner sessionOwner;
    protected Logger logger;
    protected SnaHandler snaHandler;
    protected Snf snf;

    /** Chain flags of the last BIU from the emulator. */
    protected boolean beginOfChain;
    protected boolean endOfChain;
    /** A BIU from the emulator is open (more segments to come). */
    protected boolean sendInSegment;
    /** A BIU to the emulator is open. */
    protected boolean recvInSegment;
    /** The TH of the open BIU to the emulator, reused by its next segment. */
    protected Th lastTH;
    /** The RH of the first segment of the open BIU to the emulator. */
    protected Rh fisRH;

    SnaSession(SessionOwner sessionOwner, SnaHandler snaHandler)
    {
        this.sessionOwner = sessionOwner;
        this.logger = sessionOwner.accessLoggerService();
        this.snaHandler = snaHandler;
        // Captured at construction, so a session must be built after snaHandlerOpen creates the
        // Snf.
        this.snf = snaHandler.snf;
    }

    abstract int convertTelnetSna(ConvData convData);

    abstract int convertSnaTelnet(ConvData convData) throws SunflareIOException;

    protected void resetSession()
    {
        // Only chain and segment state is cleared; the shared sequence numbers run on.
        beginOfChain = false;
        endOfChain = false;
        sendInSegment = false;
        recvInSegment = false;
        lastTH = null;
        fisRH = null;
    }
}
