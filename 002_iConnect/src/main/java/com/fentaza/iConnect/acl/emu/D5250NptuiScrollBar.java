/*
 * Draws a scroll bar into the emulator's screen buffer, either across one row or down one column,
 * and turns clicks and mouse drags on it into scroll requests. The settings from setHorizontal and
 * setPosCount, together with the inherited scrollTotal and slider position, feed Elements, which
 * splits the bar into arrows, shaft and slider. apply writes those cells, and contains and
 * getScrollBarElement map a screen position back onto the same layout. A click on an arrow or the
 * shaft, or the release of a dragged slider, goes through scroll, which publishes delta for
 * getInboundData while it raises an AID. setHorizontal must be called before setPosCount, because
 * the minimum that setPosCount accepts depends on it.
 */
package com.fentaza.iConnect.acl.emu;

public final class D5250NptuiScrollBar extends D5250NptuiScrollable
{
	private boolean horizontal;
	private boolean moveCursor;
	/**
	 * Cells the bar covers. A horizontal bar spans posCount cells in one row, including the
	 * leading attribute cell and the trailing blank. A vertical bar spans posCount rows.
	 */
	private int posCount;

	/**
	 * When dragging the mouse, the last drag position reported.
	 */

	private transient int lastDragPos;

	/**
	 * The delta to be reported in our inbound data.
	 */

	private transient int delta;

	D5250NptuiScrollBar(D5250Emu emu, int offset)
	{
		super(emu, offset);
	}

	boolean setHorizontal(boolean enable)
	{
		horizontal = enable;
		return true;
	}

	boolean setMoveCursor(boolean enable)
	{
		moveCursor = enable;
		return true;
	}

	/**
	 * Sets the number of scroll bar positions. A horizontal scroll bar
	 * needs at least 3 positions, a vertical one at least 1.
	 */

	boolean setPosCount(int n)
	{
		// The check uses the current horizontal flag. A later setHorizontal call does not
		// revalidate a count that was already stored.
		if (horizontal) {
			if (n < 3)
				return false;
		} else {
			if (n < 1)
				return false;
		}
		posCount = n;
		return true;
	}

	public boolean isHorizontal()
	{
		return horizontal;
	}

	public int getPosCount()
	{
		return posCount;
	}

	boolean apply()
	{
		try {
			return apply(true);
		} catch (ArrayIndexOutOfBoundsException ex) {
			// The scroll bar cannot be placed in the requested position.
			return false;
		}
	}

	/**
	 * Runs the same layout as apply with the paint flag off. Unlike apply, it does not catch an
	 * out-of-range exception.
	 */
	void cancel()
	{
		apply(false);
	}

	private boolean apply(boolean paint)
	{
		if (horizontal) {

			// Horizontal scroll bar: left arrow, slidable area, right arrow.

			int leftArrowOffset = offset + 1;
			// Example: with offset 100 and posCount 10, the attribute is at 100, the left arrow at
			// 101, the right arrow at 108 and the trailing blank at 109.
			int rightArrowOffset = leftArrowOffset + (posCount - 3);

			Elements el;
			// Only the cells from the left arrow through the right arrow count as bar positions,
			// so the attribute cell and the trailing blank are subtracted.
			el = new Elements(posCount - 2, scrollTotal, currentSliderPos);

			// A zero character means no custom glyph was set, so a built-in default is used.
			byte leftArrow = (scrollBarTopChar == 0) ? (byte) 0x72 : scrollBarTopChar;
			byte rightArrow = (scrollBarBottomChar == 0) ? (byte) 0x73 : scrollBarBottomChar;
			byte empty = (scrollBarEmptyChar == 0) ? (byte) 0x7C : scrollBarEmptyChar;
			byte slider = (scrollBarSliderChar == 0) ? (byte) 0x7D : scrollBarSliderChar;

			int internalScrollBarArrowAttr = D5250InternalAttr.fromDataStreamValues(scrollBarArrowAttr);
			// Only the top character decides the character-set switch. Every horizontal cell is
			// still drawn with this one attribute.
			if (scrollBarTopChar == 0)
				internalScrollBarArrowAttr = D5250InternalAttr.setCharacterSet(internalScrollBarArrowAttr, 1);

			// We use the scroll bar arrow attribute for the scroll bar
			// element just before the left arrow.
			setDataAndInternalAttr(leftArrowOffset - 1, scrollBarArrowAttr, internalScrollBarArrowAttr, paint);

			int slidableOffset;
			// Without arrows, the shaft starts at the left arrow cell and no arrow glyphs are
			// drawn, but the trailing blank still lands at rightArrowOffset + 1.
			if (el.hasArrows) {
				setDataAndInternalAttr(leftArrowOffset, leftArrow, internalScrollBarArrowAttr, paint);
				slidableOffset = leftArrowOffset + 1;
			} else {
				slidableOffset = leftArrowOffset;
			}

			int j;
			// The three loops together fill exactly slidableSize cells, because Elements keeps
			// sliderPosInSlidable + sliderSize within slidableSize. Example: slidableSize 6,
			// scrollTotal 12 and slider position 4 give sliderSize round(36/12) = 3 and position
			// round(24/12) = 2. That draws 2 empty cells, 3 slider cells and 1 empty cell.
			for (j = 0; j < el.sliderPosInSlidable; j++) {
				setDataAndInternalAttr(slidableOffset, empty, internalScrollBarArrowAttr, paint);
				slidableOffset++;
			}

			for (j = 0; j < el.sliderSize; j++) {
				setDataAndInternalAttr(slidableOffset, slider, internalScrollBarArrowAttr, paint);
				slidableOffset++;
			}

			for (j = 0; j < el.slidableSize - el.sliderPosInSlidable - el.sliderSize; j++) {
				setDataAndInternalAttr(slidableOffset, empty, internalScrollBarArrowAttr, paint);
				slidableOffset++;
			}

			if (el.hasArrows)
				setDataAndInternalAttr(rightArrowOffset, rightArrow, internalScrollBarArrowAttr, paint);

			// The position after the right arrow gets a blank with the
			// default attribute.

			setDataAndInternalAttr(rightArrowOffset + 1, (byte) ' ', internalDefaultAttr, paint);

		} else {

			// Vertical scroll bar: one column, spread over posCount rows.

			int screenWidth = ps.getModelWidth();
			int upArrowOffset = offset + 1;
			// Each row adds screenWidth. Example: width 80, offset 159 and posCount 5 put the up
			// arrow at 160 and the down arrow at 160 + 4*80 = 480.
			int downArrowOffset = upArrowOffset + (posCount - 1) * screenWidth;

			Elements el;
			// Vertically, every one of the posCount rows is a bar position, so nothing is
			// subtracted.
			el = new Elements(posCount, scrollTotal, currentSliderPos);

			byte upArrow = (scrollBarTopChar == 0) ? (byte) 0x70 : scrollBarTopChar;
			byte downArrow = (scrollBarBottomChar == 0) ? (byte) 0x71 : scrollBarBottomChar;
			byte empty = (scrollBarEmptyChar == 0) ? (byte) 0x78 : scrollBarEmptyChar;
			byte slider = (scrollBarSliderChar == 0) ? (byte) 0x79 : scrollBarSliderChar;

			int internalScrollBarArrowAttr = D5250InternalAttr.fromDataStreamValues(scrollBarArrowAttr);
			if (scrollBarTopChar == 0)
				internalScrollBarArrowAttr = D5250InternalAttr.setCharacterSet(internalScrollBarArrowAttr, 1);

			int internalScrollBarShaftAttr = D5250InternalAttr.fromDataStreamValues(scrollBarShaftAttr);
			if (scrollBarEmptyChar == 0)
				internalScrollBarShaftAttr = D5250InternalAttr.setCharacterSet(internalScrollBarShaftAttr, 1);

			int slidableOffset;
			// Each vertical row writes three cells: the attribute byte in the column to the left,
			// the glyph, and a blank with the default attribute to the right.
			if (el.hasArrows) {
				setDataAndInternalAttr(upArrowOffset - 1, scrollBarArrowAttr, internalScrollBarArrowAttr, paint);
				setDataAndInternalAttr(upArrowOffset, upArrow, internalScrollBarArrowAttr, paint);
				setDataAndInternalAttr(upArrowOffset + 1, (byte) ' ', internalDefaultAttr, paint);
				slidableOffset = upArrowOffset + screenWidth;
			} else {
				slidableOffset = upArrowOffset;
			}

			int j;
			for (j = 0; j < el.sliderPosInSlidable; j++) {
				setDataAndInternalAttr(slidableOffset - 1, scrollBarShaftAttr, internalScrollBarShaftAttr, paint);
				setDataAndInternalAttr(slidableOffset, empty, internalScrollBarShaftAttr, paint);
				setDataAndInternalAttr(slidableOffset + 1, (byte) ' ', internalDefaultAttr, paint);
				slidableOffset += screenWidth;
			}

			for (j = 0; j < el.sliderSize; j++) {
				setDataAndInternalAttr(slidableOffset - 1, scrollBarShaftAttr, internalScrollBarShaftAttr, paint);
				setDataAndInternalAttr(slidableOffset, slider, internalScrollBarShaftAttr, paint);
				setDataAndInternalAttr(slidableOffset + 1, (byte) ' ', internalDefaultAttr, paint);
				slidableOffset += screenWidth;
			}

			for (j = 0; j < el.slidableSize - el.sliderPosInSlidable - el.sliderSize; j++) {
				setDataAndInternalAttr(slidableOffset - 1, scrollBarShaftAttr, internalScrollBarShaftAttr, paint);
				setDataAndInternalAttr(slidableOffset, empty, internalScrollBarShaftAttr, paint);
				setDataAndInternalAttr(slidableOffset + 1, (byte) ' ', internalDefaultAttr, paint);
				slidableOffset += screenWidth;
			}

			if (el.hasArrows) {
				setDataAndInternalAttr(downArrowOffset - 1, scrollBarArrowAttr, internalScrollBarArrowAttr, paint);
				setDataAndInternalAttr(downArrowOffset, downArrow, internalScrollBarArrowAttr, paint);
				setDataAndInternalAttr(downArrowOffset + 1, (byte) ' ', internalDefaultAttr, paint);
			}
		}

		return true;
	}

	//////////////////////////////////////////////////////////
	//
	// Input data
	//
	//////////////////////////////////////////////////////////

	int getInboundDataLength()
	{
		return 4;
	}

	/**
	 * Writes delta as a 4-byte big-endian value, so delta 3 becomes 00 00 00 03. delta is nonzero
	 * only while scroll is inside aidCheck.
	 */
	int getInboundData(byte b[], int off)
	{
		b[off + 0] = (byte) (delta >> 24);
		b[off + 1] = (byte) (delta >> 16);
		b[off + 2] = (byte) (delta >> 8);
		b[off + 3] = (byte) (delta >> 0);
		return 4;
	}

	//////////////////////////////////////////////////////////
	//
	// Events
	//
	//////////////////////////////////////////////////////////

	boolean contains(int pos)
	{
		// The horizontal hit range runs from column offset%width + 1 to offset%width + posCount -
		// 2, which covers the arrows and the shaft but not the attribute cell or the trailing
		// blank. Vertically, the hit area is the column after offset, for posCount rows.
		int screenWidth = ps.getModelWidth();
		int row = pos / screenWidth;
		int column = pos % screenWidth;

		if (horizontal) {
			if (row != offset / screenWidth)
				return false;
			if (column < offset % screenWidth + 1 || column >= offset % screenWidth + posCount - 1)
				return false;
		} else {
			if (column != (offset + 1) % screenWidth)
				return false;
			if (row < (offset + 1) / screenWidth || row >= (offset + 1) / screenWidth + posCount)
				return false;
		}

		return true;
	}

	protected int insertInFormatTable(boolean newField)
	{
		// Marks the format-table entry created for the bar as bypass.
		int n = super.insertInFormatTable(newField);
		ps.formatTable.setBypass(n, true);
		return n;
	}

	/**
	 * Returns where the cursor should go. A click on the slider keeps the cursor where it is. A
	 * click on an arrow or the shaft sends a one-unit scroll whose AID byte depends on direction
	 * and orientation.
	 */
	int setCursorPosition(int newPos, int keyType, int keyValue)
	{
		// Key types 0 and 1 never scroll.
		switch (keyType) {
			case 0:
			case 1:
				return newPos;
		}

		if (!contains(newPos))
			return newPos;

		if (horizontal) {
			switch (getScrollBarElement(newPos)) {
				case Elements.NONE:
					break;
				case Elements.SLIDER:
					newPos = ps.getCursorPosition();
					break;
				case Elements.BACK_ARROW:
				case Elements.BACK_SHAFT:
					scroll(newPos, (byte) 0xDA, 1);
					break;
				case Elements.FORWARD_ARROW:
				case Elements.FORWARD_SHAFT:
					scroll(newPos, (byte) 0xD9, 1);
					break;
			}
		} else {
			switch (getScrollBarElement(newPos)) {
				case Elements.NONE:
					break;
				case Elements.SLIDER:
					newPos = ps.getCursorPosition();
					break;
				case Elements.BACK_ARROW:
				case Elements.BACK_SHAFT:
					scroll(newPos, (byte) 0xF4, 1);
					break;
				case Elements.FORWARD_ARROW:
				case Elements.FORWARD_SHAFT:
					scroll(newPos, (byte) 0xF5, 1);
					break;
			}
		}

		return newPos;
	}

	/**
	 * Classifies a position against the same layout that apply draws. Arrows are reported only
	 * when Elements has room for them. Any in-range cell past the slider counts as forward shaft.
	 */
	protected int getScrollBarElement(int pos)
	{
		int screenWidth = ps.getModelWidth();
		int row = pos / screenWidth;
		int column = pos % screenWidth;

		if (horizontal) {
			int leftArrowOffset = offset + 1;
			int rightArrowOffset = leftArrowOffset + (posCount - 3);

			int scrollBarStartColumn = leftArrowOffset % screenWidth;
			int scrollBarEndColumn = rightArrowOffset % screenWidth;
			int scrollBarRow = leftArrowOffset / screenWidth;

			if (row != scrollBarRow)
				return Elements.NONE;
			if (column < scrollBarStartColumn || column > scrollBarEndColumn)
				return Elements.NONE;

			Elements el;
			el = new Elements(posCount - 2, scrollTotal, currentSliderPos);

			int slidableColumn;
			if (el.hasArrows) {
				if (pos == leftArrowOffset)
					return Elements.BACK_ARROW;
				if (pos == rightArrowOffset)
					return Elements.FORWARD_ARROW;
				slidableColumn = scrollBarStartColumn + 1;
			} else
				slidableColumn = scrollBarStartColumn;

			// Example: with slidableColumn c, sliderPosInSlidable 2 and sliderSize 3, columns c
			// and c+1 are back shaft, c+2 to c+4 are the slider, and the rest is forward shaft.
			if (column >= slidableColumn && column < slidableColumn + el.sliderPosInSlidable)
				return Elements.BACK_SHAFT;
			if (column >= slidableColumn + el.sliderPosInSlidable && column < slidableColumn + el.sliderPosInSlidable + el.sliderSize)
				return Elements.SLIDER;
			return Elements.FORWARD_SHAFT;
		} else {
			int upArrowOffset = offset + 1;
			int downArrowOffset = upArrowOffset + (posCount - 1) * screenWidth;

			int scrollBarStartRow = upArrowOffset / screenWidth;
			int scrollBarEndRow = downArrowOffset / screenWidth;
			int scrollBarColumn = upArrowOffset % screenWidth;

			if (column != scrollBarColumn)
				return Elements.NONE;
			if (row < scrollBarStartRow || row > scrollBarEndRow)
				return Elements.NONE;

			Elements el;
			el = new Elements(posCount, scrollTotal, currentSliderPos);

			int slidableRow;
			if (el.hasArrows) {
				if (pos == upArrowOffset)
					return Elements.BACK_ARROW;
				if (pos == downArrowOffset)
					return Elements.FORWARD_ARROW;
				slidableRow = scrollBarStartRow + 1;
			} else
				slidableRow = scrollBarStartRow;

			if (row >= slidableRow && row < slidableRow + el.sliderPosInSlidable)
				return Elements.BACK_SHAFT;
			if (row >= slidableRow + el.sliderPosInSlidable && row < slidableRow + el.sliderPosInSlidable + el.sliderSize)
				return Elements.SLIDER;
			return Elements.FORWARD_SHAFT;
		}
	}

	/**
	 * The delta parameter shadows the field. The field holds the value only for the duration of
	 * aidCheck, so inbound data built during that call carries it and reads as 0 afterwards.
	 */
	private void scroll(int newPos, byte aid, int delta)
	{
		// When moveCursor is off, the cursor is re-placed at its current position instead of the
		// clicked cell.
		if (!moveCursor)
			newPos = ps.getCursorPosition();

		ps.setCursorPosition(newPos);
		ps.updateCursor();

		// Need to set the modified bit on our dependent scrollable.

		setModified();

		this.delta = delta;
		input.aidCheck(aid);
		this.delta = 0;
	}

	/**
	 * A drag can only start on the slider. The starting row or column is stored so that dragMouse
	 * can ignore moves that stay in the same cell.
	 */
	boolean trapMouse(int pos)
	{
		int element = getScrollBarElement(pos);
		if (element == Elements.SLIDER) {
			int screenWidth = ps.getModelWidth();
			if (horizontal)
				lastDragPos = pos % screenWidth;
			else
				lastDragPos = pos / screenWidth;
			return true;
		} else
			return false;
	}

	/**
	 * Moves only currentSliderPos and repaints the bar; no scroll is sent. The pointer is clamped
	 * so the whole slider stays inside the shaft.
	 */
	boolean dragMouse(int pos)
	{
		int screenWidth = ps.getModelWidth();

		if (!horizontal) {
			Elements el;
			el = new Elements(posCount, scrollTotal, currentSliderPos);

			// Skips one row for the up arrow when arrows are shown.
			int startSlidableRow = (offset / screenWidth) + (el.hasArrows ? 1 : 0);

			int row = pos / screenWidth;
			if (row < startSlidableRow)
				row = startSlidableRow;
			// The last valid start row is startSlidableRow + slidableSize - sliderSize. Example: 6
			// shaft rows with a 3-row slider allow offsets 0 to 3.
			if (row > startSlidableRow + el.slidableSize - el.sliderSize)
				row = startSlidableRow + el.slidableSize - el.sliderSize;

			if (lastDragPos == row)
				return true;
			lastDragPos = row;

			// This is an update to currentSliderPos. We are just moving
			// the slider; we will not be scrolling. currentSliderPos
			// will get checked against sliderPos when the mouse is
			// released, and then a scroll will be generated, if needed.

			int sliderRow = startSlidableRow + el.sliderPosInSlidable;
			int delta = (row - sliderRow);

			// Converts the move in cells into scroll units. Example: a 2-row move with
			// slidableSize 6 and scrollTotal 12 adds round(2*12/6) = 4.
			currentSliderPos += (int) Math.round((double) delta * scrollTotal / el.slidableSize);

			// Now, apply the changes, and update the screen.

			apply();

			emu.localUpdate(true);
			int j;
			for (j = 0; j < posCount; j++)
				emu.screenAltered(offset + j * screenWidth, 3);
			emu.localUpdate(false);
			return true;

		} else {
			Elements el;
			el = new Elements(posCount - 2, scrollTotal, currentSliderPos);

			// Skips the attribute cell, and also the left arrow when arrows are shown.
			int startSlidableColumn = (offset % screenWidth) + 1 + (el.hasArrows ? 1 : 0);

			int column = pos % screenWidth;
			if (column < startSlidableColumn)
				column = startSlidableColumn;
			if (column > startSlidableColumn + el.slidableSize - el.sliderSize)
				column = startSlidableColumn + el.slidableSize - el.sliderSize;

			if (lastDragPos == column)
				return true;
			lastDragPos = column;

			int sliderColumn = startSlidableColumn + el.sliderPosInSlidable;
			int delta = (column - sliderColumn);

			currentSliderPos += (int) Math.round((double) delta * scrollTotal / el.slidableSize);

			apply();

			emu.localUpdate(true);
			// posCount cells from offset cover everything from the attribute cell through the
			// trailing blank.
			emu.screenAltered(offset, posCount);
			emu.localUpdate(false);
			return true;
		}
	}

	/**
	 * Applies the last pointer position, then scrolls by the difference between the shown and the
	 * stored slider position, in scroll units. The direction of that difference selects the AID.
	 * If the two positions are equal, no scroll is sent.
	 */
	boolean releaseMouse(int pos)
	{
		dragMouse(pos);
		if (currentSliderPos > sliderPos)
			scroll(pos, horizontal ? (byte) 0xD9 : (byte) 0xF5, currentSliderPos - sliderPos);
		else if (currentSliderPos < sliderPos)
			scroll(pos, horizontal ? (byte) 0xDA : (byte) 0xF4, sliderPos - currentSliderPos);
		return true;
	}
}
