package com.fentaza.iConnect.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class is used by others to duplicate objects.
 * The objects have to be serializable.
 *
 */
public final class Cloner {

	/**
	 * private default constructor
	 */
	private Cloner() {
	}

	/**
	 * This method is used to duplicate objects.
	 * <p>
	 * This method will throw an assertion if the object is not serializable.
	 * @param arg Object to duplicate
	 * @return new Object
	 */
	public static synchronized Object duplicate(Object arg) {
		Object returnObject=null;
		
		// The round trip through serialization gives a deep copy. Every object reachable from arg
		// must be serializable, or the catch turns the failure into the RuntimeException thrown by
		// Debug.assert_.
		try {
			// Write object to a stream
			ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
			ObjectOutputStream outputStream = new ObjectOutputStream(arrayOut);
			outputStream.writeObject(arg);
			outputStream.flush();

			// Create a clone from the output stream
			ByteArrayInputStream arrayIn = new ByteArrayInputStream(arrayOut.toByteArray());
			ObjectInputStream inputStream = new ObjectInputStream(arrayIn);

			returnObject = inputStream.readObject();
		}

		catch (Exception e) {
			Debug.assert_(e);
		}
		// This is null only when arg was null, because the catch never returns normally.
		return returnObject;
	}
}
