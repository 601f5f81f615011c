package com.fentaza.iConnect.acl.util;

/**
 * A changed range of the presentation space.
 */
public class Hint {

	/**
	 * The range runs from offset up to, but not including, offset + length.
	 */
	public int offset;
	public int length;

	public Hint(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}
}
