package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLField;
import com.fentaza.iConnect.acl.ACLFields;
import com.fentaza.iConnect.acl.ACLPS;
import com.fentaza.iConnect.acl.emu.D5250Emu;
import com.fentaza.iConnect.acl.emu.D5250InternalAttr;
import com.fentaza.iConnect.acl.emu.InternalFldAttr;
import com.fentaza.iConnect.acl.emu.Key;
import com.fentaza.iConnect.acl.emu.UnformattedException;
import com.fentaza.iConnect.acl.util.SessionOwner;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

/**
 * 5250 view of the presentation space: walks raw screen bytes, where attribute bytes mark field
 * starts, and asks the emulator for per-position field flags.
 */
public class D5250PresentationSpace extends PresentationSpace implements ACLPS {

	private NptuiScreen nptuiScreen;

    /**
     * The owner must be a Terminal5250, or the cast throws ClassCastException; its screen is kept
     * for mouse events.
     */
    D5250PresentationSpace(SessionOwner so) {
		super();

		sessionOwner= so;

		nptuiScreen = ((Terminal5250) so).getNptuiScreen(); 
    }

	/**
  * @function getFields()
  * @documentation Returns a collection of fields currently occupying the presentation space.
  * @return fields - a ACLFields instance representing the current collection of fields on the screen.
  * */
	public ACLFields getFields() {
		// One Field per attribute byte, in screen order; an unformatted screen gives an empty
		// collection.
		Vector fldVector= new Vector();

        Dimension curScrSize= emu.queryCurrentScreenSize();
		int length= curScrSize.width * curScrSize.height;

		byte data[]= emu.retrievePSData(0, length);

		int b= 0;

		for (int i= 0; i < data.length; i++) {
			b= data[i];

			if (D5250InternalAttr.isAttr((byte)b)) {
				byte aChar= (byte)b;

				int pos = 0;

				// An attribute in the last cell starts its field at cell 0, since the screen
				// wraps.
				if (i + 1 == length) {
					pos= 0;
				}
				else {
					pos= i + 1;
				}

				// The result is used as the index of the next attribute, which may lie before i
				// when the search wraps.
				int len= D5250InternalAttr.findNextAttr(data, data.length, pos);

				// Equal to i means this is the only attribute, so the field spans every other
				// cell. In the wrapped case, with 1920 cells, an attribute at 1915 and the next at
				// 10, the length is 10 + (1920 - 1916) = 14.
				if (len == i)
					len= data.length - 1;
				else if (len < i)
					len= len + (data.length - (i + 1));
				else
					len= len - (i + 1);

				int attr= D5250InternalAttr.fromDataStreamValues(aChar);

				fldVector.addElement(new Field(pos,
				                               len,
                                               D5250InternalAttr.isInvisible(attr),
				                               emu.isProtected(pos),
                                               emu.isNumeric(pos),
				                               emu.isLightPenSelectable(pos),
				                               emu.isModified(pos),
				                               emu.getPrevContinuousFieldPos(pos),
				                               emu.getNextContinuousFieldPos(pos)));
			}
		}
		return new Fields(fldVector);
	}

	/**
  * @function getField(int)
  * @documentation Returns the ACLField instance that represents the ACL field that starts
  *                at or goes toward the given pos location.
  * @param position - an int containing the position on the host presentation space to search for the field.
  * @return aclField - An ACLField representing the Field that begins at in goes toward the pos location.
	* 							Null is returned if no field found.
	* */
	public ACLField getField(int position) {
        // Returns null when position is off screen or no attribute byte exists anywhere on it.
        Dimension curScrSize= emu.queryCurrentScreenSize();
		int length= curScrSize.width * curScrSize.height;

		byte data[]= emu.retrievePSData(0, length);

		if (position > (data.length - 1) || position < 0)
			return null;

		int b= 0;
		int pos = position;
		// walk backwards (wrapping around) until the field attribute is found
		for (int ii= 0; ii < data.length; ii++) {
			// Stepping back from cell 0 continues at the last cell, so a field that wraps past the
			// end is still found.
			if (pos < 0)
				pos= data.length - 1;

			b= data[pos];

			if (D5250InternalAttr.isAttr((byte)b)) {
				byte aChar= (byte)b;

				int startPos = 0;

				if (pos + 1 == length) {
					startPos= 0;
				}
				else {
					startPos= pos + 1;
				}

				int len= D5250InternalAttr.findNextAttr(data, data.length, startPos);

				// Same wraparound length rule as getFields, measured from the attribute at pos.
				if (len == pos)
					len= data.length - 1;
				else if (len < pos)
					len= len + (data.length - (pos + 1));
				else
					len= len - (pos + 1);

				int attr= D5250InternalAttr.fromDataStreamValues(aChar);

				return new Field(startPos,
				                 len,
				                 D5250InternalAttr.isInvisible(attr),
				                 emu.isProtected(startPos),
				                 emu.isNumeric(startPos),
				                 emu.isLightPenSelectable(startPos),
				                 emu.isModified(startPos),
				                 emu.getPrevContinuousFieldPos(startPos),
				                 emu.getNextContinuousFieldPos(startPos));
			}
			pos= pos - 1;
		}
		return null;
	}

	/**
  * @function retrieveText(char[],int,int,int)
  * @documentation Fills a unicode array with length characters of host data starting at pos.
  *                The retrieved data corresponds to the text that appears on the screen.
  * @param buffer - an array of character that will be filled with the data retrieved from the host.
  * @param bufferOffset - an int containing the offset in the buffer[] to start filling in the data.
  * @param pos - an int containing the pos on the host presentation space to start retrieving data from
  *          (the zero pos is the upper left-hand corner of the presentation space).
  * @param length - an int containing the number of characters to retrieve from the host.
  * */
	public void retrieveText(char[] buffer, int bufferOffset, int pos, int length) {
		// Throws IndexOutOfBoundsException unless the whole range lies on screen and length is
		// positive.
		Dimension scrDim= emu.queryCurrentScreenSize();
		int scrSize= scrDim.width * scrDim.height;
		int scrFldAttrPos;
		Field tmpFld = null;
		if (pos < 0 || pos >= scrSize || length <= 0 || pos + length > scrSize)
			throw new IndexOutOfBoundsException("Invalid Position Value");

		byte[] tmpData= emu.retrievePSData(pos, length);
		int[] tmpAttr= emu.retrievePSAttributes(pos, length);

		byte scrFldAttrBuf[]= new byte[1];
		try {
			// Seeds the attribute in effect at pos so cells before the first attribute in range
			// are judged correctly; unformatted screens use 0.
			scrFldAttrPos= emu.queryFldAttrPos(pos);
		}
		catch (UnformattedException ex) {
			scrFldAttrPos= -1;
		}
		if (scrFldAttrPos == -1)
			scrFldAttrBuf[0]= 0;
		else {
			scrFldAttrBuf= emu.retrievePSData(scrFldAttrPos, 1);
			tmpFld = (Field)getField(scrFldAttrPos);
		}
		byte scrFldAttr= scrFldAttrBuf[0];

		// Fill the char array with the text data
		for (int i= 0; i < tmpData.length; i++) {

			byte ch= (byte)tmpData[i];
			if (D5250InternalAttr.isAttr((byte)ch)) {
				// With the usual attribute values 0x20 to 0x3F the fallback lands in 0xF7E0 to
				// 0xF7FF, e.g. 0x20 gives 0xF7E0, so attributes never read as text.
				if (isSubstituteAttribute())
					buffer[bufferOffset + i]= getAttributeSubstituteChar();
				else
					buffer[bufferOffset + i]= (char)((0xfffff7c0 | ch));

				// From here on the new field's attribute and Field govern the following cells.
				scrFldAttr= (byte)ch; // first byte in field is the attribute.
				tmpFld = (Field)getField(pos + i);
			}
			else {
				// Invisible fields never go through the null or unprotected substitutions below.
				if (D5250InternalAttr.isInvisible(scrFldAttr)) {
            if (isSubstituteInvisible())
                buffer[bufferOffset + i] = getInvisibleSubstituteChar();
            else
                buffer[bufferOffset + i] = xltEbcdicToUnicode((byte)ch, tmpAttr[i]);
        } else
            if (ch == (byte)'\0') {
						// Null cells in unprotected fields take the unprotected-field character
						// when that substitution is on; otherwise the null character, or 0.
						if (isSubstituteNull()) {
							if (tmpFld != null && isSubstituteUnprotectedField()) {
								if (!tmpFld.isProtected()) {
									buffer[bufferOffset + i] = getSubstituteUnprotectedFieldChar();
								}
								else
									buffer[bufferOffset + i] = getNullSubstituteChar();
							}
							else
								buffer[bufferOffset + i] = getNullSubstituteChar();
						} else if (tmpFld != null && isSubstituteUnprotectedField()) {
					                              if (!tmpFld.isProtected()) {
     		  		                                     buffer[bufferOffset + i] = getSubstituteUnprotectedFieldChar();
					                              }
						   	                      else 
						                                      buffer[bufferOffset + i] = (char) 0;
					      } else
                				                        buffer[bufferOffset + i] = (char) 0;
				} else
                                    buffer[bufferOffset + i] = xltEbcdicToUnicode((byte)ch, tmpAttr[i]);
			}
		}
	}
	/**
	 * Cells in character set 1 map to 0xF000 plus the raw byte, e.g. 0xC1 gives 0xF0C1; the mask
	 * stops sign extension of negative bytes.
	 */
	private char xltEbcdicToUnicode(byte b, int extCharAttr) {
	    if (D5250InternalAttr.getCharacterSet(extCharAttr) == 1) {
                return (char)((0xF000 | (b & 0x00FF))); //set last byte and change first byte to 0xF000
	    }
	    return xlt.ebcdicToUnicode(b);
	}

	/**
  * @function pasteRectangle(String)
  * @documentation Pastes a String of data of any length and format into the presentation space at the current cursor location.
  * @param rectContent - A String containing the information to be pasted in the presentation space.
  * @return int - The cursor position after processing successfully or the starting position if
	* 							the paste was unsuccessful.
  * */
	public int pasteRectangle(String rectContent) {
		// Offset is x * width + y, so x is the row and y the column.
		Point pos= emu.queryCursorPos();
		Dimension screen= emu.queryCurrentScreenSize();
		StringBuffer aRow= new StringBuffer();

		int currentOffset= pos.x * screen.width + pos.y;
		int finalOffset= currentOffset;
		int startRow= currentOffset / screen.width;
		int startCol= currentOffset % screen.width;

		int currentWidth= screen.width - pos.y;

		// check current position to see if it is protected
		try {
			int apos= emu.queryFldAttrPos(currentOffset);
			byte[] scrFldAttr= emu.retrievePSData(apos, 1);
			// A protected cursor cell sends the key and pastes nothing; the start offset is
			// returned.
			if (emu.isProtected(currentOffset)) {
				Key key= new Key(0, 97);
				emu.inputKeyboard(key, this);
				return currentOffset;
			}
		}
		catch (UnformattedException ue) {}
		char c;
		for (int i= 0; i < rectContent.length(); i++) {
			c= rectContent.charAt(i);
			switch (c) {
				case '\n' :
					// Each line is written with setText and the next line starts on the following
					// row in the original column.
					int startOffset= currentOffset;
					if (aRow.length() > 0) {
						finalOffset= setText(aRow.toString(), currentOffset);
						currentOffset= finalOffset;
					}

					int endOffset= currentOffset;
					int nextRow;

					// If the text stayed on one row, move to the next row, unless it ended exactly
					// on a row start. With width 80, ending at 160 keeps row 2, and ending at 165
					// moves to row 3.
					if (aRow.length() == 0)
						nextRow= (currentOffset / screen.width) + 1;
					else if (startOffset / screen.width == endOffset / screen.width)
						nextRow= (currentOffset / screen.width) + ((currentOffset % screen.width) == 0 ? 0 : 1);
					else
						nextRow= currentOffset / screen.width;

					// Text below the last row is dropped and the offset reached so far is
					// returned.
					if (nextRow >= screen.height)
						return finalOffset;
					else
						currentOffset= (nextRow * screen.width) + startCol;

					aRow= new StringBuffer();
					break;
				case '\t' :
					// A tab becomes eight spaces, not a move to a tab stop.
					aRow.append("        ");
					break;
				default :
					aRow.append(c);
			}
		}
		if (aRow.length() > 0)
			finalOffset= setText(aRow.toString(), currentOffset);

		// Text after the last newline is written too, so content without a newline is pasted as
		// one row.
		return finalOffset;
	}

	/**
	* @function retrieveVisualImp(Object,int,int,int)
	* @documentation Returns a visual attribute array containing the visual attributes for the requested
	*           range of presentation space information.  The retrieved data correspond
	*           to the attribute bytes positioned within the presentation space.
	* @param visual - an int or short array to be filled with the visual attributes for the requested range of the presentation space.
	* @param bufferOffset - an int containing the offset in the visual[] to start filling in the data.
	* @param iAreaOffset - an int containing the offset on the host presentation space to start
	*                      retrieving data from (the zero offset is the upper left-hand corner of the presentation space).
	* @param iAreaSize - an int containing the number of characters to retrieve from the host.
  * */
  void retrieveVisualImp(Object visual, int bufferOffset, int iAreaOffset, int iAreaSize) {
	  // visual must be an int[] or a short[]; anything else throws ClassCastException.
	  int[] iVisual= null;
	  short[] sVisual= null;
	  int scrFldAttrPos;

	  int iScrWidth= this.getColumns();
	  int iScrLength= this.getRows();
	  int iArea= iScrWidth * iScrLength;

	  // Only the end is checked against the screen area; a negative size is not rejected here.
	  if (iAreaOffset < 0 || iAreaSize + iAreaOffset > iArea)
		  throw new IndexOutOfBoundsException("Invalid pos or Length Value(s)");

	  byte scrFldAttrBuf[]= new byte[1];
	  try {
		  scrFldAttrPos= emu.queryFldAttrPos(iAreaOffset);
	  }
	  catch (UnformattedException ex) {
		  scrFldAttrPos= -1;
	  }
	  // Before any field, the emulator's out-of-screen attribute supplies the colors.
	  if (scrFldAttrPos == -1)
		  scrFldAttrBuf[0]= emu.retrieveOutOfScrAttr();
	  else
		  scrFldAttrBuf= emu.retrievePSData(scrFldAttrPos, 1);
	  byte scrFldAttr= scrFldAttrBuf[0];
	  boolean isIntArray;
	  if (visual instanceof int[]) {
		  isIntArray= true;
		  iVisual= (int[])visual;
	  }
	  else {
		  isIntArray= false;
		  sVisual= (short[])visual;
	  }

	  byte[] scrData= emu.retrievePSData(iAreaOffset, iAreaSize);
      int[] tmpAttr = emu.retrievePSAttributes(iAreaOffset, iAreaSize);
	  for (int i= 0; i < scrData.length; i++) {
		  if (isIntArray) {
			  iVisual[bufferOffset + i]= visualData(scrFldAttr, scrData[i], tmpAttr[i]);
		  }
		  else {
			  sVisual[bufferOffset + i]= (short)visualData(scrFldAttr, scrData[i], tmpAttr[i]);
		  }

		  // check for field in next pass
		  if (D5250InternalAttr.isAttr((byte)scrData[i])) {
			  scrFldAttr= scrData[i];
		  }
	  }
  }

  /**
   * Attribute cells get only field colors; the other flags are set for data cells only.
   */
  private int visualData(byte scrFldAttr, byte scrCell, int tmpAttr) {
		PresentationSpace.Visual visual= new PresentationSpace.Visual();
		int eabFldAttr= D5250InternalAttr.fromDataStreamValues(scrFldAttr);

		visual.background= EabColorToHostColor[D5250InternalAttr.getBackground(eabFldAttr)];
		visual.foreground= EabColorToHostColor[D5250InternalAttr.getForeground(eabFldAttr)];

		if (!D5250InternalAttr.isAttr((byte)scrCell)) {
			if (D5250InternalAttr.isInvisible(eabFldAttr)) {
				visual.invisible= 1;
			}
			else {
				if (D5250InternalAttr.getCharacterSet(tmpAttr) == 1) {
					visual.charset= 2;
				}
				// Foreground 15 is reported as high intensity.
				if (D5250InternalAttr.getForeground(eabFldAttr) == 15) {
					visual.highIntensity= 1;
				}
				if (D5250InternalAttr.isBlinking(eabFldAttr)) {
					visual.blink= 1;
				}
				// Reverse is reported by swapping colors as well as by setting the flag.
				if (D5250InternalAttr.isReversed(eabFldAttr)) {
					int tmpcolor= visual.foreground;
					visual.foreground= visual.background;
					visual.background= tmpcolor;
					visual.reversed= 1;
				}
				// Underline comes from either the field attribute or the cell's own attribute.
				if (D5250InternalAttr.isUnderlined(eabFldAttr) || D5250InternalAttr.isUnderlined(tmpAttr)) {
					visual.underline= 1;
				}
				if (D5250InternalAttr.isColumnSeparator(eabFldAttr)) {
					visual.columnSeparator= 1;
				}
				if (D5250InternalAttr.isTop(tmpAttr)) {
					visual.top= 1;
				}
				if (D5250InternalAttr.isBottom(tmpAttr)) {
					visual.bottom= 1;
				}
				if (D5250InternalAttr.isLeft(tmpAttr)) {
					visual.left= 1;
				}
				if (D5250InternalAttr.isRight(tmpAttr)) {
					visual.right= 1;
				}
			}
		}
		return visual.make();
	}
	/**
	  * Returns a behavior array containing the behavioral attribute
	  *           information for the requested range of presentation space information.
	  * @param behavior - an short array containing the behavior attribute within the presentation space
	  *                   requested range.
	  * @param bufferOffset - an int containing the offset in the behavior[] to start filling in the data.
	  * @param iAreaOffset - an int containing the pos of the first byte of presentation space behavior
	  *                 information to return.
	  * @param iAreaSize - an int containing the number of bytes of behavior information to return.
	  * */
	public void retrieveBehavior (short[] behavior, int bufferOffset, int iAreaOffset, int iAreaSize) {
		int iScrWidth= this.getColumns();
		int iScrLength= this.getRows();
		int iArea= iScrWidth * iScrLength;

		if (iAreaOffset < 0 || iAreaSize + iAreaOffset > iArea)
			throw new IndexOutOfBoundsException("Invalid pos or Length Value(s)");

		byte[] scrData= emu.retrievePSData(iAreaOffset, iAreaSize);
		for (int i= 0; i < scrData.length; i++) 
            behavior[bufferOffset + i]= behaviorData(iAreaOffset + i, scrData[i]);
	}

	/**
	 * Attribute cells always read as protected with every other behavior flag cleared.
	 */
	private short behaviorData(int offset, byte scrCell) {
		PresentationSpace.Behavior behavior= new PresentationSpace.Behavior();

		if (D5250InternalAttr.isAttr((byte)scrCell)) {
			behavior.isAttribute= 1;
			behavior.isProtected= 1;
			behavior.isLightpenSelectable= 0;
			behavior.isNumeric= 0;
			behavior.isModified= 0;
			behavior.isAutoTab= 0;
			behavior.isBypass= 0;
			behavior.isFieldExitRequired= 0;
			behavior.isAlphabeticOnly= 0;
			behavior.isSignedNumeric= 0;
			behavior.isMonocase= 0;
			behavior.isMandatoryEnter= 0;
			behavior.isMandatoryFill= 0;
		}
		else {
			D5250Emu emu5250d= (D5250Emu)emu;
            behavior.isAttribute = 0;
            behavior.isProtected = emu5250d.isProtected(offset)?1:0;
            behavior.isLightpenSelectable = emu5250d.isLightPenSelectable(offset) ? 1 : 0;
            behavior.isNumeric = emu5250d.isNumeric(offset) ? 1 : 0;
            behavior.isModified = emu5250d.isModified(offset) ? 1 : 0;
            behavior.isAutoTab = emu5250d.isAutoEnter(offset) ? 1 : 0;
            behavior.isBypass = emu5250d.isBypass(offset) ? 1 : 0;
            behavior.isFieldExitRequired = emu5250d.isFieldExitRequired(offset) ? 1 : 0;
            behavior.isAlphabeticOnly = emu5250d.isAlphabeticOnly(offset) ? 1 : 0;
            behavior.isSignedNumeric = emu5250d.isSignedNumeric(offset) ? 1 : 0;
            behavior.isMonocase = emu5250d.isMonocase(offset) ? 1 : 0;
            behavior.isMandatoryEnter = emu5250d.isMandatoryEnter(offset) ? 1 : 0;
            behavior.isMandatoryFill = emu5250d.isMandatoryFill(offset) ? 1 : 0;
		}
		return behavior.make();
	}

	/**
	  * @function retrieveHllapiFieldAttributes(byte,int,int,int)
	  * @documentation Retrieves HLLAPI field attributes
	  * @param data  - a byte array to hold the returned HLLAPI field attributes
	  * @param bufferOffset - an int containing the position to start filling in the data.
	  * @param offset - an int containing the position on the host presentation space to start
	  *          retrieving data from (the zero position starts at the upper left-hand corner
    *          of the presentation space).
	  * @param length - an int containing the number of characters to retrieve from the host.
	*/
	public void retrieveHllapiFieldAttributes (byte[] data, int bufferOffset, int offset, int length)  {
		byte psData[] = emu.retrievePSData(offset, length);
        for (int i=0; i<psData.length; i++) {
            byte b = psData[i];
            // The flags are read at offset + i + 1, the cell after the current one, which for an
            // attribute byte is its field's first cell. Non-attribute cells carry only the
            // protected bit over the 0xC0 base.
            if (!D5250InternalAttr.isAttr(b) || emu.isProtected(offset+i+1)) {
                byte attr = (byte) 0xC0;
                if (emu.isProtected(offset+i+1))
                    attr |= InternalFldAttr.make(1, 0, 0, 0);
                data[bufferOffset+i] = attr;
            } else {
                byte attr = (byte) 0xC0;
                if (emu.isLightPenSelectable(offset+i+1))
                    attr |= InternalFldAttr.make(0, 0, 1, 0);
                if (emu.isProtected(offset+i+1))
                    attr |= InternalFldAttr.make(1, 0, 0, 0);
                if (emu.isModified(offset+i+1))
                    attr |= InternalFldAttr.make(0, 0, 0, 1);
                if (emu.isNumeric(offset+i+1))
                    attr |= InternalFldAttr.make(0, 1, 0, 0);
                if (D5250InternalAttr.isInvisible(b))
                    attr |= InternalFldAttr.make(0, 0, 3, 0);
                data[bufferOffset+i] = attr;
            }
        }
	}

	/**
	  * @function retrieveHllapiExtendedAttributes(byte,int,int,int)
	  * @documentation Retrieves HLLAPI extended attributes (the two color attributes)
	  * @param data  - a byte array to hold the returned HLLAPI field attributes
	  * @param bufferOffset - an int containing the position to start filling in the data.
	  * @param position - an int containing the position on the host presentation space to start
	  *          retrieving data from (the zero position starts at the upper left-hand corner
    *          of the presentation space).
	  * @param length - an int containing the number of characters to retrieve from the host.
	*/
    public void retrieveHllapiExtendedAttributes(byte[] data, int bufferOffset, int position, int length) {
        int[] eabData = emu.retrievePSAttributes(position, length);
        for (int i=0; i<eabData.length; i++) {
            int eab = eabData[i];
            int f = D5250InternalAttr.getForeground(eab);
            int h = D5250InternalAttr.getHilight(eab);
            // Highlight goes in bits 6 and 7 and foreground in bits 3 to 5, e.g. h = 1, f = 2
            // gives 0x40 | 0x10 = 0x50.
            data[bufferOffset+i] = (byte)((h<<6)&0xC0 | (f<<3)&0x38);
        }
    }
	/**
	 * @methodtype special
	  * @documentation Notifies the screen of a mouse driver action on the presentation space (such as the button down
	  *                event).
	  * @param id - an int containing the mouse driver event id.
	  * @param pos - an int containing the pos in the presentation space where the mouse button was just pressed/released
	  *             or where the mouse button is currently pressed.
	  * @param time - a long containing the time of the event.
	  * @param modifiers - an int containing the event modifiers.
	  * @return boolean - the result reported by the screen for the mouse event.
	  * */
	public boolean mouseAction(int id, int pos, long time, int modifiers) {
		// Without a screen, no mouse event is handled.
		if (nptuiScreen == null)
			return false;

		// dump the screen and field layout for debugging
		if ((modifiers & 12) == 12 && id == 3) {
			System.out.println(nptuiScreen.toString());
			ACLFields fields= getFields();
			for(int i= 0; i < fields.getCount(); i++) {
				ACLField field= fields.item(i);
				System.out.println(new StringBuffer("Pos:").append(field.getStartPosition()).append(" Len:").append(field.getLength()).append(" Prev:").append(field.getPreviousContinuousFieldPosition()).append(" Next:").append(field.getNextContinuousFieldPosition()).toString());
			}
		}
		return nptuiScreen.mouseAction(id, pos, time, modifiers);
	}
}
