/*
 * Immutable pair of a source object and an integer id, such as the constants below; only
 * same-package code can create it.
 */
package com.fentaza.iConnect.acl.emu;

public final class D5250NptuiEvent
{
	public static final int CONTAINER_CHANGE = 0;
	public static final int CHOICE_CURSORSELECT = 1;
	public static final int CHOICE_DEFAULT = 2;

	private Object src;
	private int id;

	D5250NptuiEvent(Object src, int id)
	{
		this.src = src;
		this.id = id;
	}

	public Object getSource()
	{
		return this.src;
	}

	public int getId()
	{
		return this.id;
	}
}
