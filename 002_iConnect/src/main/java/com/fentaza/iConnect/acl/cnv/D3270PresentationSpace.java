package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLField;
import com.fentaza.iConnect.acl.ACLFields;
import com.fentaza.iConnect.acl.emu.InternalExtAttr;
import com.fentaza.iConnect.acl.emu.InternalFldAttr;
import com.fentaza.iConnect.acl.emu.Key;
import com.fentaza.iConnect.acl.emu.UnformattedException;
import com.fentaza.iConnect.acl.util.SessionOwner;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

/**
 *  PS 3270 specialization class
 */
public class D3270PresentationSpace
    extends PresentationSpace
{
    /**
     * Fills a 256-entry lookup indexed by an unsigned byte value. Entries not assigned here stay
     * zero, so those bytes land on the first slot of the 0xF000 range in xltEbcdicToUnicode.
     */
    static
    {
       byte[] b = new byte[256];

       b[0x40] = 0x20;
       b[0x41] = 0x21;
       b[0x42] = 0x22;
       b[0x43] = 0x23;
       b[0x44] = 0x24;
       b[0x45] = 0x25;
       b[0x46] = 0x26;
       b[0x47] = 0x27;
       b[0x48] = 0x28;
       b[0x49] = 0x29;
       b[0x51] = 0x2A;
       b[0x52] = 0x2B;
       b[0x53] = 0x2C;
       b[0x54] = 0x2D;
       b[0x55] = 0x2E;
       b[0x56] = 0x2F;
       b[0x57] = 0x30;
       b[0x58] = 0x31;
       b[0x59] = 0x32;
       b[0x62] = 0x33;
       b[0x63] = 0x34;
       b[0x64] = 0x35;
       b[0x65] = 0x36;
       b[0x66] = 0x37;
       b[0x67] = 0x38;
       b[0x68] = 0x39;
       b[0x69] = 0x3A;
       b[0x70] = 0x3D;
       b[0x71] = 0x3E;
       b[0x72] = 0x3F;
       b[0x73] = 0x40;
       b[0x74] = 0x41;
       b[0x75] = 0x42;
       b[0x76] = 0x43;
       b[0x77] = 0x44;
       b[0x78] = 0x45;
       b[0x80] = 0x46;
       b[0x81] = 0x47;
       b[0x82] = 0x48;
       b[0x83] = 0x49;
       b[0x84] = 0x4A;
       b[0x85] = 0x4B;
       b[0x8A] = 0x4C;
       b[0x8B] = 0x4D;
       b[0x8C] = 0x4E;
       b[0x8D] = 0x4F;
       b[0x8E] = 0x50;
       b[0x8F] = 0x51;
       b[0x90] = 0x52;
       b[0x91] = 0x53;
       b[0x92] = 0x54;
       b[0x93] = 0x55;
       b[0x94] = 0x56;
       b[0x95] = 0x57;
       b[0x9A] = 0x58;
       b[0x9B] = 0x59;
       b[0x9C] = 0x5A;
       b[0x9D] = 0x5B;
       b[0x9E] = 0x5C;
       b[0x9F] = 0x5D;
       b[0xA0] = 0x5E;
       b[0xA1] = 0x5F;
       b[0xA2] = 0x60;
       b[0xA3] = 0x61;
       b[0xA4] = 0x62;
       b[0xAA] = 0x63;
       b[0xAB] = 0x64;
       b[0xAC] = 0x65;
       b[0xAD] = 0x66;
       b[0xAE] = 0x67;
       b[0xAF] = 0x68;
       b[0xB0] = 0x69;
       b[0xB1] = 0x6A;
       b[0xB2] = 0x6B;
       b[0xB3] = 0x6C;
       b[0xB4] = 0x6D;
       b[0xB6] = 0x6E;
       b[0xB7] = 0x6F;
       b[0xB8] = 0x70;
       b[0xBA] = 0x71;
       b[0xBB] = 0x72;
       b[0xBC] = 0x73;
       b[0xBD] = 0x74;
       b[0xBE] = 0x75;
       b[0xBF] = 0x76;
       b[0xC0] = 0x77;
       b[0xC1] = 0x78;
       b[0xC2] = 0x79;
       b[0xC3] = 0x7A;
       b[0xC4] = 0x7B;
       b[0xC5] = 0x7C;
       b[0xC6] = 0x7D;
       b[0xC7] = 0x7E;
       b[0xC8] = (byte)0xA1;
       b[0xCA] = (byte)0xA2;
       b[0xCB] = (byte)0xA3;
       b[0xCC] = (byte)0xA4;
       b[0xCD] = (byte)0xA5;
       b[0xCE] = (byte)0xA6;
       b[0xCF] = (byte)0xA7;
       b[0xD0] = (byte)0xA8;
       b[0xD1] = (byte)0xA9;
       b[0xD2] = (byte)0xAA;
       b[0xD3] = (byte)0xAB;
       b[0xD4] = (byte)0xAC;
       b[0xD5] = (byte)0xAD;
       b[0xD6] = (byte)0xAE;
       b[0xD7] = (byte)0xAF;
       b[0xD8] = (byte)0xB0;
       b[0xDA] = (byte)0xB1;
       b[0xDB] = (byte)0xB2;
       b[0xDC] = (byte)0xB3;
       b[0xDD] = (byte)0xB4;
       b[0xDE] = (byte)0xB5;
       b[0xDF] = (byte)0xB6;
       b[0xE0] = (byte)0xB7;
       b[0xE1] = (byte)0xB8;
       b[0xE2] = (byte)0xB9;
       b[0xE3] = (byte)0xBA;
       b[0xEA] = (byte)0xBB;
       b[0xEB] = (byte)0xBC;
       b[0xEC] = (byte)0xBD;
       b[0xED] = (byte)0xBE;
       b[0xEE] = (byte)0xBF;
       b[0xEF] = (byte)0xC0;
       b[0xF0] = (byte)0xC1;
       b[0xF1] = (byte)0xC2;
       b[0xF2] = (byte)0xC3;
       b[0xF3] = (byte)0xC4;
       b[0xF4] = (byte)0xC5;
       b[0xF5] = (byte)0xC6;
       b[0xF6] = (byte)0xC7;
       b[0xF7] = (byte)0xC8;
       b[0xF8] = (byte)0xC9;
       b[0xF9] = (byte)0xCA;
       b[0xFB] = (byte)0xCB;
       b[0xFC] = (byte)0xCC;
       b[0xFD] = (byte)0xCD;
       b[0xFE] = (byte)0xCE;

       specEbcdicToAplOiaFont = b;
    }

    /**
     * Read only by xltEbcdicToUnicode, always masked with 0xFF on both index and value, so a
     * negative byte never yields a negative index or offset.
     */
    static byte[] specEbcdicToAplOiaFont;

/**
 *  3270 only constructor
 *
 *  @param  so the session owner
 */
    D3270PresentationSpace(SessionOwner so)
    {
        sessionOwner = so;
    }

/**
 *  Returns an ACL Fields collection of the currently defined fields in this
 *  presentation space.
 */
    public ACLFields getFields()
    {
        // Builds one Field per attribute byte on the whole screen, scanning left to right. A
        // screen with no attribute bytes yields an empty collection.
        Vector        fldVector = new Vector();
        Dimension     curScrSize = emu.queryCurrentScreenSize();
        int           length = (int)curScrSize.width * (int)curScrSize.height;
        byte[]        data = emu.retrievePSData(0, length);

        for(int i = 0; i < data.length; i++)
        {
            if(InternalFldAttr.isAttr(data[i]))
            {
                byte    aChar = data[i];
                int     len;
                int     pos = i+1;

                // The field's data starts just after its attribute byte and wraps to offset 0 when
                // the attribute is the last cell on the screen.
                if(pos == length) pos = 0;
                len = InternalFldAttr.findNextAttr(data, data.length, pos);
                // findNextAttr gives the position of the next attribute, and the result is turned
                // into a data length. On an 80x24 screen (1920 cells), attribute at 10 and next at
                // 50 gives 50-11 = 39. Attribute at 1900 and next at 5 wraps to give 5+(1920-1901)
                // = 24. If the only attribute is this one, the field covers every other cell,
                // 1919.
                if(len == i)
                    len = data.length - 1;
                else if(len < i)
                    len += (data.length-(i+1));
                else
                    len -= (i+1);
                fldVector.addElement(new Field(aChar, pos, len));
            }
        }

        return (new Fields(fldVector));
    }

/**
 *  Returns an ACL Field object, if any, for the field query starting from the
 *  provided offset.
 *
 *  @param  offset The position in this presentation space from which to begin
 *                 the input field query.
 *
 *  @return An ACL Field object for the input field found by beginning the input
 *          field query at the passed in offset.  If no input field is found,
 *          then <i>null</i> is returned.
 */
    public ACLField getField(int offset)
    {
        Dimension     curScrSize = emu.queryCurrentScreenSize();
        int           length = (int)curScrSize.width * (int)curScrSize.height;
        byte[]        data = emu.retrievePSData(0, length);
        int           i, ii;

        // Out-of-range offsets return null rather than throwing, unlike retrieveText.
        if(offset > data.length-1 || offset < 0) return (null);

        i = offset;

        // Walks backward from offset, wrapping from 0 to the last cell, for at most one full
        // screen. The first attribute found owns offset, which may be offset itself. Returns null
        // only on a screen with no attributes.
        for(ii = 0; ii < data.length; ii++, i--)
        {
            int     pos, len;

            if(i < 0) i = data.length - 1;
            if(InternalFldAttr.isAttr(data[i]))
            {
                byte    aChar = data[i];

                pos = i+1;
                if(pos == length) pos = 0;
                // Same length rule as getFields. Keep the two in step so both methods report the
                // same field bounds.
                len = InternalFldAttr.findNextAttr(data, data.length, pos);
                if(len == i)
                    len = data.length - 1;
                else if(len < i)
                    len += (data.length-(i+1));
                else
                    len -= (i+1);
                return (new Field(aChar, pos, len));
            }
        }

        return (null);
    }

/**
 *  Retrieves text from the presentation using the current text
 *  retrieval options.
 *
 *  @param  buffer[]        The character array into which to place the retrieved text.
 *  @param  bufferOffset    The offset within the buffer array at which to start placing characters.
 *  @param  pos             The position of the presentation at which to start retrieving characters.
 *  @param  length          The number of characters from the presentation to retrieve.
 *
 *  @exception IndexOutOfBoundsException
 *                  Generated when pos lies outside the presentation space, length is
 *                  not positive, or pos and length together exceed the presentation space.
 *
 */
    public void retrieveText(char[] buffer, int bufferOffset, int pos, int length)
    {
        Dimension    scrDim = emu.queryCurrentScreenSize();
        int          scrSize = (int)scrDim.width * (int)scrDim.height;
        Field        tmpFld = null;  //  A field for this position pos

        // The range may not wrap past the end of the screen, and an empty request is rejected.
        if((pos < 0 || pos >= scrSize) || (length <= 0 || pos+length > scrSize))
            throw new IndexOutOfBoundsException("Invalid Position Value");

        //  Retrieve the character data and the extended attributes of the area
        byte[]     tmpData = emu.retrievePSData(pos, length);
	int[]      tmpAttr = emu.retrievePSAttributes(pos, length);

        //  Initialize the display field attribute byte
        byte[]        scrFldAttrBuf = new byte[1];

        //  Initialize the extended field attribute byte
        int[]         extFldAttrBuf = new int[1];

        int scrFldAttrPos;
        //  Get the field attribute position for the requested position and
        //  retrieve the attribute data from that position.
        try
        {
            // An unformatted screen has no field attribute. It is treated as attribute 0, with no
            // field, so no cell counts as invisible and unprotected-field substitution never
            // applies until an attribute byte is met inside the range.
            scrFldAttrPos = emu.queryFldAttrPos(pos);
        }
        catch(UnformattedException ex)
        {
            scrFldAttrPos = -1;
        }

        if(scrFldAttrPos == -1)
        {
            scrFldAttrBuf[0] = 0;
            extFldAttrBuf[0] = 0;
        }
        else
        {
            //  Get the field attribute from the data stream
            scrFldAttrBuf = emu.retrievePSData(scrFldAttrPos, 1);
            //  Get the field attribute from the extended data stream
            extFldAttrBuf = emu.retrievePSAttributes(scrFldAttrPos, 1);

            // tmpFld stays null on an unformatted screen. The null checks in the null-character
            // branches below depend on this.
            tmpFld = (Field)getField(scrFldAttrPos);
        }

        byte    scrFldAttr = scrFldAttrBuf[0];
        int     extFldAttr = extFldAttrBuf[0];

        //  Iterate through the data array and set the char array accordingly using the
        //  substitution options
        for(int i = 0; i < tmpData.length; ++i)
        {
            byte    ch = tmpData[i];

            // An attribute cell switches the governing attribute for the cells after it, while the
            // attribute cell itself is shown as an attribute or substitute char.
            if(InternalFldAttr.isAttr(ch))
            {
                if(isSubstituteAttribute())
                    buffer[bufferOffset+i] = getAttributeSubstituteChar();
                else
                    //  pad upper byte since high bits not defined for attributes
                    buffer[bufferOffset+i] = (char)((0xFFFFF7C0) | (InternalFldAttr.toDataStreamAttr(ch)));

                // Later cells in this range are judged by this attribute, not by the one found at
                // pos.
                scrFldAttr = ch;

                //  Get the field attribute for this position
                tmpFld = (Field)getField(pos+i);
            }
            else if(InternalFldAttr.isInvisible(scrFldAttr))
            {
                if(isSubstituteInvisible())
                    buffer[bufferOffset+i] = getInvisibleSubstituteChar();
                else
		    buffer[bufferOffset+i] = xltEbcdicToUnicode(ch, extFldAttr, tmpAttr[i]);
            }
            else if(ch == 0)
            {
                if(isSubstituteNull())
                {
                    //  If substituting for both null characters and Unprotected Fields
                    if(tmpFld != null && isSubstituteUnprotectedField())
                    {
                        if(!tmpFld.isProtected())
                            buffer[bufferOffset+i] = getSubstituteUnprotectedFieldChar();
                        else
                            buffer[bufferOffset+i] = getNullSubstituteChar();
                    }
                    else
                        buffer[bufferOffset+i] = getNullSubstituteChar();
                }
                else
                {
                    // Without null substitution, nulls still stay 0x00 except inside an
                    // unprotected field when that substitution is on.
                    if(tmpFld != null && isSubstituteUnprotectedField())
                    {
                        if(!tmpFld.isProtected())
                            buffer[bufferOffset+i] = getSubstituteUnprotectedFieldChar();
                        else
                            buffer[bufferOffset+i] = 0x00;
                    }
                    else
                        buffer[bufferOffset+i] = 0x00;
                }
            }
            else
            {
                buffer[bufferOffset+i] = xltEbcdicToUnicode(ch, extFldAttr, tmpAttr[i]);
            }
        }

    }

    private char xltEbcdicToUnicode(byte b, int extFldAttr, int extCharAttr)
    {
       // A character-level set value of 0x01 wins. A character value of 0x00 defers to the field's
       // set. Any other character value uses the normal translation even when the field is 0x01.
       if ( InternalExtAttr.getCharacterSet(extCharAttr)  == 0x01   ||
          ( InternalExtAttr.getCharacterSet(extCharAttr)  == 0x00 &&
            InternalExtAttr.getCharacterSet(extFldAttr) == 0x01 ) )
       {
           // This character is in the APL character set.
           // return a Unicode character in the oia apl private use area.
           // this uses to specEbcdicToAplOiaFont array to map the ebcdic character
           // into the oia font position
           return ( (char)(0xF000 + (specEbcdicToAplOiaFont[b & 0xFF] & 0xFF)) );
       }
       else
       {
           // Non-0x01 sets go through the session's normal EBCDIC translation.
           return(xlt.ebcdicToUnicode(b));
       }

    }

/**
 *  Types incoming text at cursor position rectangularly.
 *
 *  @param  text    the <code>String</code> of text to be typed at the
 *                  current cursor position and proceeding down one line and
 *                  back to the column at which the insertion began, until
 *                  the insertion is complete.
 */
    public int pasteRectangle(String text)
    {
        int         startOffset;
        int         finalOffset;
        Key         key;
        Point       pos;
        Dimension   screen;

        pos = emu.queryCursorPos();
        screen = emu.queryCurrentScreenSize();

        StringBuffer    aRow = new StringBuffer();
        int             currentOffset;
        int             startRow, startCol, currentWidth;

        // The cursor point is read with x as the row and y as the column. For x=2, y=5 on an
        // 80-column screen the offset is 2*80+5 = 165.
        currentOffset = finalOffset = (pos.x * screen.width) + pos.y;
        startRow = currentOffset / screen.width;
        startCol = currentOffset % screen.width;
        currentWidth = (int)screen.width - pos.y;

        // Try and ensure that the current position is not
        // inside a protected field before doing anything
        try
        {
            int         apos;
            byte[]      attr;

            apos = emu.queryFldAttrPos(currentOffset);
            attr = emu.retrievePSData(apos, 1);
            if(InternalFldAttr.isProt(attr[0]))
            {
                // Its protected so tab to a unprotected field
                key = new Key(0, 0x0061);
                emu.inputKeyboard(key, this);
                return (currentOffset);
            }
        }
        catch(UnformattedException ex)
        {
        }
        for(int i = 0; i < text.length(); i++)
        {
            char        c = text.charAt(i);

            switch(c)
            {
                // Each line is written with setText only when a newline or the end of the text is
                // reached. finalOffset is the offset setText reports after writing.
                case '\n':      // Newline character
                    startOffset = currentOffset;
                    if(aRow.length() > 0)
                        finalOffset = setText(aRow.toString(), currentOffset);
                    else
                        finalOffset = currentOffset;

                    int     nextRow;

                    currentOffset = finalOffset;
                    int endOffset = currentOffset;
                    // If writing stayed on the starting row, move to the next row unless the
                    // offset already sits at a row start. With width 80, offset 163 goes to row 3,
                    // while offset 240 stays on row 3. If writing crossed rows, stay on the row
                    // where it ended. An empty line always moves to the next row.
                    if(aRow.length() == 0)
                        nextRow = (currentOffset / (int)screen.width) + 1;
                    else if( (startOffset / (int)screen.width) == (endOffset / (int)screen.width) )
                    {
                        // it didn't append any data
                        nextRow = (currentOffset / (int)screen.width) +
                            ((currentOffset % (int)screen.width) == 0 ? 0 : 1);
                    }
                    else
                    {
                        // it did append data so the screen adjusted
                        // keep offset for next to continue insert
                        nextRow = (currentOffset / (int)screen.width);
                    }

                    // Lines that would fall below the last row are dropped. The rest of the text
                    // is ignored.
                    if(nextRow >= (int)screen.height)
                        return(finalOffset);

                    // Every line after the first starts at the column of the original cursor,
                    // which makes the paste rectangular.
                    currentOffset = (nextRow * (int)screen.width) + startCol;
                    aRow = new StringBuffer();

                    break;

                case '\t':      // Treat tabs as 8 spaces
                    // A tab is always eight spaces and is not aligned to tab stops.
                    aRow.append("        ");
                    break;

                default:
                    aRow.append(c);
                    break;
            }
        }

        // Text without a trailing newline still writes its last line.
        if(aRow.length() > 0)
            finalOffset = setText(aRow.toString(), currentOffset);

        return (finalOffset);
    }

/**
 *  Retrieves a linear area of visual data from this presentation space.
 *
 *  @param  visual          The int or short array into which to place the visual data.
 *  @param  bufferOffset    The offset within the visual array at which to 
 *                          start placing the visual data.
 *  @param  iAreaOffset     The position of the presentation at which to 
 *                          start retrieving the visual data.
 *  @param  iAreaSize       The number of characters from the presentation 
 *                          to retrieve.
 *
 *  @exception IndexOutOfBoundsException
 *                  Generated when iAreaOffset is less than 0 or the 
 *                  offset and size specified exceed the bounds of the 
 *                  presentation space.
 */

    void retrieveVisualImp(Object visual, int bufferOffset, int iAreaOffset, int iAreaSize)
    {
        int[]        iVisual = null;
	short[]      sVisual = null;

        int          iScrWidth = getColumns();
        int          iScrLength = getRows();
        int          iArea = iScrWidth * iScrLength;
        int          iRow, iRowOffset, iRowSize;
        int          iScrFldAttrPos;

        // The range is checked against the full screen. Negative sizes are not rejected here and
        // would write nothing.
        if((iAreaOffset < 0) || (iAreaOffset + iAreaSize > iArea))
            throw new IndexOutOfBoundsException("Invalid pos or Length Value(s)");

        //  Initialize the display field attribute byte
        byte[]       scrFldAttrBuf = new byte[1];

        //  Initialize the extended field attribute byte
        int[]        eabFldAttrBuf = new int[1];

        //  Get the field attribute position for the requested position and
        //  retrieve the attribute data from that position and calculate the
        //  visual attribute.
        try
        {
            // An unformatted screen is rendered as if under field attribute 0 with no extended
            // attributes.
            iScrFldAttrPos = emu.queryFldAttrPos(iAreaOffset);
        }
        catch(UnformattedException ex)
        {
            iScrFldAttrPos = -1;
        }

        byte[] scrData;

        int[] 	eabData;

        byte	scrCell;

        int	eabCell;

        byte    scrFldAttr;

        int	eabFldAttr;

        if(iScrFldAttrPos == -1)
        {
            eabFldAttrBuf[0] = 0;
            scrFldAttrBuf[0] = 0;
        }
        else
        {
            //  Get the field attribute from the extended data stream
            eabFldAttrBuf = emu.retrievePSAttributes(iScrFldAttrPos, 1);
            //  Get the field attribute from the data stream
            scrFldAttrBuf = emu.retrievePSData(iScrFldAttrPos, 1);
        }

        eabFldAttr = eabFldAttrBuf[0];

        scrFldAttr = scrFldAttrBuf[0];

        boolean	isIntArray;
        // Any visual that is not an int[] is cast to short[]. Other types throw
        // ClassCastException.
        if (visual instanceof int[])
        {
               isIntArray = true;
               iVisual = (int[])visual;
        }
           else
        {
               isIntArray = false;
               sVisual = (short[])visual;
        }

        // iArea is reused as the count of cells done, since the screen size is no longer needed
        // after the bounds check.
        iArea = 0;

        while(iArea < iAreaSize)
        {
            //  iterate through rows to width of screen
            iRowOffset = (iAreaOffset + iArea) % iScrWidth;
            // The area is fetched one screen row at a time. With width 80, offset 75 and size 10,
            // it reads 5 cells, then 5 from the start of the next row.
            iRowSize = Math.min(iScrWidth - iRowOffset, iAreaSize - iArea);

            //  Retrieve the EBCDIC visual array positions from this row.
            scrData = emu.retrievePSData(iAreaOffset + iArea, iRowSize);

            //  Retrieve the extended attribute visual array positions from this row.
            eabData = emu.retrievePSAttributes(iAreaOffset + iArea, iRowSize);

            //  Iterate through the character data and set the visual attributes
            for(iRow = 0; iRow < scrData.length; ++iRow)
            {
                scrCell = scrData[iRow];

                eabCell = eabData[iRow];

                //  Get the visual data and set this arrays position accordingly
                if (isIntArray)
                    iVisual[bufferOffset + iArea] = visualData(scrFldAttr, eabFldAttr, scrCell,
                                                      eabCell, iAreaOffset + iArea, iScrWidth);
		    else
		  
                    sVisual[bufferOffset + iArea] = (short)visualData(scrFldAttr, eabFldAttr, scrCell,
                                                      eabCell, iAreaOffset + iArea, iScrWidth);

                // The attribute switch happens after the cell is rendered, so an attribute cell is
                // drawn under the previous field's attribute and only the following cells use it.
                iArea++;
                // Reset the field attributes if this offset is a field attribute.
                if(InternalFldAttr.isAttr(scrCell))
                {
                    //  Get the field attribute for this position
                    scrFldAttr = scrCell;

                    //  Get the field's extended attribute
                    eabFldAttr = eabCell;
                }
            }
        }
    }

    /**
     * Builds the packed visual value for one cell. An attribute cell only gets colors, while a
     * data cell also gets charset, invisibility, intensity, blink and underline.
     */
    private int visualData(byte scrFldAttr, int eabFldAttr, byte scrCell, int eabCell, 
                            int iOffset, int iScrWidth)
    {
        byte 	ZeroscrCell = 0x00;
        int 	ZeroeabCell = 0;

        Visual 	visual = new Visual();

        if (InternalFldAttr.isAttr (scrCell))
        {
            ZeroscrCell = scrCell;

            ZeroeabCell = 0;

            // An attribute at column 0 may first take its own colors when protected. Then either
            // the preceding protected field's colors or its own overwrite them, so the second call
            // decides.
            if (iOffset % iScrWidth == 0)
            {
                if (InternalFldAttr.isProt(scrCell))
                {
                    // check its own extended attribute
                    setColors(visual, scrCell, eabCell, ZeroscrCell, ZeroeabCell);
                }
                if (InternalFldAttr.isProt(scrFldAttr))
                {
                    // check its field's extended attribute, the value of
                    // the highlighting or color attribute of an unprotetced field
                    // dominates that of any protected field
                    setColors(visual, scrFldAttr, eabFldAttr, ZeroscrCell, ZeroeabCell);
                }
                else
                {
                    setColors(visual, scrCell, eabCell, ZeroscrCell, ZeroeabCell);
                }
            }
            else
            {
                if (InternalFldAttr.isProt(scrFldAttr))
                {
                    // check its field's extended attribute
                    setColors(visual, scrFldAttr, eabFldAttr, ZeroscrCell, ZeroeabCell);
                }
                else
                {
                    // Mid-row attribute following an unprotected field: a protected attribute uses
                    // its own colors, otherwise the preceding field's colors are kept.
                    if (InternalFldAttr.isProt(scrCell))
                        setColors(visual, scrCell, eabCell, ZeroscrCell, ZeroeabCell);
                    else
                        setColors(visual, scrFldAttr, eabFldAttr, ZeroscrCell, ZeroeabCell);
                }
            }
        }
        else
        {			
            // Invisible cells skip intensity, blink and underline below. The branch at the end
            // also clears any reverse flag that setColors set.
            if (InternalFldAttr.isInvisible (scrFldAttr))
                visual.invisible = 1;
                    
            // A character set of 0x00 on the cell means it was not set, so the field's value is
            // used.
            if (InternalExtAttr.getCharacterSet(eabCell) == 0x00)
                // character has a null value for X'00' set, take that of the extended field attribute
                visual.charset = InternalExtAttr.getCharacterSet(eabFldAttr);
            else
                // use its character set value
                visual.charset = InternalExtAttr.getCharacterSet(eabCell);

            // Colors are set before the invisible check, so invisible cells still carry colors.
            setColors(visual, scrFldAttr, eabFldAttr, scrCell, eabCell);

            if (visual.invisible == 0)
            {
                if (InternalFldAttr.isIntensDetect (scrFldAttr))
                    visual.highIntensity = 1;

                // Highlight 0x01 sets blink and 0x03 sets underline. A cell value of 0x00 falls
                // back to the field's value.
                if (InternalExtAttr.getHilight(eabCell) == 0x01 ||
                    (InternalExtAttr.getHilight(eabCell) == 0x00 && InternalExtAttr.getHilight(eabFldAttr) == 0x01))
                    // character has a null value for X'00' set, take that of the extended field attribute
                    visual.blink = 1;

                if (InternalExtAttr.getHilight(eabCell) == 0x03 ||
                    (InternalExtAttr.getHilight(eabCell) == 0x00 && InternalExtAttr.getHilight(eabFldAttr) == 0x03))
                    // character has a null value for X'00' set, take that of the extended field attribute
                    visual.underline = 1;
            }
            else
                // character is invisible, don't care about the remaining fields 
                visual.reversed = 0; 
        }			

        return visual.make();
    }

    /**
     * Cell colors win over field colors, and a value of 0x00 means not set at either level. The
     * fallback background is 8. The fallback foreground depends on bExtColorSupport.
     */
    private void setColors(Visual visual, byte scrFldAttr, int eabFldAttr, byte scrCell, int eabCell)
    {
        // set background color
        visual.background = 0; 

        if (InternalExtAttr.getBackground(eabCell) != 0x00)
            //  character has an extended color attribute set
            visual.background = EabColorToHostColor[InternalExtAttr.getBackground(eabCell)]; 
        else
            if (InternalExtAttr.getBackground(eabFldAttr) != 0x00)
                //  character has a value X'00' set, take that of the extended field attribute
                visual.background = EabColorToHostColor[InternalExtAttr.getBackground(eabFldAttr)];
            else
                // take the default background color
                visual.background = 8;

        // set foreground color
        if (InternalExtAttr.getForeground(eabCell) != 0x00)
           // character has an extended color attribute set
           visual.foreground = EabColorToHostColor[InternalExtAttr.getForeground(eabCell)];
        else if (InternalExtAttr.getForeground(eabFldAttr) != 0x00)
           // character has a value X'00' set, take that of the extended field attribute
           visual.foreground = EabColorToHostColor[InternalExtAttr.getForeground(eabFldAttr)];
        else if (bExtColorSupport)
           // neutral foreground color is following rules:
           // neutral normal:       green
           // neutral intensified:  white
           visual.foreground = ExtendedNeutralColor(scrFldAttr);
        else
           // neutral foreground color is following rules:
           // neutral unprotected normal:       green
           // neutral unprotected intensified:  red
           // neutral protected normal:         blue
           // neutral protected intensified:    white
           visual.foreground = BaseNeutralColor(scrFldAttr);

        boolean bReverse = false;
        // Highlight 0x02 selects reverse, with the same cell-then-field fallback as blink and
        // underline.
        if (InternalExtAttr.getHilight(eabCell) == 0x02 ||
            (InternalExtAttr.getHilight(eabCell) == 0x00 && InternalExtAttr.getHilight(eabFldAttr) == 0x02))
            // character has a null value for X'00' set, take that of the extended field attribute
            bReverse = true;
    
        // Attribute cells are never reversed, because visualData passes the attribute as scrCell.
        if (bReverse && InternalFldAttr.isAttr(scrCell) == false)
        {
           // swap background to foreground if reverse video 
           int tmpcolor = visual.foreground;
           visual.foreground = visual.background;
           visual.background = tmpcolor;
           visual.reversed = 1; 
        }
    }

    /**
     * Neutral foreground with extended color support: 4 normally, or 7 when the field is
     * intensified.
     */
    private int ExtendedNeutralColor(byte scrFldAttr)
    {
       int Color;

       // neutral foreground color is following rules:
       // neutral normal:       green
       // neutral intensified:  white
       if(!InternalFldAttr.isIntensDetect(scrFldAttr))  
         Color = 4;
       else
         Color = 7;

       return Color;
    }

    /**
     * Neutral foreground without extended color support is chosen by protection and intensity:
     * unprotected 4 or 2, protected 1 or 7.
     */
    private int BaseNeutralColor(byte scrFldAttr)
    {
       int Color;

       // neutral foreground color is following rules:
       // neutral unprotected normal:       green
       // neutral unprotected intensified:  red
       // neutral protected normal:         blue
       // neutral protected intensified:    white
       if(!InternalFldAttr.isIntensDetect(scrFldAttr))
       {
           if(!InternalFldAttr.isProt(scrFldAttr))
             Color = 4;
           else
             Color = 1;
       }
       else
       {
           if(!InternalFldAttr.isProt(scrFldAttr))
             Color = 2;
           else
             Color = 7;
        }
     
        return Color;
    }

/**
 *  Retrieves a linear area of behavior data from this presentation space.
 *
 *  @param  behavior[]      The array into which to place the behavior data.
 *  @param  bufferOffset    The offset within the behavior array at which to 
 *                          start placing the behavior data.
 *  @param  iAreaOffset     The position of the presentation at which to 
 *                          start retrieving the behavior data.
 *  @param  iAreaSize       The number of characters from the presentation 
 *                          to retrieve.
 *
 *  @exception IndexOutOfBoundsException
 *                  Generated when iAreaOffset is less than 0 or the 
 *                  offset and size specified exceed the bounds of the 
 *                  presentation space.
 */

    public void retrieveBehavior(short[] behavior, int bufferOffset, int iAreaOffset, int iAreaSize)
    {
        int          iScrWidth = getColumns();
        int          iScrLength = getRows();
        int          iArea = iScrWidth * iScrLength;
        int          iScrFldAttrPos;

        // Unlike retrieveVisualImp, the whole range is fetched in one call rather than row by row.
        if((iAreaOffset < 0) || (iAreaOffset + iAreaSize > iArea))
            throw new IndexOutOfBoundsException("Invalid pos or Length Value(s)");

        //  Initialize the display field attribute byte
        byte[]       scrFldAttrBuf = new byte[1];

        //  Get the field attribute position for the requested position and
        //  retrieve the attribute data from that position.
        try
        {
            // An unformatted screen uses field attribute 0 for the cells before the first
            // attribute byte.
            iScrFldAttrPos = emu.queryFldAttrPos(iAreaOffset);
        }
        catch(UnformattedException ex)
        {
            iScrFldAttrPos = -1;
        }

        byte[] scrData;
        byte    scrFldAttr;

        if(iScrFldAttrPos == -1)
        {
            scrFldAttrBuf[0] = 0;
        }
        else
        {
            //  Get the field attribute from the data stream
            scrFldAttrBuf = emu.retrievePSData(iScrFldAttrPos, 1);
        }


        scrFldAttr = scrFldAttrBuf[0];

        scrData = emu.retrievePSData(iAreaOffset, iAreaSize);

        //  Iterate through the character data and set the behavior accordingly
        for(int i = 0; i < scrData.length; ++i)
        {
	    behavior[bufferOffset + i] = behaviorData(scrFldAttr, scrData[i]);

            // As in retrieveVisualImp, the attribute cell is judged first and only then becomes
            // the governing attribute for the cells after it.
            if(InternalFldAttr.isAttr(scrData[i]))
            {
               scrFldAttr = scrData[i];

            }
        }
    }

    private short behaviorData(byte scrFldAttr,byte scrCell)
    {
        Behavior 	behavior =  new Behavior();

        // Attribute cells always report as protected, not lightpen-selectable, not numeric and
        // unmodified. Auto-tab is set only when the attribute itself is both protected and
        // numeric.
        if (InternalFldAttr.isAttr(scrCell))
		{   
            behavior.isAttribute = 1;

            behavior.isProtected = 1;

            behavior.isLightpenSelectable = 0;

            behavior.isNumeric = 0;

            behavior.isModified = 0;
                        
            if (InternalFldAttr.isProt(scrCell) && InternalFldAttr.isNum(scrCell))
                behavior.isAutoTab = 1;
            else
                behavior.isAutoTab = 0;
        }
        else
        {
            behavior.isAttribute = 0;

            if (InternalFldAttr.isProt(scrFldAttr))
                behavior.isProtected = 1;
            else
                behavior.isProtected = 0;

            if (InternalFldAttr.isDetect(scrFldAttr))
                behavior.isLightpenSelectable = 1;
            else
                behavior.isLightpenSelectable = 0;
 
            if (InternalFldAttr.isNum(scrFldAttr))
                behavior.isNumeric = 1;
            else
                behavior.isNumeric = 0;

            if (InternalFldAttr.isMod(scrFldAttr))
                behavior.isModified = 1;
            else
                behavior.isModified = 0;

            behavior.isAutoTab = 0;
        }

        return behavior.make();
    } 

/**
 *  Retrieves a linear area of attributes for HLLAPI ExtractAttributes
 *  function and returns to bytes, for field or character, with a
 *  meaning defined to be a 3270 dataStream coding of HLLAPI
 *
 *  @param  data[]        The array into which to place the attribute data.
 *  @param  pos           The offset within the data array at which to start placing the data.
 *  @param  offset        The position of the presentation at which to start retrieving the data.
 *  @param  length        The number of characters from the presentation to retrieve.
 */
    public void retrieveHllapiFieldAttributes(byte[] data, int pos, int offset, int length)
    {
        // Only attribute positions are written. The bytes in data for ordinary characters are left
        // as the caller supplied them.
        byte[]  psData = emu.retrievePSData(offset, length);

        for(int i = 0; i < psData.length; ++i)
        {
           byte    b = psData[i];

           if(InternalFldAttr.isAttr(b))
              data[pos+i] = (byte)((0xFFFFF7C0) | (InternalFldAttr.toDataStreamAttr(b)));

        }
    }

/**
 *  Retrieves a linear area of extended attributes for HLLAPI ExtractAttributes
 *  function and returns to byte for a character, with a
 *  meaning defined to be a 3270 dataStream Extended Attribute coding of HLLAPI
 *
 *  @param  data[]        The array into which to place the attribute data.
 *  @param  pos           The offset within the data array at which to start placing the data.
 *  @param  offset        The position of the presentation at which to start retrieving the data.
 *  @param  length        The number of characters from the presentation to retrieve.
 */
    public void retrieveHllapiExtendedAttributes(byte[] data, int pos, int offset, int length)
    {
       // Writes one byte per cell, with highlight in bits 6 and 7 and foreground in bits 3 to 5.
       // Only the low 2 bits of highlight and the low 3 bits of foreground survive the masks, and
       // background is not included.
       int[]  eabData = emu.retrievePSAttributes(offset, length);

       for(int i = 0; i < eabData.length; ++i)
       {
          int  eab = eabData[i];

          int  f = InternalExtAttr.getForeground(eab);
          int  h = InternalExtAttr.getHilight(eab);

          // Example: highlight 2 and foreground 5 give 0x80 | 0x28 = 0xA8.
          data[pos+i] = (byte)(((h << 6) & 0xC0) | ((f << 3) & 0x38));
       }
    }

}
