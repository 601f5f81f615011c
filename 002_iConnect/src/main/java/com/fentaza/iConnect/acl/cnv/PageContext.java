/*
 * Draws single characters onto one printed page's Graphics. It records, in order, every character
 * drawn and every font change made through setFont, so that reprint can replay the same page onto
 * another PageContext's Graphics.
 */
package com.fentaza.iConnect.acl.cnv;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

public class PageContext
{
	private int 			pageIndex;
	private int 			fullWidth;
	private int 			fullHeight;

	private Graphics 		graphics;
	/**
	 * One-char buffer reused by setText and reprint to pass to drawChars.
	 */
	private char[]			chars = new char[1];
	/**
	 * Ordered log of Font and TextPos entries replayed by reprint.
	 */
	private Vector			backup = new Vector();

	public PageContext(Graphics graphics, int pageIndex, int fullWidth, int fullHeight)
	{
		this.graphics 		= graphics;
		this.pageIndex		= pageIndex;
		this.fullWidth 		= fullWidth;
		this.fullHeight		= fullHeight;

		// The drawing colour is fixed to black at construction; reprint does not set it on the
		// target.
		graphics.setColor(Color.black);
	} //- PageContext()
	
	public int getPageIndex()
	{
		return pageIndex;
	} //- getPageIndex()
	
	public int getFullWidth()
	{
		return fullWidth;
	} //- getFullWidth()
	
	public int getFullHeight()
	{
		return fullHeight;
	} //- getFullHeight()
	
	public FontMetrics getFontMetrics()
	{
		return graphics.getFontMetrics();
	} //- getFontMetrics()

	public FontMetrics getFontMetrics(Font f)
	{
		return graphics.getFontMetrics(f);
	} //- getFontMetrics(Font f)
	
	void setFont(Font f)
	{
		graphics.setFont(f);
		// Recording the font lets reprint switch fonts at the same point in the sequence.
		backup.addElement(f);
	} //- setFont
	
	public void setText(char c, int x, int y)
	{
		chars[0] = c;
		
		FontMetrics fm = graphics.getFontMetrics();
		// y is the top of the character cell, and the baseline is derived from it. Example: with
		// height 16, descent 4 and y 100, the character is drawn at baseline 112.
		graphics.drawChars(chars, 0, 1, x, y + fm.getHeight() - fm.getDescent());
		
		backup.addElement(new TextPos(c, x, y));
	} //- setText()

	
	/**
	 * Fonts are set on pc's Graphics and characters are measured with pc's own metrics; any entry
	 * other than Font or TextPos raises RuntimeException.
	 */
	public void reprint(PageContext pc)
	{
		for (Enumeration en = backup.elements(); en.hasMoreElements();)
		{
			Object o = en.nextElement();
			
			if (o instanceof java.awt.Font)
			{
				Font f = (Font) o;
				pc.graphics.setFont(f);
			}
			else if (o instanceof PageContext.TextPos)
			{
				PageContext.TextPos tp = (PageContext.TextPos) o;
				chars[0] = tp.c;
				
				FontMetrics fm = pc.graphics.getFontMetrics();
				pc.graphics.drawChars(chars, 0, 1, tp.x, tp.y + fm.getHeight() - fm.getDescent());
			}
			else
				throw new RuntimeException(new StringBuffer().append("Invalid object type in backup:").append(o).toString());
				
		} //- for (Enumeration en = backup.elements(); en.hasMoreElements();)
	} //- reprint()

	public String toString()
	{
		return 
			new StringBuffer()
			.append("PageContext:")
			.append(graphics)
			.append(" ")
			.append("pageIndex=")
			.append(pageIndex)
			.append(" ")
			.append("fullWidth=")
			.append(fullWidth)
			.append(" ")
			.append("fullHeight=")
			.append(fullHeight)
			.toString();
	} //- toString()


	private final class TextPos
	{
		public final char c;
		public final int x;
		public final int y;
		
		public TextPos(char c, int x, int y)
		{
			this.c = c;
			this.x = x;
			this.y = y;
		} //- TextPos()

	} //- class TextPos

} //- class PageContext
