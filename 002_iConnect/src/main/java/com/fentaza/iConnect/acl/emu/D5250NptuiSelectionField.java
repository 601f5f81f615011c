package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.Translator;

import java.util.Enumeration;
import java.util.Vector;

public final class D5250NptuiSelectionField extends D5250NptuiScrollable {
	/**
	 * When set, a choice that becomes selected by space, mnemonic or a pointer toggle immediately
	 * raises its AID through doEnterKey.
	 */
	private boolean autoEnter;
	/**
	 * When set, the Enter key first selects the choice under the cursor, if it is not already
	 * selected, and then raises the AID.
	 */
	private boolean autoSelect;
	private boolean scrollBar;
	private boolean addBlankAfterNumSeparator;
	/**
	 * Stored here and read only through isLimitCursorToInputPos; nothing in this class acts on it.
	 */
	private boolean limitCursorToInputPos;
	/**
	 * When set, Field Advance and Field Backspace step one choice forward or back instead of
	 * jumping to the first choice.
	 */
	private boolean fldAdvBkspLikeChrAdvBksp;
	/**
	 * When set, right and left moves past the edge of the field wrap to the next or previous
	 * choice, and up and down moves pick another choice by index, instead of leaving the field.
	 */
	private boolean trapCursor;
	/**
	 * When set, unlock() clears the selected state of every choice.
	 */
	private boolean makeSelChoiceAvailableOnUnlock;
	// selection data
	private int type;
	public static final int TYPE_MENU_BAR                                  =  1;
	public static final int TYPE_SINGLE_CHOICE_FIELD                       = 17;
	public static final int TYPE_MULTIPLE_CHOICE_FIELD                     = 18;
	public static final int TYPE_SINGLE_CHOICE_LIST                        = 33;
	public static final int TYPE_MULTIPLE_CHOICE_LIST                      = 34;
	public static final int TYPE_SINGLE_CHOICE_IN_PULL_DOWN_MENU           = 49;
	public static final int TYPE_MULTIPLE_CHOICE_IN_PULL_DOWN_MENU         = 50;
	public static final int TYPE_PUSH_BUTTONS                              = 65;
	public static final int TYPE_PUSH_BUTTONS_IN_PULL_DOWN_MENU            = 81;
	/**
	 * Chooses between a two-cell indicator before each list choice (LEFT), one of the push-button
	 * frame modes, or no indicator; setIndicators checks each value against type.
	 */
	private int indicators;
	public static final int INDICATORS_LEFT                       =  0;
	public static final int INDICATORS_PUSH_BUTTON_BOX_PAD       =  2;
	public static final int INDICATORS_PUSH_BUTTON_IND_PAD       =  3;
	public static final int INDICATORS_PUSH_BUTTON_BOX_PAD_ATTR  =  4;
	public static final int INDICATORS_PUSH_BUTTON_IND_PAD_ATTR  =  5;
	public static final int INDICATORS_PUSH_BUTTON_BOX           =  6;
	public static final int INDICATORS_NONE                      = 15;
    /**
     * Only MNEMONIC_UNDERSCORE changes drawing, by setting hilight bit 0x04 on the mnemonic
     * character; the mnemonic key search in preProcessKey runs whatever this holds.
     */
    private int selectTech;
    private static final int SELECTTECH_MNEMONIC_UNDERSCORE = 1;
    private static final int SELECTTECH_MNEMONIC            = 2;
    private static final int SELECTTECH_NONE                = 7;
    /**
     * Maximum number of text bytes drawn per choice; when rows > 1 it is also the fixed text
     * width, and for push buttons it is the whole inner button width, frame cells included.
     */
    private int textSize;
    private int rows;
    private int columns;
    /**
     * Number of 0x00 gap cells written after each choice's trailing blank when columns > 1;
     * applyButtons can overwrite it with -1 so that neighbouring buttons overlap by one cell.
     */
    private int padding;
    /**
     * The byte-valued character settings below accept 0, which keeps the current value, or any
     * byte whose unsigned value is 64 or more.
     */
    private byte numSeparatorChar;
    private byte selectChar;
    /**
     * AID sent by cancelPullDownMenu; 0 means that method does nothing and returns false.
     */
    private byte cancelAid;
    /**
     * These attribute bytes are the defaults used until a setter receives a value that
     * InternalFldAttr.isAttr accepts.
     */
    private byte selectCursorAvailableAttr = (byte) 0x21;
    private byte selectCursorSelectedAttr  = (byte) 0x21;
    private byte selectCursorUnavailableAttr = (byte) 0x3b;
    private byte textAvailableAttr = (byte) 0x20;
    private byte textSelectedAttr  = (byte) 0x20;
    private byte textUnavailableAttr = (byte) 0x3a;
    private byte indicatorAvailableAttr = (byte) 0x20;
    private byte indicatorUnavailableAttr = (byte) 0x20;
    /**
     * Choice entries in the order they were added; layout, hit tests, key moves by index and the
     * inbound selection index all depend on this order.
     */
    private Vector choiceTextList = new Vector();
    /**
     * A value of 0 makes applyChoices use its built-in indicator bytes and switch the indicator
     * attributes to character set 1.
     */
    private byte emptyIndicatorChar = (byte) 0;
    private byte selectedIndicatorChar = (byte) 0;
    private boolean menuSeparator;
    private boolean menuUseSpecifiedChar;
    private boolean menuSuppressAttrWriting;
    /**
     * One-based screen columns where the menu separator line starts and ends; both stay 0 until
     * set.
     */
    private int menuStartColumn = 0;
    private int menuEndColumn = 0;
    private byte menuSeparatorAttr = (byte) 0x3a;
    private byte menuSeparatorChar = (byte) 0;
    // derived data
    private byte emptyIndicator;
    private byte selectedIndicator;
    /**
     * Internal forms of the attribute bytes, recomputed on each apply; the changeOnly redraws done
     * from key handlers reuse them, so apply must have run first.
     */
    private int internalIndicatorAvailableAttr;
    private int internalIndicatorUnavailableAttr;
    private int internalSelectCursorAvailableAttr;
    private int internalSelectCursorSelectedAttr;
    private int internalSelectCursorUnavailableAttr;
    private int internalTextAvailableAttr;
    private int internalTextSelectedAttr;
    private int internalTextUnavailableAttr;
    /**
     * Gap actually left between neighbouring choices, read by the right and left moves; it is 0
     * when columns is 1, and the button code can set it to -1.
     */
    private int effectivePadding;
    /**
     * Extra cells added to each choice's hit range and to arrow-key targets; applyButtons sets it
     * to 2 for the two non-attribute pad modes and nothing here resets it.
     */
    private int cursorMoveCorrection;
    /**
     * Cell just left of the scroll bar column, computed by applyChoices; scrollBarColumn and
     * getScrollBarElement derive all scroll bar geometry from it.
     */
    private int scrollBarOffset;
    /**
     * Number of screen rows the menu bar occupies; the separator line goes on the row after the
     * last one.
     */
    private int menuRows;
    // more info
    private transient int lastDragPos;
    /**
     * Scroll amount that getInboundData reports; only scroll() sets it, and it is non-zero only
     * while scroll() is raising its AID.
     */
    private transient int delta;

    /**
     * The offset passed to the superclass is the screen position from which every layout in this
     * class starts.
     */
    D5250NptuiSelectionField(D5250Emu emu, int offset) {
    	super(emu, offset);
    }

    /**
     * Plain flag setters always succeed; they return boolean only to match the validating setters
     * below.
     */
    boolean setAutoEnter (boolean enable) { autoEnter  = enable; return true; }
    boolean setAutoSelect(boolean enable) { autoSelect  = enable; return true; }
    boolean setScrollBar (boolean enable) { scrollBar  = enable; return true; }
    boolean setAddBlankAfterNumSeparator (boolean enable) { addBlankAfterNumSeparator = enable; return true; }
    boolean setLimitCursorToInputPos (boolean enable) { limitCursorToInputPos = enable; return true; }
    boolean setFldAdvBkspLikeChrAdvBksp(boolean enable) { fldAdvBkspLikeChrAdvBksp = enable; return true; }
    boolean setTrapCursor(boolean enable) { trapCursor  = enable; return true; }
    boolean setMakeSelChoiceAvailableOnUnlock(boolean enable) { makeSelChoiceAvailableOnUnlock = enable; return true; }
    /**
     * Accepts only the nine TYPE_ constants; any other value returns false and leaves type as it
     * was.
     */
    boolean setType(int n) {
    	switch (n) {
    	case TYPE_PUSH_BUTTONS:
    	case TYPE_PUSH_BUTTONS_IN_PULL_DOWN_MENU:
    	case TYPE_MENU_BAR:
    	case TYPE_SINGLE_CHOICE_FIELD:
    	case TYPE_MULTIPLE_CHOICE_FIELD:
    	case TYPE_SINGLE_CHOICE_LIST:
    	case TYPE_MULTIPLE_CHOICE_LIST:
    	case TYPE_SINGLE_CHOICE_IN_PULL_DOWN_MENU:
    	case TYPE_MULTIPLE_CHOICE_IN_PULL_DOWN_MENU:
    		type = n;
    		return true;
    	default:
    		return false;
    	}
    }
    /**
     * LEFT is refused for the two push-button types, the five push-button frame modes are accepted
     * only for those types, and NONE is accepted for any type. For example, with type 65 a call
     * with 0 returns false.
     */
    boolean setIndicators(int n) {
    	switch (n) {
    	case INDICATORS_LEFT:
    		switch (type) {
    			case TYPE_PUSH_BUTTONS:
    			case TYPE_PUSH_BUTTONS_IN_PULL_DOWN_MENU:
    				return false;
    			default:
		    		indicators = n;
    				return true;
    		}
    	case INDICATORS_PUSH_BUTTON_BOX:
    	case INDICATORS_PUSH_BUTTON_BOX_PAD:
    	case INDICATORS_PUSH_BUTTON_BOX_PAD_ATTR:
    	case INDICATORS_PUSH_BUTTON_IND_PAD:
    	case INDICATORS_PUSH_BUTTON_IND_PAD_ATTR:
    		switch (type) {
    			case TYPE_PUSH_BUTTONS:
    			case TYPE_PUSH_BUTTONS_IN_PULL_DOWN_MENU:
    	    		indicators = n;
    				return true;
    			default:
    				return false;
    		}
    	case INDICATORS_NONE:
    		indicators = n;
    		return true;
    	default:
    		return false;
    	}
    }
    /**
     * Only the three SELECTTECH_ values are stored; anything else returns false and keeps the
     * previous value.
     */
    boolean setSelectTech(int n) {
    	switch (n) {
    	case SELECTTECH_MNEMONIC_UNDERSCORE:
    	case SELECTTECH_MNEMONIC:
    	case SELECTTECH_NONE:
    		selectTech = n;
    		return true;
    	default:
    		return false;
    	}
    }
    /**
     * textSize, rows and columns must be at least 1; a rejected value leaves the previous one in
     * place.
     */
    boolean setTextSize(int n) {
    	if (n < 1) return false;
    	textSize = n;
    	return true;
    }
    boolean setRows(int n) {
    	if (n < 1) return false;
    	rows = n;
    	return true;
    }
    boolean setColumns(int n) {
    	if (n < 1) return false;
    	columns = n;
    	return true;
    }
    /**
     * Zero padding is allowed; only negative values are refused here.
     */
    boolean setPadding(int n) {
    	if (n < 0) return false;
    	padding = n;
    	return true;
    }
    /**
     * Stores bytes whose unsigned value is 64 or more. A value of 0 returns true but leaves the
     * old value, so the default still applies, and 1 to 63 returns false. For example, (byte)0xC1
     * is 193 and is stored, while 0x20 is rejected.
     */
    boolean setNumSeparatorChar(byte b) {
    	if ((0xff & b) >= 64)
    		numSeparatorChar = b;
    	else
	    	if (b != 0) return false;
    	return true;
    }
    boolean setSelectChar(byte b) {
    	if ((0xff & b) >= 64)
    		selectChar = b;
    	else
    		if (b != 0) return false;
    	return true;
    }
    boolean setCancelAid(byte b) { cancelAid = b; return true; }
    /**
     * Attribute setters always report success; a byte that InternalFldAttr.isAttr refuses is
     * silently ignored and the default stays.
     */
    boolean setSelectCursorAvailableAttr(byte b) {
    	if (InternalFldAttr.isAttr(b)) selectCursorAvailableAttr = b;
    	return true;
    }
    boolean setSelectCursorSelectedAttr(byte b) {
    	if (InternalFldAttr.isAttr(b)) selectCursorSelectedAttr = b;
    	return true;
    }
    boolean setSelectCursorUnavailableAttr(byte b) {
    	if (InternalFldAttr.isAttr(b)) selectCursorUnavailableAttr = b;
    	return true;
    }
    boolean setTextAvailableAttr(byte b) {
    	if (InternalFldAttr.isAttr(b)) textAvailableAttr = b;
    	return true;
    }
    boolean setTextSelectedAttr(byte b) {
    	if (InternalFldAttr.isAttr(b)) textSelectedAttr = b;
    	return true;
    }
    boolean setTextUnavailableAttr(byte b) {
    	if (InternalFldAttr.isAttr(b)) textUnavailableAttr = b;
    	return true;
    }
    boolean setIndicatorAvailableAttr(byte b) {
    	if (InternalFldAttr.isAttr(b)) indicatorAvailableAttr = b;
    	return true;
    }
    boolean setIndicatorUnavailableAttr(byte b) {
    	if (InternalFldAttr.isAttr(b)) indicatorUnavailableAttr = b;
    	return true;
    }
    boolean setEmptyIndicatorChar(byte b) {
    	if ((0xff & b) >= 64)
    		emptyIndicatorChar = b;
    	else
    		if (b != 0) return false;
    	return true;
    }
    boolean setSelectedIndicatorChar(byte b) {
    	if ((0xff & b) >= 64)
    		selectedIndicatorChar = b;
    	else
    		if (b != 0) return false;
    	return true;
    }
    boolean setMenuSeparator(boolean enable) { menuSeparator  = enable; return true; }
    boolean setMenuUseSpecifiedChar(boolean enable) { menuUseSpecifiedChar = enable; return true; }
    boolean setMenuSuppressAttrWriting(boolean enable) { menuSuppressAttrWriting = enable; return true; }
    /**
     * Accepts columns 1 to 131, which leaves at least one column for the end value.
     */
    boolean setMenuStartColumn(int n) {
    	if (n >= 1 && n <= 131) {
    		menuStartColumn = n;
    		return true;
    	}
    	return false;
    }
    boolean setMenuEndColumn(int n) {
    	// The end must also lie past the current start, so setMenuStartColumn has to run first;
    	// while the start is still 0, any value from 2 to 132 passes.
    	if (n >= 2 && n <= 132 && n > menuStartColumn) {
    		menuEndColumn = n;
    		return true;
    	}
    	return false;
    }
    boolean setMenuSeparatorAttr(byte b) {
    	if (InternalFldAttr.isAttr(b)) menuSeparatorAttr = b;
    	return true;
    }
    boolean setMenuSeparatorChar(byte b) {
    	if ((0xff & b) >= 64)
    		menuSeparatorChar = b;
    	else
    		if (b != 0) return false;
    	return true;
    }
    /**
     * Appends to the end of the list, so the order of calls fixes layout order and the index
     * reported in inbound data.
     */
    boolean addChoiceText(D5250NptuiMSChoiceText ct) {
    	choiceTextList.addElement(ct);
    	return true;
    }
    public boolean hasScrollBar() { return scrollBar; }
    boolean isLimitCursorToInputPos() { return limitCursorToInputPos; }

    /**
     * Draws the whole field; an ArrayIndexOutOfBoundsException raised during layout is turned into
     * a false result instead of propagating.
     */
    boolean apply() {
    	try {
			return apply(true);
		} catch (ArrayIndexOutOfBoundsException ex) {
			return false;
		}
    }
    /**
     * Redoes the layout with paint false, so positions and cell contents are recomputed without
     * asking for a repaint; exceptions are not caught here.
     */
    void cancel() {
    	apply(false);
    }
    /**
     * Dispatches on type to the full-layout routine; an unset or unknown type yields false.
     */
    private boolean apply(boolean paint) {
    	switch (type) {
    	case TYPE_MENU_BAR:
    		return applyMenuBar(paint);
    	case TYPE_SINGLE_CHOICE_FIELD:
    	case TYPE_MULTIPLE_CHOICE_FIELD:
    	case TYPE_SINGLE_CHOICE_LIST:
    	case TYPE_MULTIPLE_CHOICE_LIST:
    	case TYPE_SINGLE_CHOICE_IN_PULL_DOWN_MENU:
    	case TYPE_MULTIPLE_CHOICE_IN_PULL_DOWN_MENU:
    		return applyChoices(paint);
    	case TYPE_PUSH_BUTTONS:
    	case TYPE_PUSH_BUTTONS_IN_PULL_DOWN_MENU:
    		return applyButtons(paint);
    	default:
    		return false;
    	}
    }
    /**
     * Redraws a single choice with the routine that matches type and returns the offset after it,
     * or -1 for an unknown type.
     */
    private int applyChoice(D5250NptuiMSChoiceText minorStruct, boolean changeOnly, boolean paint) {
    	switch (type) {
    	case TYPE_MENU_BAR:
    		return applyMenuBarChoice(minorStruct, changeOnly, paint);
    	case TYPE_SINGLE_CHOICE_FIELD:
    	case TYPE_MULTIPLE_CHOICE_FIELD:
    	case TYPE_SINGLE_CHOICE_LIST:
    	case TYPE_MULTIPLE_CHOICE_LIST:
    	case TYPE_SINGLE_CHOICE_IN_PULL_DOWN_MENU:
    	case TYPE_MULTIPLE_CHOICE_IN_PULL_DOWN_MENU:
    		return applyChoicesChoice(minorStruct, changeOnly, paint);
    	case TYPE_PUSH_BUTTONS:
    	case TYPE_PUSH_BUTTONS_IN_PULL_DOWN_MENU:
    		return applyButtonsChoice(minorStruct, changeOnly, paint);
    	default:
    		return -1;
    	}
    }

    /**
     * Lays out menu bar choices left to right, starting a new screen row for each choice flagged
     * isNewMenuRow, then optionally draws a separator line under the last row.
     */
    private boolean applyMenuBar(boolean paint) {
    	int m, n;
		D5250NptuiMSChoiceText minorStruct;
		int totalSize;
		int startOffset;
		int endOffset;
		byte separator;
    	int internalMenuSeparatorAttr;
    	int cols = ps.getModelWidth();
    	// compute the internal versions of the attributes
    	internalSelectCursorAvailableAttr   = D5250InternalAttr.fromDataStreamValues(selectCursorAvailableAttr);
    	internalSelectCursorSelectedAttr    = D5250InternalAttr.fromDataStreamValues(selectCursorSelectedAttr );
    	internalSelectCursorUnavailableAttr = D5250InternalAttr.fromDataStreamValues(selectCursorUnavailableAttr);
    	internalTextAvailableAttr   = D5250InternalAttr.fromDataStreamValues(textAvailableAttr);
    	// Menu bars always use 0x22 as the selected-text attribute, overwriting any value set
    	// earlier.
    	textSelectedAttr = (byte) 0x22;
    	internalTextSelectedAttr    = D5250InternalAttr.fromDataStreamValues(textSelectedAttr );
    	internalTextUnavailableAttr = D5250InternalAttr.fromDataStreamValues(textUnavailableAttr);
    	// apply the menu bar
    	menuRows = 1;
    	// m tracks the offset returned for the previous choice, which is where the next choice on
    	// the same row begins.
    	m = n = offset;
    	for (Enumeration e = choiceTextList.elements(); e.hasMoreElements();) {
    		minorStruct = (D5250NptuiMSChoiceText)e.nextElement();
    		// Attribute cell + text + trailing blank + padding; only the part without padding is
    		// recorded on the choice.
    		totalSize = 1 + minorStruct.getChoiceText().length + 1 + padding;
    		// assign field row and column as well
			if (minorStruct.isNewMenuRow()) {
				// A new row starts at the same column as offset, menuRows rows lower: with offset
				// 85 and 80 columns, the first new-row choice starts at 165.
				n = offset + menuRows * cols;
				menuRows++;
			} else {
				n = m;
				// With padding -1 the choice's attribute cell overwrites the previous choice's
				// trailing blank.
				if (padding == -1) n--;
			}
			minorStruct.setScreenPos(n);
			minorStruct.setIndicatorLen(0);  // not used for menu bar
			// Recorded length is text plus attribute cell plus blank; a 4-byte text gives 6.
			minorStruct.setTotalLen(totalSize - padding);
			n = applyMenuBarChoice(minorStruct, false, paint);
			m = n;
			// A -1 from the choice writer stops the layout and fails the whole apply.
			if (n == -1) return false;
    	}
    	// proceed
    	if (menuSeparator) {
    		// Separator row is the row of offset plus menuRows. Example: offset 162, 80 columns,
    		// one menu row, columns 1 to 80 give start 160 + 80 + 0 = 240 and end 160 + 80 + 79 =
    		// 319.
    		startOffset = (offset / cols) * cols + menuRows * cols + menuStartColumn - 1;
    		endOffset   = (offset / cols) * cols + menuRows * cols + menuEndColumn - 1;
    		// Uses the configured separator character only when the use-specified flag is on and a
    		// non-zero character was accepted; otherwise 0x50 is used.
    		if (menuUseSpecifiedChar)
    			separator = menuSeparatorChar == 0 ? (byte) 0x50 : menuSeparatorChar;
    		else
    			separator = (byte) 0x50;
    		internalMenuSeparatorAttr = D5250InternalAttr.fromDataStreamValues(menuSeparatorAttr);
    		// The built-in separator byte is drawn in character set 1; a configured character
    		// keeps the attribute's own set.
    		if (!menuUseSpecifiedChar || menuSeparatorChar == 0)
    			internalMenuSeparatorAttr = D5250InternalAttr.setCharacterSet(internalMenuSeparatorAttr, 1);
    		// two writing modes
	    	if (menuSuppressAttrWriting) {
	    		// do not write a final blank
	    		for (int j = startOffset; j <= endOffset; j++)
	    			setDataAndInternalAttr(j, separator, internalMenuSeparatorAttr, paint);
	    	} else {
	    		// write initial attr and final blank
	    		setDataAndInternalAttr(startOffset, menuSeparatorAttr, internalMenuSeparatorAttr, paint);
	    		for (int j = startOffset + 1; j <= endOffset - 1; j++)
	    			setDataAndInternalAttr(j, separator, internalMenuSeparatorAttr, paint);
	    		setDataAndInternalAttr(endOffset, (byte)0x20, internalDefaultAttr, paint);
	    	}
    	}
    	return true;
    }

    /**
     * Writes one menu bar choice at its recorded position as attribute cell, text and trailing
     * blank, plus padding when columns > 1. The changeOnly mode stops after the text, so a
     * selection redraw does not touch the blank or the padding.
     */
    private int applyMenuBarChoice(D5250NptuiMSChoiceText minorStruct, boolean changeOnly, boolean paint) {
    	int i, k;
    	int n;
    	int internalAttr, hilight;
        byte textAttr;
    	int internalTextAttr;
        byte[] choiceText;

		n = minorStruct.getScreenPos();
		choiceText = minorStruct.getChoiceText();
		// truncate if necessary
		if (choiceText.length > textSize) {
			choiceText = new byte[textSize];
			System.arraycopy(minorStruct.getChoiceText(), 0, choiceText, 0, textSize);
		}
		// determine attributes
		if (minorStruct.isCursorSelected()) {
			if (minorStruct.isAvailable()) {
				textAttr = selectCursorAvailableAttr;
				internalTextAttr = internalSelectCursorAvailableAttr;
			} else {
				textAttr = selectCursorUnavailableAttr;
				internalTextAttr = internalSelectCursorUnavailableAttr;
			}
		} else {
			if (minorStruct.isAvailable()) {
				textAttr = textAvailableAttr;
				internalTextAttr = internalTextAvailableAttr;
			} else {
				textAttr = textUnavailableAttr;
				internalTextAttr = internalTextUnavailableAttr;
			}
		}
		// write initial attr
		if (choiceText.length > 0)
			setDataAndInternalAttr(n, textAttr, internalTextAttr, paint);
		else
			setDataAndInternalAttr(n, (byte)0x20, internalDefaultAttr, paint);
		internalAttr = internalTextAttr;
		i = 0;
		// write data, underlining the mnemonic character
		for (k = 0; k < choiceText.length; k++) {
			// The mnemonic character gets hilight bit 0x04 set just for its own cell; the bit is
			// cleared again after the write so the following characters are drawn without it.
			if (selectTech == SELECTTECH_MNEMONIC_UNDERSCORE &&
					minorStruct.hasMnemonic() && k == minorStruct.getMnemonicOffset()) {
				hilight = D5250InternalAttr.getHilight(internalAttr);
				hilight |= 0x04;
				internalAttr = D5250InternalAttr.setHilight(internalAttr, hilight); 
			}
			setDataAndInternalAttr(n + 1 + i, choiceText[k], internalAttr, paint);
			if (selectTech == SELECTTECH_MNEMONIC_UNDERSCORE &&
					minorStruct.hasMnemonic() && k == minorStruct.getMnemonicOffset()) {
				hilight = D5250InternalAttr.getHilight(internalAttr);
				hilight &= ~0x04;
				internalAttr = D5250InternalAttr.setHilight(internalAttr, hilight); 
			}
			i++;
		}
		// final blank
		if (changeOnly) return n + 1 + i;
		setDataAndInternalAttr(n + 1 + i, (byte)0x20, internalDefaultAttr, paint);
		// padding
		if (columns > 1) {
			effectivePadding = padding;
			for (int k1 = 0; k1 < padding; k1++) {
				setDataAndInternalAttr(n + 1 + i + 1, (byte)0x00, internalDefaultAttr, paint);
				i++;
			}
		} else effectivePadding = 0;
		// return
		return n + 1 + i + 1;
    }

    /**
     * Lays out list and field choices, with an optional two-cell indicator before each, either
     * packed along one row or on a fixed grid when rows > 1, then draws the scroll bar if enabled.
     */
    private boolean applyChoices(boolean paint) {
    	int indicatorSize;
    	int m, n;
    	int row, column;
		D5250NptuiMSChoiceText minorStruct;
		int totalSize;
		int delta;
    	int cols = ps.getModelWidth();
		// compute the needed constants
    	switch (type) {
    	case TYPE_SINGLE_CHOICE_FIELD:
    	case TYPE_SINGLE_CHOICE_LIST:
    	case TYPE_SINGLE_CHOICE_IN_PULL_DOWN_MENU:
    		// Single-choice and multiple-choice types use different built-in indicator bytes when
    		// no character was configured.
    		emptyIndicator    = emptyIndicatorChar    == 0 ? (byte) 0x80 : emptyIndicatorChar;
    		selectedIndicator = selectedIndicatorChar == 0 ? (byte) 0x81 : selectedIndicatorChar;
    		break;
    	case TYPE_MULTIPLE_CHOICE_FIELD:
    	case TYPE_MULTIPLE_CHOICE_LIST:
    	case TYPE_MULTIPLE_CHOICE_IN_PULL_DOWN_MENU:
    		emptyIndicator    = emptyIndicatorChar    == 0 ? (byte) 0x84 : emptyIndicatorChar;
    		selectedIndicator = selectedIndicatorChar == 0 ? (byte) 0x85 : selectedIndicatorChar;
    		break;
    	default:
    		return false;
    	}
    	// compute the internal versions of the attributes
    	internalIndicatorAvailableAttr      = D5250InternalAttr.fromDataStreamValues(indicatorAvailableAttr);
    	// The switch to character set 1 depends only on emptyIndicatorChar, even when a selected
    	// indicator character was configured.
    	if (emptyIndicatorChar == 0)
    		internalIndicatorAvailableAttr = D5250InternalAttr.setCharacterSet(internalIndicatorAvailableAttr, 1);
    	internalIndicatorUnavailableAttr    = D5250InternalAttr.fromDataStreamValues(indicatorUnavailableAttr);
    	if (emptyIndicatorChar == 0)
    		internalIndicatorUnavailableAttr = D5250InternalAttr.setCharacterSet(internalIndicatorUnavailableAttr, 1);
    	internalSelectCursorAvailableAttr   = D5250InternalAttr.fromDataStreamValues(selectCursorAvailableAttr);
    	internalSelectCursorSelectedAttr    = D5250InternalAttr.fromDataStreamValues(selectCursorSelectedAttr );
    	internalSelectCursorUnavailableAttr = D5250InternalAttr.fromDataStreamValues(selectCursorUnavailableAttr);
    	internalTextAvailableAttr   = D5250InternalAttr.fromDataStreamValues(textAvailableAttr);
    	// Without indicators, selected text is forced to attribute 0x22; with indicators, the
    	// configured selected attribute stays.
    	if (indicators == INDICATORS_NONE) textSelectedAttr = (byte) 0x22;
    	internalTextSelectedAttr    = D5250InternalAttr.fromDataStreamValues(textSelectedAttr );
    	internalTextUnavailableAttr = D5250InternalAttr.fromDataStreamValues(textUnavailableAttr);
    	// apply the choices
    	indicatorSize = 0;
    	// LEFT reserves two cells before each choice: an attribute cell and the indicator
    	// character.
    	if (indicators == INDICATORS_LEFT) indicatorSize = 2;
    	m = n = offset;
    	// Starting m two cells early makes the first packed choice's text attribute land exactly
    	// on offset, with its indicator at offset - 2 and offset - 1.
    	m -= indicatorSize;
    	Enumeration e = choiceTextList.elements();
    	// Only the first rows × columns choices are placed; any further entries keep whatever
    	// position they were given before.
    	for (row = 0; row < rows && e.hasMoreElements(); row++) {
			for (column = 0; column < columns && e.hasMoreElements(); column++) {
				minorStruct = (D5250NptuiMSChoiceText)e.nextElement();
				// Fixed grid example: offset 500, 80 columns, textSize 10, padding 1, indicator 2
				// gives a column width of 15, so row 1, column 1 has its text attribute at 500 +
				// 80 + 15 = 595 and screen position 593.
				if (rows > 1) { // scrolling case, keep constant geometry
					totalSize = indicatorSize + 1 + textSize + 1 + padding;
					n = offset + row * cols + column * totalSize;
				} else { // non-scrolling case, only one row
					totalSize = indicatorSize + 1 + minorStruct.getChoiceText().length + 1 + padding;
					n = m + indicatorSize;
					if (padding == -1) n--;
				}
				// The recorded position includes the indicator cells; applyChoicesChoice adds
				// indicatorLen back to find the text attribute.
				minorStruct.setScreenPos(n - indicatorSize);
				minorStruct.setIndicatorLen(indicatorSize);
	    		minorStruct.setTotalLen(totalSize - padding);
				// apply choice text and attributes (write screen data and update sets)
				n = applyChoicesChoice(minorStruct, false, paint);
				m = n;
				if (n == -1) return false;
			}
		}
		// apply scrollBar
    	if (scrollBar) {
    		// compute offsets
    		delta = indicatorSize + 1 + textSize + 1 + padding; // column width
    		// Example: offset 500, one column of width 15, padding 1, indicator 2 gives 511, the
    		// first row's trailing blank cell. The up arrow then sits at 512, and its attribute
    		// byte overwrites that blank.
    		scrollBarOffset = offset + columns * delta - padding - indicatorSize - 1;
    		int upArrowOffset = scrollBarOffset + 1;
    		// The down arrow sits rows - 1 screen rows below the up arrow, in the same column.
    		int downArrowOffset = upArrowOffset + (rows - 1) * cols;
    		// compute elements
    		D5250NptuiScrollable.Elements el = new D5250NptuiScrollable.Elements(rows, scrollTotal, currentSliderPos);
    		// compute needed constants
			byte upArrow         = scrollBarTopChar    == 0 ? (byte) 0x70 : scrollBarTopChar;
			byte downArrow       = scrollBarBottomChar == 0 ? (byte) 0x71 : scrollBarBottomChar;
			byte empty           = scrollBarEmptyChar  == 0 ? (byte) 0x78 : scrollBarEmptyChar;
			byte slider          = scrollBarSliderChar == 0 ? (byte) 0x79 : scrollBarSliderChar;
			int internalScrollBarArrowAttr      = D5250InternalAttr.fromDataStreamValues(scrollBarArrowAttr);
			// Character set 1 is chosen from the top-arrow character for both arrows and from the
			// empty character for the whole shaft, slider included.
			if (scrollBarTopChar == 0)
				internalScrollBarArrowAttr = D5250InternalAttr.setCharacterSet(internalScrollBarArrowAttr, 1);
	    	int internalScrollBarShaftAttr      = D5250InternalAttr.fromDataStreamValues(scrollBarShaftAttr );
			if (scrollBarEmptyChar == 0)
				internalScrollBarShaftAttr = D5250InternalAttr.setCharacterSet(internalScrollBarShaftAttr, 1);
	    	// write scroll bar list structure
    		int slidableOffset = upArrowOffset;
	    	// Each scroll bar row writes three cells: attribute byte, glyph, then a blank with the
	    	// default attribute.
	    	if (el.hasArrows) {
	    		setDataAndInternalAttr(upArrowOffset - 1, scrollBarArrowAttr, internalScrollBarArrowAttr, paint);
	    		setDataAndInternalAttr(upArrowOffset    , upArrow        , internalScrollBarArrowAttr, paint);
	    		setDataAndInternalAttr(upArrowOffset + 1, (byte)0x20     , internalDefaultAttr, paint);
	    		slidableOffset += cols;
	    	}
	    	// shaft
	    	for (m = 0; m < el.sliderPosInSlidable; m++, slidableOffset += cols) {
	    		setDataAndInternalAttr(slidableOffset - 1, scrollBarShaftAttr, internalScrollBarShaftAttr, paint);
	    		setDataAndInternalAttr(slidableOffset    , empty             , internalScrollBarShaftAttr, paint);
	    		setDataAndInternalAttr(slidableOffset + 1, (byte)0x20        , internalDefaultAttr, paint);
	    	}
	    	// slider
	    	for (m = 0; m < el.sliderSize; m++, slidableOffset += cols) {
	    		setDataAndInternalAttr(slidableOffset - 1, scrollBarShaftAttr, internalScrollBarShaftAttr, paint);
	    		setDataAndInternalAttr(slidableOffset    , slider            , internalScrollBarShaftAttr, paint);
	    		setDataAndInternalAttr(slidableOffset + 1, (byte)0x20        , internalDefaultAttr, paint);
	    	}
	    	// shaft
	    	for (m = 0; m < el.slidableSize - el.sliderPosInSlidable - el.sliderSize; m++, slidableOffset += cols) {
	    		setDataAndInternalAttr(slidableOffset - 1, scrollBarShaftAttr, internalScrollBarShaftAttr, paint);
	    		setDataAndInternalAttr(slidableOffset    , empty             , internalScrollBarShaftAttr, paint);
	    		setDataAndInternalAttr(slidableOffset + 1, (byte)0x20        , internalDefaultAttr, paint);
	    	}
	    	if (el.hasArrows) {
	    		setDataAndInternalAttr(downArrowOffset - 1, scrollBarArrowAttr, internalScrollBarArrowAttr, paint);
	    		setDataAndInternalAttr(downArrowOffset    , downArrow        , internalScrollBarArrowAttr, paint);
	    		setDataAndInternalAttr(downArrowOffset + 1, (byte)0x20       , internalDefaultAttr, paint);
	    	}
    	}
    	return true;
    }

    /**
     * Writes one list choice: optional indicator pair, attribute cell, text, fixed-width filler
     * when rows > 1, trailing blank and padding. It returns the offset after the choice, which the
     * packed layout uses as the next choice's start.
     */
    private int applyChoicesChoice(D5250NptuiMSChoiceText minorStruct, boolean changeOnly, boolean paint) {
    	int i, k;
    	int n;
    	int internalAttr, hilight;
        byte indicatorAttr;
        byte textAttr;
    	int internalIndicatorAttr;
    	int internalTextAttr;
    	int indicatorSize;
    	byte indicator;
        byte[] choiceText;

    	indicatorSize = minorStruct.getIndicatorLen();
		// n is the text attribute cell, just past the indicator cells included in the recorded
		// position.
		n = minorStruct.getScreenPos() + indicatorSize;
		choiceText = minorStruct.getChoiceText();
		// truncate if necessary
		if (choiceText.length > textSize) {
			choiceText = new byte[textSize];
			System.arraycopy(minorStruct.getChoiceText(), 0, choiceText, 0, textSize);
		}
		// indicator
		if (indicators == INDICATORS_LEFT) {
			if (choiceText.length > 0) {
				if (minorStruct.isAvailable()) {
					indicatorAttr = indicatorAvailableAttr;
					internalIndicatorAttr = internalIndicatorAvailableAttr;
				} else {
					indicatorAttr = indicatorUnavailableAttr;
					internalIndicatorAttr = internalIndicatorUnavailableAttr;
				}
				setDataAndInternalAttr(n - indicatorSize + 0,              indicatorAttr, internalIndicatorAttr, paint);
				if (minorStruct.isDefault())
					indicator = selectedIndicator;
				else
					indicator = emptyIndicator;
				setDataAndInternalAttr(n - indicatorSize + 1,                indicator, internalIndicatorAttr, paint);
			} else {
				setDataAndInternalAttr(n - indicatorSize + 0,    (byte)0x20, internalDefaultAttr, paint);
				setDataAndInternalAttr(n - indicatorSize + 1, (byte)0x00, internalDefaultAttr, paint);
			}
		}
		// attributes
		if (minorStruct.isCursorSelected()) {
			if (minorStruct.isAvailable()) {
				textAttr = selectCursorAvailableAttr;
				internalTextAttr = internalSelectCursorAvailableAttr;
			} else {
				textAttr = selectCursorUnavailableAttr;
				internalTextAttr = internalSelectCursorUnavailableAttr;
			}
		} else {
			if (minorStruct.isAvailable()) {
				textAttr = textAvailableAttr;
				internalTextAttr = internalTextAvailableAttr;
			} else {
				textAttr = textUnavailableAttr;
				internalTextAttr = internalTextUnavailableAttr;
			}
		}
		// write initial attr
		if (choiceText.length > 0)
			setDataAndInternalAttr(n, textAttr, internalTextAttr, paint);
		else
			setDataAndInternalAttr(n, (byte)0x20, internalDefaultAttr, paint);
		internalAttr = internalTextAttr;
		i = 0;
		// write data, underlining the mnemonic character
		for (k = 0; k < choiceText.length; k++) {
			if (selectTech == SELECTTECH_MNEMONIC_UNDERSCORE &&
					minorStruct.hasMnemonic() && k == minorStruct.getMnemonicOffset()) {
				hilight = D5250InternalAttr.getHilight(internalAttr);
				hilight |= 0x04;
				internalAttr = D5250InternalAttr.setHilight(internalAttr, hilight); 
			}
			setDataAndInternalAttr(n + 1 + i, choiceText[k], internalAttr, paint);
			if (selectTech == SELECTTECH_MNEMONIC_UNDERSCORE &&
					minorStruct.hasMnemonic() && k == minorStruct.getMnemonicOffset()) {
				hilight = D5250InternalAttr.getHilight(internalAttr);
				hilight &= ~0x04;
				internalAttr = D5250InternalAttr.setHilight(internalAttr, hilight); 
			}
			i++;
		}
		// rows mode padding
		if (rows > 1) {
			for (; i < textSize; i++)
				setDataAndInternalAttr(n + 1 + i, (byte)0x00, internalTextAttr, paint);
		}
		// final blank
    	if (changeOnly) return n + 1 + i;
		setDataAndInternalAttr(n + 1 + i, (byte)0x20, internalDefaultAttr, paint);
		// padding
		if (columns > 1) {
			effectivePadding = padding;
			for (int k1 = 0; k1 < padding; k1++) {
				setDataAndInternalAttr(n + 1 + i + 1, (byte)0x00, internalDefaultAttr, paint);
				i++;
			}
		} else effectivePadding = 0;
		// return
		return n + 1 + i + 1;
    }

    /**
     * Lays out push buttons packed along one row or on a fixed grid, after adjusting padding and
     * cursorMoveCorrection to the chosen frame mode.
     */
    private boolean applyButtons(boolean paint) {
    	int m, n;
    	int row, column;
    	int cols = ps.getModelWidth();
		D5250NptuiMSChoiceText minorStruct;
		int tl;
		int totalSize;
    	// compute the internal versions of the attributes
    	internalSelectCursorAvailableAttr   = D5250InternalAttr.fromDataStreamValues(selectCursorAvailableAttr);
    	internalSelectCursorSelectedAttr    = D5250InternalAttr.fromDataStreamValues(selectCursorSelectedAttr );
    	internalSelectCursorUnavailableAttr = D5250InternalAttr.fromDataStreamValues(selectCursorUnavailableAttr);
    	internalTextAvailableAttr   = D5250InternalAttr.fromDataStreamValues(textAvailableAttr);
    	if (indicators == INDICATORS_NONE) textSelectedAttr = (byte) 0x22;
    	internalTextSelectedAttr    = D5250InternalAttr.fromDataStreamValues(textSelectedAttr );
    	internalTextUnavailableAttr = D5250InternalAttr.fromDataStreamValues(textUnavailableAttr);
    	// apply the buttons
    	m = n = offset;
    	Enumeration e = choiceTextList.elements();
    	for (row = 0; row < rows && e.hasMoreElements(); row++) {
			for (column = 0; column < columns && e.hasMoreElements(); column++) {
				minorStruct = (D5250NptuiMSChoiceText)e.nextElement();
				// Grid buttons all get textSize as width; a packed button uses its own text
				// length.
				if (rows > 1)
					tl = textSize;
				else
					tl = minorStruct.getChoiceText().length;
				// The two pad modes widen hit ranges and arrow moves by 2. The two _ATTR modes
				// overwrite the padding field with -1, which then stays for later applies, so each
				// button's attribute cell overlaps the previous trailing blank.
				switch (indicators) {
				case INDICATORS_NONE:
				case INDICATORS_PUSH_BUTTON_BOX:
					break;
				case INDICATORS_PUSH_BUTTON_BOX_PAD:
				case INDICATORS_PUSH_BUTTON_IND_PAD:
					cursorMoveCorrection = 2;
					break;
				case INDICATORS_PUSH_BUTTON_BOX_PAD_ATTR:
				case INDICATORS_PUSH_BUTTON_IND_PAD_ATTR:
					padding = -1;
					break;
				default:
					return false;
				}
				// Example: tl 8, padding 1 gives 11; with padding -1 it gives 9.
				totalSize = 1 + tl + 1 + padding;
				// assign field row and column as well
				if (rows > 1) { // scrolling case, keep constant geometry
					// Grid placement has no indicator cells, so the text attribute is at the
					// recorded position itself.
					n = offset + row * cols + column * totalSize;
				} else { // non-scrolling case, only one row
					n = m;
					if (padding == -1) n--;
				}
				minorStruct.setScreenPos(n);
				minorStruct.setIndicatorLen(0);  // not used
				// The recorded length is always tl + 2, whatever the padding.
				minorStruct.setTotalLen(totalSize - padding);
				n = applyButtonsChoice(minorStruct, false, paint);
				m = n;
				if (n == -1) return false;
			}
    	}
    	// proceed
    	return true;
    }

    /**
     * Writes one push button: attribute cell, then the text framed with box edge flags. Every mode
     * except plain BOX adds a 0x00 frame cell on each side; then come the grid filler, trailing
     * blank and padding.
     */
    private int applyButtonsChoice(D5250NptuiMSChoiceText minorStruct, boolean changeOnly, boolean paint) {
    	int i, k;
    	int n;
    	int delta;
    	int internalAttr, hilight;
        byte textAttr;
    	int internalTextAttr;
        byte[] choiceText;

		n = minorStruct.getScreenPos();
		// delta is the number of frame cells inside textSize: 2 for every mode but BOX, which
		// draws edges on the text cells themselves.
		switch (indicators) {
		case INDICATORS_PUSH_BUTTON_BOX_PAD:
		case INDICATORS_PUSH_BUTTON_BOX_PAD_ATTR:
		case INDICATORS_PUSH_BUTTON_IND_PAD:
		case INDICATORS_PUSH_BUTTON_IND_PAD_ATTR:
			delta = 2;
			break;
		case INDICATORS_PUSH_BUTTON_BOX:
			delta = 0;
			break;
		default:
			delta = 2;
			break;
		}
		choiceText = minorStruct.getChoiceText();
		// pad or truncate to the button size
		if (choiceText.length + delta < textSize) {
			choiceText = new byte[textSize - delta];
			System.arraycopy(minorStruct.getChoiceText(), 0, choiceText, 0, minorStruct.getChoiceText().length);
		}
		if (choiceText.length + delta > textSize) {
			choiceText = new byte[textSize - delta];
			System.arraycopy(minorStruct.getChoiceText(), 0, choiceText, 0, textSize - delta);
		}
		// determine attributes
		if (minorStruct.isCursorSelected()) {
			if (minorStruct.isAvailable()) {
				textAttr = selectCursorAvailableAttr;
				internalTextAttr = internalSelectCursorAvailableAttr;
			} else {
				textAttr = selectCursorUnavailableAttr;
				internalTextAttr = internalSelectCursorUnavailableAttr;
			}
		} else {
			if (minorStruct.isAvailable()) {
				textAttr = textAvailableAttr;
				internalTextAttr = internalTextAvailableAttr;
			} else {
				textAttr = textUnavailableAttr;
				internalTextAttr = internalTextUnavailableAttr;
			}
		}
		// write initial attr
		if (choiceText.length > 0)
			setDataAndInternalAttr(n, textAttr, internalTextAttr, paint);
		else
			setDataAndInternalAttr(n, (byte)0x20, internalDefaultAttr, paint);
		internalAttr = internalTextAttr;
		// box flags on
		i = 0;
		// Left, top and bottom edges start on for the first framed cell.
		internalAttr = D5250InternalAttr.setLeft(internalAttr, true);
		internalAttr = D5250InternalAttr.setTop(internalAttr, true);
		internalAttr = D5250InternalAttr.setBottom(internalAttr, true);
		// In the non-BOX modes an empty frame cell carries the left edge, after which the left
		// flag is turned off so the text gets only top and bottom edges.
		if (indicators != INDICATORS_PUSH_BUTTON_BOX) {
			setDataAndInternalAttr(n + 1, (byte)0x00, internalAttr, paint);
			internalAttr = D5250InternalAttr.setLeft(internalAttr, false);
			internalAttr = D5250InternalAttr.setTop(internalAttr, true);
			internalAttr = D5250InternalAttr.setBottom(internalAttr, true);
			i = 1;
		}
		for (k = 0; k < choiceText.length; k++) {
			if (selectTech == SELECTTECH_MNEMONIC_UNDERSCORE &&
					minorStruct.hasMnemonic() && k == minorStruct.getMnemonicOffset()) {
				hilight = D5250InternalAttr.getHilight(internalAttr);
				hilight |= 0x04;
				internalAttr = D5250InternalAttr.setHilight(internalAttr, hilight); 
			}
			// Without frame cells, the left edge is dropped after the first character and the
			// right edge is raised at the index given by the expression below.
			if (indicators == INDICATORS_NONE || indicators == INDICATORS_PUSH_BUTTON_BOX) {
				if (k > 0)
					internalAttr = D5250InternalAttr.setLeft(internalAttr, false);
				if (k == choiceText.length - 1 + delta)
					internalAttr = D5250InternalAttr.setRight(internalAttr, true);
			}
			setDataAndInternalAttr(n + 1 + i, choiceText[k], internalAttr, paint);
			if (selectTech == SELECTTECH_MNEMONIC_UNDERSCORE &&
					minorStruct.hasMnemonic() && k == minorStruct.getMnemonicOffset()) {
				hilight = D5250InternalAttr.getHilight(internalAttr);
				hilight &= ~0x04;
				internalAttr = D5250InternalAttr.setHilight(internalAttr, hilight); 
			}
			i++;
		}
		// The closing frame cell carries the right edge.
		if (indicators != INDICATORS_PUSH_BUTTON_BOX) {
			internalAttr = D5250InternalAttr.setRight(internalAttr, true);
			setDataAndInternalAttr(n + 1 + i, (byte)0x00, internalAttr, paint);
			i++;
		}
		// rows mode padding
		if (rows > 1) {
			for (; i < textSize; i++)
				setDataAndInternalAttr(n + 1 + i, (byte)0x00, internalTextAttr, paint);
		}
		// final blank
    	if (changeOnly) return n + 1 + i;
		setDataAndInternalAttr(n + 1 + i, (byte)0x20, internalDefaultAttr, paint);
		// padding
		if (columns > 1 && indicators != INDICATORS_PUSH_BUTTON_BOX_PAD_ATTR && indicators != INDICATORS_PUSH_BUTTON_IND_PAD_ATTR) {
			effectivePadding = padding;
			for (int k1 = 0; k1 < padding; k1++) {
				setDataAndInternalAttr(n + 1 + i + 1, (byte)0x00, internalDefaultAttr, paint);
				i++;
			}
		} else if (columns > 1 && indicators == INDICATORS_PUSH_BUTTON_BOX_PAD_ATTR || indicators == INDICATORS_PUSH_BUTTON_IND_PAD_ATTR)
			effectivePadding = -1;
		else effectivePadding = 0;
		// return
		return n + 1 + i + 1;
    }

    /**
     * Moves the cursor highlight from the choice under oldOffset to the choice under newOffset.
     * Both are found by recorded position and length widened by cursorMoveCorrection, and each
     * affected choice is redrawn in changeOnly mode.
     */
    void moveSelection(int oldOffset, int newOffset) {
    	int row, column;
		D5250NptuiMSChoiceText minorStruct;
    	int n;
    	int pos;
    	D5250NptuiMSChoiceText toRemove;
    	D5250NptuiMSChoiceText toAdd;
    	Enumeration e;
    	// calculate the old position cursor is leaving
    	toRemove = null;
    	e = choiceTextList.elements();
    	for (row = 0; row < rows && e.hasMoreElements(); row++) {
			for (column = 0; column < columns && e.hasMoreElements(); column++) {
				minorStruct = (D5250NptuiMSChoiceText)e.nextElement();
				pos = minorStruct.getScreenPos();
				n = minorStruct.getTotalLen();
				// Range test example: position 100, length 6, correction 0 matches offsets 100 to
				// 105.
				if (oldOffset >= pos && oldOffset < pos + n + cursorMoveCorrection) {
					toRemove = minorStruct;
					break;
				}
			}
    	}
    	// calculate the new position cursor is entering
    	toAdd = null;
    	e = choiceTextList.elements();
    	for (row = 0; row < rows && e.hasMoreElements(); row++) {
			for (column = 0; column < columns && e.hasMoreElements(); column++) {
				minorStruct = (D5250NptuiMSChoiceText)e.nextElement();
				pos = minorStruct.getScreenPos();
				n = minorStruct.getTotalLen();
				if (newOffset >= pos && newOffset < pos + n + cursorMoveCorrection) {
					// A matching choice that is unavailable or has empty text leaves toAdd null,
					// so the old highlight is removed and no new one is drawn.
					if (minorStruct.isAvailable() && minorStruct.getChoiceText().length != 0) {
						toAdd = minorStruct;
					}
					break;
				}
			}
    	}
    	// Covers both staying on the same choice and moving between two places that are not
    	// choices.
    	if (toRemove == toAdd) return;
    	if (toRemove != null) {
    		toRemove.setCursorSelected(false);
    		// Redraw and report; this class sends event code 1 for cursor-highlight changes and 2
    		// for changes of selected state.
    		applyChoice(toRemove, true, true);
    		emu.screenAltered(toRemove.getScreenPos(), toRemove.getTotalLen() + 1);
    		emu.updateNptuiEvent(toRemove, 1);
    	}
		if (toAdd != null) {
			toAdd.setCursorSelected(true);
			applyChoice(toAdd, true, true);
    		emu.screenAltered(toAdd.getScreenPos(), toAdd.getTotalLen() + 1);
    		emu.updateNptuiEvent(toAdd, 1);
		}
    }

    /**
     * Must agree with getInboundData: 2 bytes for single-selection kinds, one byte per choice for
     * multiple-choice kinds, plus 4 when a scroll bar is present.
     */
    int getInboundDataLength() {
    	int length = 0;
    	switch (type) {
    	case TYPE_MENU_BAR:
    	case TYPE_SINGLE_CHOICE_FIELD:
    	case TYPE_SINGLE_CHOICE_LIST:
    	case TYPE_SINGLE_CHOICE_IN_PULL_DOWN_MENU:
    	case TYPE_PUSH_BUTTONS:
    	case TYPE_PUSH_BUTTONS_IN_PULL_DOWN_MENU:
    		length = 2;
    		break;
    	case TYPE_MULTIPLE_CHOICE_FIELD:
    	case TYPE_MULTIPLE_CHOICE_LIST:
    	case TYPE_MULTIPLE_CHOICE_IN_PULL_DOWN_MENU:
    		length = choiceTextList.size();
    		break;
    	default:
    		return 0;
    	}
    	if (scrollBar) length += 4;
    	return length;
    }

    /**
     * Writes the field's inbound bytes at buffer[offset] and returns how many were written.
     */
    int getInboundData(byte[] buffer, int offset) {
    	int length = 0;
    	int i;
    	D5250NptuiMSChoiceText minorStruct;
    	switch (type) {
    	case TYPE_MENU_BAR:
    	case TYPE_SINGLE_CHOICE_FIELD:
    	case TYPE_SINGLE_CHOICE_LIST:
    	case TYPE_SINGLE_CHOICE_IN_PULL_DOWN_MENU:
    	case TYPE_PUSH_BUTTONS:
    	case TYPE_PUSH_BUTTONS_IN_PULL_DOWN_MENU:
    		buffer[offset + 0] = 0x00;
    		buffer[offset + 1] = 0x00;
    		// The first selected choice wins; with none selected both bytes stay 0x00.
    		for (i = 0; i < choiceTextList.size(); i++) {
    			minorStruct = (D5250NptuiMSChoiceText)choiceTextList.elementAt(i);
    			if (minorStruct.isDefault()) {
    				// Index i is sent as 0x20 + i in two bytes: the fourth choice (i = 3) gives
    				// 0x0023, written as 0x00, 0x23.
    				int n = 0x20 + i;
    				buffer[offset + 0] = (byte)(n / 256);
    				buffer[offset + 1] = (byte)(n % 256);
    				break;
    			}
    		}
    		length = 2;
    		break;
    	case TYPE_MULTIPLE_CHOICE_FIELD:
    	case TYPE_MULTIPLE_CHOICE_LIST:
    	case TYPE_MULTIPLE_CHOICE_IN_PULL_DOWN_MENU:
    		for (i = 0; i < choiceTextList.size(); i++) {
    			minorStruct = (D5250NptuiMSChoiceText)choiceTextList.elementAt(i);
    			// Each choice gets one byte, in list order: 0xf1 when selected, 0x00 otherwise.
    			if (minorStruct.isDefault())
    				buffer[offset + i] = (byte)0xf1;
    			else
    				buffer[offset + i] = (byte)0x00;
    		}
    		length = choiceTextList.size();
    		break;
    	default:
    		return 0;
    	}
    	// The scroll amount follows as a 4-byte big-endian integer; it is 0 except during the
    	// aidCheck call made inside scroll().
    	if (scrollBar) {
    		buffer[offset + length + 0] = (byte)(delta >> 24);
    		buffer[offset + length + 1] = (byte)(delta >> 16);
    		buffer[offset + length + 2] = (byte)(delta >>  8);
    		buffer[offset + length + 3] = (byte)(delta >>  0);
    		length += 4;
    	}
    	return length;
    }

    /**
     * True when pos lies in a choice's hit range or in the three scroll bar columns.
     */
    boolean contains(int pos) {
    	if (getChoice(pos) == null && scrollBarColumn(pos) < 0)
    		return false;
    	return true;
    }

    /**
     * Clears every selected choice, redraws each one and reports it, but only when the unlock
     * option is on.
     */
    void unlock() {
    	if (!makeSelChoiceAvailableOnUnlock) return;
    	for (Enumeration e = choiceTextList.elements(); e.hasMoreElements();) {
    		D5250NptuiMSChoiceText choice = (D5250NptuiMSChoiceText)e.nextElement();
    		if (choice.isDefault()) {
				choice.setDefault(false);
				applyChoice(choice, true, true);
	    		emu.screenAltered(choice.getScreenPos(), choice.getTotalLen() + 1);
	    		emu.updateNptuiEvent(choice, 2);
    		}
    	}
    }

    /**
     * Handles a key before default processing and returns true when the key was consumed here.
     * keyType 0 carries a typed byte and keyType 1 a function code. Cursor moves that land on a
     * choice denying the cursor or having empty text call this method again with the same key, so
     * they keep moving past such choices.
     */
    boolean preProcessKey(int keyType, int keyValue) {
		int cursor = ps.getCursorPosition();
    	D5250NptuiMSChoiceText choice = getChoice(cursor);
    	// Keys typed while the cursor is outside every choice are left to the caller.
    	if (choice == null) return false;
    	switch (keyType) {
    	case 0:
    		switch (keyValue) {
    		// Space toggles the choice under the cursor; with autoEnter, the AID is raised only
    		// when the choice ended up selected.
    		case 0x40: // space
    			if (choice.isAvailable() && choice.getChoiceText().length != 0) {
    				toggleChoice(choice);
    				if (autoEnter && choice.isDefault()) {
    					doEnterKey(choice);
    				}
    			}
    			return true;
    		default:
    			// look for a choice whose mnemonic matches the typed character
    			Translator translator = emu.getSessionOwner().accessTranslatorService();
    			char c = Character.toUpperCase(translator.ebcdicToUnicode((byte)keyValue));
    			choice = null;
    	    	for (Enumeration e = choiceTextList.elements(); e.hasMoreElements();) {
    	    		D5250NptuiMSChoiceText minorStruct = (D5250NptuiMSChoiceText)e.nextElement();
    	    		// Unavailable choices are skipped, and the first choice in list order whose
    	    		// mnemonic matches wins.
    	    		if (!minorStruct.isAvailable()) continue;
    	    		if (minorStruct.hasMnemonic()) {
    	    			byte b = minorStruct.getChoiceText()[minorStruct.getMnemonicOffset()];
    	    			char m = Character.toUpperCase(translator.ebcdicToUnicode(b));
    	    			if (c == m) {
    	    				choice = minorStruct;
    	    				break;
    	    			}
    	    		}
    	    	}
    	    	if (choice == null) return false;
    	    	// A matching choice that denies the cursor or has empty text consumes the key but
    	    	// does nothing else.
    	    	if (choice.isDenyCursor() || choice.getChoiceText().length == 0)
    	    		return true;
    	    	// The cursor goes to the first text character, one past the choice's attribute
    	    	// cell and indicator.
    	    	ps.setCursorPositionLocal(choice.getScreenPos() + choice.getIndicatorLen() + 1, keyType, keyValue);
    	    	ps.updateCursor();
    			// A mnemonic only selects; typing it on an already selected choice does not
    			// deselect it.
    			if (!choice.isDefault()) {
    	    		toggleChoice(choice);
    	    		if (autoEnter) {
    					doEnterKey(choice);
    				}
    			}
    			return true;
    		}
    	// The data-key branch returns on every path, so control never falls through into this
    	// case.
    	case 1:
    		int size = ps.getModelSize();
    		int cols = ps.getModelWidth();
    		switch (keyValue) {
    		case 0x07: // clear all selections if modified
    			// Clearing happens only when the field is marked modified; the key is consumed
    			// either way.
    			if (mdt) {
    				for (Enumeration e = choiceTextList.elements(); e.hasMoreElements();) {
    					D5250NptuiMSChoiceText minorStruct = (D5250NptuiMSChoiceText)e.nextElement();
    					if (minorStruct.isDefault()) {
    						minorStruct.setDefault(false);
    						applyChoice(minorStruct, true, true);
    						emu.screenAltered(minorStruct.getScreenPos(), minorStruct.getTotalLen() + 1);
    						emu.updateNptuiEvent(minorStruct, 2);
    					}
    				}
    			}
    			return true;
    		case 0x0b: // enter
    			if (autoSelect && !choice.isDefault()) {
    				toggleChoice(choice);
    			}
    			doEnterKey(choice);
    			return true;
    		case 0x0c: // move to the start of the next row
    			// Start of the next screen row, wrapping to 0 past the end: cursor 165 with 80
    			// columns and size 1920 gives (245 / 80) × 80 = 240.
    			int newCursor = ((cursor + cols) / cols) * cols % size;
    			if (contains(newCursor)) {
					choice = getChoice(newCursor);
	    			int newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1;
	    	    	newPos %= size;
	    	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
	    	    	ps.updateCursor();
	    			choice = getChoice(ps.getCursorPosition());
	    			if (choice.isDenyCursor() || choice.getChoiceText().length == 0)
	    				return preProcessKey(keyType, keyValue);
					return true;
    			} else return false;
    		// Consumed without any effect.
    		case 0x3d:
    			return true;
    		case 0x5a:
			case 0x5b:
			case 0x5c:
    		case 0x3e: // field advance
    			if (fldAdvBkspLikeChrAdvBksp) {
        			int nextChoiceIndex = choiceTextList.indexOf(choice) + 1;
        			// From the last choice the cursor goes back to the first choice, and false
        			// lets the caller continue the field advance.
        			if (nextChoiceIndex == choiceTextList.size()) {
        				// past the last choice, go to the first one and leave the field
    					choice = (D5250NptuiMSChoiceText)choiceTextList.elementAt(0);
            			int newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1;
            	    	newPos %= size;
            	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
            	    	ps.updateCursor();
    					return false;
    				}
            		choice = (D5250NptuiMSChoiceText)choiceTextList.elementAt(nextChoiceIndex);
        			int newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1;
        	    	newPos %= size;
        	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
        	    	ps.updateCursor();
        			choice = getChoice(ps.getCursorPosition());
        			if (choice.isDenyCursor() || choice.getChoiceText().length == 0)
        				return preProcessKey(keyType, keyValue);
    				return true;
    			}
    			// Without the option, Field Advance always parks the cursor on the first choice
    			// and returns false.
    			choice = (D5250NptuiMSChoiceText)choiceTextList.elementAt(0);
    			int newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1;
    	    	newPos %= size;
    	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
    	    	ps.updateCursor();
				return false;
    		case 0x40: // field backspace
    			if (fldAdvBkspLikeChrAdvBksp) {
        			int nextChoiceIndex = choiceTextList.indexOf(choice) - 1;
        			// From the first choice the cursor stays on it, and false lets the caller
        			// continue the backspace.
        			if (nextChoiceIndex == -1) {
        				// before the first choice, stay on it and leave the field
    					choice = (D5250NptuiMSChoiceText)choiceTextList.elementAt(0);
            			newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1;
            	    	newPos %= size;
            	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
            	    	ps.updateCursor();
    					return false;
    				}
            		choice = (D5250NptuiMSChoiceText)choiceTextList.elementAt(nextChoiceIndex);
        			newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1;
        	    	newPos %= size;
        	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
        	    	ps.updateCursor();
        			choice = getChoice(ps.getCursorPosition());
        			if (choice != null && (choice.isDenyCursor() || choice.getChoiceText().length == 0))
        				return preProcessKey(keyType, keyValue);
    				return true;
       			}
    			D5250NptuiMSChoiceText firstChoice = (D5250NptuiMSChoiceText)choiceTextList.elementAt(0);
    			// From the first choice the cursor is placed one cell before the field without
    			// updateCursor, and false is returned; from any other choice the cursor jumps back
    			// to the first choice.
    			if (choice == firstChoice) {
        			newPos = choice.getScreenPos() - 1;
        	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
        	    	return false;
    			} else {
					choice = firstChoice;
	        		newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1;
	    	    	newPos %= size;
	    	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
	    	    	ps.updateCursor();
	    			return true;
    			}
    		case 0x41: // right move
    			// Aims at the next packed choice's first text cell: position 100, length 6,
    			// effective padding 1, no indicator, correction 0 gives 108. The next choice
    			// starts at 107, and its text at 108.
    			newPos = choice.getScreenPos() + choice.getTotalLen() + effectivePadding + choice.getIndicatorLen() + 1 + cursorMoveCorrection;
    	    	newPos %= size;
    	    	if (!contains(newPos)) {
    	    		// Past the edge: a roll-right choice raises AID 0xd9. With trapCursor the
    	    		// cursor wraps to the next choice in list order; otherwise it goes to the
    	    		// first cell just past this choice.
    	    		if (choice.isRollRight()) {
    	    			input.aidCheck((byte)0xd9);
    	    			return true;
    	    		} else if (trapCursor) {
    	    			int nextChoiceIndex = (choiceTextList.indexOf(choice) + 1) % choiceTextList.size();
    	    			choice = (D5250NptuiMSChoiceText)choiceTextList.elementAt(nextChoiceIndex);
    	    			newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1;
    	    		} else {
    	    			newPos = choice.getScreenPos() + choice.getTotalLen() + cursorMoveCorrection;
    	    		}
    	    		newPos %= size;
    	    	}
    	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
    	    	ps.updateCursor();
    			choice = getChoice(ps.getCursorPosition());
    			if (choice != null && (choice.isDenyCursor() || choice.getChoiceText().length == 0))
    				return preProcessKey(keyType, keyValue);
    			return true;
    		case 0x42: // left move
    			// Steps back by this choice's own width, so the target falls inside the previous
    			// choice only when the widths are close; postProcessKey later realigns the cursor
    			// to the text start.
    			newPos = choice.getScreenPos() - choice.getTotalLen() - effectivePadding + choice.getIndicatorLen() + 1 - cursorMoveCorrection;
    	    	newPos %= size;
    	    	if (!contains(newPos)) {
    	    		// Past the edge: a roll-left choice raises AID 0xda. With trapCursor the
    	    		// cursor wraps to the previous choice; otherwise it goes to the cell just
    	    		// before this choice.
    	    		if (choice.isRollLeft()) {
    	    			input.aidCheck((byte)0xda);
    	    			return true;
    	    		} else if (trapCursor) {
    	    			int nextChoiceIndex = (choiceTextList.indexOf(choice) + choiceTextList.size() - 1) % choiceTextList.size();
    	    			choice = (D5250NptuiMSChoiceText)choiceTextList.elementAt(nextChoiceIndex);
    	    			newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1;
    	    		} else {
    	    			newPos = choice.getScreenPos() - 1;
    	    		}
    	    		newPos %= size;
    	    	}
    	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
    	    	ps.updateCursor();
    			choice = getChoice(ps.getCursorPosition());
    			if (choice != null && (choice.isDenyCursor() || choice.getChoiceText().length == 0))
    				return preProcessKey(keyType, keyValue);
    			return true;
    		case 0x43: // down move
    			// Same text column one screen row lower, wrapped to the screen size.
    			newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1 + cols;
    	    	newPos %= size;
    	    	if (!contains(newPos)) {
    	    		// Outside the field a roll-down choice raises AID 0xf5. Without trapCursor the
    	    		// key is left to the caller, and a menu bar consumes it without moving.
    	    		if (choice.isRollDown()) {
    	    			input.aidCheck((byte)0xf5);
    	    			return true;
    	    		} else if (!trapCursor) {
    	    			return false;
    	    		} else if (type == TYPE_MENU_BAR) {
    	    			return true;
    	    		}
    	    		int index = choiceTextList.indexOf(choice);
    	    		int nextChoiceIndex;
    	    		// The last choice wraps to the first; otherwise the target index is derived
    	    		// from columns.
    	    		if (index == choiceTextList.size() - 1)
    	    			nextChoiceIndex = 0;
    	    		else
    	    			nextChoiceIndex = (index + columns) % choiceTextList.size() + 1;
    	    		choice = (D5250NptuiMSChoiceText)choiceTextList.elementAt(nextChoiceIndex);
        			newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1;
        	    	newPos %= size;
    	    	}
    	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
    	    	ps.updateCursor();
    			choice = getChoice(ps.getCursorPosition());
    			if (choice != null && (choice.isDenyCursor() || choice.getChoiceText().length == 0))
    				return preProcessKey(keyType, keyValue);
    			return true;
    		case 0x44: // up move
    			// Same text column one screen row higher, wrapped to the screen size; the edge
    			// handling mirrors the down move, using AID 0xf4.
    			newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1 - cols;
    	    	newPos %= size;
    	    	if (!contains(newPos)) {
    	    		if (choice.isRollUp()) {
    	    			input.aidCheck((byte)0xf4);
    	    			return true;
    	    		} else if (!trapCursor) {
    	    			return false;
    	    		} else if (type == TYPE_MENU_BAR) {
    	    			return true;
    	    		}
    	    		int index = choiceTextList.indexOf(choice);
    	    		int nextChoiceIndex;
    	    		// The first choice wraps to the last; otherwise the target index is derived
    	    		// from columns.
    	    		if (index == 0)
    	    			nextChoiceIndex = choiceTextList.size() - 1;
    	    		else
    	    			nextChoiceIndex = (index + choiceTextList.size() - columns) % choiceTextList.size() - 1;
    	    		choice = (D5250NptuiMSChoiceText)choiceTextList.elementAt(nextChoiceIndex);
        			newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1;
        	    	newPos %= size;
    	    	}
    	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
    	    	ps.updateCursor();
    			choice = getChoice(ps.getCursorPosition());
    			if (choice != null && (choice.isDenyCursor() || choice.getChoiceText().length == 0))
    				return preProcessKey(keyType, keyValue);
    			return true;
    		case 0x46: // deselect the current choice
    			// Deselects only; an unselected, unavailable or empty choice is left as it is, and
    			// the key is consumed either way.
    			if (choice.isAvailable() && choice.getChoiceText().length != 0 && choice.isDefault())
    				toggleChoice(choice);
    			return true;
    		default:
    			return false;
    		}
    	default:
    		return false;
    	}
    }

    /**
     * Runs after default key processing: Field Backspace with the one-choice-at-a-time option
     * lands on the last choice, and arrow moves snap the cursor to the text start of the choice it
     * ended on.
     */
    boolean postProcessKey(int keyType, int keyValue) {
		int cursor = ps.getCursorPosition();
    	D5250NptuiMSChoiceText choice = getChoice(cursor);
    	if (choice == null) return false;
    	switch (keyType) {
    	case 1:
    		int size = ps.getModelSize();
    		switch (keyValue) {
    		case 0x40: // field backspace
        		int newPos;
       			if (!fldAdvBkspLikeChrAdvBksp)
       				return false;
    			int lastChoiceIndex = choiceTextList.size() - 1;
    			// An empty choice list gives index -1 and leaves the key unhandled.
    			if (lastChoiceIndex == -1)
    				return false;
    			choice = (D5250NptuiMSChoiceText)choiceTextList.elementAt(lastChoiceIndex);
    			newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1;
    	    	newPos %= size;
    	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
    	    	ps.updateCursor();
    			choice = getChoice(ps.getCursorPosition());
    			if (choice != null && (choice.isDenyCursor() || choice.getChoiceText().length == 0))
    				return preProcessKey(keyType, keyValue);
    			return true;
    		case 0x41: // right move
    		case 0x42: // left move
    		case 0x43: // down move
    		case 0x44: // up move
        		// Snapping keeps the cursor on a text cell even when a move landed on a choice's
        		// attribute or padding cell.
        		newPos = choice.getScreenPos() + choice.getIndicatorLen() + 1;
    	    	newPos %= size;
    	    	ps.setCursorPositionLocal(newPos, keyType, keyValue);
    	    	ps.updateCursor();
    			choice = getChoice(ps.getCursorPosition());
    			if (choice != null && (choice.isDenyCursor() || choice.getChoiceText().length == 0))
    				return preProcessKey(keyType, keyValue);
    			return true;
    		default:
    			return false;
    		}
    	default:
    		return false;
    	}
    }

    /**
     * Adjusts a requested cursor position and returns the position to use. Key-driven moves that
     * land on the three scroll bar columns are shifted off the bar; other positions on the bar
     * column trigger scrolling. A pointer action (keyType other than 0 or 1) on an available
     * choice toggles it.
     */
    int setCursorPosition(int newPos, int keyType, int keyValue) {
    	// map position
    	if (keyType == 0 ||
    		keyType == 1) {
    		// Columns are relative to the bar: 0 is the attribute cell, 1 the glyph, 2 the
    		// trailing blank. With the glyph at column 32, a move onto column 31 jumps 3 right to
    		// 34, while a right move onto the glyph goes to 34 and other moves go to 30.
    		switch (scrollBarColumn(newPos)) {
    		case 0: newPos += 3; break;
    		case 1:
        		if (keyType == 1 && keyValue == 0x41)
        			newPos += 2;
        		else
        			newPos -= 2;
    			break;
    		case 2: newPos -= 3; break;
    		default: break;
    		}
    	}
    	// look for scroll bar stuff
    	if (scrollBarColumn(newPos) == 1) {
    		switch(getScrollBarElement(newPos)) {
    		case 1: // up arrow
    		case 3: // shaft above the slider
    			scroll((byte)0xf4, 1);
    			break;
    		case 2: // down arrow
    		case 4: // shaft below the slider
    			scroll((byte)0xf5, 1);
    			break;
    		case 5: // slider
    			newPos -= 2;
    			break;
    		default:
    			break;
    		}
    	}
    	// now deal with target position
    	D5250NptuiMSChoiceText choice = getChoice(newPos);
    	if (choice == null)
    		return newPos;
    	// Positions that are not on an available choice with text are returned as they are.
    	if (!choice.isAvailable() || choice.getChoiceText().length == 0) return newPos;
		switch (keyType) {
		case 0:
		case 1:
			return newPos;
    	default:
    		// A choice that denies the cursor keeps the current cursor position and is not
    		// toggled.
    		if (choice.isDenyCursor()) return ps.getCursorPosition();
    		toggleChoice(choice);
    		if (autoEnter && choice.isDefault()) {
    			ps.setCursorPosition(newPos);
    			ps.updateCursor();
    			doEnterKey(choice);
    		}
    		return newPos;
    	}
    }

    /**
     * Flips the selected state of a choice, redraws it, reports it with event code 2 and marks the
     * field modified. For every type except the multiple-choice ones, selecting a choice first
     * deselects and redraws any other selected choice, so at most one stays selected.
     */
    private void toggleChoice(D5250NptuiMSChoiceText choice) {
    	switch (type) {
    	case TYPE_MULTIPLE_CHOICE_FIELD:
    	case TYPE_MULTIPLE_CHOICE_LIST:
    	case TYPE_MULTIPLE_CHOICE_IN_PULL_DOWN_MENU:
    		;
    		break;
    	default:
    		if (!choice.isDefault()) {
    	    	for (Enumeration e = choiceTextList.elements(); e.hasMoreElements();) {
    	    		D5250NptuiMSChoiceText minorStruct = (D5250NptuiMSChoiceText)e.nextElement();
    	    		if (minorStruct == choice) continue;
    	    		if (minorStruct.isDefault()) {
    					minorStruct.setDefault(false);
    					applyChoice(minorStruct, true, true);
    		    		emu.screenAltered(minorStruct.getScreenPos(), minorStruct.getTotalLen() + 1);
    		    		emu.updateNptuiEvent(minorStruct, 2);    					
    				}
    	    	}
    		}
    		break;
    	}
    	// Runs for every type: a second toggle on the same choice deselects it.
    	choice.setDefault(!choice.isDefault());
    	applyChoice(choice, true, true);
		emu.screenAltered(choice.getScreenPos(), choice.getTotalLen() + 1);
		emu.updateNptuiEvent(choice, 2);
		setModified();
    }

    /**
     * Returns the first choice whose recorded position plus length, widened by
     * cursorMoveCorrection, covers pos, or null. Example: position 100, length 6, correction 2
     * matches 100 to 107.
     */
    private D5250NptuiMSChoiceText getChoice(int pos) {
		D5250NptuiMSChoiceText minorStruct;
    	int n;
    	int pos2;
    	for (Enumeration e = choiceTextList.elements(); e.hasMoreElements();) {
			minorStruct = (D5250NptuiMSChoiceText)e.nextElement();
			pos2 = minorStruct.getScreenPos();
			n = minorStruct.getTotalLen() + cursorMoveCorrection;
			if (pos >= pos2 && pos < pos2 + n) {
				return minorStruct;
			}
    	}
    	return null;
    }

    /**
     * Raises the choice's own AID when it has one that D5250Aid.isValidAid accepts, and 0xf1 in
     * every other case.
     */
    private void doEnterKey(D5250NptuiMSChoiceText choice) {
    	if (choice.hasAid()) {
    		byte aidValue = choice.getAidValue();
    		if (D5250Aid.isValidAid(aidValue))
    			input.aidCheck(aidValue);
    		else
    			input.aidCheck((byte)0xf1);
    	} else {
	    	input.aidCheck((byte)0xf1);
   		}
    }

    /**
     * Sends cancelAid after moving the cursor to newPos, for the three pull-down types only; other
     * types, or cancelAid 0, return false without moving.
     */
    boolean cancelPullDownMenu(int newPos) {
    	if (cancelAid == 0) return false;
    	switch (type) {
    	case TYPE_SINGLE_CHOICE_IN_PULL_DOWN_MENU:
    	case TYPE_MULTIPLE_CHOICE_IN_PULL_DOWN_MENU:
    	case TYPE_PUSH_BUTTONS_IN_PULL_DOWN_MENU:
    		ps.setCursorPosition(newPos);
    		ps.updateCursor();
    		input.aidCheck(cancelAid);
    		return true;
    	default:
    		return false;
    	}
    }

    /**
     * Returns -1 when pos is outside the scroll bar, otherwise 0, 1 or 2 for the attribute, glyph
     * and blank columns on any row from the up arrow row to the down arrow row. Example: up arrow
     * at 512 with 80 columns puts the glyph in column 32, so 511 gives 0 and 513 gives 2.
     */
    private int scrollBarColumn(int pos) {
    	if (!scrollBar) return -1;
    	int cols = ps.getModelWidth();
    	int row    = pos / cols;
    	int column = pos % cols;
		int upArrowOffset = scrollBarOffset + 1;
		int downArrowOffset = upArrowOffset + (rows - 1) * cols;
    	// find scrollBar row and column
    	int scrollBarStartRow = upArrowOffset / cols;
    	int scrollBarEndRow   = downArrowOffset / cols;
    	int scrollBarColumn = upArrowOffset % cols;
    	// check for scrollBar position
    	if (row    < scrollBarStartRow || row    > scrollBarEndRow) return -1;
    	if (column < scrollBarColumn - 1 || column > scrollBarColumn + 1) return -1;
    	return column - scrollBarColumn + 1;
    }

    /**
     * Classifies a position on the scroll bar glyph column: 0 off the bar, 1 up arrow, 2 down
     * arrow, 3 shaft above the slider, 4 shaft below it, 5 slider.
     */
    protected int getScrollBarElement(int pos) {
    	if (!scrollBar) return 0;
    	int cols = ps.getModelWidth();
    	int row    = pos / cols;
    	int column = pos % cols;
		int indicatorSize = indicators == INDICATORS_LEFT ? 2 : 0;
		int upArrowOffset = scrollBarOffset + 1;
		int downArrowOffset = upArrowOffset + (rows - 1) * cols;
    	// find scrollBar row and column
    	int scrollBarStartRow = upArrowOffset / cols;
    	int scrollBarEndRow   = downArrowOffset / cols;
    	int scrollBarColumn = upArrowOffset % cols;
    	int shaftRow;
    	// check for scrollBar position
    	if (column != scrollBarColumn) return 0;
    	if (row    < scrollBarStartRow || row > scrollBarEndRow) return 0;
    	// scrollBar elements OK, determine which one we're on
    	D5250NptuiScrollable.Elements el = new D5250NptuiScrollable.Elements(rows, scrollTotal, currentSliderPos);
    	if (el.hasArrows) {
	    	if (pos == upArrowOffset)   return 1; // up arrow
	    	if (pos == downArrowOffset) return 2; // down arrow
	    	// With arrows the slidable area starts one row below the up arrow; without them it
	    	// starts on the bar's first row.
	    	shaftRow = scrollBarStartRow + 1;
    	} else
    		shaftRow = scrollBarStartRow;
    	// now must be in some part of the shaft
    	if (row      >= shaftRow && row < shaftRow + el.sliderPosInSlidable) return 3; // shaft above the slider
    	if (row >= shaftRow + el.sliderPosInSlidable && row < shaftRow + el.sliderPosInSlidable + el.sliderSize) return 5; // slider
    	return 4; // shaft below the slider
    }

    /**
     * Returns the live list, so changes made by the caller affect this field directly.
     */
    public Vector getChoiceTextList() { return choiceTextList; }
    public int getScrollBarOffset() { return scrollBarOffset; }
    public int getType() { return type; }
    public int getIndicators() { return indicators; }
    public int getRows() { return rows; }
    public int getColumns() { return columns; }
    public int getMenuRows() { return menuRows; }
	public boolean isAutoEnter() { return autoEnter; }
	public boolean isAutoSelect() { return autoSelect; }
	public int getTextSize() {
		return textSize;
	}

	/**
	 * Marks the field modified and raises the scroll AID while the field delta holds the amount,
	 * so getInboundData can include it during that call; delta is reset to 0 afterwards.
	 */
	private void scroll(byte aid, int delta) {
		setModified();
    	this.delta = delta;
    	input.aidCheck(aid);
    	this.delta = 0;
    }

    /**
     * A press on the slider starts a drag and records the slider's screen row; presses elsewhere
     * are not trapped.
     */
    boolean trapMouse(int pos) {
    	int element = getScrollBarElement(pos);
    	if (element == 5) { // slider
        	int cols = ps.getModelWidth();
        	lastDragPos = pos / cols;
    		return true;
    	}
    	return false;
    }
    
    /**
     * Moves the slider to the row under the pointer, clamped to the slidable area, and redraws the
     * field. Each drag step adds the row difference scaled to the total scroll range to
     * currentSliderPos.
     */
    boolean dragMouse(int pos) {
    	int cols = ps.getModelWidth();
    	int startSlidableRow;
    	D5250NptuiScrollable.Elements el = new D5250NptuiScrollable.Elements(rows, scrollTotal, currentSliderPos);
    	// First slidable row: the row of offset, plus one when arrows take the top row.
    	startSlidableRow = offset / cols + (el.hasArrows ? 1 : 0);
    	int row = pos / cols;
    	if (row < startSlidableRow) row = startSlidableRow;
    	// Clamping keeps the whole slider inside the shaft: start row 5, slidable size 10 and
    	// slider size 3 allow rows 5 to 12.
    	if (row > startSlidableRow + el.slidableSize - el.sliderSize) row = startSlidableRow + el.slidableSize - el.sliderSize;
    	// The event is consumed without a redraw when the pointer stays on the same row.
    	if (lastDragPos == row)
    		return true; // no motion but eat it
    	lastDragPos = row;
    	int sliderRow = startSlidableRow + el.sliderPosInSlidable;
    	int delta     = row - sliderRow;
    	// Example: moving 2 rows with scrollTotal 50 and slidable size 10 adds round(2 × 50 / 10)
    	// = 10.
    	currentSliderPos += (int)Math.round((double)delta * (double)scrollTotal / (double)el.slidableSize);
    	apply();
		emu.localUpdate(true);
        // Each list row is reported as altered from the field's start column to two cells past the
        // pointer column, between the localUpdate(true) and localUpdate(false) calls.
        for (int i = 0; i < rows; i++)
        	emu.screenAltered(offset + i * cols, pos % cols - offset % cols + 2);
		emu.localUpdate(false);
    	return true;
    }

    /**
     * Applies the final drag position, then, if currentSliderPos now differs from sliderPos,
     * raises a down or up scroll for the difference.
     */
    boolean releaseMouse(int pos) {
    	dragMouse(pos);
    	if (currentSliderPos > sliderPos) {
    		scroll((byte)0xf5, currentSliderPos - sliderPos);
    	} else if (currentSliderPos < sliderPos) {
    		scroll((byte)0xf4, sliderPos - currentSliderPos);
    	}
    	return true;
    }

}
