package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.diag.DeviceStatistics;
import com.fentaza.iConnect.acl.property.Tn5250PropertyIF;
import com.fentaza.iConnect.acl.util.SessionOwner;

/**
 * Inbound object for 5250 protocol. Builds the inbound records (query reply, reads, saved state) and sends them to
 * the host.
 */
public final class D5250Inbound implements ACL {
    private D5250Emu emu;

    private D5250PS ps;
    private D5250Sna sna;
    private D5250Input input;
    private D5250Outbound outbound;
    private D5250Oia oia;
    private D5250Nptui nptui;

    private SessionOwner sessionOwner;
    private DeviceStatistics deviceStatistics;

    /**
     * Upper bound on one chunk passed to sendSnaData; every read and save splits its record into
     * pieces of at most this many bytes, and only the last piece carries the true flag.
     */
    private static final int MAXIMUM_SEND_LENGTH = 1536;

    /**
     * Initialise the inbound with a reference to the parent emu
     * 
     * @param emu the emu
     * @see D5250PS
     * @see D5250Emu
     */
    D5250Inbound(D5250Emu emu) {
        this.emu = emu;
    }


    /**
     * Initialise list of other ACLs, so they can be accessed locally as instance
     * variables, and more efficiently.
     */
    void init() {
        // Sibling objects are fetched here rather than in the constructor, so init must run before
        // any send method or the fields are still null.
        ps = emu.getPS();
        sna = emu.getSNA();
        input = emu.getInput();
        nptui = emu.getNPTUI();

        sessionOwner = emu.getSessionOwner();
        deviceStatistics = sessionOwner.accessDeviceStatisticsService();
        outbound = emu.getOutbound();

        oia = emu.getOIA();

    }


    /**
     * Clear the ACL to be at initial conditions.
     */
    void clear() {

    }


    /**
     * Send Aid (Attention ID event)
     * 
     * @param aidKey Aid code value, e.g. 0xF1
     */
    public void sendAid(byte aidKey) {
        // The outstanding aid is recorded only when the conversation state is zero; the last aid
        // is set again at the end whatever the state.
        if (sna.getConversationState() == 0) {
            input.setOutstandingAid(true);
            input.setLastAid(aidKey);
        }

        switch (aidKey) {
        case (byte) 0xB1: // PF13
            // For PF keys a set bit in the format table's data-included bytes means only the
            // cursor and aid are sent; a clear bit goes through the delayed read. Byte 2 covers
            // PF1-PF8, byte 1 PF9-PF16 and byte 0 PF17-PF24, lowest bit first.
            if ((ps.formatTable.getDataIncluded(1) & 0x10) == 0x10) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case (byte) 0xB2: // PF14
            if ((ps.formatTable.getDataIncluded(1) & 0x20) == 0x20) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case (byte) 0xB3: // PF15
            if ((ps.formatTable.getDataIncluded(1) & 0x40) == 0x40) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case (byte) 0xB4: // PF16
            if ((ps.formatTable.getDataIncluded(1) & 0x80) == 0x80) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case (byte) 0xB5: // PF17
            if ((ps.formatTable.getDataIncluded(0) & 0x01) == 0x01) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case (byte) 0xB6: // PF18
            if ((ps.formatTable.getDataIncluded(0) & 0x02) == 0x02) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case (byte) 0xB7: // PF19
            if ((ps.formatTable.getDataIncluded(0) & 0x04) == 0x04) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case (byte) 0xB8: // PF20
            if ((ps.formatTable.getDataIncluded(0) & 0x08) == 0x08) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case (byte) 0xB9: // PF21
            if ((ps.formatTable.getDataIncluded(0) & 0x10) == 0x10) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case (byte) 0xBA: // PF22
            if ((ps.formatTable.getDataIncluded(0) & 0x20) == 0x20) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case (byte) 0xBB: // PF23
            if ((ps.formatTable.getDataIncluded(0) & 0x40) == 0x40) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case (byte) 0xBC: // PF24
            if ((ps.formatTable.getDataIncluded(0) & 0x80) == 0x80) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case (byte) 0xBD: // clear key
            readCursorLocation(aidKey);
            break;

        case (byte) 0xF3:
        case (byte) 0xF6:
        case 0x6B:
        case 0x6C:
        case 0x6E:
            readCursorLocation(aidKey);
            break;

        case (byte) 0xF8:
            readCursorLocation(aidKey);
            break;

        // Aid zero returns early, so it neither counts a transaction nor updates the last aid; it
        // sends all fields only when the master MDT is set.
        case 0:
            if (ps.formatTable.getMasterMdt() != 0) {
                // we must do a read all fields here
                // since the formatTables is signaling us that we must do a read
                // all fields
                readAllFields(aidKey, 0);
            } else {
                // there are no mdt's set in the format table
                readCursorLocation(aidKey);
            }
            return;

        case 0x31: // PF1
            if ((ps.formatTable.getDataIncluded(2) & 0x01) == 0x01) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case 0x32: // PF2
            if ((ps.formatTable.getDataIncluded(2) & 0x02) == 0x02) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case 0x33: // PF3
            if ((ps.formatTable.getDataIncluded(2) & 0x04) == 0x04) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case 0x34: // PF4
            if ((ps.formatTable.getDataIncluded(2) & 0x08) == 0x08) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case 0x35: // PF5
            if ((ps.formatTable.getDataIncluded(2) & 0x10) == 0x10) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case 0x36: // PF6
            if ((ps.formatTable.getDataIncluded(2) & 0x20) == 0x20) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case 0x37: // PF7
            if ((ps.formatTable.getDataIncluded(2) & 0x40) == 0x40) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case 0x38: // PF8
            if ((ps.formatTable.getDataIncluded(2) & 0x80) == 0x80) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case 0x39: // PF9
            if ((ps.formatTable.getDataIncluded(1) & 0x01) == 0x01) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case 0x3A: // PF10
            if ((ps.formatTable.getDataIncluded(1) & 0x02) == 0x02) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case 0x3B: // PF11
            if ((ps.formatTable.getDataIncluded(1) & 0x04) == 0x04) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case 0x3C: // PF12
            if ((ps.formatTable.getDataIncluded(1) & 0x08) == 0x08) {
                readCursorLocation(aidKey);
            } else {
                processReadPending(aidKey);
            }
            break;

        case 0x3F:
            processReadPending(aidKey);
            break;

        default:
            processReadPending(aidKey);
        }
        // Counted for every aid except zero, which returns from inside the switch.
        deviceStatistics.addTransaction();
        input.setLastAid(aidKey);

    }


    /**
     * Query reply data, sent after the 10 byte passthrough header.
     */
    private static final byte[] WSF_QUERY_RSP = new byte[] {
            0, 0, (byte) 0x88,
            0, 0x3A, // Length
            (byte) 0xD9, 0x70,
            (byte) 0x80,
            0x06, 0,
            0x02, 0x01,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0x01,
            (byte) 0xF3, (byte) 0xF4, (byte) 0xF7, (byte) 0xF7, 0x40, (byte) 0xC6, (byte) 0xC3,
            0x02,
            0, 0, 0, 0, 0,
            0, 0x01, // NPTUI capability bytes
            0, 0, 0, 0,
            0x5A, 0x31,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * The offset in WSF_QUERY_RSP above that the NPTUI capabilities are set.
     */
    private final static int NPTUI_OFFSET1 = 43;

    /**
     * The mask to indicate the NPTUI Marker Row is supported. This replaces the value on WSF_QUERY_RSP.
     */
    private final static byte NPTUI_MASK1 = 0x0f;

    /**
     * The NPTUI Marker Row support in bits. Must fit into NPTUI_MASK
     */
    private final static byte NPTUI_VALUE1 = 0x0f;

    /**
     * The offset in WSF_QUERY_RSP above that the NPTUI capabilities are set. Must be greater than or equal to
     * NPTUI_OFFSET1 and should be greater than NPTUI_OFFSET1 as this is a two phase masking ANDing on NPTUI_MASK1 and
     * ORing on NPTUI_VALUE1, then ANDing on NPTUI_MASK2 and ORing on NPTUI_VALUE2.
     */
    private final static int NPTUI_OFFSET2 = 44;

    /**
     * The mask to indicate the NPTUI Marker Column is supported. This replaces the value on WSF_QUERY_RSP.
     */
    private final static byte NPTUI_MASK2 = 0x08;

    /**
     * The NPTUI Marker Column support in bits. Must fit into NPTUI_MASK
     */
    private final static byte NPTUI_VALUE2 = 0x08;


    /**
     * Send a Query Reponse to the Host
     */
    public void queryReply() {
        byte[] buffer = null;
        // Query reply layout is a 10 byte passthrough header followed by WSF_QUERY_RSP, which is
        // why every offset below adds 10.
        PassThroughHeader ptheader = new PassThroughHeader(0);
        buffer = ptheader.createPassthroughRecord(WSF_QUERY_RSP.length + 10, 0, sna
                .getSavedOperation());
        System.arraycopy(WSF_QUERY_RSP, 0, buffer, 10, WSF_QUERY_RSP.length); // 10 for header

        // The cast assumes the session owner also implements Tn5250PropertyIF; a different owner
        // type fails here with ClassCastException.
        if (((Tn5250PropertyIF) sessionOwner).isNPTUIEnable()) {
            //
            // Set the NPTUI bits indicating support for the features provided.
            //
            byte b = buffer[10 + NPTUI_OFFSET1];
            // Clear the masked bits first, then OR in the value, so earlier bits in the template
            // never leak through. With mask 0x0F and value 0x0F, template byte 0x00 at offset 43
            // becomes 0x0F.
            b &= ~NPTUI_MASK1;
            b |= NPTUI_VALUE1;
            buffer[10 + NPTUI_OFFSET1] = b;

            // Second pass on the next byte: template 0x01 at offset 44 with mask and value 0x08
            // becomes 0x09.
            b = buffer[10 + NPTUI_OFFSET2];
            b &= ~NPTUI_MASK2;
            b |= NPTUI_VALUE2;
            buffer[10 + NPTUI_OFFSET2] = b;
        }

        sna.sendSnaData(buffer, 10 + WSF_QUERY_RSP.length, true);

    }

    /**
     * Create and send a cursor read record.
     * 
     * @param aidKey The AID key code given by the original Aid command
     */
    public void readCursor(byte aidKey) {
        byte[] buffer = null;
        PassThroughHeader ptCursor = new PassThroughHeader(0);
        buffer = ptCursor.createPassthroughRecord(13, 0, sna.getSavedOperation());
        buffer[10] = (byte) ((ps.getCursorPosition() / ps.getModelWidth()) + 1); // ROW
        buffer[11] = (byte) ((ps.getCursorPosition() % ps.getModelWidth()) + 1); // COLUMN
        buffer[12] = aidKey;
        sna.sendSnaData(buffer, 13, true);
    }

    /**
     * Create and send a response to a read command. This one also copies all the fields from the ps to the inbound
     * buffer
     * 
     * @param aidKey The AID key code given by the original Aid command
     * @param iNext not used
     */
    public void readAllFields(byte aidKey, int iNext) {
        final PassThroughHeader ptheader = new PassThroughHeader(0);
        int fieldNo = 0;
        int i, len, currentBufferPosition, currentFieldLength;
        // 13 bytes of fixed prefix: 10 header bytes, then cursor row, cursor column and aid.
        int totalLength = 13;
        int sentData = 0;
        int noOfFieldsRead = 0;
        int loop = 0;

        byte[] sendBuffer = new byte[MAXIMUM_SEND_LENGTH];

        byte currentByte;

        fieldNo = ps.formatTable.getFirstInField(); // set the starting field
        for (i = 0; i < ps.formatTable.getNoOfInFields(); i++) {
            len = ps.formatTable.getLength(i);

            if (len == 0) {
                // A zero length marks an NPTUI field; its size comes from the NPTUI object at the
                // attribute position one before the field start.
                len = nptui.getInboundDataLength(ps.formatTable.getStart(i) - 1);
            }

            totalLength += len;

            if (ps.formatTable.isSignedNumericField(i)) {
                // The sign position of a signed numeric field is not sent, so its byte is dropped
                // from the total.
                totalLength--;
            }
        }

        final byte[] buffer = new byte[totalLength];

        ptheader.setPstrHeader(buffer, 0, sna.getSavedOperation());
        ptheader.setLU62Header(buffer, totalLength);
        // Row and column are 1-based. With width 80, cursor position 165 gives row 3, column 6. A
        // byte holds at most 255 rows or columns.
        buffer[10] = (byte) ((ps.getCursorPosition() / ps.getModelWidth()) + 1); // ROW
        buffer[11] = (byte) ((ps.getCursorPosition() % ps.getModelWidth()) + 1); // COLUMN
        buffer[12] = aidKey;

        sentData = 13;

        // Fields are walked in format table chain order starting at getFirstInField, not in index
        // order as in the sizing loop; both loops visit getNoOfInFields fields.
        while (noOfFieldsRead < ps.formatTable.getNoOfInFields()) {
            currentBufferPosition = ps.formatTable.getStart(fieldNo);
            currentFieldLength = ps.formatTable.getLength(fieldNo);

            if (currentFieldLength != 0) {
                if (ps.formatTable.isSignedNumericField(fieldNo)) { // all signed fields have a secondary display char
                    // that indicates if number is - or + .
                    currentFieldLength--;
                }

                for (i = currentBufferPosition; i < currentBufferPosition + currentFieldLength; i++) {
                    currentByte = ps.getData(i);

                    // Nulls are sent as EBCDIC blanks (0x40) so every field keeps its full length
                    // in this read.
                    if (currentByte == 0) {
                        buffer[sentData++] = 0x40; // blank
                    } else {
                        buffer[sentData++] = currentByte;
                    }
                }

                // handle the signed numerics
                if (ps.formatTable.isSignedNumericField(fieldNo)) {
                    if (sentData > 0) {
                        currentByte = ps.getData(currentBufferPosition + currentFieldLength - 1);

                        // A 0x60 in the sign position marks a negative value; the last digit's
                        // zone is then forced to 0xD. Digit 0xF5 becomes 0xD5.
                        if (ps.getData(currentBufferPosition + currentFieldLength) == 0x60) {
                            currentByte &= 0x0F;
                            currentByte |= 0xD0; // set negative zone
                            buffer[sentData - 1] = currentByte;
                        } // end if minus
                    } // end if sentData>0
                } // end if signed Number
            } else {
                sentData += nptui.getInboundData(currentBufferPosition - 1, buffer, sentData);
            } // end if currentFieldLength != 0

            fieldNo = ps.formatTable.getNextInField(fieldNo);
            noOfFieldsRead++;
        } // end while noOfFields

        // Pending control characters from the delayed read are applied and then cleared, so they
        // take effect once per read.
        outbound.processWtdCC1(sna.getDelayedReadCC1());
        outbound.processWtdCC2(sna.getDelayedReadCC2());
        sna.setDelayedReadCC1((byte) 0);
        sna.setDelayedReadCC2((byte) 0);

        // Row and column are written again in case applying the control characters above moved the
        // cursor.
        buffer[10] = (byte) ((ps.getCursorPosition() / ps.getModelWidth()) + 1); // ROW
        buffer[11] = (byte) ((ps.getCursorPosition() % ps.getModelWidth()) + 1); // COLUMN

        // Full chunks go out unfinished; the remainder is sent last with the final flag. For 3500
        // bytes: two chunks of 1536, then 428. When sentData is an exact multiple, the final send
        // has length zero.
        for (loop = 0; loop < (sentData / MAXIMUM_SEND_LENGTH); loop++) {
            System.arraycopy(buffer, MAXIMUM_SEND_LENGTH * loop, sendBuffer, 0, MAXIMUM_SEND_LENGTH);
            sna.sendSnaData(sendBuffer, MAXIMUM_SEND_LENGTH, false);
        }
        System.arraycopy(buffer, MAXIMUM_SEND_LENGTH * loop, sendBuffer, 0, sentData % MAXIMUM_SEND_LENGTH);
        sna.sendSnaData(sendBuffer, sentData % MAXIMUM_SEND_LENGTH, true);
    } // end readAllFields


    /**
     * Create and send a response to a read command. This one also copies the modified fields from the ps to the
     * inbound buffer
     * 
     * @param aidKey The AID key code given by the original Aid command
     * @param iNext not used
     */
    public void readMdt(final byte aidKey, int iNext) {
        final PassThroughHeader ptheader = new PassThroughHeader(0);
        byte[] buffer = new byte[MAXIMUM_SEND_LENGTH];
        int fieldNo = 0;
        int i, j, len, currentBufferPosition, currentFieldLength;
        int totalLength = 13;
        int sentData = 0;
        int noOfFieldsRead = 0;
        int loop = 0;

        byte[] sendBuffer = new byte[MAXIMUM_SEND_LENGTH];

        byte currentByte;

        for (i = 0; i < ps.formatTable.getNoOfInFields(); i++) {
            if (ps.formatTable.isModified(i)) {
                // Fields continuing the previous one on the left share its cursor order, so the
                // 3-byte set-buffer-address prefix is counted only for the rest.
                if (!ps.formatTable.isContinuousLeft(i)) {
                    totalLength += 3;
                }

                len = ps.formatTable.getLength(i);

                if (len != 0) {
                    if (ps.formatTable.isSignedNumericField(i)) { // all signed fields have a secondary display char that
                        // indicates if number is - or + .
                        len--;
                    }

                    // Null bytes are skipped in this read, except in transparent entry fields
                    // where every position is counted; the fill loop below must match this count.
                    for (j = ps.formatTable.getStart(i); (j < (len + ps.formatTable.getStart(i))); j++) {
                        if (ps.formatTable.isTransparentEntryField(i)) {
                            totalLength++;
                        } else if (ps.getData(j) != 0) {
                            totalLength++;
                        }
                    }
                } else {
                    totalLength += nptui.getInboundDataLength(ps.formatTable.getStart(i) - 1);
                }
            } // end if field isModified
        } // end for i

        buffer = new byte[totalLength];
        ptheader.setPstrHeader(buffer, 0, sna.getSavedOperation());
        ptheader.setLU62Header(buffer, totalLength);
        buffer[10] = (byte) ((ps.getCursorPosition() / ps.getModelWidth()) + 1);
        buffer[11] = (byte) ((ps.getCursorPosition() % ps.getModelWidth()) + 1);
        buffer[12] = aidKey;

        sentData = 13;

        fieldNo = ps.formatTable.getFirstInField();

        while (noOfFieldsRead < ps.formatTable.getNoOfInFields()) {
            if (ps.formatTable.isModified(fieldNo)) {
                currentBufferPosition = ps.formatTable.getStart(fieldNo);
                currentFieldLength = ps.formatTable.getLength(fieldNo);

                if (currentFieldLength != 0) {
                    if (ps.formatTable.isSignedNumericField(fieldNo)) { // all signed fields have a secondary display char
                        // that indicates if number is - or + .
                        currentFieldLength--;
                    }

                    if (ps.formatTable.isTransparentEntryField(fieldNo)) {
                        // Transparent fields are prefixed by 0x10 and a 2-byte big-endian length:
                        // a 300 byte field gives 0x10 0x01 0x2C.
                        buffer[sentData++] = 0x10;
                        buffer[sentData++] = (byte) (currentFieldLength >> 8);
                        buffer[sentData++] = (byte) (currentFieldLength & 0xff);
                    } else if (!ps.formatTable.isContinuousLeft(fieldNo)) { // No point repeating cursor move on
                        // fields grouped for eliminate blank
                        // processing
                        buffer[sentData++] = 0x11;
                        buffer[sentData++] = (byte) ((currentBufferPosition / ps.getModelWidth()) + 1);
                        buffer[sentData++] = (byte) ((currentBufferPosition % ps.getModelWidth()) + 1);

                    }

                    for (i = currentBufferPosition; i < currentBufferPosition + currentFieldLength; i++) {
                        currentByte = ps.getData(i);

                        // Nulls are dropped here outside transparent entry fields, unlike
                        // readAllFields, so only entered characters are returned.
                        if (currentByte != 0 || ps.formatTable.isTransparentEntryField(fieldNo)) {
                            buffer[sentData++] = currentByte;
                        }
                    }

                    // handle the signed numerics
                    if (ps.formatTable.isSignedNumericField(fieldNo)) {
                        if (sentData > 0) {
                            currentByte = ps.getData(currentBufferPosition + currentFieldLength - 1);

                            if (ps.getData(currentBufferPosition + currentFieldLength) == 0x60) {
                                currentByte &= 0x0F;
                                currentByte |= 0xD0; // set negative zone
                                buffer[sentData - 1] = currentByte;
                            } // end if minus
                        } // end if sentData>0
                    } // end if signed Number

                } else {
                    // NPTUI fields get the same prefix logic as normal ones, with the length
                    // supplied by the NPTUI object.
                    currentFieldLength = nptui.getInboundDataLength(currentBufferPosition - 1);

                    if (ps.formatTable.isTransparentEntryField(fieldNo)) {
                        buffer[sentData++] = 0x10;
                        buffer[sentData++] = (byte) (currentFieldLength >> 8);
                        buffer[sentData++] = (byte) (currentFieldLength & 0xff);
                    } else if (!ps.formatTable.isContinuousLeft(fieldNo)) { // No point repeating cursor move on
                        // fields grouped for eliminate blank
                        // processing
                        buffer[sentData++] = 0x11;
                        buffer[sentData++] = (byte) ((currentBufferPosition / ps.getModelWidth()) + 1);
                        buffer[sentData++] = (byte) ((currentBufferPosition % ps.getModelWidth()) + 1);

                    }

                    sentData += nptui.getInboundData(currentBufferPosition - 1, buffer, sentData);
                }

                fieldNo = ps.formatTable.getNextInField(fieldNo);
            } else {
                fieldNo = ps.formatTable.getNextInField(fieldNo);
            }

            noOfFieldsRead++;
        } // end while noOfFields

        outbound.processWtdCC1(sna.getDelayedReadCC1());
        outbound.processWtdCC2(sna.getDelayedReadCC2());
        sna.setDelayedReadCC1((byte) 0);
        sna.setDelayedReadCC2((byte) 0);

        buffer[10] = (byte) ((ps.getCursorPosition() / ps.getModelWidth()) + 1);
        buffer[11] = (byte) ((ps.getCursorPosition() % ps.getModelWidth()) + 1);

        for (loop = 0; loop < (sentData / MAXIMUM_SEND_LENGTH); loop++) {
            System.arraycopy(buffer, MAXIMUM_SEND_LENGTH * loop, sendBuffer, 0, MAXIMUM_SEND_LENGTH);
            sna.sendSnaData(sendBuffer, MAXIMUM_SEND_LENGTH, false);
        }
        System.arraycopy(buffer, MAXIMUM_SEND_LENGTH * loop, sendBuffer, 0, sentData % MAXIMUM_SEND_LENGTH);
        sna.sendSnaData(sendBuffer, sentData % MAXIMUM_SEND_LENGTH, true);
    }

    /**
     * Create, send and process a readScreen. Send back all characters of the ps
     */
    public void readScreen() {
        final PassThroughHeader ptheader = new PassThroughHeader(0);
        int i;
        int sentData = 0;

        byte[] buffer = new byte[MAXIMUM_SEND_LENGTH];

        // The header declares the whole screen plus header, although the data is sent across
        // several chunks.
        ptheader.setLU62Header(buffer, ps.getModelSize() + 10);
        ptheader.setPstrHeader(buffer, 128, sna.getSavedOperation());

        sentData = 10;

        for (i = 0; i < ps.getModelSize(); i++) {
            buffer[sentData++] = ps.getData(i);

            // After the first chunk the header is not repeated; later chunks start filling at
            // offset zero.
            if (sentData == MAXIMUM_SEND_LENGTH) {
                sna.sendSnaData(buffer, sentData, false);
                sentData = 0;
            }
        }

        if (sentData != 0) {
            sna.sendSnaData(buffer, sentData, true);
        }
    }

    /**
     * Create, send and process a readScreen. Send back all characters of the ps to be printed
     */
    public void readScreenToPrint() {
        final PassThroughHeader ptheader = new PassThroughHeader(0);
        int i;
        int sentData = 0;
        byte[] buffer = new byte[MAXIMUM_SEND_LENGTH];

        ptheader.setLU62Header(buffer, ps.getModelSize() + 10);
        ptheader.setPstrHeader(buffer, 128, sna.getSavedOperation());

        sentData = 10;

        for (i = 0; i < ps.getModelSize(); i++) {
            // Same as readScreen but each byte is taken from the NPTUI mapped view of the screen.
            buffer[sentData++] = nptui.getMappedData(i);

            if (sentData == MAXIMUM_SEND_LENGTH) {
                sna.sendSnaData(buffer, sentData, false);
                sentData = 0;
            }
        }

        if (sentData != 0) {
            sna.sendSnaData(buffer, sentData, true);
        }
    }

    /**
     * Send and process a save Global Variables
     */
    public void save() {
        int totalBytesToSend = 0;
        final PassThroughHeader ptHeader = new PassThroughHeader(0);
        int bytesSent = 0;
        int i, offset = 0;

        byte nptuiState[] = nptui.save();

        // Declared length: every component's saved state, the 10 byte header and the 2 bytes
        // written below; it must equal the bytes actually sent over all chunks.
        totalBytesToSend = input.getSaveInfoLength() + sna.getSaveInfoLength() + oia.getSaveInfoLength()
                + outbound.getSaveInfoLength() + ps.errorLine.getSaveInfoLength() + ps.formatTable.getSaveInfoLength()
                + ps.getSaveInfoLength() + nptuiState.length + 10 + 2;

        byte[] saveBuffer = new byte[MAXIMUM_SEND_LENGTH];

        ptHeader.setLU62Header(saveBuffer, totalBytesToSend);
        // Save records use operation 4 rather than the saved operation.
        ptHeader.setPstrHeader(saveBuffer, 0, (byte) 4);
        bytesSent = 10;

        saveBuffer[bytesSent++] = 4;
        saveBuffer[bytesSent++] = 18;

        bytesSent += input.save(bytesSent, saveBuffer);
        bytesSent += sna.save(bytesSent, saveBuffer);
        bytesSent += oia.save(bytesSent, saveBuffer);
        bytesSent += outbound.save(bytesSent, saveBuffer);
        bytesSent += ps.errorLine.save(bytesSent, saveBuffer);
        bytesSent += ps.formatTable.saveParams(bytesSent, saveBuffer);

        for (i = 0; i < ps.formatTable.getNoOfInFields(); i++) {
            // A field is saved into the current chunk only while 9 bytes of room remain; otherwise
            // the chunk is sent unfinished and the field starts a new one at offset zero.
            if ((bytesSent + 9) < MAXIMUM_SEND_LENGTH) {
                bytesSent += ps.formatTable.saveField(bytesSent, saveBuffer, i);
            } else {
                offset += bytesSent;
                sna.sendSnaData(saveBuffer, bytesSent, false);
                bytesSent = 0;
                bytesSent += ps.formatTable.saveField(bytesSent, saveBuffer, i);
            }
        }

        if (bytesSent > 0) {
            sna.sendSnaData(saveBuffer, bytesSent, false);
        }

        saveBuffer = null;

        // The screen and NPTUI state are sent as a separate stream after the field data, and only
        // this part carries the final flag.
        saveBuffer = new byte[ps.getSaveInfoLength() + nptuiState.length];
        bytesSent = ps.save(0, saveBuffer);
        System.arraycopy(nptuiState, 0, saveBuffer, bytesSent, nptuiState.length);

        bytesSent += nptuiState.length;

        if (bytesSent >= MAXIMUM_SEND_LENGTH) {
            // send the ps and nptui state in chunks of MAXIMUM_SEND_LENGTH
            int loop = (ps.getSaveInfoLength() + nptuiState.length) / MAXIMUM_SEND_LENGTH;
            int leftOver = (ps.getSaveInfoLength() + nptuiState.length) % MAXIMUM_SEND_LENGTH;
            final byte[] snaData = new byte[MAXIMUM_SEND_LENGTH];
            int sentBytes = 0;

            while (loop > 0) {
                System.arraycopy(saveBuffer, sentBytes, snaData, 0, MAXIMUM_SEND_LENGTH);
                sentBytes += MAXIMUM_SEND_LENGTH;

                // The final flag goes on the last full chunk only when nothing is left over;
                // otherwise the leftover send carries it.
                if ((--loop == 0) && (leftOver == 0)) {
                    sna.sendSnaData(snaData, MAXIMUM_SEND_LENGTH, true);
                } else {
                    sna.sendSnaData(snaData, MAXIMUM_SEND_LENGTH, false);
                }
            }

            if (leftOver > 0) {
                System.arraycopy(saveBuffer, sentBytes, snaData, 0, leftOver);
                sna.sendSnaData(snaData, leftOver, true);
            }
        } else {
            sna.sendSnaData(saveBuffer, bytesSent, true);
        }
    }

    /**
     * Detect the DelayedCommand and process it; without a delayed command the aid is marked as outstanding.
     * 
     * @param aidKey Byte containing the Aid code
     */
    private void processReadPending(final byte aidKey) {
        // If there is a delayed read pending, do it now
        if (sna.getDelayedCommand() != 0) {
            // Fields are only read when a modified data tag is set
            if (ps.formatTable.getMasterMdt() != 0) {
                // Delayed command 0x82 or 0x52 returns modified fields, 0x42 returns all fields;
                // any other value sends nothing, yet the command is still cleared.
                switch (sna.getDelayedCommand()) {
                case (byte) 0x82:
                case 0x52:
                    readMdt(aidKey, 0);
                    break;

                case 0x42:
                    readAllFields(aidKey, 0);
                    break;

                default:
                    break;
                }
            } else {
                readCursorLocation(aidKey);
            }

            sna.setDelayedCommand((byte) 0);
        } else {
            // With no delayed read, the aid waits until the host issues a read.
            input.setOutstandingAid(true);
        }
    }

    /**
     * Create and send the cursor location and the AID key to the host.
     * 
     * @param aidKey The AID key code given by the original Aid command
     */
    private void readCursorLocation(final byte aidKey) {
        final PassThroughHeader ptHeader = new PassThroughHeader(0);
        byte[] dataBuffer = null;
        // Header plus row, column and aid, with no field data.
        final int totalLength = 13;

        dataBuffer = ptHeader.createPassthroughRecord(totalLength, 0, sna
                .getSavedOperation());

        dataBuffer[10] = (byte) ((ps.getCursorPosition() / ps.getModelWidth()) + 1); // ROW
        dataBuffer[11] = (byte) ((ps.getCursorPosition() % ps.getModelWidth()) + 1); // COLUMN

        dataBuffer[12] = aidKey;

        outbound.processWtdCC1(sna.getDelayedReadCC1());
        outbound.processWtdCC2(sna.getDelayedReadCC2());

        sna.setDelayedReadCC1((byte) 0);
        sna.setDelayedReadCC2((byte) 0);

        sna.sendSnaData(dataBuffer, totalLength, true);
    }
}
