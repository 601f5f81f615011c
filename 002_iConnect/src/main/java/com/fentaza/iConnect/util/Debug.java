package com.fentaza.iConnect.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** System wide debugging class.
 *
 */
public final class Debug {

	/** Cached class object for java.lang.Object. */
	static Class objectClass;

	/**
	 * Private default constructor which will prevent the creation of the class.
	 * Since this class is defined as "final" and has one private "constructor"
	 * we can correctly say that this class now behaves as a collection of static
	 * methods and variables.
	 */
	private Debug() {
	}

	/**
	 * Assertion method, which will stop the execution and prints out the stack
	 * trace. This method is called when an error has occured which is unexpected
	 * 
	 * @param e
	 *            The exception that has occured
	 */
	public static void assert_(Throwable e) {
		// The thrown RuntimeException carries no message or cause, so the printed trace is the
		// only record of the detail.
		System.err.println("Unexpected exception : " + e.toString());
		e.printStackTrace(System.err);
		throw new RuntimeException();
	}

	/** Assertion method, which will stop the execution and prints out the stack
	 *  trace. This method is called when some condition is unexpected. */
	public static void assert__2() {
		// Unlike assert_, the exception printed here is the same one that is thrown.
		RuntimeException e = new RuntimeException();
		System.err.println("Unexpected condition");
		e.printStackTrace(System.err);
		throw e;
	}

	/** Assertion method, which will stop the execution and prints out the stack
	 *  trace. This method is called when some condition is unexpected.
	 *  @param s The message to output when the method is called */
	public static void assert__3(String s) {
		RuntimeException e = new RuntimeException(s);
		System.err.println("Unexpected exception : " + e.toString());
		e.printStackTrace(System.err);
		throw new RuntimeException();
	}

	/** Given an object, print out the contents of the object using the Java
	 *  reflection functions.
	 *
	 *  @param o The object to dump
	 */
	public static void dump(Object o) {

		// Print out header
		System.out.println("--- Debug dump begin -------------------------------------------");

		if (o != null) {

			// For each class in the hierarchy ...
			Class c = o.getClass();

			// Walks from the object's own class up to, but not including, java.lang.Object, so
			// inherited fields are listed under the class that declares them.
			while (c != getObjectClass()) {

				// Class name
				System.out.println(c.getName() + "@" + o.hashCode());

				// For each field in the class ...
				Field[] fa = c.getDeclaredFields();

				for (int i = 0; i < fa.length; ++i) {

					// Determine if a dump is required.
					Field f = fa[i];
					int m = f.getModifiers();
					// Skips static final fields, so constants are left out, while static non-final
					// fields are still printed.
					if ( (!Modifier.isFinal(m) || !Modifier.isStatic(m)) &&
							!Modifier.isAbstract(m) ) {

						// Get field info.
						Class t = f.getType();
						String n = f.getName();

						// Print if we can access the data
						try {

							// Get the value of the field.
							makeAccessible(f);
							// If makeAccessible could not lift the access check, get throws here
							// and the catch prints the message in place of the value.
							Object v = f.get(o);

							// Print field information.
							System.out.println(" " + className(t) + " " + n +
									 "=" + toString(v));
						}

						// Print the exception, should not happen
						catch (Exception ex) {
							System.out.println(" " + className(t) + " " + n +
									 ":" + ex.getMessage());
						}
					}
				}
				// Each class
				c = c.getSuperclass();
			}
		}

		// Handle null objects
		else {
			System.out.println("null");
		}

		// Print out footer
		System.out.println("--- Debug dump end ---------------------------------------------");
	}

	/** Given a class, return a pretty form of the class name.
	 *
	 *  @param c The class to get the pretty name for
	 */
	private static String className(Class c) {

		// Handle arrays by recursion
		if (c.isArray()) {
			return className(c.getComponentType()) + "[]";
		}

		// Just return the class name
		else {
			return c.getName();
		}
	}

	/** Given an Object , return a pretty form of it's value
	 *
	 *  @param o The Object to get the pretty name for
	 */
	private static String toString(Object o) {

		String s = "";

		// Handle null
		if (o == null) {
			s += "null";
		}

		// Handle arrays by recursion
		else if (o.getClass().isArray()) {
			s += "[";

			// Handle each element
			int len = Array.getLength(o);
			// Elements are formatted recursively, so nested arrays print as nested brackets, for
			// example [[1,2],[3]].
			for (int j = 0; j < len; j++) {
				Object v = Array.get(o, j);
				s += toString(v);
				if (j < (len - 1))
					s += ",";
			}

			// Add closing brace
			s += "]";
		}

		// Handle Strings
		else if (o instanceof String) {
			String in = (String) o;
			s += "\"";
			for (int j = 0; j < in.length(); j++) {
				char c;
				if (((c = in.charAt(j)) != '\\') && (c != '\"')) {
					if ((c > 31) && (c < 127)) {
						s += c;
					}
					else {
						s += "\\u";
						// Pads to four hex digits: 0x0A gets three zeros ("000a") and 0x0100 gets
						// one ("0100").
						if (c < 0x10)
							s += "0";
						if (c < 0x100)
							s += "0";
						if (c < 0x1000)
							s += "0";
						s += Integer.toHexString(c & 0x0000FFFF);
					}
				}
				else {
					s += "\\" + c;
				}
			}
			s += "\"";
		}

		// Just return the object
		else {
			s += o.toString();
		}

		// Return the pretty string
		return s;
	}

	/** Cached class object for java.lang.reflect.Field. */
	static Class fieldClass;

	/** Used to make private fields accessible */
	private static void makeAccessible(Field f) {
		try {

			// Make field accessible
			Class c = getFieldClass();
			Method m = c.getMethod("setAccessible", new Class[] { boolean.class });
			// Called through reflection; any failure is ignored and the field simply stays
			// inaccessible.
			m.invoke(f, new Object[] { Boolean.TRUE });
		}
		catch (Exception e) {

		} // Access not permitted
	}

	/** Return the class object for java.lang.reflect.Field. */
	private static Class getFieldClass() {

		// Loaded on first use and kept; concurrent first calls just store the same Class.
		if (fieldClass == null) {
			try {
				fieldClass = Class.forName("java.lang.reflect.Field");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

		// Return the field class
		return fieldClass;
	}

	/** Return the class object for java.lang.Object. */
	private static Class getObjectClass() {

		if (objectClass == null) {
			try {
				objectClass = Class.forName("java.lang.Object");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}

		}

		// Return the object class
		return objectClass;
	}
}
