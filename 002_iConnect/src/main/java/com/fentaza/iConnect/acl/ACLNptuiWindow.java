package com.fentaza.iConnect.acl;

/**
 * Control through ACL an NPTUI window of a NPTUI session.
 */
public interface ACLNptuiWindow extends ACLNptuiContainer {
	// used by getHeaderJustification() and getFooterJustification()
	public static final int JUSTIFICATION_CENTER = 0;
	/**
	 * Header and footer justification values are signed, so -1 and 1 sit either side of centre at
	 * 0; callers can compare against zero to tell the side.
	 */
	public static final int JUSTIFICATION_LEFT = -1;
	public static final int JUSTIFICATION_RIGHT = 1;

	/**
	 * The window's child elements are handed out as arrays; an empty array is how a window with no
	 * elements of that kind would show.
	 */
	public ACLNptuiSelectionField[] getSelectionFields();
	public ACLNptuiScrollBar[] getScrollBars();
	public int getZOrder();
	public int getHeight();
	public int getWidth();
	public String getHeader();
	public int getHeaderJustification();
	public String getFooter();
	public int getFooterJustification();
	public boolean isPullDownMenu();
}
