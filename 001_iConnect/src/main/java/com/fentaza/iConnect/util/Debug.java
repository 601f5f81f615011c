package com.fentaza.iConnect.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Provide static methods to assist in debugging and testing.
    <p>
    The myAssert methods report an unexpected exception or condition
    on the standard error and stop the application by throwing a
    RuntimeException.
<pre>
 if (result == null) {
     Debug.myAssert("no result");
 }
</pre>

    <p> Debug.dump will dump to the standard output all fields of an
    object and their current value.
<pre>
 MyObject myObject = new MyObject();
 Debug.dump(myObject);
</pre>
    */


public final class Debug {

    static Class objectClass;
    static Class fieldClass;

    /** Not to be instantiated */
    private Debug() {}
	  
    /** Reports an unexpected throwable and the application dies.
	These assert are always set for extra safety.
	@param t the unexpected throwable. 
    */
    public static void myAssert(Throwable t) {	
        System.err.println("Unexpected exception : "+t.toString());
	    t.printStackTrace(System.err);
        // The thrown RuntimeException carries the throwable as its cause, so a caller can tell a
        // veto from another failure; the detail goes to standard error.
        throw new RuntimeException(t);	
    }

    /** Reports an unexpected condition and the application dies. Throws a
        RuntimeException.
    */
    public static void myAssert() {	
        RuntimeException rte = new RuntimeException();	
        System.err.println("Unexpected condition");
        rte.printStackTrace(System.err);	    	
        throw rte;

    }

    /** Reports an unexpected condition and the application dies. Throws a
        RuntimeException.
        @param description description of the unexpected condition.
    */
    public static void myAssert(String description) {	
        RuntimeException rte = new RuntimeException(description);
        System.err.println("Unexpected exception : "+rte.toString());
	    rte.printStackTrace(System.err);
        // The description is printed but not passed on, since the exception thrown here is a new
        // one without a message.
        throw new RuntimeException();	
    }

    /** Dump the fields of an object and of its superclasses to standard
	output. Formatting is not included.
	@param o object to dump
    */
    public static void dump(Object o) {
		
        System.out.println("--- Debug dump begin -------------------------------------------");
	
        if (o != null) {
            // Walks from the runtime class up through its superclasses and stops before
            // java.lang.Object, whose fields are never dumped. The Object class is looked up once
            // and cached.
            for (Class c = o.getClass(); c != ((objectClass!=null)?objectClass:(objectClass=tryForName("java.lang.Object"))) ; c = c.getSuperclass()) {
	        
                // The hash code is printed for each class level, so all levels of one dump show
                // the same identity.
                System.out.println(c.getName()+"@"+o.hashCode());
	        
                Field[] fs = c.getDeclaredFields();
                for (int i = 0; i < fs.length; i++) {
		  
                    Field f = fs[i];
		
                    int modifiers = f.getModifiers();
		  
                    // Static final fields are skipped as constants; other static fields are still
                    // dumped.
                    if (Modifier.isFinal(modifiers) && Modifier.isStatic(modifiers)) { 
                        continue;
                    } 
		 
                    if (Modifier.isAbstract(modifiers)) { 
                        continue;
                    }
		
                    Class type = f.getType();
		  
                    String name = f.getName();

                    try {
                        makeAccessible(f);
                        Object value = f.get(o); 
                        System.out.println(" "+className(type)+" "+name+"="+toString(value));
                    }
                    catch (Exception e) {
                        // A field that cannot be read is still listed, with the exception message
                        // in place of its value.
                        System.out.println(" "+className(type)+" "+name+":"+e.getMessage());
                    }
                }
            }
        }
        else {
            System.out.println("null");
        }

        System.out.println("--- Debug dump end ---------------------------------------------");
    }

    private static String className(Class c) {
	
        String returnValue;
        if (c.isArray()) {
            // Recursion handles nested arrays, for example int[][] is shown as "int[][]" instead
            // of the JVM name "[[I".
            returnValue = className(c.getComponentType())+"[]";
        }
        else {
            returnValue = c.getName();
        }   
        return returnValue;
    }
	
    private static String toString(Object o) {
	
        String returnValue = "";
	
        if (o == null) {
            returnValue += "null";
        }
        else if (o.getClass().isArray()) {
            returnValue += "[";
            // Elements are formatted recursively, so nested arrays print as nested brackets, for
            // example "[[1,2],[3]]".
            for (int i = 0, len = Array.getLength(o); i < len; i ++) {
                returnValue += toString(Array.get(o, i));
	        if (i < len-1) {
		        returnValue += ",";
                }
            }
            returnValue += "]";
        }
        else {
            // add quotes for strings. Escape control and special characters
            if (o instanceof String) {
                String s = (String)o;
                returnValue += "\"";
                for (int i = 0; i < s.length(); i ++) {
                    char c = s.charAt(i); 	
                    if (c == '\\' || c == '"') {
	        	    returnValue += "\\" + c;
                    }
                    else if (c <= 31 || c >= 127) {
	        	    returnValue += "\\u";
                        // The three checks pad toHexString to exactly four digits: a value below
                        // 0x10 gets three zeros, one below 0x100 two, one below 0x1000 one.
                        if (c < 0x10) {
                            returnValue += "0";
                        }
                        if (c < 0x100) {
                            returnValue += "0";
                        }
                        if (c < 0x1000) {
                            returnValue += "0";
                        }
                        returnValue+=Integer.toHexString(c & 0xffff);
                    }
                    else {
                        returnValue += c;
                    }
                }
                returnValue += "\"";
            }
            else {
                returnValue += o.toString();
            }
        }   
	
        return returnValue;
    }

    private static void makeAccessible(Field f) {
        try {	
            // setAccessible is looked up reflectively
            Class c = (fieldClass!=null)?fieldClass:(fieldClass=tryForName("java.lang.reflect.Field"));
            Class[] parameterTypes = { Boolean.TYPE };
            Method method = c.getMethod("setAccessible", parameterTypes );
            Boolean parameter = Boolean.TRUE;
            method.invoke(f, parameter); 
        } 
        catch (Exception e) {
            //ignore
        }
    }		

    private static Class tryForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // A missing core class is reported as an Error, not a checked exception, so callers
            // need no handler.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	
}
