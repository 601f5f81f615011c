package com.fentaza.iConnect.acl;

/**
 *	This interface allows the client to read a choice
 *	on the host's screen.
 */
public
interface ACLNptuiChoice extends ACLNptuiComponent
{
	/**
	 *	Number of characters in choice
	 */
	int getLength();

	/**
	 *	Returns true if the choice is available.
	 */
	boolean isAvailable();

	/**
	 *	Returns true if the choice is selected.
	 */
	boolean isSelected();

	/**
	 *	Returns true if the choice is highlighted.
	 */
	boolean isHilighted();

	/**
	 *	Indicates the offset within the choice where the mnemonic char can be found.
	 */
	int getMnemonicOffset();

	/**
	 *	The text of the choice.
	 */
	String getText();
}
