package com.fentaza.iConnect.acl.emu;

/**
 * The cursor moved to a new row and column (both from 0).
 */
public final class CursorMovedEvent
{
	private int row;
	private int col;

	/**
	 * Package-private, so only the emulator package creates these events.
	 */
	CursorMovedEvent(int row, int col)
	{
		this.row = row;
		this.col = col;
	}

	public int getRow()
	{
		return row;
	}

	public int getCol()
	{
		return col;
	}
}
