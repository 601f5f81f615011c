package com.fentaza.iConnect.acl;

import java.io.Serializable;

/**
 * A text to look for on the presentation space, at a row and column or anywhere (-1). When a
 * trigger check finds the text, it fills in the row and column where it was found; reset()
 * gives back the row and column the tag was made with.
 */
public class ACLPSTag implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String text;
	private int row;
	private int col;
	private int initialRow;
	private int initialCol;

	/**
	 * A tag for text anywhere on the presentation space.
	 */
	public ACLPSTag(String text)
	{
		this(text, -1, -1);
	}

	/**
	 * A tag for text at a row and column (from 0); -1 for either means any.
	 */
	public ACLPSTag(String text, int row, int col)
	{
		this.text = text;
		// initialRow and initialCol keep the constructor's values so that reset() can undo what
		// setRow and setCol write after a match.
		this.row = this.initialRow = row;
		this.col = this.initialCol = col;
	}

	public String getText()
	{
		return text;
	}

	public int getRow()
	{
		return row;
	}

	public int getCol()
	{
		return col;
	}

	/**
	 * A trigger check writes the found row here. The tag's target stays in initialRow.
	 */
	public void setRow(int row)
	{
		this.row = row;
	}

	public void setCol(int col)
	{
		this.col = col;
	}

	/**
	 * Gives back the row and column the tag was made with.
	 */
	public void reset()
	{
		row = initialRow;
		col = initialCol;
	}
}
