package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLPSCursorStyleListener} is triggered.
 *
 */
public final class ACLPSCursorStyleEvent extends EventObject {
	/**
	 * The style is kept as a plain int exactly as passed; this class gives it no meaning.
	 */
	private int style;
	/**
	 * Creates a new ACLPSCursorStyleEvent.
	 * @param source The source of this event
	 * @param style The new cursor style
	 */
	public ACLPSCursorStyleEvent(ACLPS source, int style) {
		// EventObject keeps the source, so getSource() gives back the ACLPS whose cursor style
		// changed.
		super(source);
		this.style = style;
	}
	/**
	 * @return The new cursor style
	 * @see ACLPS#addACLPSCursorStyleListener
	 */
	public int getCursorStyle() {
		return style;
	}
}
