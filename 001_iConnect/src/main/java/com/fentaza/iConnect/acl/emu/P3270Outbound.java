/*
 * Turns outbound SNA request units for a printer session into printed output, choosing the path by
 * the LU type reported by the SNA layer; LU types other than 1 and 3 are ignored. For LU1 the RU
 * bytes go almost directly to emu.printData, after an optional FM header that may carry a query
 * structured field. For LU3 the RU is parsed as a 3270 data stream (commands, write control
 * character, orders, structured fields) into the presentation space, and at end of chain the whole
 * buffer is converted by ScrToScs and printed. LU3 parsing is a resumable state machine:
 * activeHandler and subHandler point to small stub objects, mainState and subState hold the step
 * inside them, and saveBuffer/savePos collect header or order bytes that are split across RUs.
 * processLuLuFis must see an RU before processLuLuMis gets the same RU as its first block, because
 * the first block resumes at the ruIndex that Fis left; processLuLuLis sends any pending query
 * reply and clears the handlers for the next chain.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.util.Debug;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

final class P3270Outbound implements ACL
{
    /**
     * Owning emulator; the other collaborators are fetched from it in init(), so they stay null
     * until init() has run.
     */
    private P3270Emu emu;
    private P3270Sna sna;
    private P3270PS ps;
    private P3270Inbound inbound;
    private SessionOwner sessionOwner;
    // information about data in the current RU
    private int ruIndex;
    /**
     * RU currently being parsed; sf3270Ds may swap in a truncated copy while a length-limited
     * structured field is processed, and restores the full RU before leaving.
     */
    private byte [] currentRu;

    /**
     * Write control character handed to ScrToScs when the buffer is printed at end of chain;
     * defaults to 0 when the command has no WCC byte.
     */
    private byte currentWcc;
    /**
     * Order byte whose parameter bytes are being gathered in saveBuffer; orders() dispatches on it
     * once they are complete.
     */
    private byte currentOrder;
    /**
     * Passed to processPT; set by a new command and by most orders, cleared when a data character
     * or a graphic escape is written.
     */
    private boolean programTabSkip = false;

    /**
     * Holds an order or structured-field header together with its parameter bytes until all have
     * arrived; savePos is the next free slot, so savePos == saveBuffer.length means complete. At
     * end of chain a mismatch is reported as an error.
     */
    private byte [] saveBuffer = new byte[0];
    private int savePos;

    /**
     * Number of type/value pairs still to read for a start field extended or modify field order,
     * taken from the byte after the order code.
     */
    private byte varLenOrderCount;
    /**
     * True while the last block of a chain is handled; it triggers printing for LU3 and lets
     * length-zero structured fields finish.
     */
    private boolean outboundEndChain;

    /**
     * Command byte of the current chain; 0xf3 (structured field) makes write/order stages run
     * through subHandler instead of activeHandler.
     */
    private byte currentCmd = CMD3270_NONE;
    private static final byte CMD3270_NONE = 0;

    private static final short STRUCTFLDTYPE_NONE = 0;
    private static final short STRUCTFLDTYPE_QUERY = 0x01ff;
    private static final short STRUCTFLDTYPE_SCSDS = 0x4100;
    private static final short STRUCTFLDTYPE_3270DS = 0x4000;
    private static final short STRUCTFLDTYPE_ERASERESETDEFAULT = 0x0300;
    private static final short STRUCTFLDTYPE_ERASERESETALTERNATE = 0x0380;
    /**
     * Type and length from the structured-field header, each built big-endian from two bytes.
     */
    private short structFldType = STRUCTFLDTYPE_NONE;
    private short structFldLength = 0;

    /**
     * Set when a query structured field was accepted; the reply is sent from processLuLuLis, not
     * immediately.
     */
    private boolean queryReplyPending;

    /**
     * activeHandler is the stage the processLuLuMisLu3 loop runs; null stops parsing. mainState is
     * shared by sfHeader and sf3270Ds, whose constants overlap numerically, so its meaning depends
     * on which of the two is active.
     */
    private IndirectCallableIF activeHandler = null;
    private int mainState = 0;
    /**
     * Write or order stage used inside a 3270 data-stream structured field; subState is the step
     * within orders().
     */
    private IndirectCallableIF subHandler = null;
    private int subState = 0;

    // unit begin, state values

    private static final int ORDERSTATE_BYTEIN = 0;
    /**
     * BYTEIN gathers fixed order parameters, BYTEEXEC runs the order, PAIRIN and PAIREXEC gather
     * and apply the type/value pairs of SFE and MF.
     */
    private static final int ORDERSTATE_BYTEEXEC = 1;
    private static final int ORDERSTATE_PAIRIN = 2;
    private static final int ORDERSTATE_PAIREXEC = 3;

    private static final int STRUCTFLDSTATE_TOINIT = 0;
    private static final int STRUCTFLDSTATE_INITIALIZED = 1;
    private static final int STRUCTFLDSTATE_BYTEIN = 2;

    private static final int SF3270DSSTATE_GETWCC = 0;
    private static final int SF3270DSSTATE_CMDEXEC = 1;
    private static final int SF3270DSSTATE_DATA = 2;
    private static final int SF3270DSSTATE_EXECLENZERO = 3;
    private static final int SF3270DSSTATE_EXECLENNONZERO = 4;
    private static final int SF3270DSSTATE_END = 5;
    // unit end

    // unit begin, static handler stubs

    private IndirectCallableIF sfHeader = new SfHeader();
    /**
     * Created once per instance, so handler assignments compare and switch between these fixed
     * objects.
     */
    private IndirectCallableIF sf3270Ds = new Sf3270Ds();
    private IndirectCallableIF wrCmd = new WrCmd();
    private IndirectCallableIF orders = new Orders();

    // unit end
    private ByteArrayOutputStream baos = new ByteArrayOutputStream();
    /**
     * Built in init() because it needs the session owner.
     */
    private ScrToScs scsConv;

    // state functions and unit begin for RU processing

    P3270Outbound(P3270Emu emu)
    {
        this.emu = emu;
    }

    /**
     * Must be called after construction and before any RU is processed.
     */
    void init()
    {
        sna = emu.getSNA();
        ps = emu.getPS();
        inbound = emu.getInbound();
        sessionOwner = emu.getSessionOwner();
        scsConv = new ScrToScs(sessionOwner);
    }

    /**
     * Returns null without doing anything for LU types other than 1 and 3.
     */
    DataStreamError processLuLuFis(byte [] ru, boolean formatted)
    {
        switch (sna.getLuType())
        {
        case 1:
            return processLuLuFisLu1(ru, formatted);
        case 3:
            return processLuLuFisLu3(ru, formatted);
        default:
            return null;
        }
    }

    /**
     * Same LU-type dispatch as processLuLuFis; unknown types yield null.
     */
    DataStreamError processLuLuMis(byte [] ru, boolean firstBlock, boolean lastBlock)
    {
        switch (sna.getLuType())
        {
        case 1:
            return processLuLuMisLu1(ru, firstBlock, lastBlock);
        case 3:
            return processLuLuMisLu3(ru, firstBlock, lastBlock);
        default:
            return null;
        }
    }

    /**
     * Called once the chain is complete; LU types other than 1 and 3 need no cleanup.
     */
    void processLuLuLis()
    {
        switch (sna.getLuType())
        {
        case 1:
            {
                processLuLuLisLu1();
            }
            break;
        case 3:
            {
                processLuLuLisLu3();
            }
            break;
        default:
            break;
        }
    }

    // LU1 begin

    /**
     * FM processing.
     */
    private DataStreamError processLuLuFisLu1(byte [] ru, boolean formatted)
    {
        DataStreamError error = null;
        // Cleared here so a reply is sent only for a query found in this chain.
        queryReplyPending = false;
        // An RU without an FM header is printed from its first byte by the following middle-block
        // call.
        ruIndex = 0;
        // Only formatted RUs on a session with FM headers have the 10-byte header checked;
        // otherwise the whole RU is treated as print data.
        if (formatted && sna.getFmHeader())
        {
            try
            {
                // check if FM header is valid
                if (ru[0] == 0x06 && ru[1] == 0x01 && ru[2] == 0x00 && ru[3] == 0x0b &&
                    ru[4] == 0x60 && ru[5] == 0x00)
                {
                    // The 0xff00 mask drops sign extension; bytes 0x00 0x0a give a length of 10.
                    structFldLength = (short)((ru[6] << 8 & 0xff00) | (ru[7] & 0xff));
                    structFldType = (short)((ru[8] << 8 & 0xff00) | (ru[9] & 0xff));
                    currentRu = ru;
                    // Data starts after the 10-byte header, so SCS data is printed from index 10
                    // by processLuLuMisLu1.
                    ruIndex = 10;
                    switch (structFldType)
                    {
                    case STRUCTFLDTYPE_QUERY:
                        // sfQuery moves ruIndex to the end of the RU, so the first middle block
                        // prints nothing of a query RU.
                        error = sfQuery();
                        break;
                    case STRUCTFLDTYPE_SCSDS:
                        break;
                    default:
                        error = new DataStreamError(4099, 471);
                        break;
                    }
                }
                else
                {
                    error = new DataStreamError(2081, 0);
                }
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                // An RU shorter than the header lands here and gets the same error as a bad
                // header.
                error = new DataStreamError(2081, 0);
            }
        }
        // Only errors that carry a program-check code sound the alarm and update the status; other
        // errors are just returned.
        if (error != null && error.progCheck != 0)
        {
            emu.sound(2);
            emu.updateProgCheck(error.progCheck);
        }
        return error;
     }

    private DataStreamError processLuLuMisLu1(byte [] ru, boolean firstBlock, boolean lastBlock)
    {
        DataStreamError error = null;
        outboundEndChain = lastBlock;
        currentRu = ru;
        // The first block resumes at the index left by processLuLuFisLu1; later blocks are new RUs
        // read from index 0.
        if (!firstBlock)
            ruIndex = 0;
        // The chain end flag is passed through so the printer side knows when the job data is
        // complete.
        int rc = emu.printData(currentRu, ruIndex, currentRu.length - ruIndex, outboundEndChain);
        error = convertRenderingRetCode(rc);
        if (error != null && error.progCheck != 0)
        {
            emu.sound(2);
            emu.updateProgCheck(error.progCheck);
        }
        return error;
    }

    private void processLuLuLisLu1()
    {
        if (queryReplyPending)
            inbound.structFldQueryReply();
        outboundEndChain = false;
    }
    // LU1 end

    // LU3 begin

    /**
     * FM processing.
     */
    private DataStreamError processLuLuFisLu3(byte [] ru, boolean formatted)
    {
        DataStreamError error = null;
        queryReplyPending = false;
        // LU3 expects a bare 3270 data stream, so a formatted RU is rejected at once.
        if (formatted)
        {
            return new DataStreamError(2081, 0);
        }
        currentRu = ru;
        ruIndex = 0;
        if (currentRu.length > 0)
        {

            programTabSkip = true;
            // The first byte is the 3270 command; the rest of this RU and later blocks are parsed
            // by the handler chosen here.
            byte cmd = currentRu[ruIndex++];

            switch (cmd)
            {
            // write
            case (byte)0xf1:
                // The WCC byte is optional; a one-byte write uses 0.
                if (currentRu.length > 1)
                    currentWcc = currentRu[ruIndex++];
                else
                    currentWcc = (byte)0x00;
                // A plain write starts at the current cursor position.
                ps.setBufferAddress(ps.getCursorPosition());
                currentCmd = cmd;
                // Discards any partial order left from earlier data so the end-of-chain
                // completeness check starts clean.
                saveBuffer = new byte[0];
                savePos = 0;
                activeHandler = wrCmd;
                break;
            // erasewrite
            case (byte)0xf5:
            // erasewritealternate
            case 0x7e:
                if (currentRu.length > 1)
                    currentWcc = currentRu[ruIndex++];
                else
                    currentWcc = (byte)0x00;
                // Erase write selects the default screen size, erase write alternate the alternate
                // size.
                if (cmd == (byte)0xf5)
                    ps.switchModeDefault();
                else
                    ps.switchModeAlternate();
                currentCmd = cmd;
                saveBuffer = new byte[0];
                savePos = 0;
                activeHandler = wrCmd;
                break;
            // erase all unprotected
            case (byte)0x6f:
                // Erase all unprotected takes no WCC or data, so any extra byte is an error.
                if (currentRu.length > 1)
                    error = new DataStreamError(4099, 403);
                else
                {
                    ps.eraseInput();
                    currentCmd = cmd;
                    currentWcc = (byte)0x42;
                }
                break;
            // structured field
            case (byte)0xf3:
                currentCmd = cmd;
                currentWcc = (byte)0x00;
                // Structured-field parsing begins with reading the 4-byte header.
                activeHandler = sfHeader;
                mainState = STRUCTFLDSTATE_TOINIT;
                break;
            default:
                error = new DataStreamError(4099, 401);
                break;
            }
        }
        else
        {
            // An empty first RU leaves no command and a zero WCC.
            currentWcc = (byte)0x00;
            currentCmd = CMD3270_NONE;
        }
        if (error != null && error.progCheck != 0)
        {
            emu.sound(2);
            emu.updateProgCheck(error.progCheck);
        }
        return error;
    }

    private DataStreamError processLuLuMisLu3(byte [] ru, boolean firstBlock, boolean lastBlock)
    {
        DataStreamError error = null;
        outboundEndChain = lastBlock;
        currentRu = ru;
        if (!firstBlock)
            ruIndex = 0;

        // Handlers return when they have used all bytes or need a different handler; the loop
        // re-dispatches until the RU is used up, a handler is cleared, or an error occurs.
        while (error == null && activeHandler != null && ruIndex < currentRu.length)
        {
            error = runActiveHandler();
        }
        if (error == null)
        {
            if (outboundEndChain)
            {
                // an order is still waiting for its parameter bytes
                if (saveBuffer.length != savePos)
                    error = new DataStreamError(4101, 404);
                else
                {
                    // Printing happens only once per chain, after the last block has updated the
                    // presentation space.
                    error = printData();
                }
            }
        }
        if (error != null && error.progCheck != 0)
        {
            emu.sound(2);
            emu.updateProgCheck(error.progCheck);
        }
        return error;
    }

    private void processLuLuLisLu3()
    {
        // The query reply is deferred to here so it follows the complete outbound chain.
        if (queryReplyPending)
            inbound.structFldQueryReply();
        outboundEndChain = false;
        // Clearing both handlers makes the next chain start only from what its first RU sets up.
        activeHandler = null;
        subHandler = null;
    }
    // LU3 end

    // unit begin, main processing for LU3

    private DataStreamError runActiveHandler()
    {
        // The stubs return Object, so the result is cast back to the error type; null means
        // success.
        if (activeHandler != null) return (DataStreamError)activeHandler.indirectCall(null);
        else return null;
    }

    private DataStreamError runSubHandler()
    {
        if (subHandler != null) return (DataStreamError)subHandler.indirectCall(null);
        else return null;
    }
    // Write branch begin

    private DataStreamError write3270()
    {
        // Stores data characters at the buffer address and stops at the first order byte; each
        // saveBuffer size counts the order byte itself, e.g. set buffer address is 3 (order plus
        // two address bytes).
        while (ruIndex < currentRu.length)
        {
            boolean order = false;
            byte c = currentRu[ruIndex++];
            switch (c)
            {
            // start field
            case 0x1d:
                order = true;
                saveBuffer = new byte[2];
                break;
            // set buffer address
            case 0x11:
                order = true;
                saveBuffer = new byte[3];
                break;
            // insert cursor
            case 0x13:
                order = true;
                saveBuffer = new byte[1];
                break;
            // program tab
            case 0x05:
                order = true;
                saveBuffer = new byte[1];
                break;
            // repeat to address
            case 0x3c:
                order = true;
                saveBuffer = new byte[4];
                break;
            // erase unprotected to address
            case 0x12:
                order = true;
                saveBuffer = new byte[3];
                break;
            // graphic escape
            case 0x08:
                order = true;
                saveBuffer = new byte[2];
                break;
            // set attribute
            case 0x28:
                order = true;
                saveBuffer = new byte[3];
                break;
            // start field extended
            case 0x29:
                order = true;
                saveBuffer = new byte[2];
                break;
            // modify field
            case 0x2c:
                order = true;
                saveBuffer = new byte[2];
                break;
            }
            if (order)
            {
                // process order
                savePos = 0;
                // The order byte goes to index 0, so parameters are at index 1 onward.
                saveBuffer[savePos++] = c;
                currentOrder = c;
                // Orders with parameters switch to the order stage and return, letting the
                // caller's loop resume in orders() with subState BYTEIN even if the parameters
                // arrive in the next RU.
                if (saveBuffer.length > 1)
                {
                    subState = 0;
                    if (currentCmd == (byte)0xf3)
                        subHandler = orders;
                    else
                        activeHandler = orders;
                    return null;
                }
                // Insert cursor and program tab have no parameters and run at once in the BYTEEXEC
                // step.
                subState = 1;
                return orders();
            }
            else
            {
                int curBuffAddr = ps.getBufferAddress();
                if (c == 0x27)
                    c = 0x11;
                // attribute bytes in the data are printed as '-'
                if (InternalFldAttr.isAttr(c))
                {
                    c = sessionOwner.accessTranslatorService().unicodeToEbcdic('-');
                }
                ps.setData(curBuffAddr, c);
                curBuffAddr = ps.setBufferAddress(curBuffAddr + 1);
                // A data character clears the flag, changing how a following program tab is
                // handled.
                programTabSkip = false;
            }
        }
        return null;
    }

    // Write branch end
    // Order branch begin

    private DataStreamError orders()
    {
        DataStreamError error = null;
orderCycle:
        while (true)
        {
            switch (subState)
            {
            // copy data
            case ORDERSTATE_BYTEIN:
                // Copies as many parameter bytes as this RU still has; if short, returns null with
                // savePos kept so the next RU continues filling.
                while (savePos < saveBuffer.length && ruIndex < currentRu.length)
                {
                    saveBuffer[savePos++] = currentRu[ruIndex++];
                }
                if (savePos != saveBuffer.length) return null;
                subState = ORDERSTATE_BYTEEXEC;
                continue orderCycle;
            // run orders
            case ORDERSTATE_BYTEEXEC:
                switch (currentOrder)
                {
                case 0x1d:
                    error = orderSf(saveBuffer[1]);
                    break;
                case 0x11:
                    error = orderSba(saveBuffer[1], saveBuffer[2]);
                    break;
                case 0x13:
                    error = orderIc();
                    break;
                case 0x05:
                    error = orderPt();
                    break;
                case 0x3c:
                    // a graphic escape in the repeated character needs one more byte
                    if (saveBuffer.length == 4 && saveBuffer[3] == 8)
                    {
                        // Example: repeat to address a1 a2 0x08 grows to five bytes, the escaped
                        // character is read into index 4, and the next pass calls orderRa with
                        // saveBuffer[4] and apl true.
                        byte [] newSaveBuffer = new byte[5];
                        newSaveBuffer[0] = saveBuffer[0];
                        newSaveBuffer[1] = saveBuffer[1];
                        newSaveBuffer[2] = saveBuffer[2];
                        newSaveBuffer[3] = saveBuffer[3];
                        saveBuffer = newSaveBuffer;
                        subState = ORDERSTATE_BYTEIN;
                        continue orderCycle;
                    }
                    else
                    if (saveBuffer.length == 4)
                        error = orderRa(saveBuffer[1], saveBuffer[2], saveBuffer[3], false);
                    else
                        error = orderRa(saveBuffer[1], saveBuffer[2], saveBuffer[4], true);
                    break;
                case 0x12:
                    error = orderEua(saveBuffer[1], saveBuffer[2]);
                    break;
                case 0x08:
                    error = orderGe(saveBuffer[1]);
                    break;
                case 0x28:
                    error = orderSa(saveBuffer[1], saveBuffer[2]);
                    break;
                case 0x2c:
                case 0x29:
                    // saveBuffer[1] is the pair count; the two-byte saveBuffer is then reused to
                    // receive each type/value pair.
                    error = orderInitVariableLength();
                    if (error == null)
                    {
                        // A pending pair read continues in the same call; otherwise the order is
                        // finished and control goes back to writing.
                        if (subState == ORDERSTATE_PAIRIN || subState == ORDERSTATE_BYTEIN)
                            continue orderCycle;
                    }
                    break;
                default:
                    Debug.myAssert();
                    break;
                }
                // Leaves the switch only; the common exit below returns to the write stage.
                break;
            // copy data
            case ORDERSTATE_PAIRIN:
                while (savePos < saveBuffer.length && ruIndex < currentRu.length)
                {
                    saveBuffer[savePos++] = currentRu[ruIndex++];
                }
                if (savePos != saveBuffer.length)
                    return null;
                subState = ORDERSTATE_PAIREXEC;
                continue orderCycle;
            // run orders
            case ORDERSTATE_PAIREXEC:
                // Applies the pair just read and either asks for another pair or runs the order.
                error = orderExecVariableLength();
                if (error == null)
                {
                    if (subState == ORDERSTATE_PAIRIN || subState == ORDERSTATE_BYTEIN)
                        continue orderCycle;
                }
                break;
            }
            // On success control returns to the write stage through the same slot that entered
            // orders().
            if (error != null) return error;
            if (currentCmd == (byte)0xf3)
                subHandler = wrCmd;
            else
                activeHandler = wrCmd;
            return null;
        }
    }

    /**
     * Orders that position or define fields set programTabSkip, recording that no data character
     * has been written since.
     */
    private DataStreamError orderSf(byte value)
    {
        programTabSkip = true;
        return ps.processSF(value);
    }

    private DataStreamError orderSba(byte first, byte second)
    {
        programTabSkip = true;
        return ps.processSBA(first, second);
    }

    private DataStreamError orderRa(byte first, byte second, byte code, boolean apl)
    {
        programTabSkip = true;
        return ps.processRA(first, second, code, apl);
    }

    private DataStreamError orderEua(byte first, byte second)
    {
        programTabSkip = true;
        return ps.processEUA(first, second);
    }

    private DataStreamError orderIc()
    {
        programTabSkip = true;
        return ps.processIC();
    }

    private DataStreamError orderPt()
    {
        // The flag is only read here; program tab itself does not change it.
        return ps.processPT(programTabSkip);
    }

    private DataStreamError orderGe(byte code)
    {
        // A graphic escape writes a character, so it clears the flag like ordinary data.
        programTabSkip = false;
        return ps.processGE(code);
    }

    private DataStreamError orderSa(byte type, byte value)
    {
        return ps.processSA(type, value);
    }

    /**
     * With a zero count the order runs at once with no pairs; otherwise saveBuffer is refilled
     * from index 0 with the first pair.
     */
    private DataStreamError orderInitVariableLength()
    {
        varLenOrderCount = saveBuffer[1];
        ps.resetOrderValues();
        if (varLenOrderCount == 0x00) return orderExecVariableLength();
        savePos = 0;
        subState = ORDERSTATE_PAIRIN;
        return null;
    }

    private DataStreamError orderExecVariableLength()
    {
        DataStreamError err;
        // Post-decrement: with a count of 2 the first pair leaves 1 and asks for another pair, the
        // second leaves 0 and the order runs.
        if (varLenOrderCount-- > 0)
        {
            err = orderCheckTypeValuePair(saveBuffer[0], saveBuffer[1]);
            if (err != null) return err;
            if (varLenOrderCount > 0)
            {
                savePos = 0;
                subState = ORDERSTATE_PAIRIN;
                return null;
            }
        }
        // Only start field extended and modify field reach here; both use the values collected by
        // setOrderValues since resetOrderValues.
        switch (currentOrder)
        {
        case 0x29:
            return orderSfe();
        case 0x2c:
            return orderMf();
        default:
            Debug.myAssert();
            return null;
        }
    }

    private DataStreamError orderCheckTypeValuePair(byte type, byte value)
    {
        return ps.setOrderValues(type, value);
    }

    private DataStreamError orderSfe()
    {
        programTabSkip = true;
        return ps.processSFE();
    }

    private DataStreamError orderMf()
    {
        return ps.processMF();
    }

    // Order branch end
    // Sf header branch begin

    private DataStreamError sfHeader()
    {
        DataStreamError error = null;
sfCycle:
        while (true)
        {
            switch (mainState)
            {
            // copy first 4 bytes
            case STRUCTFLDSTATE_TOINIT:
                saveBuffer = new byte[4];
                savePos = 0;
                mainState = STRUCTFLDSTATE_INITIALIZED;
                continue sfCycle;
            case STRUCTFLDSTATE_INITIALIZED:
                while (savePos < saveBuffer.length && ruIndex < currentRu.length)
                {
                    saveBuffer[savePos++] = currentRu[ruIndex++];
                }
                if (savePos != saveBuffer.length) return null;
                // Example: header bytes 00 05 40 00 give a length of 5 and the 3270 data-stream
                // type.
                structFldLength = (short)((saveBuffer[0] << 8 & 0xff00) | (saveBuffer[1] & 0xff));
                structFldType = (short)((saveBuffer[2] << 8 & 0xff00) | (saveBuffer[3] & 0xff));
                mainState = STRUCTFLDSTATE_BYTEIN;
                continue sfCycle;
            case STRUCTFLDSTATE_BYTEIN:
                switch (structFldType)
                {
                // Erase/reset uses no further bytes; resetting mainState makes the following bytes
                // be read as a new structured-field header.
                case STRUCTFLDTYPE_ERASERESETDEFAULT:
                    mainState = STRUCTFLDSTATE_TOINIT;
                    ps.switchModeDefault();
                    return null;
                case STRUCTFLDTYPE_ERASERESETALTERNATE:
                    mainState = STRUCTFLDSTATE_TOINIT;
                    ps.switchModeAlternate();
                    return null;
                case STRUCTFLDTYPE_3270DS:
                    // Waits for the next RU if the command byte has not yet arrived.
                    if (ruIndex == currentRu.length) return null;
                    byte cmd = currentRu[ruIndex++];
                    savePos = 0;
                    switch (cmd)
                    {
                    // write
                    case (byte)0xf1:
                    // erasewrite
                    case (byte)0xf5:
                    case (byte)0x7e:
                        // Write commands need a WCC after the command byte; erase all unprotected
                        // is the command byte alone.
                        saveBuffer = new byte[2];
                        mainState = SF3270DSSTATE_GETWCC;
                        break;
                    // erase all unprotected
                    case (byte)0x6f:
                        saveBuffer = new byte[1];
                        mainState = SF3270DSSTATE_CMDEXEC;
                        break;
                    default:
                        return new DataStreamError(4099, 401);
                    }
                    saveBuffer[savePos++] = cmd;
                    // mainState now holds an SF3270DSSTATE value that sf3270Ds interprets.
                    activeHandler = sf3270Ds;
                    return null;
                case STRUCTFLDTYPE_QUERY:
                    if (ruIndex == currentRu.length) return null;
                    mainState = STRUCTFLDSTATE_TOINIT;
                    // sfQuery consumes the rest of the RU on success.
                    return sfQuery();
                default:
                    return new DataStreamError(4099, 471);
                }
            default:
                Debug.myAssert();
            }
        }
    }

    /**
     * The query list parses the query from ruIndex within structFldLength; on success it is stored
     * on inbound for the reply in processLuLuLis and the rest of the RU counts as consumed.
     */
    private DataStreamError sfQuery()
    {
        P3270QueryList queryList = new P3270QueryList(inbound);
        if (queryList.setup(currentRu, ruIndex, structFldLength))
        {
            queryReplyPending = true;
            ruIndex = currentRu.length;
            inbound.setQueryList(queryList);
            return null;
        }
        else
            return new DataStreamError(4101, 471);
    }

    // Sf header branch end
    // Sf 3270ds branch begin

    private DataStreamError sf3270Ds()
    {
        DataStreamError error = null;
sf3270Cycle:
        while (true)
        {
            switch (mainState)
            {
            // read wcc
            case SF3270DSSTATE_GETWCC:
                // Waits for the next RU if the WCC is not yet available.
                if (ruIndex == currentRu.length)
                    return null;
                saveBuffer[savePos++] = currentRu[ruIndex++];
                mainState = SF3270DSSTATE_CMDEXEC;
                continue sf3270Cycle;
            // run cmd
            case SF3270DSSTATE_CMDEXEC:
                byte cmd = saveBuffer[0];
                switch (cmd)
                {
                // write
                case (byte)0xf1:
                    currentWcc = saveBuffer[1];
                    mainState = SF3270DSSTATE_DATA;
                    continue sf3270Cycle;
                // erasewrite
                case (byte)0xf5:
                case (byte)0x7e:
                    currentWcc = saveBuffer[1];
                    if (cmd == (byte)0xf5)
                        ps.switchModeDefault();
                    else
                        ps.switchModeAlternate();
                    mainState = SF3270DSSTATE_DATA;
                    continue sf3270Cycle;
                // erase all unprotected
                case (byte)0x6f:
                    // Erase all unprotected in a structured field needs a length of 5 (4 header
                    // bytes plus the command) or a length of 0 at end of chain.
                    if (structFldLength != 0x05 && (structFldLength != 0x00 || !outboundEndChain))
                        return new DataStreamError(4099, 403);
                    ps.eraseInput();
                    mainState = SF3270DSSTATE_END;
                    continue sf3270Cycle;
                default:
                    continue sf3270Cycle;
                }
            // use all data
            case SF3270DSSTATE_DATA:
                // Example: a length of 20 leaves 14 bytes of orders and data after the 2 length, 2
                // type, command and WCC bytes.
                if (structFldLength > 0)
                {
                    // excluding length, type, cmd and wcc
                    structFldLength -= 6;
                    // use length
                    mainState = SF3270DSSTATE_EXECLENNONZERO;
                }
                else
                    // don't use length but work with data
                    mainState = SF3270DSSTATE_EXECLENZERO;
                // Write and order stages run through subHandler so activeHandler stays sf3270Ds
                // and re-entry resumes in this state machine.
                subHandler = wrCmd;
                continue sf3270Cycle;
            // field without length runs to the end of the chain
            case SF3270DSSTATE_EXECLENZERO:
                // A field without length runs until the last block of the chain; before that each
                // RU is used up and the state is kept.
                while (true)
                {
                    if (ruIndex >= currentRu.length)
                    {
                        ruIndex = currentRu.length;
                        if (!outboundEndChain) return null;
                        mainState = SF3270DSSTATE_END;
                        continue sf3270Cycle;
                    }
                    else
                    {
                        error = runSubHandler();
                        if (error != null)
                            return error;
                    }
                }
            // handle associated sf ds data length
            case SF3270DSSTATE_EXECLENNONZERO:
                // Example: 14 field bytes left with 10 in this RU leaves 4 for the next RU, and
                // the state stays so the next call continues here.
                if (structFldLength > currentRu.length - ruIndex)
                {
                    // field continues in the next RU
                    structFldLength -= currentRu.length - ruIndex;
                    while (true)
                    {
                        if (ruIndex >= currentRu.length)
                        {
                            // The remaining field length was already reduced above, so the next RU
                            // continues with the shortened count.
                            return null;
                        }
                        else
                        {
                            error = runSubHandler();
                            if (error != null)
                                return error;
                        }
                    }
                }
                else
                {
                    // field ends within this RU
                    int toStop = ruIndex + structFldLength;
                    // A copy cut at the field end keeps write3270 and orders from reading past the
                    // field; e.g. ruIndex 30 and 14 bytes give toStop 44.
                    byte [] wholeRu = currentRu;
                    currentRu = Arrays.copyOf(wholeRu, Math.max(toStop, 0));
                    while (true)
                    {
                        if (ruIndex >= toStop)
                        {
                            // The full RU is restored so bytes after this field are parsed as the
                            // next structured field.
                            currentRu = wholeRu;
                            mainState = SF3270DSSTATE_END;
                            continue sf3270Cycle;
                        }
                        else
                        {
                            error = runSubHandler();
                            if (error != null)
                            {
                                currentRu = wholeRu;
                                return error;
                            }
                        }
                    }
                }
            // reenter after finish of sf ds and reset main state for sf header branch
            case SF3270DSSTATE_END:
                // Returns to header parsing for another structured field in the same chain.
                activeHandler = sfHeader;
                mainState = STRUCTFLDSTATE_TOINIT;
                return null;
            default:
                Debug.myAssert();
            }
        }
    }

    // Sf 3270ds branch end
    // unit end, main processing for LU3

    // unit begin, printing

    private DataStreamError printData()
    {
        // Converts the whole presentation-space buffer with the chain's WCC into SCS bytes and
        // prints them in one call marked as chain end.
        DataStreamError error = null;
        // The reusable stream must be empty so output from an earlier chain is not printed again.
        baos.reset();
        byte [] dataToConvert = ps.getBuffer();

        boolean endMediaFound = scsConv.convert(currentWcc, dataToConvert, dataToConvert.length, baos);
        if (baos.size() > 0)
        {
            byte [] convertedData = baos.toByteArray();
            baos.reset();
            int rc = emu.printData(convertedData, 0, convertedData.length, true);
            error = convertRenderingRetCode(rc);
        }
        // A true result from the converter marks end of media, reported as job status 2.
        if (endMediaFound)
        {
            emu.updateJobStatus(2);
        }
        return error;
    }

    // unit end, printing

    // convert return codes into error messages
    private static DataStreamError convertRenderingRetCode(int rc)
    {
        // Maps printer return codes to errors: 0 means success, 1 to 4 each have their own error,
        // and any other value gets a common fallback error.
        DataStreamError error = null;
        switch (rc)
        {
        case 0:
            error = null;
            break;
        case 1:
            error = new DataStreamError(4099, 401);
            break;
        case 2:
            error = new DataStreamError(4101, 402);
            break;
        case 3:
            error = new DataStreamError(4101, 404);
            break;
        case 4:
            error = new DataStreamError(2050, 0x00);
            break;
        default:
            error = new DataStreamError(2049, 0x00);
            break;
        }
        return error;
    }

    // LU3 active and sub handler stubs
    private final class WrCmd implements IndirectCallableIF, Cloneable
    {
        /**
         * Each stub ignores its parameter and calls the matching state function of the enclosing
         * instance, whose state fields it shares.
         */
        public Object indirectCall(Object param) { return P3270Outbound.this.write3270(); }
    }

    private final class Orders implements IndirectCallableIF, Cloneable
    {
        public Object indirectCall(Object param) { return P3270Outbound.this.orders(); }
    }

    // LU3 Structured Field handler stubs
    private final class SfHeader implements IndirectCallableIF, Cloneable
    {
        /**
         * Structured-field stubs follow the same pattern, calling sfHeader and sf3270Ds.
         */
        public Object indirectCall(Object param) { return P3270Outbound.this.sfHeader(); }
    }

    private final class Sf3270Ds implements IndirectCallableIF, Cloneable
    {
        public Object indirectCall(Object param) { return P3270Outbound.this.sf3270Ds(); }
    }
    // state functions and unit end for RU processing
}
