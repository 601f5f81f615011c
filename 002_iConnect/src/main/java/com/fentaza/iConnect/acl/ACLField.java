package com.fentaza.iConnect.acl;

/**
 *	Allows a client to read the data from the screen.
 */
public
interface ACLField extends ACL
{
	/**
	 * Position and length of the field on the screen.
	 */
	int	getStartPosition();
	int	getLength();

	/**
	 *	Returns true if the cursor CAN'T be tabbed to this field.
	 */
	boolean	isProtected();
	boolean	isNumeric();
	boolean	isLightPenSelectable();
	boolean	isInvisible();

	/**
	 *	Shows -1 if no other fields before this is continuos.
	 */
	int	getPreviousContinuousFieldPosition();

	/**
	 *	Shows -1 if no other fields after this is continuos.
	 */
	int	getNextContinuousFieldPosition();
}
