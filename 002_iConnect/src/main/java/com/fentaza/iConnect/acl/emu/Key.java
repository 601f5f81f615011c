package com.fentaza.iConnect.acl.emu;

/**
 * A keystroke for the emulator: type 0 is an EBCDIC character, type 1 an action
 * (one of ACL.KEY_*).
 */
public final class Key
{
	/**
	 * These fields are public and mutable, and nothing checks value against type.
	 */
	public int type;
	public int value;

	public Key(int type, int value)
	{
		this.type = type;
		this.value = value;
	}
}
