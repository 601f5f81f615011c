/*
 * Wraps one emulator pop-up window as an ACLNptuiWindow. refreshComponents rebuilds the wrapper's
 * state from the emulator's NPTUI snapshot. It picks out the components owned by this window and
 * wraps its scroll bars and selection fields, refreshing each selection field's own children, then
 * sorts the arrays. It also copies the window's stacking order, size, offset, EBCDIC header and
 * footer text, and their justification. The getters only return what the last refresh stored, so
 * refreshComponents must run before they mean anything; toString prints the window and its
 * children as an indented tree.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLNptuiContainer;
import com.fentaza.iConnect.acl.ACLNptuiScrollBar;
import com.fentaza.iConnect.acl.ACLNptuiSelectionField;
import com.fentaza.iConnect.acl.ACLNptuiWindow;
import com.fentaza.iConnect.acl.emu.D5250Emu;
import com.fentaza.iConnect.acl.emu.D5250Nptui;
import com.fentaza.iConnect.acl.emu.D5250NptuiComponent;
import com.fentaza.iConnect.acl.emu.D5250NptuiScrollBar;
import com.fentaza.iConnect.acl.emu.D5250NptuiSelectionField;
import com.fentaza.iConnect.acl.emu.D5250NptuiWindow;
import com.fentaza.iConnect.acl.util.Translator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**********************************************************************
 *  Class:         <code>NptuiWindow</code>
 *  Superclasses:  <code>NptuiContainer</code>
 *  Interfaces:    <code>ACLNptuiWindow</code>
 **********************************************************************/
	public final class NptuiWindow 
		extends 	NptuiContainer
		implements	ACLNptuiWindow
	{
		/**
		 * Subset of components holding only selection fields; null until refreshComponents runs,
		 * then an array that may be empty.
		 */
		private 		ACLNptuiSelectionField[]	selectionFields;
		/**
		 * Scroll-bar counterpart of selectionFields, filled by the same refresh.
		 */
		private			ACLNptuiScrollBar[]			scrollBars;
		/**
		 * Stacking position derived from the emulator's top-window list: 0 for that list's last
		 * entry, and one more for each entry before it.
		 */
		private			int							zOrder;				
		private			int							height;
		private			int							width;			
		private			String						header;				
		private			String						footer;	
		/**
		 * Holds 1, -1 or 0, mapped from the emulator header position codes 1, 2 and anything else.
		 */
		private			int							headerJustification;
		private			int							footerJustification;	
		private			boolean						pullDownMenu;
		
		
		NptuiWindow(D5250NptuiWindow emuComponent, ACLNptuiContainer container, Terminal5250 terminal)
		{
			super(emuComponent, container, terminal);
		} //- NptuiWindow()
		
		
		/**
		 * release runs first so the wrappers from the previous refresh are dropped before new ones
		 * are built.
		 */
		void refreshComponents()
		{
			release();
			
			D5250Nptui nptui = ((D5250Emu) terminal.getEmu()).getNPTUI();
			Hashtable emuComponents = nptui.getComponents();
			// With no emulator components at all, every array is reset to empty and the remaining
			// properties keep their previous values.
			if (emuComponents == null)
			{
				components = new NptuiComponent[0];
				selectionFields = new ACLNptuiSelectionField[0];
				scrollBars = new NptuiScrollBar[0];
				return;
			}
			
		// Count the components owned by this window
			int size = 0;
			int selectionFieldsSize = 0;
			int scrollBarsSize		= 0;
			// The first pass only counts, because the arrays need their size up front; the second
			// pass must see the same owned components in the same Hashtable, so the table must not
			// change between the two loops.
			for (Enumeration en = emuComponents.elements(); en.hasMoreElements();)
			{
				D5250NptuiComponent emuComponent = (D5250NptuiComponent) en.nextElement();
				// Ownership is an identity test against this window's emulator object, so
				// components of other windows are skipped.
				if (emuComponent.getOwner() != this.emuComponent)
					continue;
					
				size++;
				
				if (emuComponent instanceof D5250NptuiSelectionField)
					selectionFieldsSize = selectionFieldsSize + 1;
				else if (emuComponent instanceof D5250NptuiScrollBar)
					scrollBarsSize = scrollBarsSize + 1;
			} //- for (Enumeration en = emuComponents.elements(); en.hasMoreElements();)
			
		// Create the wrapped components list
			components 			= new NptuiComponent[size];
			selectionFields		= new ACLNptuiSelectionField[selectionFieldsSize];
			scrollBars			= new ACLNptuiScrollBar[scrollBarsSize];
			// The counters are reused as fill indexes for the second pass.
			selectionFieldsSize = 0;
			scrollBarsSize		= 0;
			int i = 0;
			for (Enumeration en = emuComponents.elements(); en.hasMoreElements();)
			{
				D5250NptuiComponent emuComponent = (D5250NptuiComponent) en.nextElement();
				if (emuComponent.getOwner() != this.emuComponent)
					continue;
					
				NptuiComponent component = null;
				
				if (emuComponent instanceof D5250NptuiScrollBar)
				{
					NptuiScrollBar scrollBar = new NptuiScrollBar((D5250NptuiScrollBar) emuComponent, this, terminal);
					scrollBars[scrollBarsSize++] = scrollBar;
					component = scrollBar;
				} //- NptuiScrollBar
				else if (emuComponent instanceof D5250NptuiSelectionField)
				{
					NptuiSelectionField selectionField = new NptuiSelectionField((D5250NptuiSelectionField) emuComponent, this, terminal);
					// Each selection field builds its own child list right away, so the tree is
					// complete when this method returns.
					selectionField.refreshComponents();
					selectionFields[selectionFieldsSize++] = selectionField;
					component = selectionField;
				} //- NptuiSelectionField
					
				components[i++] = component;
			} //- for (Enumeration en = emuComponents.elements(); en.hasMoreElements();)
			// All three arrays go through the same sort, so they share one ordering.
			NptuiContainer.sortComponents(components);
			NptuiContainer.sortComponents(selectionFields);
			NptuiContainer.sortComponents(scrollBars);

		// set the zOrder
			Vector topWindows = nptui.getTopWindows();
			// Example: with 3 top windows, a window at index 0 gets zOrder 2 and one at index 2
			// gets 0; if this window is absent, indexOf gives -1 and zOrder equals the list size.
			zOrder = topWindows.size() - 1 - topWindows.indexOf(emuComponent);
			
		// Set the other properties
			D5250NptuiWindow emuWindow = (D5250NptuiWindow) this.emuComponent;
			
			// Emulator values are shifted here: an offset of 80 becomes 81, and a window reported
			// 40 wide and 10 high becomes 42 by 12.
			screenOffset = emuWindow.getOffset() + 1;
			height 		 = emuWindow.getHeight() + 2;
			width 		 = emuWindow.getWidth() + 2;
				
			Translator translator = terminal.accessTranslatorService();
			byte[] emuHeader = emuWindow.getHeaderText();
			if (emuHeader != null)
			{
				// The header bytes are translated one at a time, so the string has exactly one
				// char per EBCDIC byte.
				char[] unicodes = new char[emuHeader.length];
				for (int k=0; k < unicodes.length; k++)
					unicodes[k] = translator.ebcdicToUnicode(emuHeader[k]);
				header = new String(unicodes);
			}
			
			byte[] emuFooter = emuWindow.getFooterText();
			if (emuFooter != null)
			{
				char[] unicodes = new char[emuFooter.length];
				for (int k=0; k < unicodes.length; k++)
					unicodes[k] = translator.ebcdicToUnicode(emuFooter[k]);
				footer = new String(unicodes);
			}
			
			int headerPos = emuWindow.getHeaderPos();
			// Example: header position 2 gives justification -1; position 0 or any other unknown
			// code gives 0.
			switch (headerPos)
			{
				case 1:
					headerJustification = 1;
					break;
					
				case 2:
					headerJustification = -1;
					break;
					
				default:	
					headerJustification = 0;
					break;
			} //- switch (headerPos)
			
			int footerPos = emuWindow.getFooterPos();
			switch (footerPos)
			{
				case 1:
					footerJustification = 1;
					break;
					
				case 2:
					footerJustification = -1;
					break;
					
				default:	
					footerJustification = 0;
					break;
			} //- switch (footerPos)
			
			pullDownMenu = emuWindow.isPullDown();
		} //- refreshComponents()
		
		
		public boolean isShadow()
		{
			return ((D5250NptuiWindow) emuComponent).isShadow();
		} //- isShadow()
		
		
		public ACLNptuiSelectionField[] getSelectionFields()
		{
			return selectionFields;
		} //- getSelectionFields()
		
		
		public ACLNptuiScrollBar[] getScrollBars()
		{
			return scrollBars;
		} //- getScrollBars()
		
		
		public int getZOrder()
		{
			return zOrder;
		} //- getZOrder()
		
		
		public int getHeight()
		{
			return height;
		} //- getHeight()
		
		
		public int getWidth()
		{
			return width;
		} //- getWidth()
		
		
		public String getHeader()
		{
			return header;
		} //- getHeader()
		
		
		public int getHeaderJustification()
		{
			return headerJustification;
		} //- getHeaderJustification()
		
		
		public String getFooter()
		{
			return footer;
		} //- getFooter()
		
		
		public int getFooterJustification()
		{
			return footerJustification;
		} //- getFooterJustification()
		
		
		public boolean isPullDownMenu()
		{
			return pullDownMenu;
		} //- isPullDownMenu()
		
		
		public String toString()
		{
			return toString("");
		} //- toString()
		
		/**
		 * ident is prepended to this window's line and grown by one space for each child, so
		 * nested levels line up.
		 */
		String toString(String ident)
		{
			String s = 
				new StringBuffer()
				.append("screenOffset=")
				.append(getScreenOffset())
				.append(",")
				.append("shadow=")
				.append(isShadow())
				.append(",")
				.append("zOrder=")
				.append(getZOrder())
				.append(",")
				.append("height=")
				.append(getHeight())
				.append(",")
				.append("width=")
				.append(getWidth())
				.append(",")
				.append("header=")
				.append(getHeader() == null ? "null" : "\"" + getHeader() + "\"")
				.append(",")
				.append("footer=")
				.append(getFooter() == null ? "null" : "\"" + getFooter() + "\"")
				.append(",")
				.append("pullDownMenu=")
				.append(isPullDownMenu())
				.toString();
			
			s = new StringBuffer().append(ident).append("ACLNptuiWindow[").append(s).append("]").toString();
			
			{
				// The casts below hold because refreshComponents fills these arrays only with
				// NptuiSelectionField and NptuiScrollBar wrappers.
				ACLNptuiSelectionField[] components = getSelectionFields();
				if (components != null)
				{
					for (int i=0; i < components.length; i++)
						s = new StringBuffer().append(s).append("\n").append(((NptuiSelectionField) components[i]).toString(new StringBuffer().append(ident).append(" ").toString())).toString();
				} //- if (components != null)
			}
			
			{
				ACLNptuiScrollBar[] components = getScrollBars();
				if (components != null)
				{
					for (int i=0; i < components.length; i++)
						s = new StringBuffer().append(s).append("\n").append(((NptuiScrollBar) components[i]).toString(new StringBuffer().append(ident).append(" ").toString())).toString();
				} //- if (components != null)
			}
			
 			return s;
		} //- toString(String ident)

	} //- class NptuiWindow

/********************<end of NptuiWindow.java>************************/
