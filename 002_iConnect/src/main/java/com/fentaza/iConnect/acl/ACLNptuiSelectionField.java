package com.fentaza.iConnect.acl;

/**
 *
 *	This represents a group of choices like a menu or radio buttons.
 *
 */
public
interface ACLNptuiSelectionField extends ACLNptuiContainer
{
	// Can be returned by ACLNptuiSelectionField.getType().

	/**
	 *	Menu choices.
	 */
	public static final int TYPE_MENU    = 1;

	/**
	 *	Radio button choices.
	 */
	public static final int TYPE_RADIO   = 2;

	/**
	 *	Check box choices.
	 */
	public static final int TYPE_CHECK   = 3;

	/**
	 *	Push button choices.
	 */
	public static final int TYPE_BUTTONS = 4;

	/**
	 * Choices in this field; getChoiceRows and getChoiceColumns give their layout.
	 */
	ACLNptuiChoice[] getChoices();

	/**
	 * Scroll bar attached to this field, if any.
	 */
	ACLNptuiScrollBar getScrollBar();

	/**
	 *	Returns a TYPE_*.
	 */
	int getType();

	/**
	 *	Return true if the choices have indicators.
	 */
	boolean hasIndicators();

	/**
	 *	Returns the text size of each choice.
	 */
	int getChoiceTextSize();

	/**
	 *	Returns the number of rows of choices.
	 */
	int getChoiceRows();

	/**
	 *	Returns the number of columns of choices.
	 */
	int getChoiceColumns();

	/**
	 * 	Returns true if the field is auto-enter.
	 */
	boolean isAutoEnter();

	/**
	 *	Returns true if the field is auto-select.
	 */
	boolean isAutoSelect();
}
