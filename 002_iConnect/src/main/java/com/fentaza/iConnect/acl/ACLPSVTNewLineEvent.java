package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * Event raised for each newline the host sends; it carries the finished line's content.
 */
public final class ACLPSVTNewLineEvent extends EventObject {
	/**
	 * data and attr are parallel arrays with one entry per character, kept by reference and given
	 * out as-is.
	 */
	char[] data;
	int[] attr;
	/**
	 * Creates a new ACLPSVTNewLineEvent.
	 * @param source The source of this event
	 * @param data The content of the new line
	 * @param attr The attributes of the new line
	 */
	public ACLPSVTNewLineEvent(ACLPS source, char[] data, int[] attr) {
		// EventObject keeps the source, so getSource() gives back the ACLPS the line came from.
		super(source);
		this.data = data;
		this.attr = attr;
	}
	/**
	 * Returns the content of the new line, each character is encoded in one "char" value.
	 * @return The content of the new line, each character is encoded in one "char" value
	 */
	public char[] getData() {
		return data;
	}
	/**
	 * Returns the attribute state, where each int value (4Byte) represents a character.
	 * @return The attribute state, where each int value (4Byte) represents a character.
	 */
	public int[] getAttr() {
		return attr;
	}
}
