package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * State event for the input inhibited indicator; the value is one of ACL.INPUTINHIBIT_* and
 * the detail carries the program check number where there is one.
 */
public final class InputInhibitEvent extends SunflareStateEvent
{
	/**
	 * Stays 0 when the one-argument constructor is used, meaning there is no program check number.
	 */
	private int detail;

	InputInhibitEvent(int value)
	{
		super(value);
	}

	InputInhibitEvent(int value, int detail)
	{
		super(value);
		this.detail = detail;
	}

	public int getDetail()
	{
		return detail;
	}
}
