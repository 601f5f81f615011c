package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLNptuiContainer;
import com.fentaza.iConnect.acl.ACLNptuiScrollBar;
import com.fentaza.iConnect.acl.emu.D5250NptuiScrollBar;
import com.fentaza.iConnect.acl.emu.D5250NptuiScrollable;
import com.fentaza.iConnect.acl.emu.D5250NptuiSelectionField;

/**********************************************************************
 *  Class:         <code>NptuiScrollBar</code>
 *  Superclasses:  <code>NptuiComponent</code>
 *  Interfaces:    <code>ACLNptuiScrollBar</code>
 *
 *  Either a scroll bar field of its own or the one a selection field
 *  draws beside its choices.
 **********************************************************************/
	final class NptuiScrollBar 
		extends 	NptuiComponent
		implements	ACLNptuiScrollBar
	{
		NptuiScrollBar(D5250NptuiScrollable emuComponent, ACLNptuiContainer container, Terminal5250 terminal)
		{
			super(emuComponent, container, terminal);
			// The first cell after the field attribute holds the back arrow or the shaft.
			if (emuComponent instanceof D5250NptuiSelectionField)
				screenOffset = ((D5250NptuiSelectionField) emuComponent).getScrollBarOffset() + 1;
			else
				screenOffset = emuComponent.getOffset() + 1;
		} //- NptuiScrollBar()
		
		
		/**
		 * Built anew on each call from the emulator's current total and slider position, so
		 * arrows, slider place and slider size follow the latest host data.
		 */
		private D5250NptuiScrollable.Elements elements()
		{
			D5250NptuiScrollable emuScrollable = (D5250NptuiScrollable) emuComponent;
			return new D5250NptuiScrollable.Elements(getSize(), emuScrollable.getScrollTotal(), emuScrollable.getSliderPos());
		} //- elements()
		
		
		/**
		 * A selection field's bar is never horizontal; only a scroll bar field can report true.
		 */
		public boolean isHorizontal()
		{
			return emuComponent instanceof D5250NptuiScrollBar && ((D5250NptuiScrollBar) emuComponent).isHorizontal();
		} //- isHorizontal()
		
		
		/**
		 * Precondition: the emulator component is a scroll bar field or a selection field, since
		 * any other kind fails the cast below.
		 */
		public int getSize()
		{
			if (emuComponent instanceof D5250NptuiScrollBar)
				return ((D5250NptuiScrollBar) emuComponent).getPosCount();
			// A selection field's bar runs down the rows of its choices.
			return ((D5250NptuiSelectionField) emuComponent).getRows();
		} //- getSize()
		
		
		public boolean hasArrows()
		{
			return elements().hasArrows;
		} //- hasArrows()
		
		
		/**
		 * A place counted in cells of the shaft, unlike getItemsCountBeforeSlider, which counts
		 * items.
		 */
		public int getSliderPosInShaft()
		{
			return elements().sliderPosInSlidable;
		} //- getSliderPosInShaft()
		
		
		public int getSliderSize()
		{
			return elements().sliderSize;
		} //- getSliderSize()
		
		
		public int getItemsCount()
		{
			return ((D5250NptuiScrollable) emuComponent).getScrollTotal();
		} //- getItemsCount()
		
		
		/**
		 * The emulator's slider position taken as a count of items scrolled past, not as a cell of
		 * the shaft.
		 */
		public int getItemsCountBeforeSlider()
		{
			return ((D5250NptuiScrollable) emuComponent).getSliderPos();
		} //- getItemsCountBeforeSlider()
		
		
		public String toString()
		{
			return toString("");
		} //- toString()
		
		
		String toString(String ident)
		{
			return new StringBuffer()
				.append(ident)
				.append("ACLNptuiScrollBar[")
				.append("screenOffset=").append(getScreenOffset()).append(",")
				.append("shadow=").append(isShadow()).append(",")
				.append("horizontal=").append(isHorizontal()).append(",")
				.append("size=").append(getSize()).append(",")
				.append("arrows=").append(hasArrows()).append(",")
				.append("sliderPosInShaft=").append(getSliderPosInShaft()).append(",")
				.append("sliderSize=").append(getSliderSize()).append(",")
				.append("itemsCount=").append(getItemsCount()).append(",")
				.append("itemsCountBeforeSlider=").append(getItemsCountBeforeSlider())
				.append("]")
				.toString();
		} //- toString(String ident)

	} //- class NptuiScrollBar

/********************<end of NptuiScrollBar.java>************************/
