package com.fentaza.iConnect.acl;

/**
 *
 *	A container consisting of a list of components or other containers.
 *
 */
public
interface ACLNptuiContainer extends ACLNptuiComponent
{
	/**
	 * Returns the child components or containers.
	 */
	ACLNptuiComponent[] getComponents();
}
