/*
 * Reports a screen change, choice highlight or choice selection, with the affected component and
 * the event's id.
 */
package com.fentaza.iConnect.acl;

import java.util.EventObject;

public final
class ACLNptuiEvent extends EventObject
{
	public static final int SCREEN_CHANGE = 0;
	public static final int CHOICE_HILITE = 1;
	public static final int CHOICE_SELECT = 2;

	private int id;
	private ACLNptuiComponent comp;

	/**
	 * The id is stored unchecked.
	 */
	public ACLNptuiEvent(ACLNptuiScreen source, ACLNptuiComponent comp, int id)
	{
		super(source);
		this.comp = comp;
		this.id = id;
	}

	public ACLNptuiComponent getComponent()
	{
		return comp;
	}

	public int getId()
	{
		return id;
	}
}
