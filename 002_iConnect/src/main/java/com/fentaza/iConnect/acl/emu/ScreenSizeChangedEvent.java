package com.fentaza.iConnect.acl.emu;

/**
 * The presentation space changed its size, in rows (height) and columns (width).
 */
public final class ScreenSizeChangedEvent
{
	private int height;
	private int width;

	/**
	 * Note the argument order: height (rows) comes first, then width (columns).
	 */
	ScreenSizeChangedEvent(int height, int width)
	{
		this.height = height;
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getWidth()
	{
		return width;
	}
}
