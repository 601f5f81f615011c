package com.fentaza.iConnect.acl.emu;

/**
 * Thrown when a field is asked for on an unformatted presentation space.
 */
public class UnformattedException extends Exception
{
	/**
	 * Carries no message; the exception type alone tells the caller what went wrong.
	 */
	public UnformattedException()
	{
		super();
	}
}
