/*
 * Builds the inbound replies of a 3270 emulator from the presentation space, passes them to the
 * SNA layer, and writes the query-reply records the host asks for. Each screen send path first
 * computes the full reply length. It then encodes one cell at a time into a small save buffer and
 * copies that into a unit of sna.getInboundRuSize() bytes. A unit that cannot take the next cell
 * is sent chained, and the caller's loop calls again with first set to false. readBufferAddress,
 * readTotalLength, saveBuffer and savePos carry this progress between calls, so one send loop must
 * finish before another starts. init must run after construction and before any other call,
 * because it fetches ps, sna and the session owner.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.property.APLPropertyIF;
import com.fentaza.iConnect.acl.property.CodePagePropertyIF;
import com.fentaza.iConnect.acl.property.PropertyChangeIF;
import com.fentaza.iConnect.acl.util.SessionOwner;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
<b>Inbound module of 3270 terminal emulator</b>
*/
public final class D3270Inbound implements ACL,
                                           D3270QueryReplyListener,
                                           PropertyChangeListener {

    //
    // Construction.
    //
    D3270Inbound(D3270Emu emu) {
        // Only emu is stored here; ps, sna and the session owner are fetched from it in init, so
        // the object is unusable until init runs.
        this.emu = emu;
    }

    void init() {
        // Caches the collaborators every send path uses. aplEnable is not read here, so it stays
        // false until an APLEnable change event arrives.
        ps           = emu.getPS();
        sna          = emu.getSNA();
        sessionOwner = emu.getSessionOwner();
        // Must follow the ps assignment, since resetPartition writes the keyboard extended
        // attribute through ps.
        resetPartition();
        ((PropertyChangeIF)sessionOwner).addPropertyChangeListener(this);
    }

    int getReplyMode() {
        return replyMode;
    }

    void setReplyMode(int mode) {
        // No range check is made on mode. For attributes, readBuffer treats any value other than
        // REPLYMODE_FLD like extended field mode; SA orders are written only for REPLYMODE_CHAR.
        replyMode = mode;
    }

    void resetPartition() {
        // Returns to field reply mode and clears the keyboard extended attribute. It also turns
        // off both user-selectable flags, which sets the emulator's hilight and color indicators
        // back to 0.
        setReplyMode(REPLYMODE_FLD);
        ps.setExtKbdAttr(0x0000);
        setHilightUserSelectable(false);
        setColorUserSelectable(false);
    }

    boolean isColorUserSelectable() {
        // Both conditions are required, so switching the mode away from character mode makes this
        // return false without clearing replyColor.
        return (getReplyMode()==REPLYMODE_CHAR && replyColor);
    }

    boolean isHilightUserSelectable() {
        return (getReplyMode()==REPLYMODE_CHAR && replyHilight);
    }

    void setHilightUserSelectable(boolean selectable) {
        // The keyboard attribute's hilight is used first, and the field attribute's only when that
        // is 0. The emulator gets the value plus one, so a zero hilight still arrives as 1, while
        // disabling passes 0. Example: keyboard hilight 0 and field hilight 2 gives
        // updateExtendedHilight(3, 0).
        if (selectable) {
            replyHilight        = true;
            int hilight  = InternalExtAttr.getHilight(ps.getExtKbdAttr());
            if (hilight == 0) {
                hilight = InternalExtAttr.getHilight(ps.getExtFldAttr());
            }
            emu.updateExtendedHilight(hilight+1,0);
        } else {
            replyHilight = false;
            emu.updateExtendedHilight(0,0);
        }
    }

    void setColorUserSelectable(boolean selectable) {
        // Same choice as for hilight, applied to the foreground color: keyboard attribute first,
        // field attribute if that is 0, passed on plus one. The color mode is set to 1 on enable
        // and 0 on disable.
        if (selectable) {
            replyColor          = true;
            int color = InternalExtAttr.getForeground(ps.getExtKbdAttr());
            if (color == 0) {
                color = InternalExtAttr.getForeground(ps.getExtFldAttr());
            }
            emu.updateExtendedColor(color+1, 0);
            emu.updateColorMode(1);
        } else {
            replyColor = false;
            emu.updateExtendedColor(0, 0);
            emu.updateColorMode(0);
        }
    }

    void sendScsScreenBuffer() {
        // SCS data always goes out as one unchained unit, so no continuation loop is needed.
        readScs();
    }

    void sendScreenBuffer(byte aid) {
        // Because cont starts false, only the first call gets first = true. Each later call
        // resumes from the state readBuffer left in the shared fields, until the last unit has
        // gone out unchained.
        boolean cont = false;
        do {
            cont = readBuffer(!cont, aid);
        } while (cont);
    }

    void sendScreenBufferModified(byte aid) {
        boolean cont = false;
        // Same first/continue loop as sendScreenBuffer, with all set to true so every AID gets the
        // full modified-field scan.
        do {
            cont = readModified(true, !cont, aid);
        } while (cont);
    }

    void sendAid(byte aid) {
        boolean cont = false;
        // With all false, readModified may answer some AIDs with the AID byte alone instead of
        // scanning fields.
        do {
            cont = readModified(false, !cont, aid);
        } while (cont);
    }

    void setQueryList(D3270QueryList ql) {
        // Must be set before structFldQueryReply, which extracts its bytes from this list.
        queryList = ql;
    }

    //
    // Auxiliary methods.
    //
    private void sendStructFld() {
        // Repeats readStructFld until it reports that the chain is complete, passing first = true
        // only on the first call.
        boolean cont = false;
        do {
            cont = readStructFld(!cont);
        } while (cont);
    }

    private boolean readScs() {
        // The length comes from readScsLength, counted from the current buffer address. Each
        // character in character set 1 takes one extra byte for its 0x08 prefix. Example: three
        // nonzero cells with only the second in set 1 give length 4 and data c1, 0x08, c2, c3.
        int ruLength = readScsLength();
        byte[] ruData = new byte[ruLength];
        int currentBufferAddress = ps.getBufferAddress();
        int size = ps.getModelSize();
        int i, dataPos;
        // Copies nonzero cells until the end of the presentation space or until ruData is full;
        // null cells are skipped and take no space.
        for (i = currentBufferAddress, dataPos = 0;
             i < size && dataPos < ruData.length;
             i++) {
            byte c = ps.getData(i);
            if (c != (byte)0x00) {
                int extAttr = ps.getExtAttr(i);
                if (InternalExtAttr.getCharacterSet(extAttr) == 1) {
                    ruData[dataPos++] = 0x08;
                }
                ruData[dataPos++] = c;
            }
        }
        // Afterwards the buffer address is moved to the cursor position. The result is sent
        // unchained and false is always returned.
        currentBufferAddress = ps.setBufferAddress(ps.getCursorPosition());
        sna.sendSnaData(ruData, ruLength, false);
        ruData = null;
        return false;
    }

    private boolean readModified(boolean all, boolean first, byte aid) {
        // Sends one unit of a modified-fields reply and returns true while more units must follow.
        // The first call writes the AID and the cursor address and sets up the scan. Later calls
        // resume at readBufferAddress and first flush the cell that the previous call left in
        // saveBuffer.
        boolean cont = true;
        if (first) {
            if (!all) {
                // These AIDs are answered with the AID byte alone.
                switch (aid) {
                    case 0x6b:
                    case 0x6c:
                    case 0x6d:
                    case 0x6e:
                        // Returning false ends the caller's loop after this one-byte unit; the
                        // scan state is left untouched.
                        cont = false;
                        byte[] maxRuData = new byte[1];
                        maxRuData[0] = aid;
                        sna.sendSnaData(maxRuData, maxRuData.length, false);
                        return cont;
                    default:
                        break;
                }
            }
            // Must be 0 before readModifiedLength, which scans from it and overwrites it with the
            // address where this scan begins.
            readBufferAddress = 0;
            readTotalLength = readModifiedLength(aid);
            // Clears the current character attribute, so the first SA comparison starts from zero,
            // matching charAttr = 0 in readModifiedLength.
            ps.setExtCharAttr(0x0000);
            // Holds the encoded orders of one cell before they are copied into a unit. A cell that
            // does not fit stays here until the next call.
            saveBuffer = new byte[21];
            savePos = 0;
        }

        byte[] maxRuData = new byte[sna.getInboundRuSize()];
        int maxRuDataPos = 0;
        if (first) {
            maxRuData[maxRuDataPos++] = aid;
            // The cursor offset is encoded by ibmAddress, high byte first. These three bytes are
            // already counted by readModifiedLength, so they are subtracted here.
            short address = ibmAddress(ps.getCursorPosition());
            maxRuData[maxRuDataPos++] = (byte)(address >> 8);
            maxRuData[maxRuDataPos++] = (byte)address;
            readTotalLength -= 3;
        } else {
            // Later units begin with the cell held back from the previous unit; its bytes were
            // already subtracted from readTotalLength.
            maxRuDataPos = flushSaveBuffer(maxRuData, maxRuDataPos);
        }

        boolean modFld = false;
        int modelSize = ps.getModelSize();
        // Each pass encodes exactly one cell. The loop stops when every counted byte has been
        // produced or the unit is full.
        while (readTotalLength > 0 && maxRuDataPos < maxRuData.length) {
            byte c = ps.getData(readBufferAddress);
            int extAttr = ps.getExtAttr(readBufferAddress);

            // A modified field gets an SBA order pointing at the cell after its attribute. An
            // unmodified field suppresses all characters up to the next attribute.
            if (InternalFldAttr.isAttr(c)) {
                if (InternalFldAttr.isMod(c)) {
                    saveBuffer[savePos++] = 0x11; // SBA
                    short address;
                    // An attribute in the last cell has its field start at offset 0, so the
                    // address wraps instead of pointing past the buffer.
                    if (readBufferAddress+1 < modelSize) {
                        address = ibmAddress(readBufferAddress+1);
                    } else {
                        address = ibmAddress(0);
                    }
                    saveBuffer[savePos++] = (byte)(address >> 8);
                    saveBuffer[savePos++] = (byte) address;
                    // SA state restarts at zero in every field, matching the charAttr reset in
                    // readModifiedLength.
                    ps.setExtCharAttr(0x0000);
                    if (aid == 0x7e) {
                        modFld = true; // don't write the field's data
                    } else {
                        modFld = false;
                    }
                } else {
                    modFld = true; // don't write unmodified field data
                }
            } else if (c != (byte)0x00) {
                if (!modFld) {
                    if (replyMode == REPLYMODE_CHAR) {
                        savePos = generateSaOrders(readBufferAddress, saveBuffer, savePos);
                    }
                    savePos = generateGeOrder(readBufferAddress, saveBuffer, savePos);
                    saveBuffer[savePos++] = c;
                }
            }

            // Wraps modulo the model size, because a scan that starts mid-screen continues past
            // the end to offset 0.
            readBufferAddress = (readBufferAddress+1) % modelSize;
            // The cell is counted before the fit check, so a held-back cell is not counted again
            // when it is flushed on the next call.
            readTotalLength -= savePos;

            // A cell that would overflow stays in saveBuffer, and the unit goes out chained with
            // what it already holds.
            if (maxRuDataPos+savePos > maxRuData.length) {
                break;
            }

            maxRuDataPos = flushSaveBuffer(maxRuData, maxRuDataPos);
        }

        boolean isChained = true;
        // The chain ends only when readTotalLength reaches exactly zero. readModifiedLength must
        // therefore count, byte for byte, what this loop emits.
        if (readTotalLength == 0) {
            cont = false;
            isChained = false;
        }

        sna.sendSnaData(maxRuData, maxRuDataPos, isChained);
        return cont;
    }

    private boolean readBuffer(boolean first, byte aid) {
        // Sends one unit of a full-buffer reply: the AID, the cursor address, then every cell from
        // offset 0 to the end, nulls included. It uses the same save-buffer and resume scheme as
        // readModified.
        boolean cont = true;
        if (first) {
            readBufferAddress = 0;
            // readBufferLength counts from readBufferAddress, so the address is reset to 0 first.
            readTotalLength = readBufferLength();
            ps.setExtCharAttr(0x0000);
            saveBuffer = new byte[21];
            savePos = 0;
        }

        byte[] maxRuData = new byte[sna.getInboundRuSize()];
        int maxRuDataPos = 0;
        if (first) {
            maxRuData[maxRuDataPos++] = aid;
            short address = ibmAddress(ps.getCursorPosition());
            maxRuData[maxRuDataPos++] = (byte)(address >> 8);
            maxRuData[maxRuDataPos++] = (byte)address;
            readTotalLength -= 3;
        } else {
            maxRuDataPos = flushSaveBuffer(maxRuData, maxRuDataPos);
        }

        while (readTotalLength > 0 && maxRuDataPos < maxRuData.length) {
            byte c = ps.getData(readBufferAddress);
            int extAttr = ps.getExtAttr(readBufferAddress);

            // In field mode an attribute becomes a two-byte SF order. In the other modes
            // generateSfefOrder writes an SFE order with attribute pairs.
            if (InternalFldAttr.isAttr(c)) {
                if (replyMode == REPLYMODE_FLD) {
                    saveBuffer[savePos++] = 0x1d; // SF
                    saveBuffer[savePos++] = InternalFldAttr.toDataStreamAttr(c);
                } else { // REPLYMODE_EXTFLD or REPLYMODE_CHAR
                    savePos = generateSfefOrder(readBufferAddress, saveBuffer, savePos);
                }
            } else {
                if (replyMode == REPLYMODE_CHAR) {
                    savePos = generateSaOrders(readBufferAddress, saveBuffer, savePos);
                }
                savePos = generateGeOrder(readBufferAddress, saveBuffer, savePos);
                saveBuffer[savePos++] = c;
            }

            // No wrap is needed: readBufferLength counts only up to the model size, so the total
            // runs out at the last cell.
            readBufferAddress++;
            readTotalLength -= savePos;

            if (maxRuData.length < maxRuDataPos+savePos) {
                break;
            }

            maxRuDataPos = flushSaveBuffer(maxRuData, maxRuDataPos);
        }

        boolean isChained = true;
        if (readTotalLength == 0) {
            cont = false;
            isChained = false;
        }

        sna.sendSnaData(maxRuData, maxRuDataPos, isChained);
        return cont;
    }

    private boolean readStructFld(boolean first) {
        // Sends dataBuffer in units, with a 0x88 prefix byte in the first unit only. Here
        // readBufferAddress indexes dataBuffer. Example with 256-byte units and 600 data bytes
        // (total 601): the first unit takes 255 data bytes (345 left), the second 256 (89 left),
        // and the third 89, which reaches 0 and is sent unchained.
        boolean cont = true;
        if (first) {
            readBufferAddress = 0;
            readTotalLength = readStructFldLength();
        }

        byte[] maxRuData = new byte[sna.getInboundRuSize()];
        int maxRuDataPos = 0;
        int dataLengthCopied = 0;
        if (first) {
            maxRuData[maxRuDataPos++] = (byte)0x88;
            dataLengthCopied = 1;
        }
        
        // Limited by both what remains and the free space in the unit; on the first call both
        // terms exclude the prefix byte already placed.
        int dataLength = Math.min(readTotalLength-maxRuDataPos,
                                  maxRuData.length-maxRuDataPos);
        dataLengthCopied += dataLength;
        System.arraycopy(dataBuffer, readBufferAddress, maxRuData, maxRuDataPos, dataLength);
        // dataLengthCopied includes the prefix byte on the first call, so readTotalLength drops by
        // everything placed in the unit.
        readTotalLength -= dataLengthCopied;
        readBufferAddress += dataLength;
        maxRuDataPos += dataLength;

        boolean isChained = true;
        if (readTotalLength == 0) {
            cont = false;
            isChained = false;
        }

        sna.sendSnaData(maxRuData, maxRuDataPos, isChained);
        maxRuData = null;
        return cont;
    }

    private int readStructFldLength() {
        // One byte for the prefix plus the data; dataBuffer must already be set.
        return 1 + dataBuffer.length;
    }

    private int generateSfefOrder(int offset, byte[] dest, int destPos) {
        // Writes SFE and reserves a count byte. It then adds only the pairs that apply: the basic
        // pair if any of the protected, numeric, display-detect or modified bits is set, and the
        // hilight, color and character-set pairs if nonzero. Example: a protected field with
        // hilight only gives 0x29, count, 0xc0, attribute, 0x41, hilight.
        int initDestPos = destPos;
        dest[destPos++] = 0x29; // SFE
        destPos++; // lengthOfPairs
        byte c = ps.getData(offset);
        int extAttr = ps.getExtAttr(offset);
        
        if (InternalFldAttr.isProt(c) || InternalFldAttr.isNum(c) ||
            InternalFldAttr.isDisplayDetect(c) || InternalFldAttr.isMod(c)) {
            dest[destPos++] = (byte)0xc0; // basic fld attr pair
            dest[destPos++] = InternalFldAttr.toDataStreamAttr(c);
        }
        if (InternalExtAttr.getHilight(extAttr) != 0) {
            dest[destPos++] = 0x41; // hilight pair
            dest[destPos++] = InternalExtAttr.toDataStreamHilight(extAttr);
        }
        if (InternalExtAttr.getForeground(extAttr) != 0) {
            dest[destPos++] = 0x42; // color pair
            dest[destPos++] = InternalExtAttr.toDataStreamForeground(extAttr);
        }
        if (InternalExtAttr.getCharacterSet(extAttr) != 0) {
            dest[destPos++] = 0x43; // char set pair
            dest[destPos++] = InternalExtAttr.toDataStreamCharacterSet(extAttr);
        }
        // Counts pairs of two bytes, excluding the SFE and count bytes: six bytes written give (6
        // - 2) / 2 = 2.
        dest[initDestPos+1] = (byte)((destPos-initDestPos-2)/2); // lengthOfPairs

        return destPos;
    }

    private int generateSaOrders(int offset, byte[] dest, int destPos) {
        // Writes a three-byte SA order only where the cell's hilight or color differs from the
        // character attribute held in ps, then records the new value. A run of cells with equal
        // attributes therefore gets a single SA order. Each attribute is considered only while its
        // user-selectable flag is set.
        int extAttr = ps.getExtAttr(offset);
        int value = InternalExtAttr.getHilight(extAttr);
        int charAttr = ps.getExtCharAttr();

        if (replyHilight && value != InternalExtAttr.getHilight(charAttr)) {
            dest[destPos++] = 0x28; // SA
            dest[destPos++] = 0x41; // setAttr
            dest[destPos++] = InternalExtAttr.toDataStreamHilight(extAttr);
            charAttr = InternalExtAttr.setHilight(charAttr, value);
            ps.setExtCharAttr(charAttr);
        }
        value = InternalExtAttr.getForeground(extAttr);
        if (replyColor && value != InternalExtAttr.getForeground(charAttr)) {
            dest[destPos++] = 0x28; // SA
            dest[destPos++] = 0x42; // setAttr
            dest[destPos++] = InternalExtAttr.toDataStreamForeground(extAttr);
            charAttr = InternalExtAttr.setForeground(charAttr, value);
            ps.setExtCharAttr(charAttr);
        }

        return destPos;
    }

    private int generateGeOrder(int offset, byte[] dest, int destPos) {
        // A character in character set 1 gets the one-byte 0x08 prefix; other sets get none.
        int extAttr = ps.getExtAttr(offset);
        if (InternalExtAttr.getCharacterSet(extAttr) == 1) {
            dest[destPos++] = 0x08;
        }
        return destPos;
    }

    private int calcSfefOrderLength(int offset) {
        // Counts exactly what generateSfefOrder writes: 2 for the SFE and count bytes, plus 2 per
        // present pair.
        byte c = ps.getData(offset);
        int extAttr = ps.getExtAttr(offset);
        int length = 2;

        if (InternalFldAttr.isProt(c) || InternalFldAttr.isNum(c) ||
            InternalFldAttr.isDisplayDetect(c) || InternalFldAttr.isMod(c)) {
            length += 2;
        }
        if (InternalExtAttr.getHilight(extAttr) != 0) {
            length += 2;
        }
        if (InternalExtAttr.getForeground(extAttr) != 0) {
            length += 2;
        }
        if (InternalExtAttr.getCharacterSet(extAttr) != 0) {
            length += 2;
        }

        return length;
    }

    private int calcSaOrdersLength(int offset, int charAttr) {
        // Counts 3 bytes per SA order under the same flag conditions as generateSaOrders,
        // comparing against the charAttr the caller passes.
        int extAttr = ps.getExtAttr(offset);
        int length = 0;

        if (replyHilight && InternalExtAttr.getHilight(extAttr) != 
            InternalExtAttr.getHilight(charAttr)) {
            length += 3;
        }
        if (replyColor && InternalExtAttr.getForeground(extAttr) != 
            InternalExtAttr.getForeground(charAttr)) {
            length += 3;
        }

        return length;
    }

    private int calcGeOrderLength(int offset) {
        // Mirrors generateGeOrder: 1 byte for character set 1, otherwise 0.
        int extAttr = ps.getExtAttr(offset);

        if (InternalExtAttr.getCharacterSet(extAttr) == 1) {
            return 1;
        } else {
            return 0;
        }
    }

    private int readScsLength() {
        // Counts from the current buffer address. It stops at the end of the buffer, at the first
        // null cell, or after 256 characters, and adds one byte per character-set-1 cell.
        int length = 0;
        int size = ps.getModelSize();
        int currentBufferAddress = ps.getBufferAddress();
        int i, dataPos;

        for (i = currentBufferAddress, dataPos = 0;
             i < size && dataPos < 256 &&
             ps.getData(i) != (byte)0x00;
             i++, dataPos++) {
            int extAttr = ps.getExtAttr(i);
            if (InternalExtAttr.getCharacterSet(extAttr) == 1) {
                length++;
            }
            length++;
        }

        return length;
    }

    private int readModifiedLength(byte aid) {
        // Returns the byte count of the modified-fields reply. As a side effect it moves
        // readBufferAddress to where readModified starts scanning.
        int length = 3;             // AID and cursor address
        int sba = readBufferAddress;
        int remaining;
        int size = ps.getModelSize();

        // In a formatted screen the scan starts at the position given by getNextModAttrPosition
        // and may wrap through the whole buffer. When that position is -1 or lies before sba, only
        // the AID and cursor address are counted. An unformatted screen is scanned from sba to the
        // end.
        if (ps.isFormatted()) {
            readBufferAddress = ps.getNextModAttrPosition(size, sba);
            if (readBufferAddress == -1 || readBufferAddress < sba) {
                return length;      // No mod attr
            }
            remaining = size;
        } else {
            readBufferAddress = sba;
            remaining = size - sba;
        }

        boolean modFld = false;
        boolean wrap = false;
        int charAttr = 0;

        for (sba = readBufferAddress; remaining-- > 0; ) {
            byte c = ps.getData(sba);

            if (InternalFldAttr.isAttr(c)) {
                // Once the scan has wrapped to offset 0, the first attribute met ends the count,
                // so only the field running across the buffer end continues past the wrap.
                if (wrap) {
                    return length;
                } else if (InternalFldAttr.isMod(c)) {
                    // charAttr restarts at 0 for each modified field, matching
                    // ps.setExtCharAttr(0x0000) in readModified.
                    charAttr = 0;
                    length += 3; // SBA and buffer address
                    if (aid == 0x7e) {
                        modFld = true;
                    } else {
                        modFld = false;
                    }
                } else {
                    modFld = true;
                }
            } else if (c != (byte)0x00) {
                if (!modFld) {
                    if (replyMode == REPLYMODE_CHAR) {
                        length += calcSaOrdersLength(sba, charAttr);
                        // Tracks the previous character's attribute, so an SA order is counted
                        // only where the value changes.
                        charAttr = ps.getExtAttr(sba);
                    }
                    length += calcGeOrderLength(sba);
                    length++;
                }
            }

            sba++;
            // Setting wrap lets the loop stop at the next attribute.
            if (sba >= ps.getModelSize()) {
                sba = 0;
                wrap = true;
            }
        }

        return length;
    }

    private int readBufferLength() {
        // Counts from readBufferAddress to the end in the same way readBuffer encodes each cell.
        // An attribute counts 2 bytes in field mode and an SFE length otherwise. A character
        // counts one byte plus any SA and GE bytes.
        int length = 3; // AID and cursor address
        int sba = readBufferAddress;
        int remaining = ps.getModelSize() - sba;
        int charAttr = 0;

        while (remaining-- > 0) {
            byte c = ps.getData(sba);

            if (InternalFldAttr.isAttr(c)) {
                if (replyMode == REPLYMODE_FLD) {
                    length += 2; // SF and Attribute only
                } else { // REPLYMODE_EXTFLD or REPLYMODE_CHAR
                    length += calcSfefOrderLength(sba);
                }
            } else {
                if (replyMode == REPLYMODE_CHAR) {
                    length += calcSaOrdersLength(sba, charAttr);
                    charAttr = ps.getExtAttr(sba);
                }
                length += calcGeOrderLength(sba);
                length++;
            }

            sba++;
        }

        return length;
    }

    private short ibmAddress(int offset) {
        // Splits the offset into two 6-bit halves, high half first, and maps each through
        // ibmAdjust; only the low 12 bits are encoded. Example: offset 100 gives halves 1 and 36
        // (0x24), mapped to 0xc1 and 0xe4, so the result is 0xc1e4.
        byte first = ibmAdjust((byte)((offset >> 6) & 0x3f));
        byte second = ibmAdjust((byte)(offset & 0x3f));
        return (short)((first << 8) & 0xff00 | (second & 0x00ff));
    }

    private byte ibmAdjust(byte b) {
        // Keeps 6 bits, then subtracts 64 when the low nibble is 1 to 9 and adds 64 otherwise,
        // with byte wraparound; the switch then overrides two results. Example: 0 gives 0x40, and
        // 0x21 first gives 0xe1.
        b &= (byte)0x3f;
        
        if ((b&0x0f) >= 1 && (b&0x0f) <= 9) {
            b -= 64;
        } else {
            b += 64;
        }

        switch (b) {
            case (byte)0xe1: // 0x21 maps to 0x61
                b = (byte)0x61;
                break;
            case 0x70: // 0x30 maps to 0xf0
                b = (byte)0xf0;
                break;
        }

        return b;
    }

    private int flushSaveBuffer(byte[] data, int pos) {
        // Appends the pending cell at pos and empties saveBuffer; the caller must have checked
        // that savePos bytes fit.
        int nextPos = pos + savePos;
        System.arraycopy(saveBuffer, 0, data, pos, savePos);
        savePos = 0;
        return nextPos;
    }



    void structFldQueryReply() {
        // queryList starts as null, so setQueryList must be called first.
        structFldSend(queryList.extract());
    }
    void structFldSend(byte[] data) {
        // dataBuffer stays set after the send; readStructFld and readStructFldLength read it.
        dataBuffer = data;
        sendStructFld();
    }

    //
    // D3270QueryReplyListener.
    //
    public int queryReplyCharacterSets(byte[] buffer, int pos) {

        // Every query reply here reserves two length bytes, writes its bytes, then stores the
        // length of the whole record (length bytes included), high byte first. The returned pos
        // lies just past the record, so replies can be written back to back. This record is 27
        // bytes (0x00, 0x1b), or 34 with APL enabled.
        int initPos = pos;

        // The code page is written in the order its bytes are stored in codePage, highest-order
        // byte first.
        int cp = ((CodePagePropertyIF)sessionOwner).getCodePage();
        // Refilled from the session owner on every call, so the initial contents of codePage are
        // never sent.
        codePage[0] = (byte)(cp >> 24);
        codePage[1] = (byte)(cp >> 16);
        codePage[2] = (byte)(cp >> 8);
        codePage[3] = (byte)(cp >> 0);

        // initial part.
        // Save the current pos for the length field to be filled later.
        pos++;
        pos++;
        buffer[pos++] = (byte)0x81;               // query reply id
        buffer[pos++] = (byte)0x85;               // char set id
        buffer[pos++] = (byte)0xb2;               // flags

        // SYSTEM GCSGID PANELS SHOWN TO USER LIST
        buffer[pos++] = (byte)0x00;               // gcsgid high byte
        buffer[pos++] = (byte)9;                  // gcsgid
        buffer[pos++] = (byte)16;                 // gcsgid
        buffer[pos++] = (byte)0x60;               // panel shown to user

        // SINGLE BYTE CHARACTER SETS
        // LOADED TODAY GLOBALLY
        buffer[pos++] = (byte)0x00;               // gcsgid high byte
        buffer[pos++] = (byte)0x00;               // gcsgid
        buffer[pos++] = (byte)0x00;               // gcsgid
        buffer[pos++] = (byte)0x07;               // gcsgid
        buffer[pos++] = (byte)0x00;               // loaded
        buffer[pos++] = (byte)0x00;               // reserved
        buffer[pos++] = (byte)0x00;               // reserved
        buffer[pos++] = codePage[0];              // cp high byte
        buffer[pos++] = codePage[1];              // cp
        buffer[pos++] = codePage[2];              // cp
        buffer[pos++] = codePage[3];              // cp low byte
        buffer[pos++] = (byte)0x00;               // subsets

        // DOUBLE BYTE CHARACTER SETS
        // LOADED TODAY GLOBALLY
        buffer[pos++] = (byte)0x00;               // gcsgid high byte
        buffer[pos++] = (byte)0x00;               // gcsgid
        buffer[pos++] = (byte)0x02;               // gcsgid
        buffer[pos++] = (byte)0xb9;               // id
        buffer[pos++] = (byte)0x00;               // id
        buffer[pos++] = (byte)0x25;               // id

        // LOADED TODAY GLOBALLY APL
        if (aplEnable) {
            buffer[pos++] = (byte)0x01;               // gcsgid high byte
            buffer[pos++] = (byte)0x00;               // gcsgid
            buffer[pos++] = (byte)0xf1;               // gcsgid
            buffer[pos++] = (byte)0x03;               // length
            buffer[pos++] = (byte)0xc3;               // char set fcid
            buffer[pos++] = (byte)0x01;               // char set icid
            buffer[pos++] = (byte)0x36;               // char set icid
        }

        int length = pos-initPos;
        buffer[initPos+0] = (byte)(length>>8);
        buffer[initPos+1] = (byte)(length);
        return pos;
    }
    public int queryReplyUsableArea(byte[] buffer, int pos) {

        Dimension defDim = ps.getDefaultDimension();
        Dimension maxDim = ps.getMaximumDimension();
        // Written as a 16-bit cell count, while column and row values are cast to single bytes,
        // keeping only their low 8 bits. Example: 80 by 24 gives 1920, written as 0x07, 0x80.
        int maxSize = maxDim.width * maxDim.height;

        int initPos = pos;

        // initial part.
        // Save the current pos for the length field to be filled later.
        pos++;
        pos++;
        buffer[pos++] = (byte)0x81;               // query reply id
        buffer[pos++] = (byte)0x81;               // area id

        // MAIN ALPHA AREA FOR PRIMARY-SPACE DEVICE
        buffer[pos++] = (byte)0x01;               // st attrs
        buffer[pos++] = (byte)0x00;               // feat attrs
        buffer[pos++] = (byte)0x00;               // attribute list length
        buffer[pos++] = (byte)maxDim.width;       // columns
        buffer[pos++] = (byte)0x00;               // units
        buffer[pos++] = (byte)maxDim.height;      // rows
        buffer[pos++] = (byte)0x01;               // units
        buffer[pos++] = (byte)0x00;               // x
        buffer[pos++] = (byte)0x01;               // units
        buffer[pos++] = (byte)0x00;               // y
        buffer[pos++] = (byte)0x03;               // units
        buffer[pos++] = (byte)0x00;               // buffer reserved
        buffer[pos++] = (byte)0x01;               // units
        buffer[pos++] = (byte)0x00;               // bufsize factor
        buffer[pos++] = (byte)0x03;               // units
        buffer[pos++] = (byte)0x09;               // width
        buffer[pos++] = (byte)0x10;               // height
        buffer[pos++] = (byte)(maxSize>>8);       // total cells
        buffer[pos++] = (byte)(maxSize);          // total cells
        buffer[pos++] = (byte)0x00;               // lowest code
        buffer[pos++] = (byte)0x00;               // lowest code
        buffer[pos++] = (byte)0x00;               // highest code
        buffer[pos++] = (byte)0x00;               // highest code

        // AUXILIARY DEVICES
        buffer[pos++] = (byte)0x13;               // st attrs
        buffer[pos++] = (byte)0x02;               // feat attrs
        buffer[pos++] = (byte)0x00;               // flags
        buffer[pos++] = (byte)0x01;               // flags
        buffer[pos++] = (byte)0x00;               // columns high byte
        buffer[pos++] = (byte)defDim.width;       // columns
        buffer[pos++] = (byte)0x00;               // rows high byte
        buffer[pos++] = (byte)defDim.height;      // rows
        buffer[pos++] = (byte)0x01;               // units
        buffer[pos++] = (byte)0x00;               // x
        buffer[pos++] = (byte)0x01;               // x
        buffer[pos++] = (byte)0x00;               // x
        buffer[pos++] = (byte)0x03;               // x
        buffer[pos++] = (byte)0x00;               // y
        buffer[pos++] = (byte)0x01;               // y
        buffer[pos++] = (byte)0x00;               // y
        buffer[pos++] = (byte)0x03;               // y
        buffer[pos++] = (byte)0x09;               // width
        buffer[pos++] = (byte)0x10;               // height
        // no total cells, lowest or highest code

        int length = pos-initPos;
        buffer[initPos+0] = (byte)(length>>8);
        buffer[initPos+1] = (byte)(length);
        return pos;
    }
    public int queryReplyReplyMode(byte[] buffer, int pos) {

        // A 7-byte record listing the three modes the REPLYMODE constants name.
        int initPos = pos;

        // initial part.
        // Save the current pos for the length field to be filled later.
        pos++;
        pos++;
        buffer[pos++] = (byte)0x81;               // query reply id
        buffer[pos++] = (byte)0x88;               // reply mode id

        // SUPPORTED REPLY MODES
        buffer[pos++] = (byte)0x00;               // field mode
        buffer[pos++] = (byte)0x01;               // extended field mode
        buffer[pos++] = (byte)0x02;               // character mode

        int length = pos-initPos;
        buffer[initPos+0] = (byte)(length>>8);
        buffer[initPos+1] = (byte)(length);
        return pos;
    }
    public int queryReplyColor(byte[] buffer, int pos) {

        // A fixed 38-byte record: 4 header bytes, partition id, characteristics, then 16 two-byte
        // pairs.
        int initPos = pos;

        // initial part.
        // Save the current pos for the length field to be filled later.
        pos++;
        pos++;
        buffer[pos++] = (byte)0x81;               // query reply id
        buffer[pos++] = (byte)0x86;               // color id

        buffer[pos++] = (byte)0x00;               // partition id
        buffer[pos++] = (byte)0x10;               // characteristics
        buffer[pos++] = (byte)0x00;               // background
        buffer[pos++] = (byte)0xf4;               // black
        buffer[pos++] = (byte)0xf1;               // blue
        buffer[pos++] = (byte)0xf1;               // blue
        buffer[pos++] = (byte)0xf2;               // green
        buffer[pos++] = (byte)0xf2;               // green
        buffer[pos++] = (byte)0xf3;               // cyan
        buffer[pos++] = (byte)0xf3;               // cyan
        buffer[pos++] = (byte)0xf4;               // red
        buffer[pos++] = (byte)0xf4;               // red
        buffer[pos++] = (byte)0xf5;               // pink
        buffer[pos++] = (byte)0xf5;               // pink
        buffer[pos++] = (byte)0xf6;               // yellow
        buffer[pos++] = (byte)0xf6;               // yellow
        buffer[pos++] = (byte)0xf7;               // white
        buffer[pos++] = (byte)0xf7;               // white
        buffer[pos++] = (byte)0xf8;               // black
        buffer[pos++] = (byte)0xf8;               // black
        buffer[pos++] = (byte)0xf9;               // blue
        buffer[pos++] = (byte)0xf9;               // blue
        buffer[pos++] = (byte)0xfa;               // green
        buffer[pos++] = (byte)0xfa;               // green
        buffer[pos++] = (byte)0xfb;               // cyan
        buffer[pos++] = (byte)0xfb;               // cyan
        buffer[pos++] = (byte)0xfc;               // red
        buffer[pos++] = (byte)0xfc;               // red
        buffer[pos++] = (byte)0xfd;               // pink
        buffer[pos++] = (byte)0xfd;               // pink
        buffer[pos++] = (byte)0xfe;               // yellow
        buffer[pos++] = (byte)0xfe;               // yellow
        buffer[pos++] = (byte)0xff;               // white
        buffer[pos++] = (byte)0xff;               // white

        int length = pos-initPos;
        buffer[initPos+0] = (byte)(length>>8);
        buffer[initPos+1] = (byte)(length);
        return pos;
    }
    public int queryReplyHilight(byte[] buffer, int pos) {

        // A fixed 13-byte record: 4 header bytes, partition id, characteristics and seven
        // highlight bytes.
        int initPos = pos;

        // initial part.
        // Save the current pos for the length field to be filled later.
        pos++;
        pos++;
        buffer[pos++] = (byte)0x81;               // query reply id
        buffer[pos++] = (byte)0x87;               // highlight id

        buffer[pos++] = (byte)0x04;               // partition id
        buffer[pos++] = (byte)0x00;               // characteristics
        
        buffer[pos++] = (byte)0xf0;               // default
        buffer[pos++] = (byte)0xf1;               // normal
        buffer[pos++] = (byte)0xf1;               // normal
        buffer[pos++] = (byte)0xf2;               // blink
        buffer[pos++] = (byte)0xf2;               // blink
        buffer[pos++] = (byte)0xf4;               // reverse
        buffer[pos++] = (byte)0xf4;               // reverse

        int length = pos-initPos;
        buffer[initPos+0] = (byte)(length>>8);
        buffer[initPos+1] = (byte)(length);
        return pos;
    }
    public int queryReplyImplicitPartition(byte[] buffer, int pos) {

        // Both dimensions are cast to single bytes, keeping their low 8 bits; the record is 28
        // bytes.
        Dimension altDim = ps.getAlternateDimension();
        Dimension defDim = ps.getDefaultDimension();
        int initPos = pos;

        // initial part.
        // Save the current pos for the length field to be filled later.
        pos++;
        pos++;
        buffer[pos++] = (byte)0x81;               // query reply id
        buffer[pos++] = (byte)0xa6;               // implicit partition id
        buffer[pos++] = (byte)0x00;               // general flags
        buffer[pos++] = (byte)0x00;               // general flags
        
        buffer[pos++] = (byte)0x0b;               // partition size
        buffer[pos++] = (byte)0x01;               // partition id

        buffer[pos++] = (byte)0x00;               // flags
        buffer[pos++] = (byte)0x00;               // reserved
        buffer[pos++] = (byte)defDim.width;       // low probable partition size,col
        buffer[pos++] = (byte)0x00;               // reserved
        buffer[pos++] = (byte)defDim.height;      // low probable partition size, row
        buffer[pos++] = (byte)0x00;               // reserved
        buffer[pos++] = (byte)altDim.width;       // high probable partition size, col
        buffer[pos++] = (byte)0x00;               // reserved
        buffer[pos++] = (byte)altDim.height;      // high probable partition size, row

        buffer[pos++] = (byte)0x0b;               // buffer size
        buffer[pos++] = (byte)0x02;               // buffer id

        buffer[pos++] = (byte)0x00;               // flags
        buffer[pos++] = (byte)0x00;               // reserved

        buffer[pos++] = (byte)0x09;               // cell width
        buffer[pos++] = (byte)0x00;               // reserved
        buffer[pos++] = (byte)0x10;               // cell height
        buffer[pos++] = (byte)0x00;               // reserved

        buffer[pos++] = (byte)0x09;               // default cell width
        buffer[pos++] = (byte)0x00;               // reserved
        buffer[pos++] = (byte)0x10;               // default cell height

        int length = pos-initPos;
        buffer[initPos+0] = (byte)(length>>8);
        buffer[initPos+1] = (byte)(length);
        return pos;
    }
    public int queryReplyAlphaNumericPartition(byte[] buffer, int pos) {

        // A fixed 8-byte record.
        int initPos = pos;

        // initial part.
        // Save the current pos for the length field to be filled later.
        pos++;
        pos++;
        buffer[pos++] = (byte)0x81;               // query reply id
        buffer[pos++] = (byte)0x84;               // partition char set id

        buffer[pos++] = (byte)0x00;               // flags
        buffer[pos++] = (byte)0x0a;               // id
        buffer[pos++] = (byte)0x00;               // flags (index cpwsid not present)
        buffer[pos++] = (byte)0x00;               // index cpwsid

        int length = pos-initPos;
        buffer[initPos+0] = (byte)(length>>8);
        buffer[initPos+1] = (byte)(length);
        return pos;
    }



    //
    // PropertyChangeListener.
    //
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the APLEnable property is handled. The new value is read from the session owner,
        // not from the event.
        String propertyName = evt.getPropertyName();
        if (propertyName.compareTo("APLEnable") == 0)
            aplEnable = ((APLPropertyIF)sessionOwner).isAPLEnable();
    }

    //
    // Methods of class Object.
    //
    protected void finalize()
                    throws Throwable {
        // Undoes the listener registration made in init.
        super.finalize();
        ((PropertyChangeIF)sessionOwner).removePropertyChangeListener(this);
    }

    /**
     * The only collaborator given to the constructor; the other three are fetched from it in init.
     */
    private D3270Emu            emu;
    private D3270PS             ps;
    private D3270Sna            sna;
    private SessionOwner        sessionOwner;

    //
    // General data.
    //
    private int         replyMode = REPLYMODE_FLD;
    /**
     * replyMode starts at REPLYMODE_FLD. FLD writes SF orders, EXTFLD writes SFE orders, and CHAR
     * also writes SA orders for changed hilight and color.
     */
    static final int    REPLYMODE_FLD = 0;
    static final int    REPLYMODE_EXTFLD = 1;
    static final int    REPLYMODE_CHAR = 2;
    /**
     * Changed only by the user-selectable setters and used only in character reply mode.
     */
    private boolean     replyHilight = false;
    private boolean     replyColor = false;
    private D3270QueryList queryList = null;
    /**
     * Set by structFldSend and read by the structured-field send path.
     */
    private byte[]      dataBuffer = null;

    //
    // Buffers used for partitioned messages.
    //
    private byte[]      saveBuffer = new byte[0];
    /**
     * Bytes waiting in saveBuffer. saveBuffer starts empty, and readModified and readBuffer
     * replace it with a 21-byte buffer on their first call.
     */
    private int         savePos = 0;

    // For usage in response to QueryReply
    private byte[]      codePage =
                        { (byte)0x01, (byte)0xf4, (byte)0x00, (byte)0x67 };
    private static final byte DEFAULT_CELL_WIDTH = 9;
    private static final byte DEFAULT_CELL_HEIGHT = 16;

    // For usage in response to AID
    private int         readBufferAddress = 0;
    /**
     * Together with readBufferAddress, this holds the remaining byte count of the reply being
     * sent; both persist between the calls of one send loop.
     */
    private int         readTotalLength = 0;

    /**
     * Read by queryReplyCharacterSets and updated only by propertyChange.
     */
    private boolean             aplEnable = false;
}
