/*
 * Describes a span of positions from an offset with a length, plus a flag saying a field attribute
 * in it was altered. contains counts the end position as inside, so region (5, 3) contains 5
 * through 8, while isBefore is true from 8 onward. expandTo makes the given position the last one
 * covered, e.g. offset 5 expanded to 9 gives length 5.
 */
package com.fentaza.iConnect.acl.emu;

final class Region
{
	static final int	MAX_NUMBER = 16;
	private int offset;
	private int length;
	private boolean fldAttrAltered;

	Region(int offset,int length)
	{
		this.offset = offset;
		this.length = length;
		this.fldAttrAltered = false;
	}
	int getStart()
	{
		return offset;
	}
	int getLength()
	{
		return length;
	}
	int getEnd()
	{
		return offset + length;
	}
	boolean contains(int totalOffset)
	{
		if(offset <= totalOffset && offset + length >= totalOffset)
		{
			return true;
		}else{
			return false;
		}
	}
	boolean isBefore(int totalOffset)
	{
		if ((offset + length <= totalOffset))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	void expandTo(int totalOffset)
	{
		length = totalOffset - offset + 1;
	}

	void fldAttrAlter()
	{
		this.fldAttrAltered = true;
	}
	boolean isFldAttrAltered()
	{
		return this.fldAttrAltered;
	}

	boolean isEmpty()
	{
		if (length == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
