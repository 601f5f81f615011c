package com.fentaza.iConnect.acl.emu;

/**
 * A range of the operator information area has changed.
 */
public final class OiaAlteredEvent
{
	/**
	 * The offset and length are stored unchecked.
	 */
	private int offset;
	private int length;

	OiaAlteredEvent(int offset, int length)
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
