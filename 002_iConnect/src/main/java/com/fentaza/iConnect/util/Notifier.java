package com.fentaza.iConnect.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * This class is used to notify instances of interested events.
 * The class is used by object wishing to raise events.
 *
 */
public final class Notifier {

	/** This hashtable will contain the event classes as keys and the HashEntry as values. */
	Hashtable hashTable;

	/**
	 * Notifier constructor, basically initializing internal data structures.
	 */
	public Notifier() {
		hashTable = new Hashtable();
	}

	/** Method which will notify all listeners of an event.
	 *  Listeners are taken from a copy of the Vector so that listeners 
	 *  added or removed during notification are not affected.
	 *  The method will get the event objects method name and invoke it on 
	 *  all listeners.
	 *
	 * @param event Event object to notify
	 */
	public void event(Object event) {
		// Lookup uses the exact class, so listeners registered for a superclass or interface are
		// not called for a subclass event. A null event throws NullPointerException here.
		Class eventClass = event.getClass();
		HashEntry hashEntry = (HashEntry) hashTable.get(eventClass);
		if (hashEntry == null) {
			return;
		}
		// An event is kept as the last event only if an entry for its class already exists. Events
		// published before the first register are not remembered.
		hashEntry.event = event;

		// Create "event" object array for listener
		Object argList[] = new Object[1];
		argList[0] = event;

		// Enumerate through the registered listeners ignoring additions and
		// removals during enumeration
		Vector listeners = (Vector)hashEntry.listeners.clone();
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			Object listener = listeners.elementAt(i);
			// A null method means the listener was deregistered after the copy was taken, so it is
			// skipped.
			Method method = (Method) hashEntry.methods.get(listener);
			if (method != null) {
				try {
					// Exceptions thrown by the listener arrive as InvocationTargetException and
					// are dropped silently; any other failure aborts through Debug.assert_.
					method.invoke(listener, argList);
				}
				catch (IllegalAccessException e) {
					// Object might have died.  Do nothing
				}
				catch (InvocationTargetException e) {
					// Ignored
				}
				catch (Exception ex) {
					System.err.println(method.toString() + " : " + ex.toString() + 
							"[" + ex.getMessage() + "] in object " + listener.toString());
					Debug.assert_(ex);
				}
			}
		}
	}

	/** Method used by an interested object to listen for an
	 *  event given it's class object.
	 *  We will use Reflection to retrieve the object's method for later use.
	 *  The method returns the last published event.
	 *
	 * @param eventClass Event class to register to
	 * @param listener Interested listener
	 * @return Last published event
	 */
	public Object register(Class eventClass, Object listener) {
		// A new entry reaches the table only at the end, after the method lookup has succeeded,
		// since Debug.assert_ throws first on failure. Registering the same listener twice only
		// returns the last event.
		HashEntry hashEntry = (HashEntry) hashTable.get(eventClass);
		if (hashEntry == null) {
			hashEntry = new HashEntry(eventClass);
		}
		if (!hashEntry.listeners.contains(listener)) {

			// Retrieve the method name of the passed listener's function to invoke.
			// It is surrounded so as to catch any errors that are thrown
			Class[] paramTypes = new Class[1];
			paramTypes[0] = eventClass;
			try {
				// The listener method must be public, named after the event class, and take
				// exactly eventClass as its parameter type.
				Method method = listener.getClass().getMethod(hashEntry.methodName, paramTypes);
				hashEntry.methods.put(listener, method);
			}
			catch (Exception ex) {
				System.err.println(hashEntry.methodName.toString() + " : " + ex.toString() + 
						"[" + ex.getMessage() + "] in object " + listener.toString());
				Debug.assert_(ex);
			}
			hashEntry.listeners.addElement(listener);
		}
		hashTable.put(eventClass, hashEntry);

		// Just return last event in Hashtable
		return hashEntry.event;
	}

	/** Method used by an interested object to stop an event listening.
	 *  The passed event class will be used as a key into the
	 *  hash table. Returns the current event 
	 *
	 * @param eventClass Event class to deregister from
	 * @param listener Listener to deregister
	 * @return Last pushed event
	 */
	public Object deregister(Class eventClass, Object listener) {
		HashEntry hashEntry = (HashEntry)hashTable.get(eventClass);
		if (hashEntry != null) {
			// The entry itself is kept, so the last event survives even when no listeners remain.
			if (hashEntry.listeners.contains(listener)) {
				hashEntry.listeners.removeElement(listener);
				hashEntry.methods.remove(listener);
			}
		}

		if (hashEntry == null) {
			return null;
		}
		return hashEntry.event;
	}

	/**
	 * Method which will return the last published event of specific class
	 *
	 * @param eventClass Class of requested event
	 * @return Last published event
	 */
	public synchronized Object getLast(Class eventClass) {
		HashEntry hashEntry = (HashEntry) hashTable.get(eventClass);
		if (hashEntry == null) {
			return null;
		}

		return hashEntry.event;
	}

	/**
	 * Inner class which holds a vector of listeners and maps each 
	 * listener to the Method to invoke.     
	 *
	 */
	class HashEntry {

		/** Last published event */
		Object event;
		/** vector containing the registered listeners */
		Vector listeners;
		/** Hashtable containing local information about the registered listeners */
		Hashtable methods;
		/** Name of the listener method dispatched later on */
		String methodName;

		/** HashEntry constructor */
		HashEntry(Class eventClass) {
			listeners = new Vector();
			methods = new Hashtable();
			// The method name is the simple class name plus "Listener": com.x.LinkUpEvent gives
			// "LinkUpEventListener". Only dots split the name, so a nested Outer$Inner gives
			// "Outer$InnerListener".
			String fullEventName = new String(eventClass.getName());
			int lastIndex = fullEventName.lastIndexOf(".");
			String eventName = fullEventName.substring(lastIndex + 1, fullEventName.length());
			methodName = new String(eventName + "Listener");
		}
	}
}
