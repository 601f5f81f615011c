package com.fentaza.iConnect.acl.util;

import java.util.Vector;

/**
 * The changed ranges of the presentation space, kept until they are reported. A new range
 * that overlaps or touches a range already in the list is merged into it.
 */
public class HintList extends Vector {

	private static final long serialVersionUID = 1L;

	public synchronized void addHint(Hint hint) {
		int start = hint.offset;
		int end = hint.offset + hint.length;
		// Every range the new one overlaps or touches is taken out and widened into it.
		for (int i = size() - 1; i >= 0; i--) {
			Hint h = (Hint) elementAt(i);
			// Touching counts: 0 to 5 and 5 to 8 merge into offset 0, length 8.
			if (h.offset <= end && start <= h.offset + h.length) {
				start = Math.min(start, h.offset);
				end = Math.max(end, h.offset + h.length);
				// Walking down from the end lets an element be removed without skipping the next
				// one.
				removeElementAt(i);
			}
		}
		// The merged range is appended, so the list is not kept in offset order.
		addElement(new Hint(start, end - start));
	}
}
