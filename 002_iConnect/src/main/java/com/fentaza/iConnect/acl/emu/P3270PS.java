package com.fentaza.iConnect.acl.emu;

/**
 * The buffer of a 3270 printer in LU3 mode: the host writes into it with the 3270 orders, and at
 * the end of a chain the whole buffer is converted to SCS (ScrToScs) and printed. It keeps data
 * and field attributes (in the internal form of InternalFldAttr) but, unlike D3270PS, no
 * extended attributes, cursor display or screen events: nothing of it is shown.
 */
final class P3270PS
{
    private P3270Emu emu;

    /**
     * Both sizes start at 1920 cells, for example 24 rows of 80.
     */
    private int defaultSize = 1920;
    private int alternateSize = 1920;
    /** The size of the mode in use: the default, the alternate, or 0 when unbound. */
    private int logicalSize;
    /**
     * The buffer stays empty until a mode is chosen, and switchMode keeps data.length equal to
     * logicalSize.
     */
    private byte[] data = new byte[0];

    private int currentBufferAddress;
    private int currentCursorPosition;

    // values of Start Field Extended and Modify Field
    private boolean modifyFldAttr;
    /**
     * This is kept in data stream form and converted to the cell form only when it is written.
     */
    private byte valueFldAttr;

    P3270PS(P3270Emu emu)
    {
        this.emu = emu;
    }

    void init()
    {
        // The buffer starts unbound at size 0, so SF, MF, SBA and the address orders fail until an
        // Erase/Write.
        switchModeNone();
        resetOrderValues();
    }

    int getDefaultSize()
    {
        return defaultSize;
    }

    void setDefaultSize(int size)
    {
        // A new size takes effect at the next switchMode; the current buffer keeps its size.
        defaultSize = size;
    }

    int getAlternateSize()
    {
        return alternateSize;
    }

    void setAlternateSize(int size)
    {
        alternateSize = size;
    }

    /** Erase/Write: an empty buffer of the default size, addresses at 0. */
    void switchModeDefault()
    {
        switchMode(defaultSize);
    }

    /** Erase/Write Alternate: an empty buffer of the alternate size. */
    void switchModeAlternate()
    {
        switchMode(alternateSize);
    }

    void switchModeNone()
    {
        switchMode(0);
    }

    private void switchMode(int size)
    {
        logicalSize = size;
        // A fresh array means every cell is null and all earlier fields are gone.
        data = new byte[size];
        currentBufferAddress = 0;
        currentCursorPosition = 0;
    }

    /** The buffer as written, of the size of the mode in use. */
    byte[] getBuffer()
    {
        return data;
    }

    int getBufferAddress()
    {
        return currentBufferAddress;
    }

    /** Wraps an address at or past the end to 0; the address set. */
    int setBufferAddress(int addr)
    {
        // Only the upper bound wraps, so 1920 in a 1920-cell buffer becomes 0. When unbound, every
        // address becomes 0.
        currentBufferAddress = (addr >= logicalSize) ? 0 : addr;
        return currentBufferAddress;
    }

    int getCursorPosition()
    {
        return currentCursorPosition;
    }

    void setData(int offset, byte value)
    {
        // Offsets outside the buffer are ignored without an error.
        if (offset >= 0 && offset < logicalSize)
            data[offset] = value;
    }

    /** Erase All Unprotected: nulls every cell of the unprotected fields. */
    void eraseInput()
    {
        boolean prot = false;
        // Starting at an attribute means prot is right from the first data cell. The scan then
        // wraps once around the buffer.
        int first = firstAttribute();
        if (first < 0)
        {
            // In an unformatted buffer every cell counts as unprotected.
            java.util.Arrays.fill(data, (byte)0);
            return;
        }
        for (int n = 0, pos = first; n < logicalSize; n++, pos = (pos + 1) % logicalSize)
        {
            if (InternalFldAttr.isAttr(data[pos]))
                prot = InternalFldAttr.isProt(data[pos]);
            else if (!prot)
                data[pos] = 0;
        }
        currentBufferAddress = 0;
        currentCursorPosition = 0;
    }

    private int firstAttribute()
    {
        for (int pos = 0; pos < logicalSize; pos++)
            if (InternalFldAttr.isAttr(data[pos]))
                return pos;
        return -1;
    }

    /** The attribute of the field that holds pos, or -1 on an unformatted buffer. */
    private int fieldAttribute(int pos)
    {
        // This walks backward from pos, inclusive, and wraps at 0. When unbound it returns -1 at
        // once.
        for (int n = 0; n < logicalSize; n++, pos = (pos - 1 + logicalSize) % logicalSize)
            if (InternalFldAttr.isAttr(data[pos]))
                return pos;
        return -1;
    }

    /**
     * Decodes a two-byte buffer address (14-bit binary, or 12-bit in the six low bits of each
     * byte); -1 if it is not in the buffer.
     */
    private int address2Offset(byte b1, byte b2)
    {
        int offset;
        // The top two bits pick the form. 00 means 14-bit binary and 10 is rejected. 01 and 11
        // mean 12-bit, so 0xC1 0x50 gives 64 + 16 = 80.
        switch (b1 & 0xc0)
        {
        case 0x00:
            offset = (b1 << 8) | (b2 & 0xff);
            break;
        case 0x80:
            offset = -1;
            break;
        default:
            offset = ((b1 & 0x3f) << 6) | (b2 & 0x3f);
            break;
        }
        // When unbound, every address is out of range and yields -1.
        return (offset < 0 || offset >= logicalSize) ? -1 : offset;
    }

    DataStreamError setOrderValues(byte type, byte value)
    {
        switch (type)
        {
        // -64 is byte 0xC0. Its value is kept for a later SFE or MF.
        case -64:
            modifyFldAttr = true;
            valueFldAttr = value;
            return null;
        // Types 65 and 66 (0x41, 0x42) are accepted and ignored.
        case 65:
        case 66:
            return null;
        // Type 67 (0x43) is accepted only with value 0.
        case 67:
            return value == 0 ? null : new DataStreamError(4099, 403);
        default:
            return new DataStreamError(4099, 403);
        }
    }

    void resetOrderValues()
    {
        // Clearing here stops one order's field attribute from carrying into the next SFE or MF.
        modifyFldAttr = false;
        valueFldAttr = 0;
    }

    DataStreamError processSF(byte attr)
    {
        if (logicalSize == 0)
            return new DataStreamError(4101, 402);
        // The size check above prevents indexing the empty array. The address then advances and
        // wraps at the end.
        data[currentBufferAddress] = InternalFldAttr.fromDataStreamAttr(attr);
        currentBufferAddress = setBufferAddress(currentBufferAddress + 1);
        return null;
    }

    DataStreamError processSFE()
    {
        // Without a field attribute pair this is 0, which is stored as 0x20: an unprotected,
        // unmodified field.
        return processSF(valueFldAttr);
    }

    DataStreamError processSBA(byte b1, byte b2)
    {
        int offset = address2Offset(b1, b2);
        if (offset == -1)
            return new DataStreamError(4101, 402);
        currentBufferAddress = offset;
        return null;
    }

    /** Character attributes change how text looks, which a line printer does not show. */
    DataStreamError processSA(byte type, byte value)
    {
        switch (type)
        {
        case 0:
        case 65:
        case 66:
            return null;
        case 67:
            // -15 is byte 0xF1.
            return (value == 0 || value == -15) ? null : new DataStreamError(4099, 403);
        default:
            return new DataStreamError(4101, 402);
        }
    }

    /** Modify Field: the cell must hold a field attribute. */
    DataStreamError processMF()
    {
        // The size check comes first so the empty array is never indexed.
        if (logicalSize == 0 || !InternalFldAttr.isAttr(data[currentBufferAddress]))
            return new DataStreamError(4101, 402);
        // Without a field attribute pair the cell is left as it is, but the address still moves
        // on.
        if (modifyFldAttr)
            data[currentBufferAddress] = InternalFldAttr.fromDataStreamAttr(valueFldAttr);
        currentBufferAddress = setBufferAddress(currentBufferAddress + 1);
        return null;
    }

    DataStreamError processIC()
    {
        currentCursorPosition = currentBufferAddress;
        return null;
    }

    /**
     * Program Tab: to the first cell of the next unprotected field, nulling the cells on the way
     * unless it follows an order; to 0 when there is none before the end of the buffer.
     */
    DataStreamError processPT(boolean afterOrder)
    {
        boolean skip = afterOrder;
        // Program Tab scans only to the end of the buffer and does not wrap.
        while (currentBufferAddress < logicalSize)
        {
            byte c = data[currentBufferAddress];
            // The address is incremented before the test, so it lands just past the attribute, on
            // the field's first cell.
            currentBufferAddress++;
            if (InternalFldAttr.isAttr(c))
            {
                if (!InternalFldAttr.isProt(c))
                {
                    // This wraps to 0 when the attribute was the last cell.
                    currentBufferAddress = setBufferAddress(currentBufferAddress);
                    return null;
                }
                // Nulling ends at the first attribute met, so only cells of the field being left
                // are cleared.
                skip = true;
            }
            else if (!skip)
            {
                data[currentBufferAddress - 1] = 0;
            }
        }
        currentBufferAddress = 0;
        return null;
    }

    /** Repeat to Address: the character up to, not including, the stop address. */
    DataStreamError processRA(byte b1, byte b2, byte code, boolean ge)
    {
        int stop = address2Offset(b1, b2);
        if (stop == -1)
            return new DataStreamError(4101, 402);
        // A do-while, so a stop equal to the current address fills the whole buffer once round.
        do
        {
            data[currentBufferAddress] = code;
            currentBufferAddress = setBufferAddress(currentBufferAddress + 1);
        } while (currentBufferAddress != stop);
        return null;
    }

    /** Erase Unprotected to Address: nulls the unprotected cells up to the stop address. */
    DataStreamError processEUA(byte b1, byte b2)
    {
        int stop = address2Offset(b1, b2);
        if (stop == -1)
            return new DataStreamError(4101, 402);
        // Protection at the start comes from the field holding the address; an unformatted buffer
        // counts as unprotected.
        int attr = fieldAttribute(currentBufferAddress);
        boolean prot = attr != -1 && InternalFldAttr.isProt(data[attr]);
        // As in processRA, a stop equal to the start clears once round the whole buffer.
        do
        {
            byte c = data[currentBufferAddress];
            if (InternalFldAttr.isAttr(c))
                prot = InternalFldAttr.isProt(c);
            else if (!prot)
                data[currentBufferAddress] = 0;
            currentBufferAddress = setBufferAddress(currentBufferAddress + 1);
        } while (currentBufferAddress != stop);
        return null;
    }

    /** Graphic Escape: a code that would look like a field attribute is kept as '-'. */
    DataStreamError processGE(byte code)
    {
        if (InternalFldAttr.isAttr(code))
            code = emu.getSessionOwner().accessTranslatorService().unicodeToEbcdic('-');
        data[currentBufferAddress] = code;
        currentBufferAddress = setBufferAddress(currentBufferAddress + 1);
        return null;
    }
}
