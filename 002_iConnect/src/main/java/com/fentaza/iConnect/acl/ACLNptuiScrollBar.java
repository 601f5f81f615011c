package com.fentaza.iConnect.acl;

/**
 *
 *	This interface represents scroll bars.
 *
 */
public
interface ACLNptuiScrollBar extends ACLNptuiComponent
{
	/**
	 * 	Returns true if the scroll bar is horizontal, or
	 *	false if the scroll bar is vertical.
	 */
	boolean isHorizontal();

	/**
	 * 	Get the scroll bar length.
	 */
	int getSize();

	/**
	 *	Returns true if the scroll bar is equipped with arrows.
	 */
	boolean hasArrows();

	/**
	 *	The position of the slider inside the shaft.
	 */
	int getSliderPosInShaft();

	/**
	 *	The size of the slider inside the shaft.
	 */
	int getSliderSize();

	/**
	 *	Specifies the number of items.
	 */
	int getItemsCount();

	/**
	 *	Specifies the number of items before the slider.
	 */
	int getItemsCountBeforeSlider();
}
