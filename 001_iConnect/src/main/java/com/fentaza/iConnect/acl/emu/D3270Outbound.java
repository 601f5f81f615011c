/*
 * Processes outbound 3270 host data for the emulator. NVT and SSCP-LU text is written straight
 * into the presentation space, while LU-LU chains are parsed command by command. processLuLuFis
 * reads the command byte, and the WCC where there is one, from the first RU and installs a
 * handler. processLuLuMis then calls that handler until each block is consumed, and processLuLuLis
 * applies the WCC actions and sets the input-inhibit state. Parsing can resume across RU
 * boundaries: a partly read order or structured-field header is kept in saveBuffer/savePos, and
 * mainState and orderState record where to continue, so calls must arrive in chain order (FIS, MIS
 * blocks, LIS).
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.util.Debug;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * This class implements the outbound data stream processing for the 3270 emulator ACL.
 */
final class D3270Outbound implements ACL {
    /**
     * Owning emulator; the collaborator references below it are filled from it only in init, so
     * they are null until init has run.
     */
    private D3270Emu      emu;
    private Oia           oia;
    private D3270PS       ps;
    private D3270Inbound  inbound;
    private D3270Input    input;
    private SFRegistryImpl sfReg;

    /**
     * Supplies the translator used in write3270 to replace attribute bytes in write data with an
     * EBCDIC hyphen.
     */
    private SessionOwner  sessionOwner;

    /**
     * Index of the next unread byte of currentRu, shared by every parser method; writeScs also
     * uses it as its own loop counter, which resets any LU-LU parse position.
     */
    private int           ruIndex;
    private byte[]        currentRu;
    /**
     * WCC of the write in progress; processLuLuLis tests its bits at end of chain, and 0 means no
     * sound, print or unlock.
     */
    private byte          currentWcc;
    /**
     * Order byte whose parameters are being collected; orders and orderExecVariableLength switch
     * on it because saveBuffer[0] is later overwritten by type/value pairs.
     */
    private byte          currentOrder;
    /**
     * Passed to ps.processPT; it is set at the start of each command and by the positioning
     * orders, and cleared by each data byte and by the order handled in orderGe.
     */
    private boolean       programTabSkip = false;
    /**
     * Holds an order or structured-field header whose bytes may span several RUs, with savePos
     * counting the bytes filled; an empty buffer with savePos 0 means nothing is pending, which is
     * the state processLuLuMis checks for at end of chain.
     */
    private byte[]        saveBuffer = new byte[0];
    private int           savePos;
    /**
     * Set by a 0x08 byte in SSCP-LU data so that only the next character gets the alternate
     * character set; it persists between writeScs calls and is cleared at the start of each
     * SSCP-LU chain.
     */
    private boolean       aplInSscp;

    /**
     * Type/value pairs still to be read for the orders handled by orderMf and orderSfe, taken from
     * the byte after the order.
     */
    private byte          varLenOrderCount;

    /**
     * Guards screenPrintSuccess, which screenPrintResponse writes when the print request's result
     * comes back.
     */
    private Object        screenPrintLock = new Object();
    private boolean       screenPrintSuccess = false;
    /**
     * True while the block being parsed is the last of the chain; sf3270Ds uses it to end
     * zero-length 3270DS fields, and processLuLuLis clears it.
     */
    private boolean       outboundEndChain;

    /**
     * Command byte of the current LU-LU chain; when it is 0xF3, order parsing is routed through
     * sfWriteHandler instead of mainHandler so that sf3270Ds keeps control.
     */
    private byte          currentCmd = CMD3270_NONE;
    private static final byte CMD3270_NONE = 0x00;

//------------------------------------------------------------------------------
// Instance constructor/destructor with supporting methods:

    D3270Outbound(D3270Emu emu) {
        // Only stores the emulator; init must be called before any process method, or the other
        // references are still null.
        this.emu = emu;
    }

//------------------------------------------------------------------------------
// Methods called externally:

    void init() {
        // Caches the emulator's components once, so every later call works on the same instances.
        oia       = emu.getOIA();
        ps        = emu.getPS();
        inbound   = emu.getInbound();
        input     = emu.getInput();
        sfReg     = emu.getSFRegistry();
        sessionOwner = emu.getSessionOwner();
    }

    /**
     * Writes one NVT record, bracketing it with data-received indicator 0 and 1 and with
     * ps.optimizeInit/ps.update around the optimizeUpdate calls made in writeNvt.
     */
    void processNvtData(CommsRecord data) {
        emu.updateDataReceived(0);
        ps.optimizeInit();
        writeNvt(data);
        ps.update();
        emu.updateDataReceived(1);
    }

    /**
     * Starts an SSCP-LU chain: input is remote-locked with inhibit indicator 1, and any APL flag
     * left from an earlier chain is dropped so it cannot affect this one.
     */
    void processSscpLuFis() {
        emu.updateDataReceived(0);
        ps.optimizeInit();
        input.remoteLock(true);
        emu.updateInputInhibit(1);
        aplInSscp = false;
    }

    /**
     * Each SSCP-LU block is written as it arrives; the display is refreshed only when
     * processSscpLuLis ends the chain.
     */
    void processSscpLuMis(byte[] ru) {
        writeScs(ru);
    }

    /**
     * Ends the SSCP-LU chain by lifting the lock set in processSscpLuFis, clearing the inhibit
     * indicator and refreshing the presentation space.
     */
    void processSscpLuLis() {
        input.unlock(true);
        emu.updateDataReceived(1);
        emu.updateInputInhibit(0);

        ps.update();
    }

    /**
     * Tells the caller whether the first RU begins with one of the three command bytes that
     * processLuLuFis answers at once with inbound data; an empty RU returns false.
     */
    boolean preProcessLuLuFis(byte[] ru) {
        boolean readCommand = false;

        if (ru.length > 0) {
            switch (ru[0]) {
                case (byte) 0xF2:
                case (byte) 0xF6:
                case (byte) 0x6E:
                    readCommand = true;
                    break;
            }
        }

        return readCommand;
    }

    /**
     * Cleared at the start of each LU-LU chain and set by sfQuery; processLuLuLis sends the query
     * reply when it is still set at end of chain.
     */
    private boolean queryReplyPending;

    /**
     * Handles the first RU of an LU-LU chain. A formatted RU is rejected with error 0x0821 before
     * any state changes. Otherwise input is remote-locked and the command byte chooses the work:
     * write-type commands read the WCC and install a handler so that processLuLuMis parses the
     * rest, read-type commands send inbound data at once, and unknown bytes give an error. Returns
     * null on success.
     */
    DataStreamError processLuLuFis(byte[] ru, boolean formatted) {
        DataStreamError error = null;
        queryReplyPending = false;

        if (formatted)
            return new DataStreamError(0x0821, 0);
        else {
            // Input stays remote-locked until processLuLuLis decides from the WCC whether to
            // unlock it.
            input.remoteLock(true);
            emu.updateInputInhibit(1);
            emu.updateDataReceived(0);
            ps.optimizeInit();

            currentRu = ru;
            ruIndex = 0;

            // An empty RU carries no command, so WCC 0 leaves processLuLuLis with no WCC action to
            // take.
            if (currentRu.length > 0) {
                programTabSkip = true;
                byte cmd = currentRu[ruIndex++];

                switch (cmd) {
                    case (byte) 0xF1:   // Write
                                        // A lone command byte has no WCC; treating it as 0 means
                                        // no reset, sound, print or unlock follows.
                                        if (currentRu.length > 1)
                                            currentWcc = currentRu[ruIndex++];
                                        else
                                            currentWcc = 0;

                                        // WCC bit 0x01 resets the modified attributes of every
                                        // field before any data is written.
                                        if ((currentWcc & 0x01) != 0)
                                            ps.resetAllModifiedAttr();
                                        // Writing begins at the cursor position, not at the buffer
                                        // address left by an earlier write.
                                        ps.setBufferAddress(ps.getCursorPosition());

                                        ps.optimizeFindRegion(ps.getBufferAddress());
                                        ps.setExtCharAttr(0);

                                        currentCmd = cmd;
                                        input.resetAid();
                                        // Drops any partial order from an earlier chain so the
                                        // end-of-chain completeness check in processLuLuMis starts
                                        // from a clean state.
                                        saveBuffer = new byte[0];
                                        savePos = 0;
                                        // The remaining bytes of this RU and of later blocks are
                                        // parsed by write3270 through callMainHandler.
                                        mainHandler = wrCmd;
                                        break;

                    case (byte) 0xF2:
                    case (byte) 0xF6:
                    // These three commands are answered immediately with inbound data built from
                    // the current AID; no parsing handler is installed for them.
                    case (byte) 0x6E:   currentCmd = cmd;

                                        switch (currentCmd) {
                                            case (byte) 0xF2:
                                                inbound.sendScreenBuffer(input.getCurrentAid());
                                                break;
                                            case (byte) 0xF6:
                                                inbound.sendAid(input.getCurrentAid());
                                                break;
                                            case (byte) 0x6E:
                                                inbound.sendScreenBufferModified(input.getCurrentAid());
                                                break;
                                        }
                                        break;

                    case (byte) 0xF3:   // Write Structured Field
                                        // WCC starts at 0, so processLuLuLis acts only on a WCC
                                        // set by a 3270DS field inside; sfHeader starts in TOINIT,
                                        // so its first call allocates the 4-byte header buffer.
                                        currentCmd = cmd;
                                        currentWcc = 0;
                                        mainHandler = sfHeader;
                                        mainState = STRUCTFLDSTATE_TOINIT;
                                        break;

                    case (byte) 0xF5:
                    // Like the 0xF1 write, but the presentation space is first switched to default
                    // mode (0xF5) or alternate mode (0x7E), and WCC bit 0x40 also resets the
                    // partition; unlike 0xF1 these commands neither move the buffer address to the
                    // cursor nor test bit 0x01.
                    case (byte) 0x7E:   if (currentRu.length > 1)
                                            currentWcc = currentRu[ruIndex++];
                                        else
                                            currentWcc = 0;

                                        ps.optimizeDeinit();
                                        if (cmd == (byte) 0xF5)
                                            ps.switchModeDefault();
                                        else
                                            ps.switchModeAlternate();
                                        if ((currentWcc & 0x40) != 0)
                                            inbound.resetPartition();
                                        ps.setExtCharAttr(0);

                                        currentCmd = cmd;
                                        input.resetAid();
                                        saveBuffer = new byte[0];
                                        savePos = 0;
                                        mainHandler = wrCmd;
                                        break;

                    case (byte) 0x6F:   // Erase All Unprotected
                                        // The command takes no WCC or data, so any byte after it
                                        // gives an error instead of an erase.
                                        if (currentRu.length > 1) {
                                            error = new DataStreamError(4099, 403);
                                        } else {
                                            ps.optimizeDeinit();
                                            ps.eraseInput();

                                            currentCmd = cmd;
                                            // 0x42 makes processLuLuLis unlock the keyboard: 0x42
                                            // & 0x02 is nonzero, while 0x42 & 0x04 and 0x42 & 0x08
                                            // are 0, so no sound and no print.
                                            currentWcc = 0x42;
                                            input.resetAid();
                                        }
                                        break;

                    // An unknown command byte is rejected and no handler is installed for later
                    // blocks.
                    default:            error = new DataStreamError(4099, 401);
                                        break;
                }
            } else {
                currentWcc = 0;
                currentCmd = CMD3270_NONE;
            }

            // Only errors with a nonzero progCheck lock input both locally and remotely, sound the
            // alarm and show the check; the display is refreshed for any error.
            if (error != null) {
                if (error.progCheck != 0) {
                    input.localLock(true);
                    input.remoteLock(true);
                    emu.sound(2);
                    emu.updateProgCheck(error.progCheck);
                }
                ps.update();
            }

            return error;
        }
    }

    /**
     * Handles each further block of the chain by calling mainHandler until the block is consumed
     * or an error occurs. Handlers consume bytes and can replace mainHandler, so the loop
     * dispatches again on each pass. With firstBlock set, ruIndex is kept where the previous call
     * left it instead of restarting at 0.
     */
    DataStreamError processLuLuMis(byte[] ru, boolean firstBlock, boolean lastBlock) {
        DataStreamError error = null;

        // Stored before parsing because sf3270Ds reads it while this block is being processed.
        outboundEndChain = lastBlock;
        currentRu = ru;
        if (!firstBlock)
            ruIndex = 0;

        while ((error == null) && (ruIndex < currentRu.length)) {
            error = callMainHandler();
        }

        // At end of chain, a partly filled saveBuffer means an order's parameters never arrived;
        // for example, the 3-byte buffer for the order handled by orderSba with only one address
        // byte received has savePos 2, not 3, and gives error 4101/404.
        if (error == null)
            if (outboundEndChain)
                if (saveBuffer.length != savePos) {
                    error = new DataStreamError(4101, 404);
                }

        if (error != null) {
            if (error.progCheck != 0) {
                input.localLock(true);
                input.remoteLock(true);
                emu.sound(2);
                emu.updateProgCheck(error.progCheck);
            }
            ps.update();
        }

        return error;
    }

    /**
     * Finishes an LU-LU chain by applying the WCC bits (0x04 sounds, 0x08 requests a screen print,
     * 0x02 unlocks input locally), setting the inhibit indicator, sending any pending query reply,
     * and clearing both handlers so the next chain cannot resume stale parsing.
     */
    void processLuLuLis() {
        if ((currentWcc & 0x04) != 0)
            emu.sound(3);

        if ((currentWcc & 0x08) != 0)
            screenPrint();

        if ((currentWcc & 0x02) != 0)
            input.localUnlock(true);

        // Indicator 0 means input is unlocked, 2 means locked locally and 1 means locked only
        // remotely.
        if (!input.isLocked())
            emu.updateInputInhibit(0);
        else
            if (input.isLocalLocked())
                emu.updateInputInhibit(2);
            else
                // input.isLocalLocked() == FALSE
                emu.updateInputInhibit(1);

        // A pending query reply locks input remotely again, even if the WCC just unlocked it,
        // before the reply goes out.
        if (queryReplyPending) {
          input.remoteLock(true);
          emu.updateInputInhibit(1);
          inbound.structFldQueryReply();
        }

        // mainState and orderState are not reset here; each handler sets its own state again when
        // it is installed.
        outboundEndChain = false;
        mainHandler = null;
        sfWriteHandler = null;

        emu.updateDataReceived(1);

        ps.update();
    }

    /**
     * Records the result of a screen print request under screenPrintLock.
     */
    void screenPrintResponse(boolean successful) {
        synchronized (screenPrintLock) {
            screenPrintSuccess = successful;
        }
    }

    /**
     * Issues the print request while holding screenPrintLock and returns whatever
     * screenPrintSuccess holds afterward; processLuLuLis discards the result.
     */
    private boolean screenPrint() {
        synchronized (screenPrintLock) {
            emu.screenPrintRequest();
        }
        return screenPrintSuccess;
    }

//------------------------------------------------------------------------------
// Implementation of the "Indirect Call" design pattern:

    private IndirectCallableIF mainHandler = null;
    /**
     * State of whichever of sfHeader, sf3270Ds or sfSetReplyMode is current. Their constant sets
     * overlap (0 is TOINIT, GETWCC and SFSETREPLYMODE_START), so every switch of mainHandler must
     * set mainState too.
     */
    private int mainState = 0;

    /**
     * With no handler installed, nothing is consumed and null is returned.
     */
    private DataStreamError callMainHandler() {
        if (mainHandler != null)
            return (DataStreamError) mainHandler.indirectCall(null);
        else
            return null;
    }

    /**
     * Inside a 3270DS structured field this takes the role mainHandler has for plain writes, so
     * mainHandler can stay on sf3270Ds, which counts the field's remaining length.
     */
    private IndirectCallableIF sfWriteHandler = null;
    /**
     * Takes the ORDERSTATE values: BYTEIN collects fixed parameters, BYTEEXEC runs the order,
     * PAIRIN collects one type/value pair and PAIREXEC applies it.
     */
    private int orderState = 0;
    /**
     * Non-null only while a structured field type registered with sfReg is being copied into it.
     */
    private ByteArrayOutputStream captureStream = null;

    private static final int ORDERSTATE_BYTEIN     = 0;
    private static final int ORDERSTATE_BYTEEXEC   = 1;
    private static final int ORDERSTATE_PAIRIN     = 2;
    private static final int ORDERSTATE_PAIREXEC   = 3;

    private static final int STRUCTFLDSTATE_TOINIT      = 0;
    private static final int STRUCTFLDSTATE_INITIALIZED = 1;
    private static final int STRUCTFLDSTATE_BYTEIN      = 2;
    private static final int STRUCTFLDSTATE_CAPTURE     = 3;

    private static final int SF3270DSSTATE_GETWCC       = 0;
    private static final int SF3270DSSTATE_CMDEXEC      = 1;
    private static final int SF3270DSSTATE_DATA         = 2;
    private static final int SF3270DSSTATE_EXECLENZERO  = 3;
    private static final int SF3270DSSTATE_EXECLENNONZERO = 4;
    private static final int SF3270DSSTATE_END          = 5;

    private static final int SFSETREPLYMODE_START       = 0;
    private static final int SFSETREPLYMODE_BYTEIN      = 1;

    /**
     * These inner classes adapt the parser methods to IndirectCallableIF so they can be stored in
     * mainHandler or sfWriteHandler; the call parameter is ignored.
     */
    private final class SfHeader implements IndirectCallableIF, Cloneable {
        public Object indirectCall(Object param) { return sfHeader(); }
    }

    private final class Sf3270Ds implements IndirectCallableIF, Cloneable {
        public Object indirectCall(Object param) { return sf3270Ds(); }
    }

    private final class SfSetReplyMode implements IndirectCallableIF, Cloneable {
        public Object indirectCall(Object param) { return sfSetReplyMode(); }
    }

    private final class WrCmd implements IndirectCallableIF, Cloneable {
        public Object indirectCall(Object param) { return write3270(); }
    }

    private final class Orders implements IndirectCallableIF, Cloneable {
        public Object indirectCall(Object param) { return orders(); }
    }

    /**
     * One instance of each adapter is created, and switching handlers only reassigns these
     * references.
     */
    private IndirectCallableIF sfHeader = new SfHeader();
    private IndirectCallableIF sf3270Ds = new Sf3270Ds();
    private IndirectCallableIF sfSetReplyMode = new SfSetReplyMode();
    private IndirectCallableIF wrCmd = new WrCmd();
    private IndirectCallableIF orders = new Orders();

//------------------------------------------------------------------------------
// Writes NVT data to the presentation space.
    private void writeNvt(CommsRecord data) {
        // Writes each byte of the record at the buffer address, wrapping past the end of the
        // model. 0x15 blanks to the end of the row and zero bytes are skipped. Afterward the
        // buffer address and cursor are set to the final position, and the position is reported
        // 1-based to the OIA and 0-based to the emulator.
        int cols    = ps.getModelWidth();
        int size    = ps.getModelSize();
        int curBufferAddr = ps.getBufferAddress();
        int length = data.getDataLength();

        ps.optimizeFindRegion(curBufferAddr);
        for (int i = 0; i < length; i++) {
            // Wraps before each byte; with a model size of 1920, address 1920 becomes 0.
            if (curBufferAddr > size - 1)
                curBufferAddr %= size;

            byte c = data.getByte(i);
            // Blanks from the current cell to the row's last column; with width 80 at address 85,
            // cells 85 to 159 are cleared and the address ends at 160. Because it is a do-while,
            // at a row start such as 160 it clears the whole row 160 to 239.
            if (c == 0x15) {
                // Clear the rest of the row.
                do {
                    ps.optimizeUpdate(curBufferAddr);
                    ps.setData(curBufferAddr, (byte) 0);
                    ps.setExtAttr(curBufferAddr, 0);
                    curBufferAddr++;
                } while ((curBufferAddr % ps.getModelWidth()) != 0);
            } else {
                // A zero byte is dropped without advancing the address.
                if (c != 0) {
                    ps.optimizeUpdate(curBufferAddr);
                    ps.setData(curBufferAddr, c);
                    ps.setExtAttr(curBufferAddr, 0);
                    curBufferAddr++;
                }
            }
        }

        // The address returned by setBufferAddress, not the local value, is used for the cursor
        // and row/column.
        curBufferAddr = ps.setBufferAddress(curBufferAddr);
        ps.setCursorPosition(curBufferAddr);
        // With 80 columns, address 245 gives row 3, column 5, which the OIA receives as 6 and 4.
        int row = curBufferAddr / cols;
        int col = curBufferAddr % cols;
        oia.rowCol(row + 1, col + 1, cols);
        emu.cursorMoved(row, col);
    }

//------------------------------------------------------------------------------
// Writes SSCP-LU data to the presentation space.
    private void writeScs(byte[] data) {
        // Works like writeNvt over an RU, with two differences: 0x08 is not written but marks the
        // next character as APL, and zero bytes are written rather than skipped.
        int cols    = ps.getModelWidth();
        int size    = ps.getModelSize();
        int curBufferAddr = ps.getBufferAddress();

        ps.optimizeFindRegion(curBufferAddr);
        ruIndex = 0;
        while (ruIndex < data.length) {
            if (curBufferAddr > size - 1)
                curBufferAddr %= size;

            byte c = data[ruIndex];
            if (c == 0x15) {
                // Clear the rest of the row.
                do {
                    ps.optimizeUpdate(curBufferAddr);
                    ps.setData(curBufferAddr, (byte) 0);
                    ps.setExtAttr(curBufferAddr, 0);
                    curBufferAddr++;
                } while ((curBufferAddr % ps.getModelWidth()) != 0);
            } else
                if (c == 0x08)
                    // The next character is taken from the APL character set.
                    aplInSscp = true;
                else {
                    ps.optimizeUpdate(curBufferAddr);
                    ps.setData(curBufferAddr, c);
                    ps.setExtAttr(curBufferAddr, 0);
                    // The APL mark applies to exactly this character, whose extended attribute is
                    // replaced with InternalExtAttr.setCharacterSet(0, 1); a 0x08 at the end of an
                    // RU carries over to the next call.
                    if (aplInSscp) {
                        aplInSscp = false;
                        ps.setExtAttr(curBufferAddr, InternalExtAttr.setCharacterSet(0, 1));
                    }
                    curBufferAddr++;
                }
            ruIndex++;
        }

        curBufferAddr = ps.setBufferAddress(curBufferAddr);
        ps.setCursorPosition(curBufferAddr);
        int row = curBufferAddr / cols;
        int col = curBufferAddr % cols;
        oia.rowCol(row + 1, col + 1, cols);
        emu.cursorMoved(row, col);
    }


//------------------------------------------------------------------------------
// 3270 command and order parsers:

    private DataStreamError write3270() {
        // Parses write data. Each byte either starts an order or is a character written at the
        // buffer address with the current extended character attribute, after which the address
        // advances. An order with parameters switches the handler to orders and returns so the
        // caller's loop collects its bytes; one-byte orders run at once.
        byte c;
        int  curBuffAddr;
        boolean order;

        while (ruIndex < currentRu.length) {
            order = false;

            c = currentRu[ruIndex++];
            // The buffer holds the order byte plus its fixed parameters.
            switch (c) {
                // Each size is the order byte plus its fixed parameters: 0x11 needs 3 (order plus
                // two address bytes), 0x29 and 0x2C need 2 (order plus pair count), and 0x3C needs
                // 4, which orders can grow to 5.
                case 0x05:              order = true;
                                        saveBuffer = new byte[1];
                                        break;

                case 0x08:              order = true;
                                        saveBuffer = new byte[2];
                                        break;

                case 0x11:              order = true;
                                        saveBuffer = new byte[3];
                                        break;

                case 0x12:              order = true;
                                        saveBuffer = new byte[3];
                                        break;

                case 0x13:              order = true;
                                        saveBuffer = new byte[1];
                                        break;

                case 0x1D:              order = true;
                                        saveBuffer = new byte[2];
                                        break;

                case 0x28:              order = true;
                                        saveBuffer = new byte[3];
                                        break;

                case 0x29:              order = true;
                                        saveBuffer = new byte[2];
                                        break;

                case 0x2C:              order = true;
                                        saveBuffer = new byte[2];
                                        break;

                case 0x3C:              order = true;
                                        saveBuffer = new byte[4];
                                        break;
            }

            if (order) {
                savePos = 0;
                // savePos restarts at 0 and slot 0 holds the order byte itself.
                saveBuffer[savePos++] = c;
                currentOrder = c;

                if (saveBuffer.length > 1) {
                    orderState = ORDERSTATE_BYTEIN;
                    // Under the 0xF3 command, order collection goes through sfWriteHandler so that
                    // mainHandler stays on sf3270Ds.
                    if (currentCmd == (byte) 0xF3)
                        sfWriteHandler = orders;
                    else
                        mainHandler = orders;
                    return null;
                } else {
                    // The one-byte orders (0x05 and 0x13) run immediately; orders then installs
                    // wrCmd again.
                    orderState = ORDERSTATE_BYTEEXEC;
                    return orders();
                }
            } else {
                curBuffAddr = ps.getBufferAddress();
                // The old cell content is passed to optimizeTestAttr before it is overwritten.
                ps.optimizeTestAttr(ps.getData(curBuffAddr));
                ps.optimizeUpdate(curBuffAddr);

                // Attribute bytes cannot be written as data; they are shown
                // as a hyphen.
                if (   InternalFldAttr.isAttr(c))
                    c = sessionOwner.accessTranslatorService().unicodeToEbcdic('-');

                // When the cell being overwritten holds a field attribute, fldPosWriteChar is
                // called before setData replaces it.
                if (   InternalFldAttr.isAttr(ps.getData(curBuffAddr)))
                    ps.fldPosWriteChar(curBuffAddr);

                ps.setData(curBuffAddr, c);
                ps.setExtAttr(curBuffAddr, ps.getExtCharAttr());

                curBuffAddr = ps.setBufferAddress(curBuffAddr + 1);
            }

            // Only data bytes reach this line, since the order branch returns first, so any
            // character clears the program-tab skip.
            programTabSkip = false;
        }

        return null;
    }

    /**
     * Steps through orderState, using continue to move between states within one call. It returns
     * null either when more bytes are needed, keeping its state for the next call, or after an
     * order has run, when wrCmd is installed again as the handler.
     */
    private DataStreamError orders() {
        DataStreamError error = null;

        while (true) {
            switch (orderState) {
                // Copies as many parameter bytes as the RU holds; if it ends early, the next call
                // resumes with the next block. For 0x11 with one address byte left, savePos is 2
                // and the call returns; the next block supplies the third byte and the order runs.
                case ORDERSTATE_BYTEIN:     while ((savePos < saveBuffer.length) &&
                                                   (ruIndex < currentRu.length))
                                                saveBuffer[savePos++] = currentRu[ruIndex++];

                                            if (savePos != saveBuffer.length)
                                                return null;

                                            orderState = ORDERSTATE_BYTEEXEC;
                                            continue;

                case ORDERSTATE_BYTEEXEC:   switch (currentOrder) {
                                                case 0x05:
                                                    error = orderPt();
                                                    break;
                                                case 0x08:
                                                    error = orderGe(saveBuffer[1]);
                                                    break;
                                                case 0x11:
                                                    error = orderSba(saveBuffer[1], saveBuffer[2]);
                                                    break;
                                                case 0x12:
                                                    error = orderEua(saveBuffer[1], saveBuffer[2]);
                                                    break;
                                                case 0x13:
                                                    error = orderIc();
                                                    break;
                                                case 0x1D:
                                                    error = orderSf(saveBuffer[1]);
                                                    break;
                                                case 0x28:
                                                    error = orderSa(saveBuffer[1], saveBuffer[2]);
                                                    break;
                                                case 0x29:
                                                case 0x2C:
                                                    error = orderInitVariableLength();
                                                    // After the pair count is read, a nonzero count
                                                    // moves to PAIRIN, so the loop continues collecting
                                                    // pairs in the same call.
                                                    if ((error == null) && (orderState == ORDERSTATE_PAIRIN || orderState == ORDERSTATE_BYTEIN))
                                                        continue;
                                                    break;
                                                case 0x3C:
                                                    // A fourth byte of 0x08 means one more byte follows,
                                                    // so the buffer grows to 5 and collection resumes;
                                                    // 3C a1 a2 08 c then runs orderRa(a1, a2, c, true).
                                                    if ((saveBuffer.length == 4) && (saveBuffer[3] == 0x08)) {
                                                        // Don't execute yet since there is one more byte to be read
                                                        byte[] newSaveBuffer = new byte[5];

                                                        newSaveBuffer[0] = saveBuffer[0];
                                                        newSaveBuffer[1] = saveBuffer[1];
                                                        newSaveBuffer[2] = saveBuffer[2];
                                                        newSaveBuffer[3] = saveBuffer[3];

                                                        saveBuffer = newSaveBuffer;
                                                        orderState = ORDERSTATE_BYTEIN;
                                                        continue;
                                                    }

                                                    if (saveBuffer.length == 4) // Not APL
                                                        error = orderRa(saveBuffer[1], saveBuffer[2], saveBuffer[3], false);
                                                    else    // APL
                                                        error = orderRa(saveBuffer[1], saveBuffer[2], saveBuffer[4], true);
                                                    break;
                                                default:
                                                    Debug.myAssert();
                                                    break;
                                            }
                                            break;

                // Pairs reuse saveBuffer, which is 2 long from the 0x29/0x2C sizing; savePos 0
                // makes saveBuffer[0..1] hold type and value, overwriting the order byte, so
                // currentOrder identifies the order.
                case ORDERSTATE_PAIRIN:     while ((savePos < saveBuffer.length) &&
                                                   (ruIndex < currentRu.length))
                                                saveBuffer[savePos++] = currentRu[ruIndex++];

                                            if (savePos != saveBuffer.length)
                                                return null;

                                            orderState = ORDERSTATE_PAIREXEC;
                                            continue;

                // Each applied pair either asks for the next one through PAIRIN or, after the
                // last, runs the order.
                case ORDERSTATE_PAIREXEC:   error = orderExecVariableLength();
                                            if ((error == null) && (orderState == ORDERSTATE_PAIRIN || orderState == ORDERSTATE_BYTEIN))
                                                continue;
                                            break;
            }

            // On error the handler is left unchanged and processLuLuMis stops parsing.
            if (error != null)
                return error;

            // An order may have moved the buffer address, so the optimize region is found again
            // from the new address.
            ps.optimizeFindRegion(ps.getBufferAddress());

            if (currentCmd == (byte) 0xF3)
                sfWriteHandler = wrCmd;
            else
                mainHandler = wrCmd;
            return null;
        }
    }

    /**
     * This helper and those for SBA, RA, EUA, IC and SFE set programTabSkip before delegating to
     * the presentation space.
     */
    private DataStreamError orderSf(byte value) {
        programTabSkip = true;
        return ps.processSF(value);
    }

    private DataStreamError orderSba(byte first, byte second) {
        programTabSkip = true;
        return ps.processSBA(first, second);
    }

    private DataStreamError orderRa(byte first, byte second, byte code, boolean apl) {
        programTabSkip = true;
        return ps.processRA(first, second, code, apl);
    }

    private DataStreamError orderEua(byte first, byte second) {
        programTabSkip = true;
        return ps.processEUA(first, second);
    }

    private DataStreamError orderIc() {
        programTabSkip = true;
        return ps.processIC();
    }

    private DataStreamError orderPt() {
        // The current skip flag is passed as it stands; this helper does not change it.
        return ps.processPT(programTabSkip);
    }

    private DataStreamError orderGe(byte code) {
        // Clears the skip flag just as a data byte does.
        programTabSkip = false;
        return ps.processGE(code);
    }

    private DataStreamError orderSa(byte type, byte value) {
        // Leaves programTabSkip unchanged.
        return ps.processSA(type, value);
    }

    /**
     * Reads the pair count from saveBuffer[1] and clears the order values held in the presentation
     * space. A count of 0 runs the order at once with no pairs; otherwise savePos restarts and
     * PAIRIN collects the first pair.
     */
    private DataStreamError orderInitVariableLength() {
        varLenOrderCount = saveBuffer[1];
        ps.resetOrderValues();
        if (varLenOrderCount == 0)
            return orderExecVariableLength();
        else {
            savePos = 0;
            orderState = ORDERSTATE_PAIRIN;
            return null;
        }
    }

    private DataStreamError orderExecVariableLength() {
        DataStreamError error;

        // The count is decremented after the test. With 2: the first call applies a pair, leaves 1
        // and asks for another; the second applies it, leaves 0 and runs the order. With 0 from
        // orderInitVariableLength, the test fails and the order runs directly.
        if (varLenOrderCount-- > 0) {
            error = orderCheckTypeValuePair(saveBuffer[0], saveBuffer[1]);
            if (error != null)
                return error;

            if (varLenOrderCount > 0) {
                savePos = 0;
                orderState = ORDERSTATE_PAIRIN;
                return null;
            }
        }

        // Dispatches on currentOrder because saveBuffer[0] now holds a pair type.
        switch (currentOrder) {
            case 0x2C:              return orderMf();
            case 0x29:              return orderSfe();
            default:                Debug.myAssert();
                                    return null;
        }
    }

    /**
     * ps.setOrderValues checks and stores one pair; a returned error stops the order before it
     * runs.
     */
    private DataStreamError orderCheckTypeValuePair(byte type, byte value) {
        return ps.setOrderValues(type, value);
    }

    private DataStreamError orderSfe() {
        programTabSkip = true;
        return ps.processSFE();
    }

    private DataStreamError orderMf() {
        return ps.processMF();
    }

    /**
     * Type read from bytes 2 and 3 of the header and matched against the constants below.
     */
    private short structFldType = STRUCTFLDTYPE_NONE;
    private static final short STRUCTFLDTYPE_NONE = 0x0000;
    private static final short STRUCTFLDTYPE_QUERY = 0x01ff;
    private static final short STRUCTFLDTYPE_3270DS = 0x4000;
    private static final short STRUCTFLDTYPE_ERASERESETDEFAULT = 0x0300;
    private static final short STRUCTFLDTYPE_ERASERESETALTERNATE = 0x0380;
    private static final short STRUCTFLDTYPE_SETREPLYMODE = 0x0900;

    /**
     * Reads the 4-byte header (length, then type), possibly across RUs. If sfReg returns a capture
     * stream for the type, the whole field is copied into it; otherwise the type selects the
     * processing, either here or by handing control to sf3270Ds or sfSetReplyMode.
     */
    private DataStreamError sfHeader() {
        DataStreamError error = null;

        while (true) {
            switch (mainState) {
                case STRUCTFLDSTATE_TOINIT:     saveBuffer = new byte[4];
                                                savePos = 0;
                                                mainState = STRUCTFLDSTATE_INITIALIZED;
                                                continue;

                case STRUCTFLDSTATE_INITIALIZED:while ((savePos < saveBuffer.length) &&
                                                       (ruIndex < currentRu.length))
                                                    saveBuffer[savePos++] = currentRu[ruIndex++];

                                                if (savePos != saveBuffer.length)
                                                    return null;

                                                // Big-endian with masks against sign extension:
                                                // bytes 00 0A 40 00 give length 10 and type 0x4000,
                                                // the 3270DS constant.
                                                structFldLength = (short) ((((short) saveBuffer[0] << 8) & 0xff00) |
                                                                           (((short) saveBuffer[1]) & 0x00ff));
                                                structFldType = (short) ((((short) saveBuffer[2] << 8) & 0xff00) |
                                                                         (((short) saveBuffer[3]) & 0x00ff));
                                                captureStream = sfReg.beginCapture(structFldType);

                                                if (captureStream != null) {
                                                    // A nonzero length counts the 4 header bytes, so 10
                                                    // leaves 6 body bytes. Zero means the rest of the
                                                    // RU, accepted only when 1 to 4 bytes remain; more
                                                    // than 4 is an error.
                                                    if (structFldLength != 0)
                                                        structFldLength -= 4;
                                                    else {
                                                        if (currentRu.length - ruIndex > 4)
                                                            return new DataStreamError(4101, 402);

                                                        structFldLength = (short) (currentRu.length - ruIndex);
                                                    }

                                                    if (structFldLength <= 0)
                                                        return new DataStreamError(4101, 402);

                                                    // The header is copied too, so the capture stream
                                                    // receives the complete field.
                                                    captureStream.write(saveBuffer[0]);
                                                    captureStream.write(saveBuffer[1]);
                                                    captureStream.write(saveBuffer[2]);
                                                    captureStream.write(saveBuffer[3]);

                                                    mainState = STRUCTFLDSTATE_CAPTURE;
                                                    continue;
                                                } else {
                                                    mainState = STRUCTFLDSTATE_BYTEIN;
                                                    continue;
                                                }

                // Copies one byte per pass; at the RU end it returns and resumes with the next
                // block. After the last body byte, endCapture's result is returned, and on success
                // TOINIT readies the next header.
                case STRUCTFLDSTATE_CAPTURE:    if (ruIndex == currentRu.length)
                                                    return null;

                                                captureStream.write(currentRu[ruIndex++]);
                                                if (--structFldLength > 0)
                                                    continue;

                                                captureStream = null;

                                                error = sfReg.endCapture();

                                                if (error == null)
                                                    mainState = STRUCTFLDSTATE_TOINIT;

                                                return error;

                // For fields that are not captured, structFldLength still holds the header value
                // including the 4 header bytes; sf3270Ds and sfSetReplyMode take the header bytes
                // off themselves.
                case STRUCTFLDSTATE_BYTEIN:     switch (structFldType) {
                                                    case STRUCTFLDTYPE_QUERY:
                                                        // Waits until at least one body byte is available;
                                                        // sfQuery then uses the rest of the RU.
                                                        if (ruIndex == currentRu.length)
                                                            return null;
                                                        mainState = STRUCTFLDSTATE_TOINIT;
                                                        return this.sfQuery();

                                                    case STRUCTFLDTYPE_SETREPLYMODE:
                                                        // No byte is consumed; processLuLuMis calls
                                                        // sfSetReplyMode next, and if the RU ends exactly
                                                        // here, the next block resumes there.
                                                        mainHandler = sfSetReplyMode;
                                                        mainState = SFSETREPLYMODE_START;
                                                        return null;

                                                    case STRUCTFLDTYPE_3270DS:
                                                        if (ruIndex == currentRu.length)
                                                            return null;

                                                        // The first body byte is a command; the three
                                                        // write-type commands are followed by a WCC, so
                                                        // their buffer holds 2 bytes, while 0x6F has no WCC
                                                        // and goes straight to CMDEXEC.
                                                        byte cmd = currentRu[ruIndex++];
                                                        savePos = 0;

                                                        switch (cmd) {
                                                            case (byte) 0xF1:
                                                            case (byte) 0xF5:
                                                            case (byte) 0x7E:
                                                                saveBuffer = new byte[2];
                                                                mainState = SF3270DSSTATE_GETWCC;
                                                                break;

                                                            case (byte) 0x6F:
                                                                saveBuffer = new byte[1];
                                                                mainState = SF3270DSSTATE_CMDEXEC;
                                                                break;

                                                            default:
                                                                return new DataStreamError(4099, 401);
                                                        }

                                                        saveBuffer[savePos++] = cmd;
                                                        mainHandler = sf3270Ds;

                                                        return null;

                                                    case STRUCTFLDTYPE_ERASERESETDEFAULT:
                                                        // These two types only switch mode and reset the
                                                        // partition; the state returns to TOINIT, so the
                                                        // following bytes are read as a new header.
                                                        ps.optimizeDeinit();
                                                        mainState = STRUCTFLDSTATE_TOINIT;
                                                        ps.switchModeDefault();
                                                        inbound.resetPartition();
                                                        return null;

                                                    case STRUCTFLDTYPE_ERASERESETALTERNATE:
                                                        ps.optimizeDeinit();
                                                        mainState = STRUCTFLDSTATE_TOINIT;
                                                        ps.switchModeAlternate();
                                                        inbound.resetPartition();
                                                        return null;

                                                    default:
                                                        return new DataStreamError(4099, 471);
                                                }
            }
            // Reached only for a mainState not handled above, after which the loop runs again.
            Debug.myAssert();
        }
    }

    // Sets up the query list answered by the query reply.
    private DataStreamError sfQuery() {
        // Builds a query list from the remaining bytes. On success the reply is marked pending,
        // the rest of the RU is consumed and the list is given to inbound; processLuLuLis sends
        // the reply at end of chain. Otherwise it returns error 4101/471.
        D3270QueryList queryList = new D3270QueryList(inbound, sfReg);

        // The length passed is the header value, which still includes the 4 header bytes.
        if (queryList.setup(currentRu, ruIndex, structFldLength)) {
            queryReplyPending = true;
            ruIndex = currentRu.length;
            inbound.setQueryList(queryList);
            return null;
        } else {
            return new DataStreamError(4101, 471);
        }
    }

    /**
     * Processes a 3270DS structured field after its command byte. The WCC is collected if needed
     * and the command applied, then the write data is parsed by write3270 through sfWriteHandler,
     * bounded by the field's remaining length. At the field's end, mainHandler goes back to
     * sfHeader.
     */
    private DataStreamError sf3270Ds() {
        DataStreamError error = null;

        while (true) {
            switch (mainState) {
                // The WCC may be the first byte of the next block, so this returns until it
                // arrives.
                case SF3270DSSTATE_GETWCC:      if (ruIndex == currentRu.length)
                                                    return null;
                                                saveBuffer[savePos++] = currentRu[ruIndex++];
                                                mainState = SF3270DSSTATE_CMDEXEC;
                                                continue;

                case SF3270DSSTATE_CMDEXEC:     byte cmd = saveBuffer[0];

                                                switch (cmd) {
                                                    // Unlike the plain 0xF1 write, WCC bit 0x02 unlocks
                                                    // input right away here, and the buffer address is
                                                    // not moved to the cursor.
                                                    case (byte) 0xF1:       currentWcc = saveBuffer[1];

                                                                            if ((currentWcc & 0x01) != 0)
                                                                                ps.resetAllModifiedAttr();
                                                                            if ((currentWcc & 0x02) != 0)
                                                                                input.localUnlock(true);

                                                                            ps.setExtCharAttr(0);
                                                                            input.resetAid();

                                                                            mainState = SF3270DSSTATE_DATA;
                                                                            continue;

                                                    // The partition is reset unconditionally here,
                                                    // whereas processLuLuFis resets it only when WCC bit
                                                    // 0x40 is set.
                                                    case (byte) 0xF5:
                                                    case (byte) 0x7E:       ps.optimizeDeinit();

                                                                            currentWcc = saveBuffer[1];

                                                                            if ((currentWcc & 0x02) != 0)
                                                                                input.localUnlock(true);

                                                                            if (cmd == (byte) 0xF5)
                                                                                ps.switchModeDefault();
                                                                            else
                                                                                ps.switchModeAlternate();

                                                                            inbound.resetPartition();

                                                                            ps.setExtCharAttr(0);
                                                                            input.resetAid();

                                                                            mainState = SF3270DSSTATE_DATA;
                                                                            continue;

                                                    case (byte) 0x6F:       ps.optimizeDeinit();
                                                                            // Accepted only when the header length is 5 (4
                                                                            // header bytes plus the command) or 0 in the chain's
                                                                            // last block; anything else is an error.
                                                                            if ((structFldLength != 5) &&
                                                                                (!((structFldLength == 0) && (outboundEndChain))))
                                                                                return new DataStreamError(4099, 403);

                                                                            ps.eraseInput();
                                                                            mainState = SF3270DSSTATE_END;
                                                                            continue;

                                                    default:                continue;
                                                }

                // A header length counts 4 header bytes plus the command and WCC, so 6 comes off:
                // 0x000A (10) leaves 4 bytes of write data. Length 0 runs unbounded to the end of
                // the RU or chain.
                case SF3270DSSTATE_DATA:        if (structFldLength > 0) {
                                                    structFldLength -= 6;
                                                    mainState = SF3270DSSTATE_EXECLENNONZERO;
                                                } else {
                                                    mainState = SF3270DSSTATE_EXECLENZERO;
                                                }
                                                // write3270 now parses the data; orders with
                                                // parameters install orders into sfWriteHandler, so
                                                // mainHandler stays on sf3270Ds.
                                                sfWriteHandler = wrCmd;
                                                continue;

                // Parses the whole RU; the field ends only in the chain's last block, and
                // otherwise the state is kept so the next block continues it.
                case SF3270DSSTATE_EXECLENZERO: while (ruIndex < currentRu.length)
                                                    if ((error = callSfWriteHandler()) != null)
                                                        return error;

                                                ruIndex = currentRu.length;
                                                if (outboundEndChain) {
                                                    mainState = SF3270DSSTATE_END;
                                                    continue;
                                                }
                                                return null;

                // If the field runs past this RU, the bytes left here are subtracted from the
                // length and all parsed, keeping the state for the next block. Otherwise currentRu
                // is briefly cut at the field's end so write3270, which loops to currentRu.length,
                // stops there. With ruIndex 10 and 4 bytes left, toStop is 14, bytes 10 to 13 are
                // parsed, the full RU is restored, and the next header starts at 14.
                case SF3270DSSTATE_EXECLENNONZERO:
                                                if (structFldLength > (currentRu.length - ruIndex)) {
                                                    structFldLength -= (currentRu.length - ruIndex);

                                                    while (true) {
                                                        if (ruIndex >= currentRu.length) {
                                                            return null;
                                                        }

                                                        if ((error = callSfWriteHandler()) != null)
                                                            return error;
                                                    }

                                                } else {
                                                    int toStop = ruIndex + structFldLength;
                                                    byte[] fullRu = currentRu;
                                                    currentRu = Arrays.copyOf(fullRu, toStop);

                                                    while (true) {
                                                        if (ruIndex >= toStop) {
                                                            currentRu = fullRu;
                                                            mainState = SF3270DSSTATE_END;
                                                            break;
                                                        }

                                                        if ((error = callSfWriteHandler()) != null) {
                                                            // The full RU is restored on the error path too, so
                                                            // later code does not see the truncated copy.
                                                            currentRu = fullRu;
                                                            return error;
                                                        }
                                                    }
                                                }

                // Reached both by continue and by falling through from the bounded branch above;
                // parsing returns to sfHeader for the next field.
                case SF3270DSSTATE_END:         mainHandler = sfHeader;
                                                mainState = STRUCTFLDSTATE_TOINIT;
                                                return null;

                default:                        Debug.myAssert();
                                                continue;
            }
        }
    }

    /**
     * With no write handler installed, nothing is consumed and null is returned.
     */
    private DataStreamError callSfWriteHandler() {
        if (sfWriteHandler != null)
            return (DataStreamError) sfWriteHandler.indirectCall(null);
        else
            return null;
    }

    /**
     * Bytes remaining in the current structured field; depending on the stage it holds the raw
     * header value, that value reduced by 4 or 6, or a count decremented as bytes are consumed.
     */
    private short structFldLength = 0;

    /**
     * Reads the body: the first byte is the reply mode (0 to 2), and for mode 2 the bytes after it
     * list attribute types, where 0x41 makes highlighting user-selectable and 0x42 color; other
     * values are ignored.
     */
    private DataStreamError sfSetReplyMode() {

        while (true) {
            switch (mainState) {
                // The header length minus 4 gives the body length; a zero header length means the
                // rest of the RU, allowed only up to 4 bytes. A header length of 7 gives a 3-byte
                // body such as 02 41 42, which selects mode 2 with both flags.
                case SFSETREPLYMODE_START:      if (structFldLength != 0)
                                                    structFldLength -= 4;
                                                else
                                                    if (currentRu.length - ruIndex > 4)
                                                        return new DataStreamError(4101, 402);
                                                    else
                                                        structFldLength = (short) (currentRu.length - ruIndex);

                                                // An empty body has no mode byte and is rejected.
                                                if (structFldLength <= 0)
                                                    return new DataStreamError(4101, 402);

                                                mainState = SFSETREPLYMODE_BYTEIN;

                                                saveBuffer = new byte[structFldLength];
                                                savePos = 0;
                                                continue;

                case SFSETREPLYMODE_BYTEIN:     while ((savePos < saveBuffer.length) &&
                                                       (ruIndex < currentRu.length))
                                                    saveBuffer[savePos++] = currentRu[ruIndex++];

                                                if (savePos != saveBuffer.length)
                                                    return null;

                                                // A mode byte above 2 is rejected before anything is
                                                // applied.
                                                if (saveBuffer[0] > 2)
                                                    return new DataStreamError(4099, 471);
                                                // Only mode 2 may have bytes after the mode; mode 1
                                                // with a 2-byte body gives an error.
                                                if ((saveBuffer[0] != 2) && (structFldLength > 1))
                                                    return new DataStreamError(4101, 402);

                                                boolean replyHilightSpecified = false;
                                                boolean replyColorSpecified = false;

                                                for (int pos = 1; pos < structFldLength; pos++) {
                                                    switch (saveBuffer[pos]) {
                                                        case 0x41:
                                                            replyHilightSpecified = true;
                                                            break;

                                                        case 0x42:
                                                            replyColorSpecified = true;
                                                            break;
                                                    }
                                                }

                                                // The mode is passed to inbound before the
                                                // mode-specific flags are set.
                                                inbound.setReplyMode(saveBuffer[0]);

                                                switch (saveBuffer[0]) {
                                                    // Modes 0 and 1 turn both user-selectable flags off
                                                    // and clear the keyboard extended attribute.
                                                    case 0:
                                                    case 1:
                                                        inbound.setHilightUserSelectable(false);
                                                        inbound.setColorUserSelectable(false);
                                                        ps.setExtKbdAttr(0);

                                                        break;

                                                    case 2:
                                                        // Both flags are cleared first and then turned on
                                                        // only if listed, so no selection carries over from
                                                        // an earlier mode 2 field.
                                                        inbound.setHilightUserSelectable(false);
                                                        inbound.setColorUserSelectable(false);

                                                        if (replyHilightSpecified)
                                                            inbound.setHilightUserSelectable(true);
                                                        if (replyColorSpecified)
                                                            inbound.setColorUserSelectable(true);
                                                        break;
                                                }

                                                // SFSETREPLYMODE_START and STRUCTFLDSTATE_TOINIT are
                                                // both 0, so sfHeader starts reading a fresh header.
                                                mainHandler = sfHeader;
                                                mainState = SFSETREPLYMODE_START;
                                                return null;
            }
            // Reached only for a mainState other than the two handled above, after which the loop
            // runs again.
            Debug.myAssert();
        }
    }
}
