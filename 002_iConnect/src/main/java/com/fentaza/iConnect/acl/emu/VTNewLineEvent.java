package com.fentaza.iConnect.acl.emu;

/**
 * A new line was completed on a VT presentation space: the characters of the line it left and
 * their attributes (in the visual form of retrieveVisual).
 */
public final class VTNewLineEvent
{
	/**
	 * Held as passed, not copied: changing the arrays afterwards changes what listeners see.
	 */
	private char[] data;
	private int[] attr;

	VTNewLineEvent(char[] data, int[] attr)
	{
		this.data = data;
		this.attr = attr;
	}

	public char[] getData()
	{
		return data;
	}

	public int[] getAttr()
	{
		return attr;
	}
}
