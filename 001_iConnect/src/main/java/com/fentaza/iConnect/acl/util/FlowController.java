package com.fentaza.iConnect.acl.util;

import com.fentaza.iConnect.util.Debug;

/**
 * Keeps a running total against a high and a low water mark and tells the caller
 * when it should suspend (total reached the high mark) or resume (total fell back
 * to the low mark, which is half the high mark).
 * 
 */
public class FlowController {
	private int high;
	private int low;
	private int total;
	private boolean suspended;

	/**
	 * Creates a new flow controller.
	 * 
	 * @param high The high water mark; the low water mark is half of it.
	 *   
	 */
	public FlowController(int high) {
		this.high = high;
		this.low = high / 2;
		total = 0;
		suspended = false;
	}

	/**
	 * Increment the controller's total - check to see if we've reached
	 * the "high" water mark.
	 * @param amount The amount to increment the total by.
	 * @return True if the entity should "suspend" - i.e. stop using/holding on to
	 * resources, False otherwise.
	 */
	public boolean inc(int amount) {
		boolean suspend = false;

		total += amount;

		// The suspended flag makes suspend true only on the crossing of the high mark, not on
		// every later increment.
		if (suspended == false && total >= high) {
			suspend = true;
			suspended = true;
		}
		return suspend;
	}

	/**
	 * Decrement the controller's total - check to see if we've transitioned below
	 * the "low" water mark.
	 * @param amount The amount to decrement the total by.
	 * @return True if the entity should "resume" - i.e. start holding on to
	 * resources again, False otherwise.
	 */
	public boolean dec(int amount) {
		boolean resume = false;

		total -= amount;
		// A total that goes negative is clamped to zero after the assertion, so an extra decrement
		// cannot push resume below the low mark.
		if (total < 0) {
			Debug.myAssert(new Exception("Negative total"));
			total = 0;
		}

		// Resume is true once per suspend, when the total falls to half the high mark; e.g. high
		// 100 suspends at 100 and resumes at 50.
		if (suspended == true && total <= low) {
			resume = true;
			suspended = false;
		}

		return resume;
	}

}
