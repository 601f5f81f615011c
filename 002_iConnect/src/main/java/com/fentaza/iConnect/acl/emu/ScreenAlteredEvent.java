package com.fentaza.iConnect.acl.emu;

/**
 * A range of the presentation space has changed.
 */
public final class ScreenAlteredEvent
{
	private int offset;
	private int length;

	/**
	 * Created only inside this package; listeners only read the values.
	 */
	ScreenAlteredEvent(int offset, int length)
	{
		this.offset = offset;
		this.length = length;
	}

	public int getOffset()
	{
		return offset;
	}

	public int getLength()
	{
		return length;
	}
}
