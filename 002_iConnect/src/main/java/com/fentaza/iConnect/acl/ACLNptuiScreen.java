package com.fentaza.iConnect.acl;

/**
 *
 *	This interface is used to communicate the format and content of
 *	the components of the host screen to the client.
 *
 */
public
interface ACLNptuiScreen extends ACLNptuiContainer
{
	/**
	 * Window, selection field and scroll bar parts of the current screen.
	 */
	ACLNptuiWindow[] getWindows();
	ACLNptuiSelectionField[] getSelectionFields();
	ACLNptuiScrollBar[] getScrollBars();

	/**
	 * Listeners receive ACLNptuiEvent changes of this screen.
	 */
	void addACLNptuiListener(ACLNptuiListener l);
	void removeACLNptuiListener(ACLNptuiListener l);
}
