package com.fentaza.iConnect.acl;

/**
 *	Allows a client to read the data from the session.
 */
public
interface ACLFields extends ACL
{
	/**
	 * Number of fields; item takes an index in that range.
	 */
	int getCount();
	ACLField item(int index);
}
