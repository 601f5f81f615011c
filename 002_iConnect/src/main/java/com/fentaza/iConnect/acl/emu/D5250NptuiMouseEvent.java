/*
 * Describes one mouse event definition: single or double trigger, the leading and trailing edge
 * codes, behaviour flags and an aid byte. Edge setters accept only codes 1 to 19 and return false
 * otherwise; code 13 has no constant but passes the range check.
 * D5250NptuiContainer.setMouseEvents keys its lookup tables on these edges.
 */
package com.fentaza.iConnect.acl.emu;

import java.io.Serializable;

final class D5250NptuiMouseEvent
	implements Serializable
{
	private final static byte MOUSE_EVENT_ENUM_FIRST = 1;
	private final static byte MOUSE_EVENT_LEFT_PRESS = 1;
	private final static byte MOUSE_EVENT_LEFT_RELEASE = 2;
	private final static byte MOUSE_EVENT_LEFT_DBLCLICK = 3;
	private final static byte MOUSE_EVENT_RIGHT_PRESS = 4;
	private final static byte MOUSE_EVENT_RIGHT_RELEASE = 5;
	private final static byte MOUSE_EVENT_RIGHT_DBLCLICK = 6;
	private final static byte MOUSE_EVENT_MIDDLE_PRESS = 7;
	private final static byte MOUSE_EVENT_MIDDLE_RELEASE = 8;
	private final static byte MOUSE_EVENT_MIDDLE_DBLCLICK = 9;
	private final static byte MOUSE_EVENT_SHIFT_LEFT_PRESS = 10;
	private final static byte MOUSE_EVENT_SHIFT_LEFT_RELEASE = 11;
	private final static byte MOUSE_EVENT_SHIFT_LEFT_DBLCLICK = 12;
	private final static byte MOUSE_EVENT_SHIFT_RIGHT_PRESS = 14;
	private final static byte MOUSE_EVENT_SHIFT_RIGHT_RELEASE = 15;
	private final static byte MOUSE_EVENT_SHIFT_RIGHT_DBLCLICK = 16;
	private final static byte MOUSE_EVENT_SHIFT_MIDDLE_PRESS = 17;
	private final static byte MOUSE_EVENT_SHIFT_MIDDLE_RELEASE = 18;
	private final static byte MOUSE_EVENT_SHIFT_MIDDLE_DBLCLICK = 19;
	private final static byte MOUSE_EVENT_ENUM_LAST = 19;

	/**
	 * When true, the container keys this event on both edges instead of the leading edge alone.
	 */
	private boolean doubleTrigger;
	private boolean moveCursor;
	private boolean queue;
	private boolean markerBox;
	private byte leadingEdge;
	private byte trailingEdge;
	private byte aidValue;

	boolean setDoubleTrigger(boolean doubleTrigger)
	{
		this.doubleTrigger = doubleTrigger;
		return true;
	}

	boolean setMoveCursor(boolean moveCursor)
	{
		this.moveCursor = moveCursor;
		return true;
	}

	boolean setQueue(boolean queue)
	{
		this.queue = queue;
		return true;
	}

	boolean setMarkerBox(boolean markerBox)
	{
		this.markerBox = markerBox;
		return true;
	}

	/**
	 * A rejected code leaves the previous value; an edge never set stays 0.
	 */
	boolean setLeadingEdge(byte edges)
	{
		if (edges < MOUSE_EVENT_ENUM_FIRST || edges > MOUSE_EVENT_ENUM_LAST)
			return false;
		else {
			this.leadingEdge = edges;
			return true;
		}
	}

	/**
	 * The trailing edge forms the high byte of the double-trigger key.
	 */
	boolean setTrailingEdge(byte edges)
	{
		if (edges < MOUSE_EVENT_ENUM_FIRST || edges > MOUSE_EVENT_ENUM_LAST)
			return false;
		else {
			this.trailingEdge = edges;
			return true;
		}
	}

	boolean setAidValue(byte value)
	{
		this.aidValue = value;
		return true;
	}

	boolean isDoubleTrigger()
	{
		return this.doubleTrigger;
	}

	byte getLeadingEdge()
	{
		return leadingEdge;
	}

	byte getTrailingEdge()
	{
		return trailingEdge;
	}
}
