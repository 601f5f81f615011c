package com.fentaza.iConnect.acl.emu;

/**
 * A negative response was sent (direction 0) or received (direction 1) with its sense code.
 */
public final class NegRspEvent
{
	private int direction;
	/**
	 * The direction and sense are stored as given; neither is checked.
	 */
	private int sense;

	NegRspEvent(int direction, int sense)
	{
		this.direction = direction;
		this.sense = sense;
	}

	public int getDirection()
	{
		return direction;
	}

	public int getSense()
	{
		return sense;
	}
}
