package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.drv.DrvTerminal;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.net.sna.Rh;
import com.fentaza.iConnect.acl.net.sna.Th;

import java.awt.Dimension;

/**
 * SNA control unit class.
 */
final class D3270Sna implements ACL {

    private D3270Emu emu;

    private D3270PS ps;

    private D3270Outbound outbound;

    private D3270Inbound inbound;

    private D3270Input input;

    private DrvTerminal drv;

    private Logger logger;

    private boolean nvtInputMode;

    private boolean nvtOutputMode;

    private boolean nvtEcho;

    private int bracketState;

    private static final int BRACKET_BETWEEN = 0;

    private static final int BRACKET_IN = 1;

    private static final int BRACKET_PENDING = 2;

    private int dataTrafficState;

    private static final int RESET = 0;

    private static final int ACTIVE = 1;

    private static final int SHUTDOWN = 2;

    private int snaState;

    private int snaStateTmp;

    private static final int CONTENTION = 0;

    private static final int RECEIVE = 1;

    private static final int SEND = 2;

    private static final int TRANSMIT = 3;

    private static final int TRANSMITEND = 4;

    private static final int WARNING_NEGRSPSENT = 1;

    private static final int WARNING_NEGRSPRECEIVED = 2;

    private static final int INFO_OPENING = 1;

    private static final int INFO_OPENED = 2;

    private static final int INFO_CLOSING = 3;

    private static final int INFO_CLOSED = 4;

    private boolean connected;

    private boolean exceptionResponse;

    private boolean discarding;

    private boolean shutcPending;

    private boolean userInput;

    private byte primaryLu;

    private byte secondaryLu;

    private boolean sysReqEnabled;

    private short outboundSeqNumber;

    private boolean outboundSegment;

    private boolean outboundChain;

    private int inboundRuSize;

    private boolean inboundChain;

    private short inboundSeqNumber;

    private Th currentTh;

    private Rh currentRh;

    private Rh relevantRh;

    private byte[] currentRu;

    /**
     * Constructor.
     * @param emu component reference
     */
    D3270Sna(D3270Emu emu) {
        this.emu = emu;
    }

    /**
     * Resets SNA control unit.
     * <br>Triggered when actually connecting to host.
     */
    void init() {
        ps = emu.getPS();
        drv = emu.getDriver();
        outbound = emu.getOutbound();
        inbound = emu.getInbound();
        input = emu.getInput();

        logger = emu.getSessionOwner().accessLoggerService();

        snaState = RESET;
        snaStateTmp = RESET;
        dataTrafficState = RESET;
        bracketState = BRACKET_BETWEEN;
        connected = false;
        userInput = false;
        inboundSeqNumber = 0;
        outboundSeqNumber = 0;
        outboundSegment = false;
        outboundChain = false;
        inboundChain = false;
        shutcPending = false;
        exceptionResponse = false;
        nvtInputMode = false;
        nvtOutputMode = false;
        nvtEcho = false;
        sysReqEnabled = true;

        currentTh = null;
        currentRh = null;
        relevantRh = null;
        currentRu = null;
    }

    /**
     * Called upon receiving NVT data.
     * @param data received
     */
    void dispatchedNvtData(CommsRecord data) {

        // The first NVT data after 3270 traffic clears the screen once. dispatchedSnaOutboundData
        // switches back and clears this flag.
        if (nvtOutputMode == false) {
            nvtOutputMode = true;
            dispatchedNvtClearScreen();
        }
        emu.hostUpdate(true);
        outbound.processNvtData(data);
        emu.hostUpdate(false);
    }

    /**
     * Clears screen in NVT mode.
     */
    void dispatchedNvtClearScreen() {

        emu.hostUpdate(true);
        ps.switchModeDefault();
        emu.hostUpdate(false);
    }

    /**
     * Called upon enabling NVT input mode.
     * @param echo relating to local character echoing
     */
    void dispatchedNvtEnable(boolean echo) {

        emu.hostUpdate(true);
        nvtInputMode = true;
        nvtEcho = echo;
        emu.updateOwnership(4);
        emu.hostUpdate(false);
    }

    /**
     * Called upon changing NVT character echo.
     * @param echo relating to local character echoing
     */
    void dispatchedNvtEcho(boolean echo) {

        nvtEcho = echo;
    }

    /**
     * Called upon disabling NVT input mode.
     */
    void dispatchedNvtDisable() {

        nvtInputMode = false;
    }

    /**
     * Called upon disabling SYSREQ requests.
     */
    void dispatchedSysReqDisable() {

        sysReqEnabled = false;
    }

    /**
     * Called upon receiving 3270-data traffic.
     * @param data incoming from host
     */
    void dispatchedSnaOutboundData(CommsRecord data) {

        emu.updateDataTraffic(1);
        emu.hostUpdate(true);

        if (nvtOutputMode == true) {
            ps.switchModeDefault();
            nvtOutputMode = false;
        }
        snaDataReceived(data);
        // The host update opened above stays open while a chain or segment is still arriving. It
        // is closed only after the last piece.
        if ((outboundChain == false) && (outboundSegment == false)) {
            emu.hostUpdate(false);
        }
    }

    /**
     * Called upon session state change.
     * <br>Provides a convenient "switchboard" compared to adding
     * logging etc. to each of the discrete subroutines.
     * @param value updater attribute code
     */
    void sessionState(int value) {

        switch (value) {
        case 1:
            logger.writeInfo("EMU OPENING", INFO_OPENING,
                    "Session opening");
            sessionConnecting();
            break;
        case 2:
            logger.writeInfo("EMU OPENED", INFO_OPENED,
                    "Session opened");
            sessionConnected();
            break;
        case 3:
            logger.writeInfo("EMU CLOSING", INFO_CLOSING,
                    "Session closing");
            sessionDisconnecting();
            break;
        case 0:
            logger.writeInfo("EMU CLOSED", INFO_CLOSED,
                    "Session closed");
            sessionDisconnected();
            break;
        default:
            break;
        }
    }

    /**
     * Accesses data traffic readiness status.
     * @return truth of statement
     */
    boolean isDataTrafficActive() {

        return dataTrafficState == ACTIVE;
    }

    /**
     * Accesses SysReq request availability.
     * @return truth of statement
     */
    boolean isSysReqEnabled() {

        return sysReqEnabled;
    }

    /**
     * Accesses connected status.
     * @return truth of statement
     */
    boolean isConnected() {

        return connected;
    }

    /**
     * SNA data sender.
     * <br>Used by the emulator to send data, for example Write requests
     * and Read responses.
     * @param data array to send
     * @param length of data
     * @param more means that the data constitutes only part of an RU
     */
    void sendSnaData(byte[] data, int length, boolean more) {

        Th sendTh = new Th();
        sendTh.origin = secondaryLu;

        if (emu.ownershipState == 3) {
            sendTh.destination = primaryLu;
        } else {
            sendTh.destination = 0; // SSCP
        }
        // Every normal-flow request takes the next inbound sequence number. The counter is reset
        // only by init, Bind and Clear.
        sendTh.seqNumber = ++inboundSeqNumber;
        sendTh.beginBiu = true;
        sendTh.endBiu = true;

        Rh sendRh = new Rh();
        sendRh.responseType = 4;
        sendRh.response = false;

        // The more flag and inboundChain together select the chain position. Only the first or
        // only element may open a bracket, and only the last or only element turns direction.
        // Middle and first elements always request exception responses only.
        if ((more == false) && (inboundChain == false)) {

            // only chain element
            snaState = TRANSMIT;
            sendRh.beginChain = true;
            sendRh.endChain = true;
            sendRh.changeDirection = true;
            sendRh.exceptionResponseRequired = exceptionResponse;

            if (bracketState == BRACKET_BETWEEN) {
                bracketState = BRACKET_IN;
                sendRh.beginBracket = true;
            }
            // With exception responses no reply is expected, so this end goes straight to RECEIVE.
            // Otherwise it waits in TRANSMITEND for the definite response handled in fmdResponse.
            if (exceptionResponse == true) {
                snaState = RECEIVE;
            } else {
                snaState = TRANSMITEND;
            }
        } else if ((more == true) && (inboundChain == false)) {

            // first chain element
            snaState = TRANSMIT;
            inboundChain = true;
            sendRh.beginChain = true;
            sendRh.exceptionResponseRequired = true;

            if (bracketState == BRACKET_BETWEEN) {
                bracketState = BRACKET_IN;
                sendRh.beginBracket = true;
            }

        } else if ((more == true) && (inboundChain == true)) {

            // middle chain element
            sendRh.exceptionResponseRequired = true;

        } else if ((more == false) && (inboundChain == true)) {

            // last chain element
            inboundChain = false;
            sendRh.endChain = true;
            sendRh.changeDirection = true;
            sendRh.exceptionResponseRequired = exceptionResponse;

            if (exceptionResponse == true) {
                snaState = RECEIVE;
            } else {
                snaState = TRANSMITEND;
            }
        }

        // The record is a 6-byte TH, a 3-byte RH, then the RU. This assumes data holds at least
        // length bytes.
        CommsRecord snaPacket = new CommsRecord(9 + length);
        snaPacket.setData(sendTh.toBytes(), 0);
        snaPacket.setData(sendRh.toBytes(), 6);
        snaPacket.setData(data, 9);
        snaInboundData(snaPacket);
        sendRh = null;
        sendTh = null;
        snaPacket = null;
    }

    /**
     * Accesses inbound data unit size determined during bind process.
     * @return amount in bytes
     */
    int getInboundRuSize() {

        return inboundRuSize;
    }

    /**
     * Accesses NVT input mode.
     * @return true if enabled
     */
    boolean isNvtModeEnable() {

        return nvtInputMode;
    }

    /**
     * Accesses NVT echo mode.
     * @return true if enabled
     */
    boolean isNvtEchoEnable() {

        return nvtEcho;
    }

    /**
     * Requests SYSREQ.
     */
    void requestSystem() {

        drv.sysReqProcessed();
        // Ownership states here are 1, 2 and 3. SysReq from state 1 enters SSCP mode (2). From
        // state 3 it also enters state 2 and saves the LU-LU send state. From state 2 it returns
        // to the LU-LU session (3) if bound, otherwise to state 1.
        switch (emu.ownershipState) {
        case 1:
            ps.switchModeMaximum();
            input.unlock(true);
            emu.updateOwnership(2);
            emu.updateInputInhibit(0);
            break;
        case 2:
            ps.clear();
            if (primaryLu != 0) {
                userInput = false;
                // Restores the state saved when SysReq left the LU-LU session. LU status is
                // reported only if this end may send and data traffic is active.
                snaState = snaStateTmp;
                if ((snaState != RECEIVE) && (isDataTrafficActive())) {
                    transmitLuStatus(2091);
                }
                emu.updateOwnership(3);
                if (snaState == RECEIVE) {
                    input.localLock(false);
                    input.remoteLock(true);
                    emu.updateInputInhibit(1);
                }
            } else {
                emu.updateOwnership(1);
            }
            break;
        case 3:
            ps.clear();
            input.unlock(true);
            emu.updateOwnership(2);
            emu.updateInputInhibit(0);
            snaStateTmp = snaState;
            snaState =  CONTENTION;
            break;
        default:
            break;
        }
        inbound.resetPartition();
        ps.update();
    }

    /**
     * Sends an Attn to the Host.
     */
    void requestAttention() {

        // Attention is sent as an expedited Signal only with no reminder shown, the LU-LU session
        // owning the screen, and data traffic active. Otherwise input is locked with inhibit 5.
        if ((emu.reminderState == 0)
                && (emu.ownershipState == 3)
                && (isDataTrafficActive())) {
            userInput = false;
            transmitSignal();
        } else {
            input.localLock(true);
            emu.updateInputInhibit(5);
        }
    }

    /**
     * Sets flag to indicate user input.
     */
    void keyEntered() {

        userInput = true;
    }

    /**
     * Receives SNA data from host and dispatches to appropriate handler,
     * depending upon request category.
     * @param packet data received
     */
    private void snaDataReceived(CommsRecord packet) {

        // extract TH
        currentTh = new Th();
        // Nine bytes are read even for continuation segments. There the RH part is ignored and
        // only the TH is decoded.
        byte[] headerData = packet.getData(0, 9);
        currentTh.fromBytes(headerData, 0);

        // remember whether a segmented BIU was pending
        boolean oldSegment = outboundSegment;

        if (currentTh.beginBiu == true) {

            // extract RH
            currentRh = new Rh();
            currentRh.fromBytes(headerData, 6);

            // extract first segment of RU
            currentRu = packet.getData(9, packet.getDataLength() - 6 - 3);
            outboundSegment = true;
            outboundSeqNumber = currentTh.seqNumber;

        } else {

            // extract subsequent segment of RU
            currentRu = packet.getData(6, packet.getDataLength() - 6);
        }
        headerData = null;
        if (currentTh.endBiu == true) {
            outboundSegment = false;
        }

        // A new BIU may not start while a previous segmented BIU is unfinished. A continuation
        // must match the sequence number remembered from the first segment.
        if (currentTh.beginBiu == true) {
            if (oldSegment == true) {
                // negative response (begin segment when previous still pending)
                emu.sound(2);
                emu.updateProgCheck(430);
                negativeResponse(8193);
                return;
            } else if ((currentRh.pacing) && (!currentRh.response)) {
                if (currentTh.expedited) {
                    // negative response (begin segment of expedited pacing rsp)
                    negativeResponse(4099);
                    return;
                } else if (currentTh.origin == 0) {
                    // negative response (begin segment of SSCP to LU pacing rsp)
                    negativeResponse(4099);
                    return;
                }
            }
        } else {
            if (oldSegment == false) {
                // continuation segment without a first segment is ignored
                return;
            } else if (outboundSeqNumber != currentTh.seqNumber) {
                // negative response (seq # mismatch in next segment)
                emu.sound(2);
                emu.updateProgCheck(430);
                negativeResponse(8193);
                return;
            }
        }

        if (currentTh.beginBiu == true) {
            // Requests are dispatched on their first segment only if it is a whole BIU or an FMD
            // request. Other categories must arrive unsegmented. FMD continuations go to
            // fmdRequest through the else branch.
            if ((currentTh.endBiu == true)
                    || ((currentRh.response == false)
                            && (currentRh.category == 0))) {
                if (currentRh.response == false) {
                    // Empty DFC or SC requests are silently dropped, because their dispatch reads
                    // currentRu[0].
                    if ((currentRu.length != 0)
                            || (currentRh.category == 0)) {
                        switch (currentRh.category) {
                        case 0:
                            fmdRequest();
                            break;
                        case 2:
                            dfcRequest();
                            break;
                        case 3:
                            scRequest();
                            break;
                        default:
                            // negative response (request category not supported)
                            negativeResponse(4099);
                            break;
                        }
                    }
                } else {
                    if (currentRh.senseIncluded) {
                        String msg;
                        int sense = 0;
                        String senseHex = "????????";
                        if (currentRh.category == 0) {
                            // The sense is read at offset 9 for FMD and offset 10 for other
                            // categories, because non-FMD responses carry a request code byte
                            // before it. The length check guards against a response too short to
                            // hold four sense bytes.
                            if (currentRu.length >= 4) {
                                sense = packet.getInt(9);
                                senseHex = senseHex(sense);
                            }
                        } else {
                            if (currentRu.length >= 5) {
                                sense = packet.getInt(10);
                                senseHex = senseHex(sense);
                            }
                        }
                        msg = new StringBuffer("Negative response received:").
                                append(senseHex).toString();
                        logger.writeWarning("EMU RECEIVED -RSP",
                                WARNING_NEGRSPRECEIVED, msg);
                        emu.updateNegRsp(1, sense);
                    }
                    // Only FMD responses drive the send/receive state; responses to DFC or SC
                    // requests are logged and otherwise ignored.
                    if (currentRh.category == 0) {
                        fmdResponse();
                    }
                }
            }
        } else {
            fmdRequest();
        }
    }

    private static String senseHex (int sense) {

        // The low 16 bits of the sense become the high half of an eight-digit hex string with a
        // 0000 tail; 0x0801 gives "08010000". The mask keeps the long positive so no sign digits
        // appear.
        String senseHex = Long.toHexString(sense << 16 & 0xffff0000L);
        // Pads on the left to exactly eight digits, so 0x0001 gives "00010000".
        while (senseHex.length() < 8) {
            senseHex = new StringBuffer("0").append(senseHex).toString();
        }
        return senseHex;
    }

    /**
     * Sends positive SNA response to host.
     * <br>Swaps origin and destination within the TH and sets
     * begin-/end-of-chain within the RH.
     */
    private void positiveResponse() {

        // create positive response
        byte tempOrigin = currentTh.origin;
        currentTh.origin = currentTh.destination;
        currentTh.destination = tempOrigin;
        currentTh.beginBiu = true;
        currentTh.endBiu = true;
        currentRh.beginChain = true;
        currentRh.endChain = true;
        currentRh.response = true;
        currentRh.senseIncluded = false;
        if ((currentRh.exceptionResponseRequired)
                && (currentRh.pacing)) {
            currentRh.responseType = 0;
        }
        currentRh.negativeResponse = false;
        currentRh.beginBracket = false;
        currentRh.endBracket = false;
        currentRh.changeDirection = false;

        CommsRecord responsePacket;
        // FMD responses are TH plus RH only (9 bytes). Other categories echo the request code in
        // one extra byte at offset 9.
        if (currentRh.category == 0) {
            responsePacket = new CommsRecord(9);
        } else {
            responsePacket = new CommsRecord(10);
        }
        responsePacket.setData(currentTh.toBytes(), 0);
        responsePacket.setData(currentRh.toBytes(), 6);
        if ((currentRh.category != 0) && (currentRu.length > 0)) {
            responsePacket.setByte(currentRu[0], 9);
        }
        snaInboundData(responsePacket);
        responsePacket = null;
    }

    /**
     * Sends negative SNA response to host.
     * <br>Swaps origin and destination within the TH and sets
     * begin-/end-of-chain within the RH.
     * @param sense code
     */
    private void negativeResponse(int sense) {

        String senseHex = senseHex(sense);
        String msg = new StringBuffer("Negative response sent:")
                .append(senseHex).toString();
        logger.writeWarning("EMU SENT -RSP", WARNING_NEGRSPSENT, msg);

        // When a negative response is sent in the middle of a chain, the rest of that chain is
        // discarded. fmdRequest clears discarding at the chain's last BIU.
        if (currentTh.endBiu == false || currentRh.endChain == false) {
            discarding = true;
        }

        // create negative response
        byte tempOrigin = currentTh.origin;
        currentTh.origin = currentTh.destination;
        currentTh.destination = tempOrigin;
        currentTh.beginBiu = true;
        currentTh.endBiu = true;
        currentRh.beginChain = true;
        currentRh.endChain = true;
        currentRh.senseIncluded = true;
        currentRh.response = true;
        currentRh.negativeResponse = true;
        currentRh.beginBracket = false;
        currentRh.endBracket = false;
        currentRh.changeDirection = false;

        CommsRecord responsePacket;
        if (currentRh.category == 0) {
            responsePacket = new CommsRecord(13);
        } else {
            responsePacket = new CommsRecord(14);
        }
        responsePacket.setData(currentTh.toBytes(), 0);
        responsePacket.setData(currentRh.toBytes(), 6);
        // Four sense bytes are written: the 16-bit code followed by two zero bytes. The request
        // code, if any, follows at offset 13.
        responsePacket.setShort((short)sense, 9);
        responsePacket.setShort((short)0, 11);
        if ((currentRh.category != 0) && (currentRu.length > 0)) {
            responsePacket.setByte(currentRu[0], 13);
        }
        snaInboundData(responsePacket);

        emu.updateNegRsp(0, sense);
        responsePacket = null;
    }

    /**
     * Checks conditions for received requests are valid at this point
     * in the ownership transition.
     * @return truth of statement
     */
    private boolean isOwnershipValid() {

        // Origin 0 is the SSCP. Its requests are valid in ownership states 1, 2 and 4. Requests
        // from the bound primary LU are valid in states 3 and 4. Any other origin is rejected. A
        // negative response is only sent on a first segment.
        if (currentTh.origin == 0) {
            if (emu.ownershipState == 2
                    || emu.ownershipState == 1
                    || emu.ownershipState == 4) {
                return true;
            } else {
                if (currentTh.beginBiu == true) {
                    // negative response (not in correct state for SSCP req)
                    negativeResponse(2075);
                }
                return false;
            }
        } else if (currentTh.origin == primaryLu) {
            if (emu.ownershipState == 3
                    || emu.ownershipState == 4) {
                return true;
            } else {
                if (currentTh.beginBiu == true) {
                    // negative response (not in correct state for LU req)
                    negativeResponse(2093);
                }
                return false;
            }
        } else {
            // negative response (invalid origin address in TH)
            negativeResponse(32773);
            return false;
        }
    }

    /**
     * Dispatches Session Control (SC) requests.
     */
    private void scRequest() {

        switch (currentRu[0]) {
        case (byte)0xa0:
            receivedSdt();
            break;
        case (byte)0xa1:
            receivedClear();
            break;
        case 0x31: // bind image
            receivedBind();
            break;
        case 0x32: // unbind
            receivedUnbind();
            break;
        default:
            // negative response (SC request not supported)
            negativeResponse(4099);
            break;
        }
    }

    /**
     * Processes received Bind request.
     */
    private void receivedBind()  {

        if (primaryLu == 0) {

            // Only a Bind longer than 24 bytes with bytes 1..3 equal to 1, 3, 3 is accepted. The
            // length check also keeps the reads at offsets up to 24 inside the array.
            if ((currentRu.length > 24)
                    && ((currentRu[1] == 1) && (currentRu[2] == 3)
                    && (currentRu[3] == 3))) {

                // reject protocols other than 02
                if (currentRu[14] == 0x02) {
                    // screen change required?
                    if (screenChangeDefaultAlternate()) {
                        // RU size
                        int bindNumerator = currentRu[10];
                        bindNumerator = bindNumerator >> 4;
                        bindNumerator = bindNumerator & 0xf;

                        int bindDenominator = currentRu[10];
                        bindDenominator = bindDenominator & 0xf;
                        bindDenominator = 1 << bindDenominator;
                        int bindMaximum =
                            bindNumerator * bindDenominator;

                        // A zero mantissa produces zero; that case falls back to 1024, and any
                        // larger value is capped at 1024.
                        if (bindMaximum == 0) {
                            bindMaximum = 1024;
                        }
                        inboundRuSize = Math.min(bindMaximum,1024);

                        // The LU pair is taken from the Bind TH. Later SC and FMD requests are
                        // accepted only from this origin, and every request built here is
                        // addressed to it.
                        primaryLu = currentTh.origin;
                        secondaryLu = currentTh.destination;

                        snaState = RESET;
                        snaStateTmp = RESET;
                        outboundChain = false;
                        bracketState = BRACKET_BETWEEN;
                        shutcPending = false;
                        dataTrafficState = RESET;
                        inboundSeqNumber = 0;
                        userInput = false;
                        discarding = false;

                        // exception response
                        exceptionResponse = ((currentRu[5] & 0x10) != 0);

                        ps.switchModeDefault();
                        input.unlock(true);
                        inbound.resetPartition();
                        emu.updateOwnership(3);
                        emu.updateInputInhibit(0);

                        positiveResponse();
                    } else {
                        input.localLock(false);
                        input.remoteLock(true);
                        emu.sound(2);
                        emu.updateProgCheck(454);
                        // negative response (screen change failed)
                        negativeResponse(2081);
                    }
                } else {
                    input.localLock(false);
                    input.remoteLock(true);
                    emu.sound(2);
                    emu.updateProgCheck(455);
                    // negative response (protocol not supported)
                    negativeResponse(2081);
                }

            } else {
                input.localLock(false);
                input.remoteLock(true);
                emu.sound(2);
                emu.updateProgCheck(450);
                // negative response (bind type not supported)
                negativeResponse(2081);
            }

        } else {
            if (primaryLu == currentTh.origin) {
                emu.sound(2);
                emu.updateProgCheck(444);
                // negative response (bind received, already bound)
                negativeResponse(2069);
            } else {
                emu.sound(2);
                emu.updateProgCheck(440);
                // negative response (already bound to another host)
                negativeResponse(2053);
            }
        }
    }

    /**
     * Processes received Unbind request.
     */
    private void receivedUnbind() {

        // Origin 0 can never match a bound LU here, because primaryLu is 0 exactly when unbound.
        if ((currentTh.origin != 0) && (currentTh.origin == primaryLu)) {

            primaryLu = 0;
            secondaryLu = 0;
            snaState = RESET;
            snaStateTmp = RESET;
            userInput = false;
            discarding = false;
            input.unlock(true);
            emu.updateOwnership(1);
            emu.updateInputInhibit(0);

            positiveResponse();

        } else {
            // negative response (invalid origin address in TH or not bound)
            negativeResponse(32773);
        }
    }

    /**
     * Processes received Start Data Traffic (SDT) request.
     */
    private void receivedSdt() {

        if ((currentTh.origin != 0) && (currentTh.origin == primaryLu)) {

            snaState = RESET;
            snaStateTmp = RESET;
            bracketState = BRACKET_BETWEEN;
            dataTrafficState = ACTIVE;
            userInput = false;
            discarding = false;

            input.unlock(true);
            emu.updateDataReceived(0);
            emu.updateInputInhibit(0);

            // positive response
            positiveResponse();

        } else {
            // negative response (invalid origin address in TH or not bound)
            negativeResponse(32773);
        }
    }

    /**
     * Processes received Clear request.
     */
    private void receivedClear() {

        if ((currentTh.origin != 0) && (currentTh.origin == primaryLu)) {

            snaState = RESET;
            snaStateTmp = RESET;
            bracketState = BRACKET_BETWEEN;
            dataTrafficState = RESET;
            inboundSeqNumber = 0;
            userInput = false;
            discarding = false;

            input.localLock(false);
            input.remoteLock(true);
            emu.updateInputInhibit(2);

            positiveResponse();

        } else {
            // negative response (invalid origin address in TH or not bound)
            negativeResponse(32773);
        }
    }

    /**
     * Sets the default and alternate screen sizes from the Bind image.
     * <br>Line and column values are checked against the models valid
     * for the presentation space.
     * @return truth of statement
     */
    private boolean screenChangeDefaultAlternate() {

        // derive default modification
        int defaultColumns;
        int defaultLines;

        // derive alternate modification
        int alternateColumns;
        int alternateLines;

        // Byte 24 selects the screen size scheme. In the explicit forms, bytes 20/21 give default
        // lines/columns and bytes 22/23 give alternate lines/columns, masked to 0..255. Any other
        // value rejects the Bind.
        switch (currentRu[24]) {
        case 0x00:
        case 0x02:
            {
                // preset configuration
                defaultColumns = 80;
                defaultLines = 24;

                alternateColumns = 80;
                alternateLines = 24;
                break;
            }
        case 0x03:
            {
                // maximum configuration
                Dimension maximumDimension =
                        ps.getMaximumDimension();

                defaultColumns = 80;
                defaultLines = 24;

                alternateColumns = maximumDimension.width;
                alternateLines = maximumDimension.height;
                break;
            }
        case 0x7e:
            {
                // explicit configuration, alternate same as default
                defaultColumns = currentRu[21];
                defaultColumns = 0xff & defaultColumns; // unsigned

                defaultLines = currentRu[20];
                defaultLines = 0xff & defaultLines; // unsigned

                alternateColumns = defaultColumns;
                alternateLines = defaultLines;
                break;
            }
        case 0x7f:
            {
                // explicit configuration of default and alternate
                defaultColumns = currentRu[21];
                defaultColumns = 0xff & defaultColumns; // unsigned

                defaultLines = currentRu[20];
                defaultLines = 0xff & defaultLines; // unsigned

                alternateColumns = currentRu[23];
                alternateColumns =
                        0xff & alternateColumns; // unsigned

                alternateLines = currentRu[22];
                alternateLines = 0xff & alternateLines; // unsigned
                break;
            }
        default:
            return false;
        }

        // validate default and alternate
        if (ps.isValidModel(defaultLines,
                defaultColumns) == false) {
            return false;
        }
        if (ps.isValidModel(alternateLines,
                alternateColumns) == false) {
            return false;
        }

        // modifications
        ps.setDefaultDimension(defaultLines, defaultColumns);
        ps.setAlternateDimension(alternateLines, alternateColumns);
        return true;
    }

    /**
     * Dispatches Data Flow Control (DFC) requests.
     */
    private void dfcRequest() {

        if (isOwnershipValid()) {
            if (dataTrafficState == RESET) {
                // negative response (session not in data traffic)
                emu.sound(2);
                emu.updateProgCheck(433);
                negativeResponse(8197);
            } else {
                switch (currentRu[0]) {
                case (byte)0x83:
                case (byte)0x84:
                    receivedCancelOrChase();
                    break;
                case (byte)0xc0:
                    receivedShutd();
                    break;
                case (byte)0xc8:
                    receivedBid();
                    break;
                case (byte)0xc9:
                    receivedSignal();
                    break;
                default:
                    // negative response (DFC request not supported)
                    negativeResponse(4099);
                    break;
                }
            }
        }
    }

    /**
     * Processes Signal request.
     */
    private void receivedSignal() {

        positiveResponse();

        // Signal is acknowledged first. Then, if this end holds or is about to take the send
        // right, it gives direction back with an empty change-direction request and waits in
        // RECEIVE.
        if ((snaState == SEND)
                || (snaState == CONTENTION && (userInput == true))) {
            snaState = RECEIVE;
            userInput = false;
            input.remoteLock(true);
            emu.updateInputInhibit(1);
            Th requestTh = new Th();
            requestTh.beginBiu = true;
            requestTh.endBiu = true;
            requestTh.origin = secondaryLu;
            requestTh.destination = primaryLu;
            requestTh.seqNumber = ++inboundSeqNumber;

            Rh requestRh = new Rh();
            requestRh.beginChain = true;
            requestRh.endChain = true;
            requestRh.responseType = 4;
            // the least obvious places first:
            requestRh.changeDirection = true;
            requestRh.exceptionResponseRequired = exceptionResponse;

            if (bracketState == BRACKET_BETWEEN) {
                bracketState = BRACKET_IN;
                requestRh.beginBracket = true;
            }

            CommsRecord requestPacket = new CommsRecord(9);
            requestPacket.setData(requestTh.toBytes(), 0);
            requestPacket.setData(requestRh.toBytes(), 6);
            snaInboundData(requestPacket);
        }
    }

    /**
     * Processes Shutd request.
     */
    private void receivedShutd() {

        positiveResponse();

        // shutc
        if (bracketState == BRACKET_BETWEEN) {
            transmitShutc();
        } else {
            shutcPending = true;
        }
    }

    /**
     * Processes Cancel or Chase request.
     */
    private void receivedCancelOrChase() {

        if (bracketState != BRACKET_IN) {
            // negative response (session not in bracket)
            emu.sound(2);
            emu.updateProgCheck(432);
            negativeResponse(8195);
        } else {
            // Cancel or Chase carrying end-bracket closes the bracket. Otherwise a
            // change-direction hands the send right to this end.
            if (currentRh.endBracket) {
                snaState = RESET;
                userInput = false;
                bracketState = BRACKET_BETWEEN;
            } else {
                if (currentRh.changeDirection) {
                    snaState = SEND;
                }
            }
            positiveResponse();
        }
    }

    /**
     * Processes Bid request.
     */
    private void receivedBid() {

        // Both branches refuse the Bid with the same sense. A Bid is accepted only when this end
        // has nothing pending and is between brackets; the bracket is then reserved as pending and
        // input is locked.
        if ((snaState == SEND)
                || (snaState == CONTENTION && (userInput == true))) {
            // negative response (bracket race: this end may send)
            negativeResponse(2075);
        } else if ((snaState == TRANSMIT)
                || (bracketState == BRACKET_IN)) {
            // negative response (this end transmitting or already in bracket)
            negativeResponse(2075);
        } else {
            bracketState = BRACKET_PENDING;
            input.remoteLock(true);
            emu.updateInputInhibit(1);
            positiveResponse();
        }
    }

    /**
     * Send cancel to host.
     */
    private void transmitCancel() {

        // data
        Th requestTh = new Th();
        requestTh.beginBiu = true;
        requestTh.endBiu = true;
        requestTh.origin = secondaryLu;
        requestTh.destination = primaryLu;
        requestTh.seqNumber = ++inboundSeqNumber;

        Rh requestRh = new Rh();
        requestRh.category = 2;
        requestRh.formatted = true;
        requestRh.beginChain = true;
        requestRh.endChain = true;
        requestRh.responseType = 4;
        requestRh.changeDirection = true;

        CommsRecord requestPacket = new CommsRecord(10);
        requestPacket.setData(requestTh.toBytes(), 0);
        requestPacket.setData(requestRh.toBytes(), 6);
        requestPacket.setByte((byte)0x83, 9);
        snaInboundData(requestPacket);
    }

    /**
     * Send shutc to host.
     */
    private void transmitShutc() {

        dataTrafficState = SHUTDOWN;

        Th requestTh = new Th();
        requestTh.beginBiu = true;
        requestTh.endBiu = true;
        // Expedited requests carry no sequence number here. Signal reuses the current number
        // without incrementing it, while normal-flow requests pre-increment inboundSeqNumber.
        requestTh.expedited = true;
        requestTh.origin = secondaryLu;
        requestTh.destination = primaryLu;

        Rh requestRh = new Rh();
        requestRh.category = 2;
        requestRh.formatted = true;
        requestRh.beginChain = true;
        requestRh.endChain = true;
        requestRh.responseType = 4;

        CommsRecord requestPacket = new CommsRecord(10);
        requestPacket.setData(requestTh.toBytes(), 0);
        requestPacket.setData(requestRh.toBytes(), 6);
        requestPacket.setByte((byte)0xc1, 9);
        snaInboundData(requestPacket);
    }

    /**
     * Send signal to host.
     */
    private void transmitSignal() {

        Th requestTh = new Th();
        requestTh.beginBiu = true;
        requestTh.endBiu = true;
        requestTh.expedited = true;
        requestTh.origin = secondaryLu;
        requestTh.destination = primaryLu;
        requestTh.seqNumber = inboundSeqNumber;

        Rh requestRh = new Rh();
        requestRh.category = 2;
        requestRh.formatted = true;
        requestRh.beginChain = true;
        requestRh.endChain = true;
        requestRh.responseType = 4;

        CommsRecord requestPacket = new CommsRecord(14);
        requestPacket.setData(requestTh.toBytes(), 0);
        requestPacket.setData(requestRh.toBytes(), 6);
        requestPacket.setByte((byte)0xc9, 9);
        // The Signal code follows the request byte: 0x0001 then 0x0000.
        requestPacket.setShort((short)1, 10);
        requestPacket.setShort((short)0, 12);
        snaInboundData(requestPacket);
    }

    /**
     * Sends LU-status to host.
     * @param sense code
     */
    private void transmitLuStatus(int sense) {

        Th requestTh = new Th();
        requestTh.beginBiu = true;
        requestTh.endBiu = true;
        requestTh.origin = secondaryLu;
        requestTh.destination = primaryLu;
        requestTh.seqNumber = ++inboundSeqNumber;

        Rh requestRh = new Rh();
        requestRh.category = 2;
        requestRh.formatted = true;
        requestRh.beginChain = true;
        requestRh.endChain = true;
        requestRh.responseType = 4;
        requestRh.exceptionResponseRequired = true;

        // LU status sent while this end holds the send right also gives direction back to the
        // host.
        if ((snaState == SEND) || (snaState == TRANSMIT)) {
            requestRh.changeDirection = true;
            snaState = RECEIVE;
        }

        CommsRecord requestPacket = new CommsRecord(14);
        requestPacket.setData(requestTh.toBytes(), 0);
        requestPacket.setData(requestRh.toBytes(), 6);
        // Byte 9 is the LU-status request code, followed by the 16-bit sense and two zero bytes.
        requestPacket.setByte((byte)4, 9);
        requestPacket.setShort((short)sense, 10);
        requestPacket.setShort((short)0, 12);
        snaInboundData(requestPacket);
    }

    /**
     * Sends data to host.
     * @param inboundMessage to send
     */
    private void snaInboundData(CommsRecord inboundMessage) {

        emu.updateDataTraffic(0);
        drv.snaInboundData(inboundMessage);
    }

    /**
     * Processes SNA FM Data response.
     */
    private void fmdResponse() {

        if (snaState == TRANSMITEND) {
            if (currentRh.negativeResponse) {
                snaState = RECEIVE;
                emu.sound(2);
                emu.updateProgCheck(498);
            } else {
                if (emu.ownershipState == 3) {
                    snaState = RECEIVE;
                } else {
                    snaState = RESET;
                    userInput = false;
                    input.unlock(true);
                    emu.updateInputInhibit(0);
                }
            }
        } else if ((snaState == TRANSMIT)
                && (currentRh.negativeResponse)) {
            // negative response to a chain in progress: cancel it
            snaState = RECEIVE;
            emu.sound(2);
            emu.updateProgCheck(498);
            transmitCancel();
        }
    }

    /**
     * Dispatches SNA FM Data request.
     */
    private void fmdRequest() {

        if (currentTh.beginBiu == true) {
            if (isOwnershipValid() == false) {
                return;
            }

            // clear RH begin-bracket?
            if (currentRh.beginChain == false) {
                currentRh.beginBracket = false;
            }

            byte[] tempSaveBytesRh = new byte[3];
            currentRh.toBytes(tempSaveBytesRh, 0);

            // check for changes in chain
            if (currentRh.beginChain == true) {

                // start a new chain
                relevantRh = new Rh();
                relevantRh.fromBytes(tempSaveBytesRh, 0);
            } else {

                // For a continuing chain, the first two RH bytes come from this request and the
                // third from the chain's first RH. This keeps the bracket bits from the start of
                // the chain, except begin-bracket, which applies only to the first element.
                byte[] tempRelevantRhBytes = new byte[3];
                relevantRh.toBytes(tempRelevantRhBytes, 0);
                byte[] tempRhBytes = {tempSaveBytesRh[0], tempSaveBytesRh[1],
                    tempRelevantRhBytes[2]};
                relevantRh.fromBytes(tempRhBytes, 0);
                relevantRh.beginBracket = false;
            }

            // set all end bits
            if (currentRh.endChain == true) {
                if (currentRh.endBracket == true) {
                    relevantRh.endBracket = true;
                }
                if (currentRh.changeDirection == true) {
                    relevantRh.changeDirection = true;
                }
            }

            // Ownership state 4 resolves on the first FMD request: to SSCP mode if unbound,
            // otherwise to the LU-LU session.
            if (emu.ownershipState == 4) {
                if (primaryLu == 0) {
                    emu.updateOwnership(2);
                    ps.switchModeMaximum();
                    inbound.resetPartition();
                } else {
                    emu.updateOwnership(3);
                }
            }

            switch (snaState) {
            case SEND:
                // negative response (bracket race)
                negativeResponse(2075);
                break;
            case TRANSMIT:
                if (currentRh.beginBracket) {
                    negativeResponse(2067);
                } else {
                    emu.sound(2);
                    emu.updateProgCheck(434);
                    negativeResponse(8196);
                }
                break;
            default:
                switch (emu.ownershipState) {
                case 1:
                    emu.updateOwnership(2);
                    ps.switchModeMaximum();
                    inbound.resetPartition();
                    receivedSscpLuFis(currentTh, relevantRh, currentRu);
                    break;
                case 2:
                    receivedSscpLuFis(currentTh, relevantRh, currentRu);
                    break;
                case 3:
                    // While discarding, chain elements are dropped. Only pacing requests are still
                    // answered, with a forced positive response.
                    if (discarding) {
                        if ((currentTh.endBiu == true)
                                && (relevantRh.endChain == true)) {

                            discarding = false;
                            // no longer in a chain
                            outboundChain = false;
                        }
                        if (relevantRh.pacing) {
                            relevantRh.exceptionResponseRequired = true;
                            positiveResponse();
                        }
                    } else if (((relevantRh.beginChain == true)
                            && (outboundChain == true))
                            || ((relevantRh.beginChain == false)
                            && (outboundChain == false))) {
                        // negative response (inv. chaining sequence rcvd.)
                        emu.sound(2);
                        emu.updateProgCheck(431);
                        negativeResponse(8194);
                    } else {
                        if (relevantRh.beginChain == true) {
                            outboundChain = true;
                        }
                        if (relevantRh.endChain == true) {
                            outboundChain = false;
                        }
                        // The first chain element must open a bracket exactly when none is in
                        // progress. BRACKET_PENDING counts as not in bracket, so a Bid must be
                        // followed by begin-bracket.
                        if ((relevantRh.beginBracket == true)
                                && (bracketState == BRACKET_IN)) {
                            // negative response (not in proper bracket state)
                            negativeResponse(2067);
                        } else if ((relevantRh.beginBracket == false)
                                && (bracketState != BRACKET_IN)) {
                            // negative response (session not in bracket)
                            emu.sound(2);
                            emu.updateProgCheck(432);
                            negativeResponse(8195);
                        } else if ((userInput) && (snaState == CONTENTION)) {
                            // negative response (bracket race: key has been entered)
                            negativeResponse(2075);
                        } else {
                            snaState = RECEIVE;
                            bracketState = BRACKET_IN;
                            // dispatch request
                            receivedLuLuFis(currentTh, relevantRh,
                                    currentRu);
                        }
                    }
                    break;
                default:
                    break;
                }
                break;
            }
        } else {
            if (discarding == true) {
                if ((currentTh.endBiu == true)
                        && (relevantRh.endChain == true)) {
                    discarding = false;
                    outboundChain = false;
                }
            } else {
                if (isOwnershipValid()) {
                    if (currentTh.origin == 0) {

                        // SSCP
                        receivedSscpLuMis(currentTh, currentRu);
                    } else {

                        // LU
                        receivedLuLuMis(currentTh, relevantRh, currentRu,
                                false);
                    }
                }
            }
        }
    }

    /**
     * Called when actually connecting to host.
     * <br>Resets SNA stack.
     */
    private void sessionConnecting() {

        // Starting a connection resets all protocol state, including bound LU addresses through
        // later Bind handling. primaryLu is cleared only by Unbind or disconnect.
        init();

        input.sessionOpen();

        emu.hostUpdate(true);
        emu.updateReminder(504);
        emu.hostUpdate(false);
    }

    /**
     * Called when connected to host.
     */
    private void sessionConnected() {

        connected = true;

        emu.hostUpdate(true);
        emu.updateSystemAvailable(1);
        emu.updatePuAvailable(2);
        emu.updateOwnership(1);
        emu.updateReminder(0);

        ps.connected();
        emu.hostUpdate(false);
    }

    /**
     * Called when session is closing.
     */
    private void sessionDisconnecting() {

        emu.hostUpdate(true);
        emu.updateOwnership(0);
        emu.hostUpdate(false);
    }

    /**
     * Closes session.
     */
    private void sessionDisconnected() {

        connected = false;
        // Clearing primaryLu lets the next session accept a fresh Bind.
        primaryLu = 0;
        secondaryLu = 0;

        emu.hostUpdate(true);
        input.unlock(true);
        emu.updateSystemAvailable(0);
        emu.updatePuAvailable(0);
        emu.updateInputInhibit(0);
        emu.updateReminder(501);
        emu.hostUpdate(false);
    }

    /**
     * Receives LU-LU FMD command.
     * @param th for command
     * @param rh for command
     * @param ru for command
     */
    private void receivedLuLuFis(Th th, Rh rh, byte[] ru) {

        DataStreamError error = null;

        boolean readCommand =
                outbound.preProcessLuLuFis(ru);

        // read commands are answered before processing
        if ((readCommand == true)
                && ((rh.exceptionResponseRequired == false)
                || (rh.pacing))) {
            positiveResponse();
        }

        // process
        error = outbound.processLuLuFis(ru,
                rh.formatted);

        // On a data stream error the state resets, and a bracket opened by this chain is closed
        // before the negative response carries the error's sense.
        if (error == null) {
            receivedLuLuMis(th, rh, ru, readCommand);
        } else {
            snaState = RESET;
            if (rh.beginBracket == true) {
                bracketState = BRACKET_BETWEEN;
            }

            // negative response: syntax error
            negativeResponse(error.sense);
        }
    }

    /**
     * Receives LU-LU FMD command middle segment.
     * @param th for command
     * @param rh for command
     * @param ru for command
     * @param readCommand true if the command is a read command
     */
    private void receivedLuLuMis(Th th, Rh rh, byte[] ru,
            boolean readCommand) {

        boolean firstBlock = false;
        boolean lastBlock = false;

        if ((th.beginBiu == true) && (rh.beginChain == true)) {
            firstBlock = true;
        }
        if ((th.endBiu == true) && (rh.endChain == true)) {
            lastBlock = true;
        }

        // process
        DataStreamError error =
                outbound.processLuLuMis(ru, firstBlock, lastBlock);

        if (error == null) {

            // next?
            if ((readCommand == false)
                    && (th.endBiu == true)) {
                if (rh.endChain == true) {
                    receivedLuLuLis(th, rh);
                } else {
                    // A pacing request in the middle of a chain still needs a positive response,
                    // or the host stops sending.
                    if (rh.pacing) {
                        positiveResponse();
                    }
                }
            }
        } else {
            userInput = false;
            snaState = RESET;
            if (rh.beginBracket == true) {
                bracketState = BRACKET_BETWEEN;
            }

            // negative response: syntax error
            negativeResponse(error.sense);
        }
    }

    /**
     * Receives LU-LU FMD command last segment.
     * @param th for command
     * @param rh for command
     */
    private void receivedLuLuLis(Th th, Rh rh) {

        if (rh.endBracket == true) {
            userInput = false;
            snaState = RESET;
            bracketState = BRACKET_BETWEEN;
            input.unlock(true);
        }
        if ((rh.changeDirection == true)) {
            input.remoteUnlock(true);
            if (bracketState == BRACKET_IN) {
                snaState = SEND;
            }
        }

        // at this point state is positively good
        if ((rh.exceptionResponseRequired == false)
                || (rh.pacing)) {
            positiveResponse();
        }

        // shutc
        if ((bracketState == BRACKET_BETWEEN)
                && (shutcPending == true)) {
            transmitShutc();
            shutcPending = false;
        }

        outbound.processLuLuLis();

        emu.sendPreparedSF();

        input.processBufferedInputs();
    }

    /**
     * Receives SSCP-LU FM data command first segment.
     * @param th for command
     * @param rh for command
     * @param ru for command
     */
    private void receivedSscpLuFis(Th th, Rh rh, byte[] ru) {

        // process
        outbound.processSscpLuFis();
        receivedSscpLuMis(th, ru);
    }

    /**
     * Receives SSCP-LU FM data command middle segment.
     * @param th for command
     * @param ru for command
     */
    private void receivedSscpLuMis(Th th, byte[] ru) {

        outbound.processSscpLuMis(ru);

        if (th.endBiu == true) {
            receivedSscpLuLis();
        }
    }

    /**
     * Receives SSCP-LU FMD command last segment.
     */
    private void receivedSscpLuLis() {

        userInput = false;
        // SSCP-LU exchanges end immediately. The send state resets and the positive response goes
        // out before buffered input is released.
        snaState = RESET;

        outbound.processSscpLuLis();
        positiveResponse();

        input.processBufferedInputs();
    }
}
