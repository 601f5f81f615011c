package com.fentaza.iConnect.acl;

/**
 *	This interface provides a way of returning ACLNptuiComponent attributes.
 */
public
interface ACLNptuiComponent
{
	/**
	 *	Returns the parent of this component.
	 */
	ACLNptuiContainer getContainer();

	/**
	 * 	Get the component's position on the screen.
	 */
	int getScreenOffset();

	/**
	 *	Returns true if this component is shadowed.
	 */
	boolean isShadow();
}
