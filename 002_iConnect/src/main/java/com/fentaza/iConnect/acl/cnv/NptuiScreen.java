/*
 * Mirrors the 5250 emulator's NPTUI component table as the root of the wrapper tree.
 * refreshComponents drops the old wrappers and rebuilds the window, selection field and scroll bar
 * arrays from the emulator's hashtable, sorting each by screen offset. Components that a window
 * owns are left for that window to wrap. The notifier calls D5250NptuiEventListener, which
 * rebuilds on a container change and, when listeners exist, turns the emulator event into an
 * ACLNptuiEvent about a choice or about the screen. Each refresh assigns new arrays that the
 * getters then return.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLNptuiComponent;
import com.fentaza.iConnect.acl.ACLNptuiEvent;
import com.fentaza.iConnect.acl.ACLNptuiListener;
import com.fentaza.iConnect.acl.ACLNptuiScreen;
import com.fentaza.iConnect.acl.ACLNptuiScrollBar;
import com.fentaza.iConnect.acl.ACLNptuiSelectionField;
import com.fentaza.iConnect.acl.ACLNptuiWindow;
import com.fentaza.iConnect.acl.emu.D5250Emu;
import com.fentaza.iConnect.acl.emu.D5250NptuiComponent;
import com.fentaza.iConnect.acl.emu.D5250NptuiEvent;
import com.fentaza.iConnect.acl.emu.D5250NptuiMSChoiceText;
import com.fentaza.iConnect.acl.emu.D5250NptuiScrollBar;
import com.fentaza.iConnect.acl.emu.D5250NptuiSelectionField;
import com.fentaza.iConnect.acl.emu.D5250NptuiWindow;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**********************************************************************
 *  Class:         <code>NptuiScreen</code>
 *  Superclasses:  <code>NptuiContainer</code>
 *  Interfaces:    <code>ACLNptuiScreen</code>
 *
 *  The terminal's NPTUI screen: every window, and the selection fields
 *  and scroll bars that no window owns. It is built with the terminal,
 *  before the emulator, so the emulator is looked up at each use.
 **********************************************************************/
	public final class NptuiScreen 
		extends 	NptuiContainer
		implements	ACLNptuiScreen
	{
		/**
		 * Empty arrays so that the getters and toString work before the first refresh.
		 */
		private			ACLNptuiWindow[]			windows			= new ACLNptuiWindow[0];
		private			ACLNptuiSelectionField[]	selectionFields	= new ACLNptuiSelectionField[0];
		private			ACLNptuiScrollBar[]			scrollBars		= new ACLNptuiScrollBar[0];
		/**
		 * ACL listeners; whether this is empty decides if events are translated and passed on at
		 * all.
		 */
		private			Vector						listeners		= new Vector();
		
		
		NptuiScreen(Terminal5250 terminal)
		{
			// Null emulator component and null container: the screen is the root and is not a
			// shadow.
			super(null, null, terminal);
			components = new NptuiComponent[0];
			// Registering here lets the notifier deliver D5250NptuiEvent to this object from
			// construction on.
			terminal.accessNotifierService().register(D5250NptuiEvent.class, this);
		} //- NptuiScreen()
		
		
		/**
		 * Rebuilds the wrapped windows, selection fields and scroll bars from the emulator's
		 * component table.
		 */
		synchronized void refreshComponents()
		{
			// Drops the old wrappers' children before any new wrapper is built.
			release();
			
			Vector all		= new Vector();
			Vector wins		= new Vector();
			Vector fields	= new Vector();
			Vector bars		= new Vector();
			// There may be no emulator yet, or no NPTUI table; either case gives an empty
			// enumeration and an empty screen.
			D5250Emu emu = (D5250Emu) terminal.getEmu();
			Hashtable emuComponents = (emu == null || emu.getNPTUI() == null) ? null : emu.getNPTUI().getComponents();
			// Hashtable order is unspecified, so the arrays are sorted after the loop.
			for (Enumeration en = emuComponents == null ? new Vector().elements() : emuComponents.elements(); en.hasMoreElements();)
			{
				D5250NptuiComponent emuComponent = (D5250NptuiComponent) en.nextElement();
				if (emuComponent instanceof D5250NptuiWindow)
				{
					// Each window wraps its own children when it is created here.
					NptuiWindow window = new NptuiWindow((D5250NptuiWindow) emuComponent, this, terminal);
					window.refreshComponents();
					wins.addElement(window);
					all.addElement(window);
				}
				// Components that a window owns are listed by that window.
				else if (emuComponent.getOwner() != null)
					continue;
				else if (emuComponent instanceof D5250NptuiSelectionField)
				{
					NptuiSelectionField field = new NptuiSelectionField((D5250NptuiSelectionField) emuComponent, this, terminal);
					field.refreshComponents();
					fields.addElement(field);
					all.addElement(field);
				}
				else if (emuComponent instanceof D5250NptuiScrollBar)
				{
					// Scroll bars are leaves, so they have no components to refresh.
					NptuiScrollBar bar = new NptuiScrollBar((D5250NptuiScrollBar) emuComponent, this, terminal);
					bars.addElement(bar);
					all.addElement(bar);
				}
			} //- for
			
			// Each array is sized exactly from its vector, as copyInto needs, and is then sorted
			// in place by screen offset.
			windows = new ACLNptuiWindow[wins.size()];
			wins.copyInto(windows);
			selectionFields = new ACLNptuiSelectionField[fields.size()];
			fields.copyInto(selectionFields);
			scrollBars = new ACLNptuiScrollBar[bars.size()];
			bars.copyInto(scrollBars);
			components = new NptuiComponent[all.size()];
			all.copyInto(components);
			NptuiContainer.sortComponents(windows);
			NptuiContainer.sortComponents(selectionFields);
			NptuiContainer.sortComponents(scrollBars);
			NptuiContainer.sortComponents(components);
		} //- refreshComponents()
		
		
		/**
		 * Finds the wrapper of an emulator choice among the current selection fields, or null.
		 */
		private NptuiChoice findChoice(D5250NptuiMSChoiceText emuChoice)
		{
			// Searches the top-level selection fields first, then each window's fields, and stops
			// at the first match. Every field is cast to NptuiSelectionField.
			NptuiChoice choice = null;
			for (int i=0; choice == null && i < selectionFields.length; i++)
				choice = ((NptuiSelectionField) selectionFields[i]).findChoice(emuChoice);
			for (int i=0; choice == null && i < windows.length; i++)
			{
				ACLNptuiSelectionField[] fields = windows[i].getSelectionFields();
				// Guards against a window that returns null for its selection fields.
				for (int j=0; choice == null && fields != null && j < fields.length; j++)
					choice = ((NptuiSelectionField) fields[j]).findChoice(emuChoice);
			}
			return choice;
		} //- findChoice()
		
		
		/**
		 * Called by the notifier. A container change rebuilds the screen; a choice event names
		 * the choice. The emulator's event ids are those of ACLNptuiEvent.
		 */
		public void D5250NptuiEventListener(D5250NptuiEvent event)
		{
			// With no listeners only the structure is kept in step; choice events are ignored and
			// need no lookup.
			if (listeners.isEmpty())
			{
				if (event.getId() == D5250NptuiEvent.CONTAINER_CHANGE)
					refreshComponents();
				return;
			}
			
			// Events that do not concern a choice name the screen itself.
			ACLNptuiComponent component = this;
			if (event.getId() == D5250NptuiEvent.CONTAINER_CHANGE)
				refreshComponents();
			else if (event.getSource() instanceof D5250NptuiMSChoiceText)
			{
				D5250NptuiMSChoiceText emuChoice = (D5250NptuiMSChoiceText) event.getSource();
				component = findChoice(emuChoice);
				if (component == null)
				{
					// An unknown choice means the wrappers are out of date, so the screen is
					// rebuilt once and the lookup retried; if it still fails, the event carries a
					// null component.
					refreshComponents();
					component = findChoice(emuChoice);
				}
			}
			
			// The emulator's event id is passed through unchanged.
			ACLNptuiEvent e = new ACLNptuiEvent(this, component, event.getId());
			// Listeners are called from a copy, so they may remove themselves; an exception from
			// one is not caught here and skips the listeners after it.
			Vector l = (Vector) listeners.clone();
			for (int i=0; i < l.size(); i++)
				((ACLNptuiListener) l.elementAt(i)).nptuiChange(e);
		} //- D5250NptuiEventListener()
		
		
		/**
		 * Hands a mouse driver action to the emulator; false before there is one.
		 */
		boolean mouseAction(int id, int pos, long time, int modifiers)
		{
			// Looked up on each call, because the screen exists before the emulator does.
			D5250Emu emu = (D5250Emu) terminal.getEmu();
			if (emu == null || emu.getNPTUI() == null)
				return false;
			return emu.getNPTUI().mouseAction(id, pos, time, modifiers);
		} //- mouseAction()
		
		
		public boolean isShadow()
		{
			return false;
		} //- isShadow()
		
		
		public ACLNptuiWindow[] getWindows()
		{
			// Returns the screen's own array, so a caller's change to it shows in the screen until
			// the next refresh.
			return windows;
		} //- getWindows()
		
		
		public ACLNptuiSelectionField[] getSelectionFields()
		{
			return selectionFields;
		} //- getSelectionFields()
		
		
		public ACLNptuiScrollBar[] getScrollBars()
		{
			return scrollBars;
		} //- getScrollBars()
		
		
		public void addACLNptuiListener(ACLNptuiListener l)
		{
			// A listener already present is not added a second time.
			if (!listeners.contains(l))
				listeners.addElement(l);
		} //- addACLNptuiListener()
		
		
		public void removeACLNptuiListener(ACLNptuiListener l)
		{
			listeners.removeElement(l);
		} //- removeACLNptuiListener()
		
		
		public String toString()
		{
			// Header counts first, then each child indented by one space. The casts rely on
			// refreshComponents having built these wrapper types.
			StringBuffer s = new StringBuffer("ACLNptuiScreen[windows=").append(windows.length)
				.append(",selectionFields=").append(selectionFields.length)
				.append(",scrollBars=").append(scrollBars.length).append("]");
			for (int i=0; i < windows.length; i++)
				s.append("\n").append(((NptuiWindow) windows[i]).toString(" "));
			for (int i=0; i < selectionFields.length; i++)
				s.append("\n").append(((NptuiSelectionField) selectionFields[i]).toString(" "));
			for (int i=0; i < scrollBars.length; i++)
				s.append("\n").append(((NptuiScrollBar) scrollBars[i]).toString(" "));
			return s.toString();
		} //- toString()

	} //- class NptuiScreen

/********************<end of NptuiScreen.java>************************/
