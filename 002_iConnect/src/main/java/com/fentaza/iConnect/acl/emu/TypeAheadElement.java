package com.fentaza.iConnect.acl.emu;

/**
 * An input held in the type-ahead queue: what was typed (a Key or a cursor position) and the
 * object it came from.
 */
class TypeAheadElement
{
	/**
	 * Typed as Object so one queue can hold both keys and cursor positions.
	 */
	Object what;
	Object id;

	TypeAheadElement(Object what, Object id)
	{
		this.what = what;
		this.id = id;
	}
}
