package com.fentaza.iConnect.util;

import java.io.Serializable;

/**
 * This is a fifo class holding the stuffed in elements.
 *
 */
public final class Fifo implements Cloneable, Serializable {

	/** First element */
	private Element first;
	/** last element */
	private Element last;
	/** number of elements */
	private int count;

	/**
	 * Default constructor
	 */
	public Fifo() {
		this.first = null;
		this.last = null;
		this.count = 0;
	}

	/**
	 * Add argument objectstore to queue
	 *
	 * @param store Object to be stuffed in queue
	 */
	public synchronized void push(Object store) {
		// Appends at last. first and last are both null exactly when the queue is empty, and count
		// is pushes minus successful pops.
		Element latest = new Element(store);
		if(last!=null)
			last.setNext(latest);
		else
			first=latest;
		last=latest;
		count++;
	}

	/**
	 * Gets the earliest occurrence in the fifo
	 *
	 * @return the earliest Object, in null when queue empty
	 */
	public synchronized Object pop() {
		// An empty queue returns null, as does a stored null, so callers that may push null should
		// test isEmpty rather than the result.
		Object result=null;
		if(first!=null){
			result=first.item();
			first=first.getNext();
			// Clearing last keeps the next push from linking onto an element already removed.
			if(first==null)
				last=null;
			count--;
		}
		return result;
	}

	/**
	 * Provides access to the earliest occurrence in the fifo
	 *
	 * @return the earliest Object, in null when queue is empty
	 */
	public synchronized Object peek() {
		if(first!=null)
			return first.item();
		else
			return null;
	}

	/**
	 * Return the number of elements in the queue
	 *
	 * @return number of all elements
	 */
	public synchronized int size() {
		return count;
	}

	/**
	 * Remove all elements from the fifo.
	 */
	public synchronized void flush() {
		first=null;
		last=null;
		count=0;
	}

	/**
	 * Method to indicate whether or not the queue is empty
	 * 
	 * @return true when queue is empty, false when not
	 */
	public synchronized boolean isEmpty() {
		// This is based on count, so a queue holding only null items is not empty.
		if(count==0)
			return true;
		return false;
	}

	/**
	 * Method used to clone this instance. Will return a deep copy of this class
	 * 
	 * @return The new object
	 */
	public synchronized Object clone() {
		// The copy goes through Cloner's serialization, so any non-serializable content ends in
		// the RuntimeException thrown by Debug.assert_.
		return Cloner.duplicate(this);
	}

	private class Element {

		/** The stored item */
		Object stored;
		/** The next stored item */
		Element next;

		/**
		 * Constructor to Element
		 * @param store The item to stuff in the queue
		 */
		public Element(Object store) {
			stored = store;
			next = null;
		}

		/**
		 * Sets the next element
		 *
		 * @param next Next element
		 */
		public void setNext(Element next) {
			this.next = next;
		}

		/**
		 * Get next element following this element
		 *
		 * @return The next element in the queue
		 */
		public Element getNext() {
			return next;
		}

		/**
		 * Provides access to the stuffed element
		 * 
		 * @return object stuffed in this element
		 */
		public Object item() {
			return stored;
		}
	}
}
