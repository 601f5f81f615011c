package com.fentaza.iConnect.acl.emu;

public abstract class D5250NptuiScrollable extends D5250NptuiComponent
{
	protected int scrollTotal;
	protected int sliderPos;
	protected byte scrollBarArrowAttr = 0x22;
	protected byte scrollBarShaftAttr = 0x22;
	protected byte scrollBarTopChar = 0;
	protected byte scrollBarBottomChar = 0;
	protected byte scrollBarEmptyChar = 0;
	protected byte scrollBarSliderChar = 0;

	/**
	 * The slider position as currently shown, which may differ from
	 * sliderPos while the slider is being dragged.
	 */

	protected transient int currentSliderPos;

	D5250NptuiScrollable(D5250Emu emu, int offset)
	{
		super(emu, offset);
	}

	/**
	 * Sets the total number of scroll bar positions; values below 3
	 * are rejected.
	 */

	final boolean setScrollTotal(int n)
	{
		// A scroll total below 3 is rejected, which also keeps the divisor in Elements above zero.
		if (n < 3)
			return false;

		scrollTotal = n;
		return true;
	}

	/**
	 * Sets the number of scroll bar positions hidden before the slider;
	 * negative values are rejected.
	 */

	final boolean setSliderPos(int n)
	{
		if (n < 0)
			return false;

		sliderPos = n;
		// Setting the position from the host also resets the position shown on screen, which
		// discards any pending drag difference.
		currentSliderPos = n;
		return true;
	}

	/**
	 * Sets the attribute used for the arrows of the scroll bar. Values
	 * that are not attributes leave the current attribute in place.
	 */

	final boolean setScrollBarArrowAttr(byte b)
	{
		if (InternalFldAttr.isAttr(b))
			scrollBarArrowAttr = b;

		return true;
	}

	/**
	 * Sets the attribute used for the scroll bar shaft. Values that are
	 * not attributes leave the current attribute in place.
	 */

	final boolean setScrollBarShaftAttr(byte b)
	{
		if (InternalFldAttr.isAttr(b))
			scrollBarShaftAttr = b;

		return true;
	}

	final boolean setScrollBarTopChar(byte b)
	{
		scrollBarTopChar = b;
		return true;
	}

	final boolean setScrollBarBottomChar(byte b)
	{
		scrollBarBottomChar = b;
		return true;
	}

	final boolean setScrollBarEmptyChar(byte b)
	{
		scrollBarEmptyChar = b;
		return true;
	}

	final boolean setScrollBarSliderChar(byte b)
	{
		scrollBarSliderChar = b;
		return true;
	}

	//////////////////////////////////////////////////////////
	//
	// Attribute and character calculations
	//
	//////////////////////////////////////////////////////////

	protected abstract int getScrollBarElement(int pos);

	public static final class Elements
	{
		public static final int NONE = 0;
		public static final int BACK_ARROW = 1;
		public static final int FORWARD_ARROW = 2;
		public static final int BACK_SHAFT = 3;
		public static final int FORWARD_SHAFT = 4;
		public static final int SLIDER = 5;

		public boolean hasArrows;
		public int slidableSize;
		public int sliderPosInSlidable;
		public int sliderSize;

		public Elements(int scrPositions, int scrollTotal, int sliderPos)
		{
			// Arrows are shown only when there are more than 4 cells; otherwise every cell belongs
			// to the shaft.
			hasArrows = scrPositions > 4;
			slidableSize = hasArrows ? (scrPositions - 2) : scrPositions;

			// The slider size is proportional to the visible fraction. For example, slidableSize 8
			// with scrollTotal 32 gives round(64/32) = 2. It is at least 1, and it is reduced by
			// one if it would exceed the shaft.
			int n = (int) Math.round((double) (slidableSize * slidableSize) / scrollTotal);
			if (n == 0)
				n = 1;
			else if (n > slidableSize)
				n = slidableSize - 1;
			sliderSize = n;

			// The slider start is scaled the same way and then clamped so the slider ends inside
			// the shaft. For example, sliderPos 30 out of 32 over 8 cells gives round(7.5) = 8,
			// which is clamped to 8 - 2 = 6.
			int m = (int) Math.round((double) (slidableSize * sliderPos) / scrollTotal);
			if (sliderSize + m > slidableSize)
				m = slidableSize - sliderSize;
			sliderPosInSlidable = m;
		}
	}

	//////////////////////////////////////////////////////////
	//
	// Input data
	//
	//////////////////////////////////////////////////////////

	public int getScrollTotal()
	{
		return scrollTotal;
	}

	public int getSliderPos()
	{
		return sliderPos;
	}

	//////////////////////////////////////////////////////////
	//
	// Events
	//
	//////////////////////////////////////////////////////////

	abstract boolean trapMouse(int pos);

	abstract boolean dragMouse(int pos);

	abstract boolean releaseMouse(int pos);
}
