/*
 * Holds the non-programmable UI components of one screen (windows, selection fields, scroll bars
 * and others) in a table keyed by presentation-space buffer address, plus a stack of windows whose
 * newest valid entry is the top window. Most removal calls only mark a component shadow, and every
 * lookup skips shadow entries. add, destroy and the remove methods key on ps.getBufferAddress() at
 * call time, so the caller must position the buffer address first. Key, cursor and mouse input go
 * to live components, limited to those owned by the top window when one exists. After
 * deserialization emu and ps are null until setEmu runs.
 */
package com.fentaza.iConnect.acl.emu;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class D5250NptuiContainer
	implements Serializable
{
	private transient D5250Emu emu;
	private transient D5250PS ps;
	/**
	 * Integer buffer address to component; adding again at the same address replaces the earlier
	 * entry.
	 */
	private Hashtable components = new Hashtable();
	private Hashtable singleMouseEvents = new Hashtable();
	private Hashtable doubleMouseEvents = new Hashtable();
	/**
	 * -1 until the first moveSelection, which then passes -1 as the old offset.
	 */
	private int cursorOffset = -1;
	/**
	 * Windows in the order they were added, with the last element topmost; shadow windows stay in
	 * the vector.
	 */
	private Vector topWindows = new Vector();
	private transient D5250NptuiScrollable mouseTrapper;

	D5250NptuiContainer(D5250Emu emu)
	{
		this.setEmu(emu);
	}

	/**
	 * A window added through add sits in both components and topWindows, so it receives setEmu
	 * twice.
	 */
	void setEmu(D5250Emu emu)
	{
		this.emu = emu;
		this.ps = emu.getPS();

		for (Enumeration en = this.components.elements(); en.hasMoreElements();) {
			D5250NptuiComponent comp = (D5250NptuiComponent) en.nextElement();
			comp.setEmu(emu);
		}
		for (Enumeration en = this.topWindows.elements(); en.hasMoreElements();) {
			D5250NptuiComponent comp = (D5250NptuiComponent) en.nextElement();
			comp.setEmu(emu);
		}
		return;
	}

	/**
	 * Shadows every live component except windows and returns true if at least one changed.
	 */
	boolean clearFormatTable()
	{
		boolean changed = false;
		for (Enumeration en = this.components.elements(); en.hasMoreElements();) {
			D5250NptuiComponent comp = (D5250NptuiComponent) en.nextElement();
			if (comp.isShadow() || (comp instanceof D5250NptuiWindow))
				continue;
			else {
				changed = true;
				comp.setShadow();
			}
		}
		return changed;
	}

	/**
	 * Components that have an owner are left out of the first pass; live top windows are then
	 * applied from bottom to top of the stack.
	 */
	void applyAll()
	{
		for (Enumeration en = this.components.elements(); en.hasMoreElements();) {
			D5250NptuiComponent comp = (D5250NptuiComponent) en.nextElement();
			if (comp.isShadow())
				continue;
			else if (comp instanceof D5250NptuiWindow)
				continue; // We will call applyAll() for top windows later.
			else if (comp.getOwner() != null)
				continue;
			else
				comp.apply();
		}

		Enumeration en = this.topWindows.elements();

		for (; en.hasMoreElements();) {
			D5250NptuiWindow win = (D5250NptuiWindow) en.nextElement();
			if (win.isShadow())
				continue; // Invalid window.
			else {
				win.applyAll();
			}
		}

		return;
	}

	/**
	 * The key comes from the current buffer address, not from comp, and the result is always true.
	 */
	boolean add(D5250NptuiComponent comp)
	{
		this.components.put(new Integer(this.ps.getBufferAddress()), comp);
		if (comp instanceof D5250NptuiWindow)
			this.setTopWindow((D5250NptuiWindow) comp);
		return true;
	}

	/**
	 * A missing entry and a shadow entry both give null.
	 */
	D5250NptuiComponent get(int offset)
	{
		D5250NptuiComponent comp = (D5250NptuiComponent) this.components.get(new Integer(offset));
		if (comp != null && !comp.isShadow())
			return comp;
		else
			return null;
	}

	/**
	 * Unlike the remove methods, this deletes table entries. The entry at the current buffer
	 * address is removed before the type check, so a false result for a component that is neither
	 * window nor scrollable still leaves it gone. A window also leaves the stack and takes its
	 * live owned components with it.
	 */
	boolean destroy(D5250NptuiComponent component)
	{
		if (component != null && !component.isShadow()) {
			Integer bufAddr = new Integer(this.ps.getBufferAddress());
			this.components.remove(bufAddr);
			if (component instanceof D5250NptuiWindow) {
				this.topWindows.removeElement(component);
				for (Enumeration en = this.components.keys(); en.hasMoreElements();) {
					bufAddr = (Integer) en.nextElement();
					D5250NptuiComponent comp = (D5250NptuiComponent) this.components.get(bufAddr);
					if (comp != null && !comp.isShadow() && comp.getOwner() == component)
						this.components.remove(bufAddr);
				}
				return true;
			}
			else if (component instanceof D5250NptuiScrollable) {
				D5250NptuiWindow win = component.getOwner();
				if (win != null)
					win.remove(component);
				return true;
			}
			else
				return false;
		}
		else
			return false;
	}


	/**
	 * Shadows the window at the current buffer address and its live owned components, but only
	 * when its pull-down flag equals menuBarPullDown. A mismatch returns true with no change. The
	 * window stays in topWindows, where getTopWindow skips it.
	 */
	boolean removeWindow(boolean menuBarPullDown)
	{
		Integer bufAddr = new Integer(this.ps.getBufferAddress());
		D5250NptuiComponent component = (D5250NptuiComponent) this.components.get(bufAddr);
		if (component != null && !component.isShadow()) {
			if (component instanceof D5250NptuiWindow) {
				D5250NptuiWindow win = (D5250NptuiWindow) component;
				if (win.isPullDown() != menuBarPullDown)
					return true; // Nothing done but not error case.
				else {
					win.setShadow();
					for (Enumeration en = this.components.keys(); en.hasMoreElements();) {
						bufAddr = (Integer) en.nextElement();
						component = (D5250NptuiComponent) this.components.get(bufAddr);
						if (component != null && !component.isShadow() && component.getOwner() == win)
							component.setShadow();
					}
				}
				return true;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * Shadows only a live selection field at the current buffer address; anything else there gives
	 * false.
	 */
	boolean removeSelectionField()
	{
		Integer bufAddr = new Integer(this.ps.getBufferAddress());
		D5250NptuiComponent component = (D5250NptuiComponent) this.components.get(bufAddr);
		if (component != null && !component.isShadow()) {
			if (component instanceof D5250NptuiSelectionField) {
				component.setShadow();
				return true;
			} else
				return false;
		} else
			return false;
	}

	boolean removeScrollBar()
	{
		Integer bufAddr = new Integer(this.ps.getBufferAddress());
		D5250NptuiComponent component = (D5250NptuiComponent) this.components.get(bufAddr);
		if (component != null && !component.isShadow()) {
			if (component instanceof D5250NptuiScrollBar) {
				component.setShadow();
				return true;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * Windows are shadowed too; entries stay in the table, so isEmpty still reports false
	 * afterwards.
	 */
	boolean removeAll()
	{
		for (Enumeration en = this.components.elements(); en.hasMoreElements();) {
			D5250NptuiComponent component = (D5250NptuiComponent) en.nextElement();
			component.setShadow();
		}
		return true;
	}

	/**
	 * Gives each live selection field, restricted to the top window when one exists, the previous
	 * and new cursor offsets, then stores the new offset and returns the old one. Example: a first
	 * call with 40 passes (-1, 40) and returns -1; a following call with 45 passes (40, 45) and
	 * returns 40.
	 */
	int moveSelection(int newOffset)
	{
		int oldOffset = this.cursorOffset;
		for (Enumeration en = this.components.elements(); en.hasMoreElements();) {
			D5250NptuiComponent component = (D5250NptuiComponent) en.nextElement();
			if (component.isShadow()) // Invalid component.
				continue;
			else if (!(component instanceof D5250NptuiSelectionField))
				continue; // Not a selection field.
			else if (this.getTopWindow() != null && component.getOwner() != this.getTopWindow()) {
				continue; // Invalid window.
				}
			else {
				D5250NptuiSelectionField selectionField = (D5250NptuiSelectionField) component;
				selectionField.moveSelection(oldOffset, newOffset);
			}
		}
		this.cursorOffset = newOffset;
		return oldOffset;
	}

	/**
	 * Both tables are cleared first, so a false return leaves them partly filled. Single-trigger
	 * events are keyed by leading edge and must be unique. A double-trigger event is rejected if
	 * its leading edge is already a single event or its edge pair repeats.
	 */
	boolean setMouseEvents(D5250NptuiMouseEvent events[])
	{
		this.singleMouseEvents.clear();
		this.doubleMouseEvents.clear();
		/* initialize single mouse events */
		for (int i = 0; i < events.length; i++) {
			D5250NptuiMouseEvent event = events[i];
			if (!event.isDoubleTrigger()) {
				Byte singleLeadingEdge = new Byte(event.getLeadingEdge());
				if (this.singleMouseEvents.containsKey(singleLeadingEdge))
					return false;
				else
					this.singleMouseEvents.put(singleLeadingEdge, event);
			}
		}
		/* initialize double mouse events */
		for (int i = 0; i < events.length; i++) {
			D5250NptuiMouseEvent event = events[i];
			if (event.isDoubleTrigger()) {
				Byte singleLeadingEdge = new Byte(event.getLeadingEdge());
				if (this.singleMouseEvents.containsKey(singleLeadingEdge))
					return false;
				// Leading edge in the low byte, trailing edge in the high byte. Example: leading 1
				// and trailing 3 give 1 | 768 = 769.
				Short doubleLeadingEdge =
					new Short((short)
						((event.getLeadingEdge() & 255)
						| (event.getTrailingEdge() << 8 & 65280)));
				if (this.doubleMouseEvents.containsKey(doubleLeadingEdge))
					return false;
				else
					this.doubleMouseEvents.put(doubleLeadingEdge, event);
			}
		}
		return true;
	}

	/**
	 * null empties the whole stack; otherwise the window becomes topmost.
	 */
	private void setTopWindow(D5250NptuiWindow window)
	{
		if (window == null)
			this.topWindows.removeAllElements();
		else
			this.topWindows.addElement(window); // Add to top of list.
		return;
	}

	/**
	 * Scans from the newest entry and returns the first window that is not shadow, or null when
	 * none remain.
	 */
	D5250NptuiWindow getTopWindow()
	{
		for (int i = this.topWindows.size() - 1; i >= 0; i--) {
			D5250NptuiWindow win = (D5250NptuiWindow) this.topWindows.elementAt(i);
			if (win.isShadow()) {
				continue; // Invalid window.
			} else {
				return win;
			}
		}
		return null;
	}

	/**
	 * Offsets are turned into row and column by the model width. The window box reaches 2 rows and
	 * 6 columns past its height and width. Example: with 80 columns, offset 165, height 10 and
	 * width 20 give rows 2 to 13 and columns 5 to 30. Offset 190 (row 2, column 30) is inside;
	 * offset 1120 (row 14) is not.
	 */
	boolean isInTopWindow(D5250NptuiComponent comp)
	{
		D5250NptuiWindow window = this.getTopWindow();
		if (window == null)
			return false;
		int cols = this.ps.getModelWidth();
		int compOffset = comp.getOffset();
		int compRow = compOffset / cols;
		int compColumn = compOffset % cols;

		int winOffset = window.getOffset();
		int winHeight = window.getHeight();
		int winWidth = window.getWidth();
		int winTop = winOffset / cols;
		int winLeft = winOffset % cols;
		// The window area includes its border rows and columns.
		int winBottom = winTop + winHeight + 2;
		int winRight = winLeft + winWidth + 6;
		if (compRow >= winTop
				&& compRow < winBottom
			&& compColumn >= winLeft
				&& compColumn < winRight)
			return true;
		else
			return false;
	}

	/**
	 * Checks every live component, with no top-window restriction.
	 */
	boolean contains(int offset)
	{
		for (Enumeration en = this.components.elements(); en.hasMoreElements();) {
			D5250NptuiComponent comp = (D5250NptuiComponent) en.nextElement();
			if (comp.isShadow())
				continue;
			else {
				if (comp.contains(offset)) {
					return true;
				}
			}
		}
		return false;
	}

	void unlock()
	{
		for (Enumeration en = this.components.elements(); en.hasMoreElements();) {
			D5250NptuiComponent comp = (D5250NptuiComponent) en.nextElement();
			if (comp.isShadow())
				continue;
			else
				comp.unlock();
		}
		return;
	}

	/**
	 * The first live component that consumes the key wins, limited to the top window when one
	 * exists. Hashtable enumeration order is unspecified, so the screen position of a consuming
	 * component does not decide its turn.
	 */
	boolean preProcessKey(int keyType, int keyValue)
	{
		for (Enumeration en = this.components.elements(); en.hasMoreElements();) {
			D5250NptuiComponent comp = (D5250NptuiComponent) en.nextElement();
			if (comp.isShadow())
				continue;
			else if (this.getTopWindow() != null && comp.getOwner() != this.getTopWindow())
				continue; // Not in top window.
			else if (comp.preProcessKey(keyType, keyValue)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same selection rule as preProcessKey, applied after the key.
	 */
	boolean postProcessKey(int keyType, int keyValue)
	{
		for (Enumeration en = this.components.elements(); en.hasMoreElements();) {
			D5250NptuiComponent comp = (D5250NptuiComponent) en.nextElement();
			if (comp.isShadow())
				continue;
			else if (this.getTopWindow() != null && comp.getOwner() != this.getTopWindow())
				continue; // Not in top window.
			else if (comp.postProcessKey(keyType, keyValue)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Except for key types 0 and 1, a selection field that does not hold newPos may cancel its
	 * pull-down and keep newPos, or a live scrollable under newPos in the top window may decide.
	 * The top window then adjusts the position, and a scrollable under it may decide. An input
	 * field that is not bypass keeps the position. Otherwise, under a limit flag, field advance or
	 * backspace moves the cursor.
	 */
	int setCursorPosition(int newPos, int keyType, int keyValue)
	{
		switch (keyType) {
			case 0:
			case 1:
				break;

			default:
				for (Enumeration en = this.components.elements(); en.hasMoreElements();) {
					D5250NptuiComponent comp = (D5250NptuiComponent) en.nextElement();
					if (comp.isShadow())
						continue;
					else if (!(comp instanceof D5250NptuiSelectionField))
						continue; // Not a selection field.
					else if (comp.contains(newPos))
						continue;
					else {
						// Cancel pull-down menu once the cursor moved out of anywhere except itself.
						D5250NptuiSelectionField field = (D5250NptuiSelectionField) comp;
						if (field.cancelPullDownMenu(newPos))
							return newPos;
						else
							continue;
					}
				}
				for (Enumeration en = this.components.elements(); en.hasMoreElements();) {
					D5250NptuiComponent comp = (D5250NptuiComponent) en.nextElement();
					if (comp.isShadow())
						continue;
					else if (!(comp instanceof D5250NptuiScrollable))
						continue; // Not scrollable.
					else if (!comp.contains(newPos))
						continue;
					else if (this.getTopWindow() != null && comp.getOwner() != this.getTopWindow())
						continue; // Not in this window.
					else {
						return comp.setCursorPosition(newPos, keyType, keyValue);
					}
				}
				break;
		}

		D5250NptuiWindow win = this.getTopWindow();
		if (win != null)
			newPos = win.setCursorPosition(newPos, keyType, keyValue);

		// Set only by live selection fields that are not under the cursor position.
		boolean limitCursorToInputPos = false;
		for (Enumeration en = this.components.elements(); en.hasMoreElements();) {
			D5250NptuiComponent comp = (D5250NptuiComponent) en.nextElement();
			if (comp.isShadow()) // Invalid component.
				continue;
			else if (!(comp instanceof D5250NptuiScrollable)) {
				continue; // Not scrollable.
			}
			else if (!comp.contains(newPos))
				; // Not under the cursor; only its input limit is checked below.
			else if (this.getTopWindow() != null && comp.getOwner() != this.getTopWindow())
				continue; // Invalid window.
			else {
				return comp.setCursorPosition(newPos, keyType, keyValue);
			}

			if (comp instanceof D5250NptuiSelectionField) {
				D5250NptuiSelectionField field = (D5250NptuiSelectionField) comp;
				limitCursorToInputPos |= field.isLimitCursorToInputPos();
			}
		}

		// Reached when no scrollable claimed the position; a non-bypass input field accepts it as
		// is.
		int fieldNo = this.ps.formatTable.getFieldNumber(newPos);
		if (this.ps.formatTable.isInField(fieldNo, newPos)) {
			if (!this.ps.formatTable.isBypassField(fieldNo))
				return newPos;
		}

		// Key type 0 and key values 'A' and 'C' move to the next field, 'B' and 'D' move back. The
		// result is read back from ps; other keys fall through to newPos.
		if (limitCursorToInputPos) {
			switch (keyType) {
				case 0:
					this.ps.fieldAdvance();
					return this.ps.getCursorPosition();
				case 1:
					switch (keyValue) {
						case ((byte) 'A'):
						case ((byte) 'C'):
							this.ps.fieldAdvance();
							return this.ps.getCursorPosition();
						case ((byte) 'B'):
						case ((byte) 'D'):
							this.ps.fieldBs();
							return this.ps.getCursorPosition();
						default:
							break;
					}
					break;
			}
		}

		return newPos;
	}

	/**
	 * Any modifier other than 1 ends a trap. A press (type 1) lets the first live scrollable under
	 * the offset, in the top window, trap the mouse. Drag (2) and release (3) go only to that
	 * trapper.
	 */
	boolean mouseAction(int type, int offset, long time, int modifier)
	{
		if (modifier != 1) {
			this.mouseTrapper = null; // Un-trap when keys down at the same time.
			return false;
		}
		switch (type) {
			case 1: {
				for (Enumeration en = this.components.elements(); en.hasMoreElements();) {
					D5250NptuiComponent comp = (D5250NptuiComponent) en.nextElement();
					if (comp.isShadow())
						continue;
					else if (!comp.contains(offset))
						continue;
					else if (this.getTopWindow() != null && comp.getOwner() != this.getTopWindow())
						continue; // In but invalid window.
					else if (!(comp instanceof D5250NptuiScrollable)) {
						continue; // Not scrollable.
					}
					else {
						D5250NptuiScrollable scrollable = (D5250NptuiScrollable) comp;
						if (scrollable.trapMouse(offset)) {
							this.mouseTrapper = scrollable;
							return true;
						}
					}
				}
			}
				break;
			case 2: {
				if (this.mouseTrapper != null && this.mouseTrapper.dragMouse(offset))
					return true;
			}
				break;
			case 3: {
				if (this.mouseTrapper != null && this.mouseTrapper.releaseMouse(offset))
					return true;
			}
				break;
			default:
				break;
		}
		// Every unhandled path ends here, so a drag or release the trapper rejects also ends the
		// trap.
		this.mouseTrapper = null;
		return false;
	}

	/**
	 * Returns the live table itself, shadow entries included.
	 */
	Hashtable getComponents()
	{
		return this.components;
	}

	Vector getTopWindows()
	{
		return this.topWindows;
	}

	/**
	 * Shadow components still count as present.
	 */
	boolean isEmpty()
	{
		if (this.components.isEmpty()
			&& this.singleMouseEvents.isEmpty()
			&& this.doubleMouseEvents.isEmpty())
			return true;
		else
			return false;
	}
}
