package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is sent to an {@link ACLPSSizeListener} when the size of the presentation space
 * has changed.
 */
public final class ACLPSSizeEvent extends EventObject {
	private int rows;
	private int columns;

	/**
	 * rows and columns are kept as given; the source is the presentation space whose size changed.
	 */
	public ACLPSSizeEvent(ACLPS source, int rows, int columns) {
		super(source);
		this.rows = rows;
		this.columns = columns;
	}

	/**
	 * @return The new number of rows
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * @return The new number of columns
	 */
	public int getColumns() {
		return columns;
	}
}
