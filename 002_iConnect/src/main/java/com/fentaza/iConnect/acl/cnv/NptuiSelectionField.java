package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLNptuiChoice;
import com.fentaza.iConnect.acl.ACLNptuiContainer;
import com.fentaza.iConnect.acl.ACLNptuiScrollBar;
import com.fentaza.iConnect.acl.ACLNptuiSelectionField;
import com.fentaza.iConnect.acl.emu.D5250NptuiMSChoiceText;
import com.fentaza.iConnect.acl.emu.D5250NptuiSelectionField;

import java.util.Vector;

/**********************************************************************
 *  Class:         <code>NptuiSelectionField</code>
 *  Superclasses:  <code>NptuiContainer</code>
 *  Interfaces:    <code>ACLNptuiSelectionField</code>
 **********************************************************************/
	final class NptuiSelectionField 
		extends 	NptuiContainer
		implements	ACLNptuiSelectionField
	{
		private			ACLNptuiChoice[]		choices;
		private			ACLNptuiScrollBar		scrollBar;
		
		
		NptuiSelectionField(D5250NptuiSelectionField emuComponent, ACLNptuiContainer container, Terminal5250 terminal)
		{
			super(emuComponent, container, terminal);
			// The field starts one cell after its attribute.
			screenOffset = emuComponent.getOffset() + 1;
		} //- NptuiSelectionField()
		
		
		/**
		 * Rebuilds the choices, in screen order, and the scroll bar the field may have.
		 */
		void refreshComponents()
		{
			// Runs first; choices, scrollBar and components are all replaced below, never merged
			// with the earlier ones.
			release();
			
			D5250NptuiSelectionField emuField = (D5250NptuiSelectionField) emuComponent;
			Vector emuChoices = emuField.getChoiceTextList();
			// A field without a choice list gets a zero-length array, so after a refresh
			// getChoices never returns null.
			int size = emuChoices == null ? 0 : emuChoices.size();
			
			choices = new ACLNptuiChoice[size];
			for (int i=0; i < size; i++)
				choices[i] = new NptuiChoice((D5250NptuiMSChoiceText) emuChoices.elementAt(i), this, terminal);
			// Choices are sorted on their own, apart from the bar, so getChoices holds only
			// choices and findChoice searches them in screen order.
			NptuiContainer.sortComponents(choices);
			
			scrollBar = emuField.hasScrollBar() ? new NptuiScrollBar(emuField, this, terminal) : null;
			
			// One extra slot when the field has a bar; for example, 5 choices and a bar give 6
			// components.
			components = new NptuiComponent[size + (scrollBar == null ? 0 : 1)];
			for (int i=0; i < size; i++)
				components[i] = (NptuiComponent) choices[i];
			if (scrollBar != null)
				components[size] = (NptuiComponent) scrollBar;
			// Sorted again because the bar's offset, one past the scroll bar offset, can fall
			// anywhere among the choices.
			NptuiContainer.sortComponents(components);
		} //- refreshComponents()
		
		
		/**
		 * Finds the wrapper of an emulator choice, or null.
		 */
		NptuiChoice findChoice(D5250NptuiMSChoiceText emuChoice)
		{
			// Matches by identity, so only the very emulator object wrapped at the last refresh is
			// found; before any refresh this returns null.
			for (int i=0; choices != null && i < choices.length; i++)
				if (((NptuiChoice) choices[i]).getEmuChoice() == emuChoice)
					return (NptuiChoice) choices[i];
			return null;
		} //- findChoice()
		
		
		/**
		 * Null until refreshComponents has run; the field's own array is returned, not a copy.
		 */
		public ACLNptuiChoice[] getChoices()
		{
			return choices;
		} //- getChoices()
		
		
		public ACLNptuiScrollBar getScrollBar()
		{
			return scrollBar;
		} //- getScrollBar()
		
		
		/**
		 * Menu bars and single choices in a pull-down menu are menus; single and multiple choice
		 * fields and lists are radio buttons and check boxes; push buttons stay push buttons.
		 */
		public int getType()
		{
			// Types not listed, such as single choice fields and lists, fall to the default and
			// become radio buttons.
			switch (((D5250NptuiSelectionField) emuComponent).getType())
			{
				case D5250NptuiSelectionField.TYPE_MENU_BAR:
				case D5250NptuiSelectionField.TYPE_SINGLE_CHOICE_IN_PULL_DOWN_MENU:
					return TYPE_MENU;
					
				case D5250NptuiSelectionField.TYPE_MULTIPLE_CHOICE_FIELD:
				case D5250NptuiSelectionField.TYPE_MULTIPLE_CHOICE_LIST:
				case D5250NptuiSelectionField.TYPE_MULTIPLE_CHOICE_IN_PULL_DOWN_MENU:
					return TYPE_CHECK;
					
				case D5250NptuiSelectionField.TYPE_PUSH_BUTTONS:
				case D5250NptuiSelectionField.TYPE_PUSH_BUTTONS_IN_PULL_DOWN_MENU:
					return TYPE_BUTTONS;
					
				default:
					return TYPE_RADIO;
			} //- switch
		} //- getType()
		
		
		public boolean hasIndicators()
		{
			// True for every indicator setting other than none.
			return ((D5250NptuiSelectionField) emuComponent).getIndicators() != D5250NptuiSelectionField.INDICATORS_NONE;
		} //- hasIndicators()
		
		
		public int getChoiceTextSize()
		{
			return ((D5250NptuiSelectionField) emuComponent).getTextSize();
		} //- getChoiceTextSize()
		
		
		public int getChoiceRows()
		{
			return ((D5250NptuiSelectionField) emuComponent).getRows();
		} //- getChoiceRows()
		
		
		public int getChoiceColumns()
		{
			return ((D5250NptuiSelectionField) emuComponent).getColumns();
		} //- getChoiceColumns()
		
		
		public boolean isAutoEnter()
		{
			return ((D5250NptuiSelectionField) emuComponent).isAutoEnter();
		} //- isAutoEnter()
		
		
		public boolean isAutoSelect()
		{
			return ((D5250NptuiSelectionField) emuComponent).isAutoSelect();
		} //- isAutoSelect()
		
		
		public String toString()
		{
			return toString("");
		} //- toString()
		
		
		/**
		 * Each choice and the scroll bar are printed on their own line, indented one space deeper.
		 */
		String toString(String ident)
		{
			StringBuffer s = new StringBuffer()
				.append(ident)
				.append("ACLNptuiSelectionField[")
				.append("screenOffset=").append(getScreenOffset()).append(",")
				.append("shadow=").append(isShadow()).append(",")
				.append("type=").append(getType()).append(",")
				.append("indicators=").append(hasIndicators()).append(",")
				.append("choiceTextSize=").append(getChoiceTextSize()).append(",")
				.append("choiceRows=").append(getChoiceRows()).append(",")
				.append("choiceColumns=").append(getChoiceColumns()).append(",")
				.append("autoEnter=").append(isAutoEnter()).append(",")
				.append("autoSelect=").append(isAutoSelect())
				.append("]");
			
			for (int i=0; choices != null && i < choices.length; i++)
				s.append("\n").append(((NptuiChoice) choices[i]).toString(ident + " "));
			if (scrollBar != null)
				s.append("\n").append(((NptuiScrollBar) scrollBar).toString(ident + " "));
			
			return s.toString();
		} //- toString(String ident)

	} //- class NptuiSelectionField

/********************<end of NptuiSelectionField.java>************************/
