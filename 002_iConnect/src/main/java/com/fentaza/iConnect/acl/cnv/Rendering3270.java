/*
 * Converts SCS print data from a 3270 host session into printer bytes and escape codes for a
 * driver. initGlobalVars loads the job settings from the session's printer properties, choosing
 * between host, last-job and printer values for CPI, LPI, page length and print position.
 * sendStartEscCodes and sendEndJobEscCodes frame a job with reset, page, initialization and user
 * strings. printSCS is the per-block entry: it joins bytes left over from the previous call with
 * the new data, runs processHostData to split text runs from control codes, and writes the filled
 * printBuffer to the driver. processText and processCommand share the inherited column and row
 * counters, tab tables and print buffer index, and fire new-page events when the row count reaches
 * the page length; a command cut off at the end of a block is carried in backupBuffer to the next
 * call.
 */
package com.fentaza.iConnect.acl.cnv;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import com.fentaza.iConnect.acl.property.Printer3270PropertyIF;
import com.fentaza.iConnect.acl.property.PrinterPropertyIF;

public final class Rendering3270 extends Rendering {

    /**
     * Read from the printer properties in initGlobalVars and consulted only by sendStartEscCodes,
     * and only when the PDT defines a portrait orientation entry.
     */
    private int drawer1Orientation; // > 0 selects landscape

    Rendering3270(Printer printer) {
        super(printer);
    }

    /**
     * Must run before sendStartEscCodes, which emits setLPI, setCPI, setMPL and setMPP.
     * Inherit-last-job takes precedence: it sets bUseLast and leaves bUseHost with whatever value
     * it already had; otherwise bUseHost is the inverse of ignore-host-commands.
     */
    void initGlobalVars() {
        bTruncateText = ((PrinterPropertyIF) sessionOwner).isTruncateTextEnable();
        bIgnoreHostCmds = ((PrinterPropertyIF) sessionOwner).isIgnoreHostCommandsEnable();
        bUseLastSettings = ((PrinterPropertyIF) sessionOwner).isInheritLastJobSettingsEnable();
        if (bUseLastSettings) {
            bUseLast = true;
        } else {
            bUseLast = false;
            if (bIgnoreHostCmds) {
                bUseHost = false;
            } else {
                bUseHost = true;
            }
        }
        // Without host values, printer property values are used, and a zero means unset and is
        // replaced by a default: for example getCPI() returning 0 gives 10 CPI, and a page length
        // of 0 gives 60 lines.
        if (!bUseHost) {
            setCPI = ((PrinterPropertyIF) sessionOwner).getCPI();
            if (setCPI == 0) {
                setCPI = 10;
            }
            setLPI = ((PrinterPropertyIF) sessionOwner).getLPI();
            if (setLPI == 0) {
                setLPI = 6;
            }
            setMPL = ((PrinterPropertyIF) sessionOwner).getMPL();
            if (setMPL == 0) {
                setMPL = 60;
            }
            setMPP = ((PrinterPropertyIF) sessionOwner).getMPP();
            if (setMPP == 0) {
                setMPP = 80;
            }
        } else {
            // Host values kept from earlier commands override only when non-zero, so a setting the
            // host never sent keeps its current set value.
            if (hostCPI != 0) {
                setCPI = hostCPI;
            }
            if (hostLPI != 0) {
                setLPI = hostLPI;
            }
            if (hostMPL != 0) {
                setMPL = hostMPL;
            }
            if (hostMPP != 0) {
                setMPP = hostMPP;
            }
        }
        endJobOptions = ((PrinterPropertyIF) sessionOwner).getEndJobOptions();
        hostInactiveTimer = ((PrinterPropertyIF) sessionOwner).getHostInactivityTimer();
        startJobString = ((Printer3270PropertyIF) sessionOwner).getStartJobString();
        endJobString = ((Printer3270PropertyIF) sessionOwner).getEndJobString();
        // A zero replacement byte keeps the existing invalidRepChar, which processHostData writes
        // in place of each byte the SCS table rejects.
        byte RepChar = ((Printer3270PropertyIF) sessionOwner).getInvalidCharReplace();
        if (RepChar != 0) {
            invalidRepChar = RepChar;
        }
        bScsModeAnsi = ((Printer3270PropertyIF) sessionOwner).isSCSModeAnsiEnable();
        bPassThruSupport = ((Printer3270PropertyIF) sessionOwner).isPassThroughSupportEnable();
        bDataPassThru = ((Printer3270PropertyIF) sessionOwner).isDataStreamPassThroughEnable();
        dataStreamOptions = ((Printer3270PropertyIF) sessionOwner).getDataStreamOptions();
        hexDataDelimiter = ((Printer3270PropertyIF) sessionOwner).getHexDataDelimiter();
        bNoSpaceAfterFF = ((Printer3270PropertyIF) sessionOwner).isNoSpaceAfterFFEnable();
        drawer1Orientation = ((PrinterPropertyIF) sessionOwner).getDrawer1Orientation();
        // Cleared at job setup; processHostData sets it when a command is cut off at the end of a
        // block.
        bNotEnoughSCSCmdData = false;
        hTabStop = 1;
    }

    /**
     * Builds the job start sequence in a fresh 255-byte buffer: reset, paper source and page size
     * when the PDT defines PageSize, orientation, the printer init string, any user start string,
     * then LPI, CPI, page length and print position.
     */
    void sendStartEscCodes() {
        printBuffer = new byte[255];
        printBufCurrIndex = 0;
        addPDT("ResetPrinter", 0);
        String EscString = "";
        EscString = (String) pdt.get("PageSize");
        // Paper source is sent only together with a page size; the drawer 1 entry is preferred
        // when the PDT has one.
        if (EscString != null && !EscString.equals("")) {
            String strPaperSrcDrawer1 = "";
            strPaperSrcDrawer1 = (String) pdt.get("PaperSourceDrawer1");
            if (strPaperSrcDrawer1 != null && !strPaperSrcDrawer1.equals("")) {
                addPDT("PaperSourceDrawer1", 0);
            } else {
                addPDT("PaperSource", 0);
            }
            addPDT("PageSize", 0);
        }
        String strPageOrientPortrait = "";
        strPageOrientPortrait = (String) pdt.get("PageOrientationPortrait");
        // With a portrait entry in the PDT, drawer1Orientation picks the landscape or the portrait
        // entry; otherwise the generic PageOrientation entry is sent.
        if (strPageOrientPortrait != null && !strPageOrientPortrait.equals("")) {
            if (drawer1Orientation > 0) {
                addPDT("PageOrientationLandscape", 0);
            } else {
                addPDT("PageOrientationPortrait", 0);
            }

        } else {
            addPDT("PageOrientation", 0);
        }
        addPDT("PrinterInitializationString", 0);
        // The user start string is converted by getPdtEscCodeString before its codes are appended.
        if (startJobString != null && !startJobString.equals("")) {
            String strEsc = getPdtEscCodeString(startJobString);
            processAddPDTCodes(strEsc, 0);
        }
        // setLPI and setCPI are turned into PDT key names, which addPDT then looks up like any
        // other entry.
        String strLPI = getLPIString(setLPI);
        addPDT(strLPI, 0);
        String strCPI = getCPIString(setCPI);
        addPDT(strCPI, 0);
        addPDT("MaxPageLength", setMPL);
        addPDT("MaxPrintPosition", setMPP);
        // Only the filled part of the buffer is copied and written; the index is reset so the next
        // user of printBuffer starts at zero.
        if (printBufCurrIndex > 0) {
            firePrintDataEvent(printBufCurrIndex);
            byte[] printData = new byte[printBufCurrIndex];
            System.arraycopy(printBuffer, 0, printData, 0, printBufCurrIndex);
            writeToDriver(printData);
            printBufCurrIndex = 0;
        }
    }

    /**
     * A form feed is added first only when something was written on the current page, so an empty
     * page is not ejected; then the user end string, the printer end string and a reset follow.
     */
    void sendEndJobEscCodes() {
        printBuffer = new byte[255];
        printBufCurrIndex = 0;
        if (b3270WrittenOnPage) {
            processAddPDTCodes(new String("0C"), 0); // Form Feed
        }
        if (endJobString != null && !endJobString.equals("")) {
            String strEsc = getPdtEscCodeString(endJobString);
            processAddPDTCodes(strEsc, 0);
        }
        addPDT("PrinterEndJobString", 0);
        addPDT("ResetPrinter", 0);
        if (printBufCurrIndex > 0) {
            firePrintDataEvent(printBufCurrIndex);
            byte[] printData = new byte[printBufCurrIndex];
            System.arraycopy(printBuffer, 0, printData, 0, printBufCurrIndex);
            writeToDriver(printData);
            printBufCurrIndex = 0;
        }
    }

    /**
     * prtState 0 starts the job and 1 or 3 ends it, returning the result of startJob or endJob
     * without touching the data; any other state handles data. The data path returns 0 whatever
     * processHostData returned.
     */
    int printSCS(byte[] data, int offset, int length, boolean last,
            int prtState) {
        int retCode;
        if (prtState == 0) { // Start Job
            retCode = startJob(prtState);
            return retCode;
        }
        if (prtState == 1 || prtState == 3) { // End Job
            retCode = endJob(prtState);
            return retCode;
        }
        if (length <= 0) {
            return 0;
        }
        // Bytes kept from the previous call come first: with 3 backup bytes and length 10,
        // hostBuffer holds 13 bytes, the 3 old ones at index 0.
        if (backupBufLength > 0) {
            hostBufLength = length + backupBufLength;
        } else {
            hostBufLength = length;
        }
        hostBuffer = new byte[hostBufLength];
        if (backupBufLength > 0) {
            System.arraycopy(backupBuffer, 0, hostBuffer, 0, backupBufLength);
        }
        System.arraycopy(data, offset, hostBuffer, backupBufLength, length);
        endDataSCS = last;
        // Sized at three times the host data, e.g. 39 bytes for 13 host bytes; the tab path grows
        // it with ensurePrintBufferRoom when needed.
        printBuffer = new byte[hostBufLength * 3];
        printBufLength = 0;
        printBufCurrIndex = 0;
        hostBufCurrIndex = 0;
        retCode = processHostData();
        // processHostData advanced printBufCurrIndex, so it now gives the number of bytes
        // produced.
        printBufLength = printBufCurrIndex;
        if (!bPrintJobCancelled) {
            // Output is dropped when the job was cancelled or processing returned non-zero.
            if (printBufLength > 0 && retCode == 0) { // no errors
                long dataSent = 0;
                dataSent += printBufLength;
                firePrintDataEvent(dataSent);
                byte[] printData = new byte[printBufLength];
                System.arraycopy(printBuffer, 0, printData, 0, printBufLength);
                writeToDriver(printData);
                totalBytesPrinted += printBufLength;
            }
        }
        // nByteProcessed is where processHostData stopped, and anything after it is an incomplete
        // command. Example: 13 bytes with processing stopped at 11 keeps 2 bytes in backupBuffer
        // for the next call.
        if (hostBufLength <= nByteProcessed) {
            hostBufLength = 0;
            backupBufLength = 0;
        } else {
            // keep the unprocessed bytes for the next call
            backupBufLength = hostBufLength - nByteProcessed;
            backupBuffer = new byte[backupBufLength];
            System.arraycopy(hostBuffer, nByteProcessed, backupBuffer, 0,
                    backupBufLength);
            hostBufLength = 0;
        }
        return 0; // OK
    }

    // Process the SCS commands and text from host
    int processHostData() {
        boolean noMoreData = false;
        byte byteData;
        int nByteCount = 0;
        int cmdSize;
        nByteProcessed = 0;
        while (nByteProcessed < hostBufLength) {
            if (bPrintJobCancelled) {
                return 4;
            }
            byteData = hostBuffer[nByteProcessed]; // get next host byte
            // Scans ahead for the first byte below 0x40; i becomes the length of the printable
            // run, and byteData ends on the control byte that stopped it.
            nByteCount = hostBufLength - nByteProcessed;
            int i = 0;
            // find out how much is text
            for (i = 0; i < nByteCount; i++) {
                byteData = hostBuffer[nByteProcessed + i];
                if ((byteData & 0xFF) < 0x40) { // not printable data
                    break;
                }
            }
            if (i > 0) { // we have some printable text
                processText(nByteProcessed, i);
                nByteProcessed += i;
            }
            // All remaining bytes were text, so nothing is left to carry over.
            if (hostBufLength == nByteProcessed) {
                return 0;
            }
            // On an LU type 3 session with pass-through enabled, byte 0x27 is written as ESC, and
            // the bytes after it go through the loop as ordinary text and control bytes.
            if (LUType == 3 && bPassThruSupport && byteData == 0x27) {
                // LU3 pass through support
                bLU3PassThru = true;
                printBuffer[printBufCurrIndex] = 0x1B; // replace 27 with ESC
                printBufCurrIndex++;
                nByteProcessed++;
            } else {
                // The replacement character takes one output byte without advancing
                // columnPosition.
                if (!scs.isValid(byteData)) {
                    printBuffer[printBufCurrIndex] = invalidRepChar;
                    printBufCurrIndex++;
                    nByteProcessed++;
                    continue; // process next byte
                }
                scs.getType(byteData);
                cmdSize = scs.getSize(byteData);
                if (cmdSize == 0) { // unrecognized control code
                    nByteProcessed++;
                    continue; // process next byte
                }
                // At least three bytes are needed to read a length. For 0x35 the second byte
                // counts the data, so 0x35 0x03 plus 3 data bytes gives cmdSize 5; for other codes
                // the third byte holds the count, so a count of 4 gives cmdSize 6.
                if (cmdSize == -1) { // variable length SCS command
                    if ((hostBufLength - nByteProcessed) < 3) { // not enough
                        // data in buffer
                        bNotEnoughSCSCmdData = true;
                        return 0;
                    }
                    if (byteData == (byte) 0x35) {
                        // next byte is length byte of data, following
                        // bytes are data
                        byte nextByte = hostBuffer[nByteProcessed + 1];
                        int count = nextByte & 0xFF;
                        cmdSize = count + 2;
                    } else {
                        // third byte is data length
                        byte nextByte = hostBuffer[nByteProcessed + 1];
                        byte next2Byte = hostBuffer[nByteProcessed + 2];
                        int count = next2Byte & 0xFF;
                        cmdSize = count + 2;
                    }

                }
                // A variable size was replaced above by count + 2, which is at least 2, so only
                // other negative sizes from getSize reach here; such a byte is skipped alone.
                if (cmdSize <= 0) {
                    nByteProcessed++;
                    continue;
                }
                // check enough bytes in buffer
                if (hostBufLength < nByteProcessed + cmdSize) { // not enough
                    // data in
                    // buffer
                    System.out.println(
                            " HOST CMD NOT ENOUGH DATA hostBufLength=" +
                            hostBufLength + " nByteProccess=" + nByteProcessed +
                            " cmdSize=" + cmdSize);
                    // Stops without consuming the command, so printSCS saves it from its first
                    // byte for the next block.
                    bNotEnoughSCSCmdData = true;
                    return 0;
                }
                // Unsupported commands are skipped whole so their parameter bytes are not printed
                // as text.
                if (!scs.isSupported(byteData)) {
                    nByteProcessed += cmdSize;
                    continue;
                } else {
                    // processCommand's return code is not checked; nByteProcessed advances by
                    // cmdSize either way.
                    processCommand(nByteProcessed, cmdSize);
                    nByteProcessed += cmdSize;
                }
            }
        }
        return 0;
    }

    /**
     * Converts each EBCDIC byte through xlt to one ISO-8859-1 output byte, optionally remapped
     * through custompdt, and advances the column and row counters, wrapping or truncating at
     * currMPP and firing a new-page event at currMPL.
     */
    private int processText(int offset, int length) {
        char[] ca = {
                0};
        String s;
        for (int j = 0; j < length; j++) {
            byte text = hostBuffer[offset + j]; // get the EBCDIC char to
            // process
            ca[0] = xlt.ebcdicToUnicode(text); // convert to Unicode
            s = new String(ca);
            // The euro sign has no ISO-8859-1 byte and encodes as '?' (0x3F), so it is written
            // directly as 0x80, bypassing custompdt.
            if (ca[0] == '\u20AC' && s.getBytes(ISO_8859_1)[0] == 0x3F) {
                printBuffer[printBufCurrIndex] = (byte) 0x80;
            } else {
                // A custompdt entry keyed by the single character replaces it, and only the first
                // byte of the replacement is written.
                if (custompdt.containsKey(s)) {
                    s = (String) custompdt.get(s);
                }
                printBuffer[printBufCurrIndex] = s.getBytes(ISO_8859_1)[0];
            }
            printBufCurrIndex++;
            columnPosition++;
            // When wrapping, a CR LF is added on reaching currMPP only if a next byte is buffered
            // and is not 0x15, 0x0D, 0x25 or 0x0C, so a host line ending exactly at the margin is
            // not broken twice. Example: with currMPP 80, an 80th character followed by 0x15
            // leaves the line break to that 0x15.
            if (!bTruncateText) { // wrap text
                // next character is still in the buffer
                if (columnPosition == currMPP &&
                    offset + j + 1 <= hostBufLength - 1) {
                    byte nextbyte = hostBuffer[offset + j + 1];
                    if (nextbyte != 0x15 && nextbyte != 0x0D &&
                        nextbyte != 0x25 && nextbyte != 0x0C) { // not CR, LF or FF
                        columnPosition = 0;
                        addPDT("CarriageReturn", 0);
                        addPDT("LineFeed", 0);
                        rowPosition++;
                    }
                }
            } else { // truncate text
                // Only the counters restart as if on a new line; no CR or LF is written here.
                if (columnPosition == currMPP) { // at the end of the line
                    // truncate text
                    columnPosition = 0;
                    rowPosition++;
                }
            }
            // The rowPosition != 0 test keeps a zero currMPL from matching at row 0.
            if (rowPosition != 0 && rowPosition == currMPL) { // at end of page
                columnPosition = 0;
                rowPosition = 0;
                fireNewPageEvent();
            }
        }
        // Marks the page as written so sendEndJobEscCodes adds a closing form feed.
        b3270WrittenOnPage = true;
        return 0;
    }

    /**
     * Emits printer codes for one SCS command at offset; processHostData has already checked that
     * all cmdSize bytes are in hostBuffer. Returns 2 for a command or parameter it does not handle
     * and 0 otherwise.
     */
    private int processCommand(int offset, int cmdSize) {
        byte cmdType = hostBuffer[offset]; // get the SCS command
        byte nextByte = 0;
        byte next2Byte = 0;
        byte next3Byte = 0;
        int len = 0;
        // Parameter bytes stay 0 when the buffer ends early, e.g. for a one-byte 0x15 at the last
        // index.
        if (hostBufLength > offset + 2) {
            nextByte = hostBuffer[offset + 1];
            next2Byte = hostBuffer[offset + 2];
            len = next2Byte + 1;
        }
        if (hostBufLength > offset + 3) {
            next3Byte = hostBuffer[offset + 3];
        }
        String strEsc = "";
        switch (cmdType) {
        case 0x24:
        case 0x14:
            printBuffer[printBufCurrIndex] = 0x00;
            break;
        case 0x05: // Horiz. Tab
            int iSpace = 0;
            boolean tabFound = false;
            int j = columnPosition + 1;
            // Counts columns from the one after the cursor up to the next stop set in bHTabs; with
            // the cursor at column 5 and a stop at index 9, iSpace is 4.
            for (j = columnPosition + 1; j < currMPP; j++) {
                iSpace++;
                if (bHTabs[j] == true) {
                    tabFound = true;
                    break;
                }
            }
            if (tabFound) { // tab found, add spaces up to tab
                // The run of spaces is not covered by the buffer sizing in printSCS, so the buffer
                // is grown first.
                ensurePrintBufferRoom(iSpace);
                for (int i = 0; i < iSpace; i++) {
                    columnPosition++;
                    // Each space advances the column; in wrap mode, reaching currMPP adds CR LF
                    // before the space.
                    if (columnPosition == currMPP && !bTruncateText) { // move to next line
                        columnPosition = 0;
                        addPDT("CarriageReturn", 0);
                        addPDT("LineFeed", 0);
                        rowPosition++;
                    }
                    printBuffer[printBufCurrIndex] = 0x20;
                    printBufCurrIndex++;
                }
            } else { // no tab found, add one space
                columnPosition++;
                if (columnPosition == currMPP && !bTruncateText) { // move to next line
                    columnPosition = 0;
                    addPDT("CarriageReturn", 0);
                    addPDT("LineFeed", 0);
                    rowPosition++;
                }
                printBuffer[printBufCurrIndex] = 0x20;
                printBufCurrIndex++;
            }
            b3270WrittenOnPage = true;
            break;
        case 0x15: // New Line
            addPDT("CarriageReturn", 0);
            addPDT("LineFeed", 0);
            columnPosition = 0;
            rowPosition++;
            // Reaching currMPL starts a new logical page; only the event fires and no form feed is
            // sent.
            if (rowPosition == currMPL) { // end of page
                rowPosition = 0;
                fireNewPageEvent();
                columnPosition = 0;
            }
            b3270WrittenOnPage = true;
            break;
        case 0x25: // Line Feed
            // Unlike New Line, the column is kept.
            addPDT("LineFeed", 0);
            rowPosition++;
            if (rowPosition == currMPL) { // end of page
                fireNewPageEvent();
                rowPosition = 0;
            }
            b3270WrittenOnPage = true;
            break;
        case 0x0B: // Vert. Tab
            int ivSpace = 0;
            boolean tvabFound = false;
            int jVtab = rowPosition + 1;
            // Counts lines from the next row to the next stop in bVTabs; each counted line sends
            // CR LF, and the row wraps to 0 at currMPL without a new-page event.
            for (jVtab = rowPosition + 1; jVtab < currMPL; jVtab++) {
                ivSpace++;
                if (bVTabs[jVtab] == true) {
                    tvabFound = true;
                    break;
                }
            }
            if (tvabFound) { // tab found, add CR and LF to tab
                for (int i = 0; i < ivSpace; i++) {
                    addPDT("CarriageReturn", 0);
                    addPDT("LineFeed", 0);
                    columnPosition = 0;
                    rowPosition++;
                    if (rowPosition == currMPL) {
                        rowPosition = 0;
                    }
                }
            } else { // no tab found, add one new line
                addPDT("CarriageReturn", 0);
                addPDT("LineFeed", 0);
                columnPosition = 0;
                rowPosition++;
                if (rowPosition == currMPL) {
                    rowPosition = 0;
                }
            }
            b3270WrittenOnPage = true;
            break;
        case 0x0D: // Carriage Return
            addPDT("CarriageReturn", 0);
            columnPosition = 0;
            b3270WrittenOnPage = true;
            break;
        case 0x2B: // multi-byte command
            switch (nextByte) {
            // Rebuilds the vertical tab table from the same command, then takes the page length
            // from the fourth byte, read unsigned, so 0xC8 gives 200.
            case (byte) 0xC2: // Length Per Page (Vertical)
                setTabArrays(offset);
                currMPL = next3Byte;
                if (currMPL < 0) {
                    currMPL = next3Byte & 0xFF;
                }
                // With last-job settings, the first non-zero host value is remembered in hostMPL
                // and setMPL, while later ones set only currMPL; a zero falls back to setMPL. With
                // host settings every non-zero value is remembered, and a zero reuses hostMPL,
                // else setMPL. Otherwise setMPL always wins.
                if (bUseLast) { // use last job settings over host
                    if (currMPL != 0) {
                        if (hostMPL == 0) {
                            hostMPL = currMPL;
                            setMPL = currMPL;
                        }
                    } else {
                        currMPL = setMPL;
                        if (hostMPL == 0) {
                            hostMPL = setMPL;
                        }
                    }
                } else if (bUseHost) {
                    if (currMPL != 0) {
                        hostMPL = currMPL;
                    } else { // keep the current setting
                        currMPL = (hostMPL != 0) ? hostMPL : setMPL;
                    }
                } else {
                    currMPL = setMPL; // use printer settings locals
                }
                addPDT("MaxPageLength", currMPL);
                break;
            // Same rules as page length, applied to the line width currMPP and the horizontal tab
            // table.
            case (byte) 0xC1: // Length Per Line (Horizontal)
                setTabArrays(offset);
                currMPP = next3Byte;
                if (currMPP < 0) {
                    currMPP = next3Byte & 0xFF;
                }
                if (bUseLast) { // use last job settings over host
                    if (currMPP != 0) {
                        if (hostMPP == 0) {
                            hostMPP = currMPP;
                            setMPP = currMPP;
                        }
                    } else {
                        currMPP = setMPP;
                        if (hostMPP == 0) {
                            hostMPP = setMPP;
                        }
                    }
                } else if (bUseHost) {
                    if (currMPP != 0) {
                        hostMPP = currMPP;
                    } else { // keep the current setting
                        currMPP = (hostMPP != 0) ? hostMPP : setMPP;
                    }
                } else {
                    currMPP = setMPP; // use printer settings locals
                }
                addPDT("MaxPrintPosition", currMPP);
                break;
            case (byte) 0xC6: // Vertical Line Spacing
                currLPI = setLPI;
                String strLPI = getLPIString(setLPI);
                // A count byte of 1 keeps the printer LPI. A count of 2 maps the parameter (9
                // gives 8, 12 gives 6, 18 gives 4, 24 gives 3, anything else 6) and then applies
                // the same last-job, host and printer precedence; any other count returns 2 with
                // no output.
                if (next2Byte == 1) { // use printer LPI setting
                    strLPI = getLPIString(setLPI);
                } else if (next2Byte == 2) { // one parameter byte
                    switch (next3Byte) {
                    case 9:
                        currLPI = 8;
                        break;
                    case 12:
                        currLPI = 6;
                        break;
                    case 18:
                        currLPI = 4;
                        break;
                    case 24:
                        currLPI = 3;
                        break;
                    default: // use default printer Esc code for LPI
                        currLPI = 6;
                        break;
                    }
                    if (bUseLast) { // Use Last Job values
                        // first check if current job values 0
                        if (currLPI != 0) {
                            if (hostLPI == 0) {
                                hostLPI = currLPI;
                                setLPI = currLPI;
                            }
                        } else {
                            currLPI = setLPI;
                            if (hostLPI == 0) {
                                hostLPI = setLPI;
                            }
                        }
                    } else if (bUseHost) {
                        // first check if current job values 0
                        if (currLPI != 0) {
                            hostLPI = currLPI;
                        }
                    } else {
                        //  Use printer values
                        currLPI = setLPI;
                    }
                    strLPI = getLPIString(currLPI);
                } else {
                    return 2; // not supported
                }
                addPDT(strLPI, 0);
                break;
            case (byte) 0xD2: // Character Per Inch
                currCPI = setCPI;
                String strCPI = getCPIString(setCPI);
                // Only a count of 2 or 4 with 41 in the fourth byte is accepted. With count 4 the
                // fifth byte picks 10, 12 or 17 CPI and anything else gives 10; with count 2 the
                // printer setCPI is sent.
                if (next2Byte == 2 || next2Byte == 4) {
                    if (next3Byte == 41) {
                        if (next2Byte == 4) {
                            if (next3Byte == 41) { // use last byte as value
                                byte next4Byte = hostBuffer[offset + 4];
                                switch (next4Byte) {
                                case 10:
                                case 12:
                                case 17:
                                    currCPI = next4Byte;
                                    strCPI = getCPIString(currCPI);
                                    break;
                                default:
                                    currCPI = 10; // 10 cpi
                                    strCPI = getCPIString(currCPI);
                                    break;
                                }
                            }
                        }
                        // Updates the remembered host and printer CPI; the code string to send was
                        // chosen above and is not recomputed here.
                        if (bUseLast) {
                            // first check if current job values 0
                            if (currCPI != 0) {
                                if (hostCPI == 0) {
                                    hostCPI = currCPI;
                                    setCPI = currCPI;
                                }
                            } else {
                                currCPI = setCPI;
                                if (hostCPI == 0) {
                                    hostCPI = setCPI;
                                }
                            }
                        } else if (bUseHost) {
                            // first check if current job values 0
                            if (currCPI != 0) {
                                hostCPI = currCPI;
                            }
                        } else {
                            //  Use printer values
                            currCPI = setCPI;
                        }
                    } else {
                        return 2; // not supported
                    }
                } else {
                    return 2; // not supported
                }
                addPDT(strCPI, 0);
                break;
            default:
                return 2;
            }
            break;
        case 0x35: // Transparent data
            // Data bytes follow the command byte and its count byte, so cmdSize 5 gives 3 data
            // bytes at offset + 2 to offset + 4.
            int dataLength = cmdSize - 2;
            if (dataLength > 0) {
                // Without ANSI SCS mode the bytes are copied raw, advancing columnPosition with no
                // wrap or page check; in ANSI mode they go through processText as EBCDIC text.
                if (!bScsModeAnsi) {
                    for (int i = 0; i < dataLength; i++) {
                        byte bCurr = hostBuffer[offset + 2 + i];
                        // copy the byte unchanged
                        printBuffer[printBufCurrIndex] = bCurr;
                        printBufCurrIndex++;
                        columnPosition++;
                    }
                } else {
                    // ANSI mode in effect
                    int retCode = processText(offset + 2, dataLength);
                    if (retCode != 0) {
                        return retCode;
                    }
                }
                b3270WrittenOnPage = true;
            }
            break;
        case 0x08: // Graphic Escape
            addPDT("SpecialCodes_GraphicEscape", 0);
            b3270WrittenOnPage = true;
            break;
        case 0x16: // Back Space
            addPDT("BackSpace", 0);
            b3270WrittenOnPage = true;
            break;
        case 0x1E: // Inter Record Separator
            // Acts like New Line, but the row wraps to 0 without a new-page event.
            addPDT("CarriageReturn", 0);
            addPDT("LineFeed", 0);
            rowPosition++;
            if (rowPosition == currMPL) { // end of page
                rowPosition = 0;
            }
            columnPosition = 0;
            b3270WrittenOnPage = true;
            break;
        case 0x0C: // Form Feed
            // Both counters restart, and b3270WrittenOnPage is left as it was.
            addPDT("FormFeed", 0);
            fireNewPageEvent();
            columnPosition = 0;
            rowPosition = 0;
            break;
        case 0x2F: // Bell
            addPDT("SpecialCodes_Bell", 0);
            b3270WrittenOnPage = true;
            break;
        default:
            return 2; // not supported. skip the command code
        }
        return 0; // ok
    }

    /**
     * Rebuilds one tab table from a 2B C1 or 2B C2 command. The third byte minus 4 is the number
     * of stops, read from offset + 6 on, each a 1-based position stored at index value - 1; e.g.
     * count 6 gives two stops, and stop 10 sets index 9. A count of 4 or less clears the table,
     * and reading stops at the end of hostBuffer.
     */
    private void setTabArrays(int offset) {
        byte nextByte = hostBuffer[offset + 1];
        byte next2Byte = hostBuffer[offset + 2];
        int byteCount = next2Byte & 0xFF;
        byteCount -= 4; // get the number of tab pos
        switch (nextByte) { // get type of tabs
        case (byte) 0xC1: // Tab Pos. Table (HTab)
            for (int i = 0; i < 255; i++) {
                bHTabs[i] = false; // reinitialize               
            }
            int i = 0;
            while (byteCount > 0 && offset + 6 + i < hostBufLength) {
                byteCount--;
                int value = (hostBuffer[offset + 6 + i] & 0xFF); // get the tab position
                if (value >= 1 && value <= 255) {
                    bHTabs[value - 1] = true;   
                }
                i++;
            }
            break;
        case (byte) 0xC2: // Tab Pos. Table (VTab)
            for (i = 0; i < 255; i++) {
                bVTabs[i] = false; // reinitialize
            }
            i = 0;
            while (byteCount > 0 && offset + 6 + i < hostBufLength) {
                byteCount--;
                int value = (hostBuffer[offset + 6 + i] & 0xFF);
                if (value >= 1 && value <= 255) {
                    bVTabs[value - 1] = true;
                }
                i++;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Grows printBuffer by exactly extra bytes when the index plus extra would pass its end,
     * keeping the bytes written so far; e.g. length 39, index 35 and extra 10 give a new length of
     * 49.
     */
    private void ensurePrintBufferRoom(int extra) {
        if (printBufCurrIndex + extra > printBuffer.length) {
            byte[] larger = new byte[printBuffer.length + extra];
            System.arraycopy(printBuffer, 0, larger, 0, printBufCurrIndex);
            printBuffer = larger;
        }
    }

    /**
     * Pairs this renderer with a SysRendering3270 built from the same session owner.
     */
    protected void createSysRendering() {
        sysRendering = new SysRendering3270(sessionOwner, this);
    }
}
