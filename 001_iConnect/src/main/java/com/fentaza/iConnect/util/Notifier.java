package com.fentaza.iConnect.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
***  Provide support for registration of listeners without
***  the need for the class implementing these methods
***  to provide a registration method. However a listener
***  still has to implement a public method named after the
***  event class followed by "Listener", such as<p>
***
<pre>
***  public class MyListener {
***      public void ModelListener(Model event)
***  }
</pre>
***
*/
public final class Notifier {

    /** Hash table */
    Hashtable hashTable = new Hashtable();
	
    /** Inform the registered listeners that an event occured.
    ****  @param evt event
    */
    public void event(Object evt) {
        // Entries are keyed by the exact runtime class, so listeners registered for a superclass
        // or interface are not called.
        Class evtClass = evt.getClass();
        HashEntry he = (HashEntry)hashTable.get(evtClass);
        if (he == null) {
            return;
        }
	
        // The latest event is kept per class, so register, deregister and getLast can return it
        // later.
        he.event = evt;
	
        Object[] argList = { evt } ; 

        // Deal with reentrant register/deregister
        Vector listeners = (Vector)he.listeners.clone();
	
        for (int i = 0, size = listeners.size(); i < size ; i++) {
            Object listener = listeners.elementAt(i);
            Method m = (Method)he.methods.get(listener);
            if (m != null) {
                // invoke the listener with the event.
                try {
                    m.invoke(listener,argList);
                }
                catch (InvocationTargetException ite) {
                    // ignore it
                }
                catch (IllegalAccessException iae) {
                    // ignore it
                }
                catch (Exception e) {
                    // any other exception is unexpected
                    System.err.println(m.toString()+" : "+e.toString()+"["+e.getMessage()+"]"+" in object "+listener.toString());
                    Debug.myAssert(e);
                }
            }	 
        }
    }
	
    /** Should be called in the constructor.
    ****  @param cls event class
    ****  @param o listener to register
    ****  @return last
    */
    public Object register(Class cls, Object o) {
        HashEntry he = (HashEntry)hashTable.get(cls); 
        if (he == null) {
            he = new HashEntry(cls);
        }

        if (he.listeners.contains(o) == false) {

            Class[] parameterTypes = { cls } ; 
		
            try {
                // The method must be public and take exactly the event class as its parameter;
                // otherwise registration asserts and throws.
                Method m = o.getClass().getMethod(he.methodName,parameterTypes);
                he.methods.put(o,m);
            }
            catch (Exception e) {
                System.err.println(he.methodName.toString()+" : "+e.toString()+"["+e.getMessage()+"]"+" in object "+o.toString());
                Debug.myAssert(e);
            }

            he.listeners.addElement(o);
        }
		
        // The entry is stored again even if it already existed, so a new entry for cls becomes
        // visible only here.
        hashTable.put(cls,he);

        // Returns the last event of this class, or null if none was sent yet, so a new listener
        // can catch up on the current state.
        return he.event;
    }
	
    /**
    ****  Removes a listener.
    ****  @param cls event class
    ****  @param o listener
    ****/
    public Object deregister(Class cls, Object o) {
        HashEntry he = (HashEntry)hashTable.get(cls);
        if ((he != null) && he.listeners.contains(o)) {
            he.listeners.removeElement(o);
            he.methods.remove(o);
        }
        return (he == null) ? null : he.event;
    }
	
    /** synchronized forces event to make it through hopefully. I am
    ****    not up to date on publishing memory model issues.
    ****    A lastEvent without synchronized and volatile is incorrect.
    ****  @param eventClass event class
    ****  @return lastEvent
    *    */
    synchronized public Object getLast(Class eventClass) {
        HashEntry he = (HashEntry)hashTable.get(eventClass);
        if (he == null) {
            return null;
        }

        return he.event;
    }

	
    /** method to register specific to an event. 
    ****/
    class HashEntry {  
        /** almost empty at this point. Used to dispatch to 
        ****  listeners.
        ****/
        HashEntry(Class cls) {
            String fullEventName = new String(cls.getName());
            int index = fullEventName.lastIndexOf(".");
            // The name after the last dot is used; for a nested class that part still contains the
            // '$' of the binary name.
            String eventName = fullEventName.substring(index+1,fullEventName.length());
            this.methodName = new String(eventName
                            +"Listener");
        }
		
        // last event
        Object event; 
        // listeners to be dispatched to
        Vector listeners = new Vector();
            
        // value of the methods to be dispatched to.
        Hashtable methods = new Hashtable();
			
        // name of the listener method: simple event class name + "Listener"
        String methodName;
	
    }
	
}
