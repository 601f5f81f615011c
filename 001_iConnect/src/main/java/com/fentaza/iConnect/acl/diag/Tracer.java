package com.fentaza.iConnect.acl.diag;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.ACLProperties;
import com.fentaza.iConnect.acl.ACLTracer;
import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.util.Cloner;
import com.fentaza.iConnect.util.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Utility Class for implementing tracing.
 * 
 * @see		TracerEngine
 */
public class Tracer implements PropertyChangeListener, ACLTracer, Logger, ACLProperties, ACL
{

	/** VetoableChangeListeners use this constant to signify a NULL object value **/
	protected static final String	PROPERTY_VETO_NONULL = "Null value not accepted";

	/** VetoableChangeListeners use this constant to signify an invalid object value **/
	protected static final String	PROPERTY_VETO_INVALID = "Invalid value";

	/** Maintains the VetoableChangeListeners for this object **/
	private final transient VetoableChangeSupport	vetoers = new VetoableChangeSupport(this);

	/** Maintains the PropertyChangeListeners for this object **/
	private final transient PropertyChangeSupport	changes = new PropertyChangeSupport(this);


    // Defines for writing to trace.
    private static final String CR = "\r\n";

    private static final String ACL = "ACL";
    private static final String METHOD = "METHOD";
    private static final String GENERAL = "GENERAL";
	private static final String LOG = "LOG";

	/**
	 * These flags gate the write paths without reading currentProperties. They change only through
	 * propertyChange, so a value put straight into the map leaves them stale.
	 */
	private static boolean UserTraceStarted = false;
	private static boolean TelnetTraceStarted = false;
	private static boolean EmulTraceStarted = false;
	private static boolean LoggerStarted = false;


    /**
     * Singleton created lazily in getInstance with a double-checked lock on the Class object. The
     * field is volatile so a published instance is seen fully initialized.
     */
    private static volatile Tracer tInstance = null;

    /** Hashtable containing the current property set for the Tracer **/
    protected static Hashtable	currentProperties = new Properties();

	/** Hashtable containing the default property set for the Tracer **/
	protected static Hashtable	defaultProperties = new Properties();

	/** Hashtable containing the name/method of property methods **/
	protected static Hashtable methods = new Hashtable();

	protected static transient Translator xlt = null;

	private static TracerEngine tracerEngine = TracerEngine.getInstance();
    static Class tracerClass;
	static Class stringClass;

    /*
     * Class Construction
     */

	/**
     * Default constructor
     */
    private Tracer()
	{
    }

	/**
	 * Initialize this Diagnostics object.
	 */
	private void initTracer()
	{
        // Resolves the Tracer class once so setter Method objects can be looked up by name.
        Class metaClass=tracerClass;
        if (metaClass == null)
        {
            try
            {
                tracerClass=metaClass=Class.forName("com.fentaza.iConnect.acl.diag.Tracer");
            }
            catch (ClassNotFoundException cnfe)
            {
                throw new NoClassDefFoundError(cnfe.getMessage());
            }
        }

		// Default Logging will be off
	    // Update Hashtable with the writer properties
	    defaultProperties.put("LogActive","false");
	    // Each default is paired with the public setter that setProperty will call reflectively
	    // for that key. A key with a default but no setter cannot be set through setProperty.
	    setMethod("LogActive","setLogActive",new Class[] { Boolean.TYPE },metaClass);

	    // Default Tracing will be off
		defaultProperties.put("TraceActive","false");
	    setMethod("TraceActive","setTraceActive",new Class[] { Boolean.TYPE },metaClass);

	    // Default Tracing will be off
		defaultProperties.put("UserTraceActive","false");
	    setMethod("UserTraceActive","setUserTraceActive",new Class[] { Boolean.TYPE },metaClass);

	    // Default Tracing will be off
		defaultProperties.put("EmulTraceActive","false");
	    setMethod("EmulTraceActive","setEmulTraceActive",new Class[] { Boolean.TYPE },metaClass);

	    // Default Tracing will be off
		defaultProperties.put("TelnetTraceActive","false");
	    setMethod("TelnetTraceActive","setTelnetTraceActive",new Class[] { Boolean.TYPE },metaClass);

	    // Default TraceToFile is on
	    defaultProperties.put("TraceToFile","true");
	    setMethod("TraceToFile","setTraceToFile",new Class[] { Boolean.TYPE },metaClass);

	    // Default TraceToConsole is off
	    defaultProperties.put("TraceToConsole","false");
	    setMethod("TraceToConsole","setTraceToConsole",new Class[] { Boolean.TYPE },metaClass);

	    // Default file name is aviva.etr
	    defaultProperties.put("TraceFileName","aviva.etr");
		Class[] stringArgs = new Class[1];
        Class tempClass=stringClass;
		if (tempClass==null)
        {
            try
            {
                tempClass=stringClass=Class.forName("java.lang.String");
            }
            catch (ClassNotFoundException cnfe)
            {
                throw new NoClassDefFoundError(cnfe.getMessage());
            }
        }
		// The parameter type must be String exactly, or getMethod will not find setTraceFileName.
		stringArgs[0]=tempClass;
	    setMethod("TraceFileName","setTraceFileName",stringArgs,metaClass);

	    // Default wrap size for the trace file is -1
	    defaultProperties.put("TraceWrapSize",Integer.toString(-1));
	    setMethod("TraceWrapSize","setTraceWrapSize",new Class[] {Integer.TYPE},metaClass);

	    // Default TraceIOCommit is off
	    defaultProperties.put("TraceIOCommit","false");
	    setMethod("TraceIOCommit","setTraceIOCommit",new Class[] { Boolean.TYPE },metaClass);

		// Default TraceAppend is on
	    defaultProperties.put("TraceAppend","true");

		// Build the translator object
		xlt = new Translator(2424933);

		// Add ourselves to the PropertyChangeSupport
		addPropertyChangeListener(this);

		// Copy the Default Settings to the Current Settings
		currentProperties = (Hashtable)Cloner.duplicate(defaultProperties);
	}

	/**
	 * @return The single instance of this object
	 */
	public static Tracer getInstance()
	{
        // The class literal is resolved by name and cached in tracerClass so a monitor exists to
        // lock on; the lock is needed before the instance exists.
        Class aoTemp=tracerClass;
        if (tInstance == null)
        {
            if (aoTemp==null)
            {
                try
                {
                    tracerClass=aoTemp=Class.forName("com.fentaza.iConnect.acl.diag.Tracer");
                }
                catch (ClassNotFoundException cnfe)
                {
                    throw new NoClassDefFoundError(cnfe.getMessage());
                }
            }
            synchronized(aoTemp)
            {
                // Re-checked inside the lock so two threads racing past the outer test create only
                // one instance.
                if (tInstance == null)
                {
                    Tracer newInstance = new Tracer();
                    // initTracer runs before tInstance is assigned, so threads that skip the lock
                    // never see a partly initialized tracer.
                    newInstance.initTracer();
                    tInstance = newInstance;
                }
            }
        }
        return tInstance;
    }

    /**
     * Delete the single instance of this object
     */
    public void destroyTracer()
    {
        // Stop the singleton tracer engine.
     	tracerEngine.destroyTracerEngine();
     	tracerEngine = TracerEngine.getInstance();

		// Deregisters so a later instance does not get events routed to this one. The static
		// Started flags are not reset.
		removePropertyChangeListener(this);

       // Set the singleton to null.
        tInstance = null;
    }

	/**
     * Finalize this object.
     */
    protected void finalize()
		throws Throwable
	{
        // Only a live singleton is torn down. If another instance has already replaced it, the
        // shared engine is left alone.
        if (tInstance == this)
        {
            destroyTracer();
        }
	}

	/**
	 * PropertyChange Listener Method
	 * 
	 * @param evt			- PropertChangeEvent fired by a call to a set method
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
	   // The new values are Boolean objects supplied by the boolean overload of propagateChange. A
	   // non-Boolean value for these names would fail the cast.
	   String propertyName = evt.getPropertyName();
	   boolean newTraceValue = false;

	   // Turning TraceActive on only sets the emulator and telnet flags. Turning it off clears
	   // both and restarts the engine so open output is closed. The UserTraceActive and LogActive
	   // flags are not touched here.
	   if (propertyName.compareTo("TraceActive") == 0 )
	   {
	      newTraceValue=((Boolean)evt.getNewValue()).booleanValue();
	      if(newTraceValue)
	      {
	         EmulTraceStarted = true;
	         TelnetTraceStarted = true;
	      }
	      else
	      {
    	   	 EmulTraceStarted = false;
	      	 TelnetTraceStarted = false;
   	       	 // The engine is destroyed and a fresh singleton taken, so tracerEngine is never left
   	       	 // pointing at a destroyed instance.
   	       	 tracerEngine.destroyTracerEngine();
    	     tracerEngine = TracerEngine.getInstance();
	      }
	   }
	   else if (propertyName.compareTo("LogActive") == 0 ) {
	      newTraceValue=((Boolean)evt.getNewValue()).booleanValue();
  	   	  if (newTraceValue) {
			 LoggerStarted = true;
		  }
		  else {
			  LoggerStarted = false;
			  tracerEngine.destroyTracerEngine();
			  tracerEngine = TracerEngine.getInstance();
		  }
	   }
	   else if (propertyName.compareTo("UserTraceActive") == 0 ) {
	      newTraceValue=((Boolean)evt.getNewValue()).booleanValue();
  	   	  if (newTraceValue) {
			 UserTraceStarted = true;
		  }
		  else {
			  UserTraceStarted = false;
			  tracerEngine.destroyTracerEngine();
			  tracerEngine = TracerEngine.getInstance();
		  }
	   }
	   else if (propertyName.compareTo("EmulTraceActive") == 0 ) {
	      newTraceValue=((Boolean)evt.getNewValue()).booleanValue();
  	   	  if (newTraceValue) {
			 EmulTraceStarted = true;
		  }
		  else {
			  EmulTraceStarted = false;
			  tracerEngine.destroyTracerEngine();
			  tracerEngine = TracerEngine.getInstance();
		  }
	   }
	   else if (propertyName.compareTo("TelnetTraceActive") == 0 ) {
	      newTraceValue=((Boolean)evt.getNewValue()).booleanValue();
  	   	  if (newTraceValue) {
			 TelnetTraceStarted = true;
		  }
		  else {
			  TelnetTraceStarted = false;
			  tracerEngine.destroyTracerEngine();
			  tracerEngine = TracerEngine.getInstance();
		  }
	   }
	   // If the trace file name changed, restart the trace engine
	   else if ( (propertyName.compareTo("TraceFileName") == 0) )
	   {
	      tracerEngine.destroyTracerEngine();
	      tracerEngine = TracerEngine.getInstance();
       }

	}

	/**
	 * Returns whether or not UserTrace message writing is enabled
	 * 
	 * @return <b>true</b> if UserTrace message writing is enabled
	 */
	public boolean isUserTraceActive()
	{
		String userTraceValue = (String)this.currentProperties.get("UserTraceActive");
		return booleanValue(userTraceValue);
	}

	/**
	 * Enables or disables UserTrace message writing.
	 * 
	 * @param active			Enable or disable UserTrace message writing
	 */
	public void setUserTraceActive(boolean active)
	{
		  // Every setter follows the same order: read the old value, let vetoers reject it, store
		  // it, then notify listeners. Storing before the veto check would leave a rejected value
		  // in place. A veto is caught here and reported as the cause of a RuntimeException,
		  // which setProperty unwraps.
		  boolean oldValue=isUserTraceActive();
		  try
		  {
		     validateChange("UserTraceActive",oldValue,active);
		     currentProperties.put("UserTraceActive",stringFromBoolean(active));
		     propagateChange("UserTraceActive",oldValue,active);
		  }
		  catch(Exception e)
		  {
		     Debug.myAssert(e);
		  }
	}

	/**
	 * Returns whether or not Log message writing is enabled
	 * @return <b>true</b> if Log message writing is enabled
	 */
	public boolean isLogActive()
	{
		String value = (String)this.currentProperties.get("LogActive");
		return booleanValue(value);
	}

	/**
	 * Enables or disables Log message writing.
	 * 
	 * @param active			Enable or disable Log message writing
	 */
	public void setLogActive(boolean active)
	{
		  boolean oldValue=isLogActive();
		  try
		  {
		     boolean newValue=active;
		     validateChange("LogActive",oldValue,newValue);
		     currentProperties.put("LogActive",stringFromBoolean(active));
		     propagateChange("LogActive",oldValue,newValue);
		  }
		  catch(Exception e)
		  {
		     Debug.myAssert(e);
		  }
	}

	/**
	 * Returns whether or not Trace message writing is enabled
	 * 
	 * @return <b>true</b> if Trace message writing is enabled
	 */
	public boolean isTraceActive()
	{
		String value = (String)this.currentProperties.get("TraceActive");
		return booleanValue(value);
	}

	/**
	 * Enables or disables Trace message writing.
	 * 
	 * @param active			Enable or disable Trace message writing
	 */
	public void setTraceActive(boolean active)
	{
		  boolean oldValue=isTraceActive();
		  try
		  {
		     boolean newValue=active;
		     validateChange("TraceActive",oldValue,newValue);
		     currentProperties.put("TraceActive",stringFromBoolean(active));
		     propagateChange("TraceActive",oldValue,newValue);
		  }
		  catch(Exception e)
		  {
		     Debug.myAssert(e);
		  }
	}

	/**
	 * Returns whether or not EmulTrace message writing is enabled
	 * 
	 * @return <b>true</b> if EmulTrace message writing is enabled
	 */
	public boolean isEmulTraceActive()
	{
		String emulTraceValue = (String)this.currentProperties.get("EmulTraceActive");
		return booleanValue(emulTraceValue);
	}

	/**
	 * Enables or disables EmulTrace message writing.
	 * 
	 * @param active			Enable or disable EmulTrace message writing
	 */
	public void setEmulTraceActive(boolean active)
	{
		  boolean oldValue=isEmulTraceActive();
		  try
		  {
		     boolean newValue=active;
		     validateChange("EmulTraceActive",oldValue,newValue);
		     currentProperties.put("EmulTraceActive",stringFromBoolean(active));
		     propagateChange("EmulTraceActive",oldValue,newValue);
		  }
		  catch(Exception e)
		  {
		     Debug.myAssert(e);
		  }
	}

	/**
	 * Returns whether or not TelnetTrace message writing is enabled
	 * 
	 * @return <b>true</b> if TelnetTrace message writing is enabled
	 */
	public boolean isTelnetTraceActive()
	{
		String telnetTraceValue = (String)this.currentProperties.get("TelnetTraceActive");
		return booleanValue(telnetTraceValue);
	}

	/**
	 * Enables or disables TelnetTrace message writing.
	 * 
	 * @param active			Enable or disable TelnetTrace message writing
	 */
	public void setTelnetTraceActive(boolean active)
	{
		  boolean oldValue=isTelnetTraceActive();
		  try
		  {
		     boolean newValue=active;
		     validateChange("TelnetTraceActive",oldValue,newValue);
		     currentProperties.put("TelnetTraceActive",stringFromBoolean(active));
		     propagateChange("TelnetTraceActive",oldValue,newValue);
		  }
		  catch(Exception e)
		  {
		     Debug.myAssert(e);
		  }
	}

	/**
	 * Returns whether or not trace data is sent to the console.
	 * 
	 * @return <b>true</b> if trace data is sent to the console
	 */
	public boolean isTraceToConsole()
	{
		String value = (String)this.currentProperties.get("TraceToConsole");
		return booleanValue(value);
	}

	/**
	 * Sets whether or not trace data is sent to the console.
	 * 
	 * @param enable			Enable or disable trace data being sent to the console
	 */
	public void setTraceToConsole(boolean enable)
	{
		  boolean oldValue=isTraceToConsole();
		  try
		  {
		     boolean newValue=enable;
		     validateChange("TraceToConsole",oldValue,newValue);
		     currentProperties.put("TraceToConsole",stringFromBoolean(enable));
		     propagateChange("TraceToConsole",oldValue,newValue);
		  }
		  catch(Exception e)
		  {
		     Debug.myAssert(e);
		  }
	}

	/**
	 * Returns whether or not trace data is sent to a file.
	 * 
	 * @return <b>true</b> if trace data is being sent to a file
	 */
	public boolean isTraceToFile()
	{
		String value = (String)this.currentProperties.get("TraceToFile");
		return booleanValue(value);
	}

	/**
	 * Sets whether or not trace data is sent to a file.
	 * 
	 * @param enable			Enable or disable logging trace data to a file
	 */
	public void setTraceToFile(boolean enable)
	{
		  boolean oldValue=isTraceToFile();
		  try
		  {
		     boolean newValue=enable;
		     validateChange("TraceToFile",oldValue,newValue);
		     currentProperties.put("TraceToFile",stringFromBoolean(enable));
		     propagateChange("TraceToFile",oldValue,newValue);
		  }
		  catch(Exception e)
		  {
		     Debug.myAssert(e);
		  }
	}

	/**
	 * Returns the name of the trace file.
	 * 
	 * @return the name of the trace file
	 */
	public String getTraceFileName()
	{
		return (String)currentProperties.get("TraceFileName");
	}

	/**
	 * Set the name of the trace file.
	 * 
	 * @param name				The name of the trace file
	 */
	public void setTraceFileName(String name)
	{
		String oldValue=getTraceFileName();
		try
		{
		   validateChange("TraceFileName",oldValue,name);
		   // A null name cannot reach this put because validateChange vetoes null first.
		   currentProperties.put("TraceFileName",new String(name));
		   propagateChange("TraceFileName",oldValue,name);
		}
		catch(Exception e)
		{
		   Debug.myAssert(e);
		}
	}

	/**
	 * Returns the trace file wrap size.
	 * 
	 * @return The trace file wrap size
	 */
	public int getTraceWrapSize()
	{
		String value = (String)this.currentProperties.get("TraceWrapSize");
		// Throws NumberFormatException if the stored value is not an integer, for example when
		// setProperties restored a bad map.
		return Integer.valueOf(value).intValue();
	}

	/**
	 * Sets the trace file wrap size.
	 * 
	 * @param size				The trace file wrap size
	 */
	public void setTraceWrapSize(int size)
	{
		int oldValue=getTraceWrapSize();
		try
		{
		   int newValue=size;
		   // Valid sizes are -1 or at least 4, so 3 or 0 is rejected while -1 keeps the default.
		   // The rejection is only reported through Debug.myAssert; execution still continues to
		   // the veto check and store below.
		   if ( (newValue!=-1) && (newValue<4) )
		   {
		      Debug.myAssert(new NumberFormatException(PROPERTY_VETO_INVALID));
		   }
		   validateChange("TraceWrapSize",oldValue,newValue);
		   currentProperties.put("TraceWrapSize",Integer.toString(size));
		   propagateChange("TraceWrapSize",oldValue,newValue);
		}
		catch(Exception e)
		{
		   Debug.myAssert(e);
		}
	}

	/**
	 * Returns if the trace data is to use commit.
	 * 
	 * @return <b>true</b> if trace data is to use commit
	 */
	public boolean isTraceIOCommit()
	{
		String value = (String)(this.currentProperties.get("TraceIOCommit"));
		return booleanValue(value);
	}

	/**
	 * Sets if the trace data is to use commit.
	 * 
	 * @param enable			Specifies if the trace data will use commit
	 */
	public void setTraceIOCommit(boolean enable)
	{
		  boolean oldValue=isTraceIOCommit();
		  try
		  {
		     boolean newValue=enable;
		     validateChange("TraceIOCommit",oldValue,newValue);
		     currentProperties.put("TraceIOCommit",stringFromBoolean(enable));
		     propagateChange("TraceIOCommit",oldValue,newValue);
		  }
		  catch(Exception e)
		  {
		     Debug.myAssert(e);
		  }
	}

	/**
	 * Returns if the trace data is to be appended to a file.
	 * 
	 * @return <b>true</b> if trace data is to be appended to a file
	 */
	public boolean isTraceAppend()
	{
		String value = (String)(this.currentProperties.get("TraceAppend"));
		return booleanValue(value);
	}

	/**
	 * Sets if the trace file, when the tracing starts, is added to (or started anew).
	 * 
	 * @param enable			Specifies if the trace data is added to the file
	 */
	public void setTraceAppend(boolean enable)
	{
		  boolean oldValue=isTraceAppend();
		  try
		  {
		     validateChange("TraceAppend",oldValue,enable);
		     currentProperties.put("TraceAppend",stringFromBoolean(enable));
		     propagateChange("TraceAppend",oldValue,enable);
		  }
		  catch(Exception e)
		  {
		     Debug.myAssert(e);
		  }
	}

	/**
	 * Convenience method for writing a user trace description and message to the Tracers
	 * 
	 * @param description			The trace description
	 * @param message				The trace message
	 */
	public void write(String description, String message)
	{
	    // User traces are dropped unless UserTraceActive was switched on through a setter. The map
	    // value alone is not enough.
	    if	(!UserTraceStarted)
		     return;
		// A null description or message throws NullPointerException here, unlike the 8-argument
		// writes, which substitute "".
		String newdescription = new String(description);
		String newmessage = new String(message);
		// Fixed labels and widths: "ACL" padded to 21, "METHOD" to 11, and an empty third label of
		// width 24.
		write("ACL", 21, "METHOD", 11, "", 24, newdescription, newmessage);
	}

	/**
	 * Convenience method for writing user data to the Tracers with no module/method information.
	 * 
	 * @param description			The trace description
	 * @param data					The trace data
	 */
	public void write(String description, byte data[])
	{
	    if	(!UserTraceStarted)
		     return;
		String newdescription = new String(description);
		if (data != null) {
			byte[] newdata = new byte[data.length];
			System.arraycopy(data, 0, newdata, 0, data.length);
			write("ACL", 21, "METHOD", 11, "", 24, newdescription, newdata);
		}
		else {
			// No data given: trace a single zero byte
			byte[] newdata = new byte[1];
			write("ACL", 21, "METHOD", 11, "", 24, newdescription, newdata);
		}
	}

	/**
	 * Set the Tracer properties for this Diagnostics object.
	 * 
	 * @param properties		The Tracer properties to be set by the Diagnostics object
	 * @exception PropertyVetoException		If a listener vetoes one of the changes
	 */
	public void setProperties(Hashtable properties)
		throws PropertyVetoException
	{
	    // A null map resets the current properties to a copy of the defaults without firing any
	    // change events, so the Started flags and the engine keep their old state.
	    if	(properties != null)
	    {
			// Back-Up the current properties for recovery
			Hashtable tempProperties = (Hashtable)Cloner.duplicate(currentProperties);

			// The keys are taken from the caller's map, so it should not be modified during this
			// call.
			Enumeration e = properties.keys();
			while(e.hasMoreElements())
			{
				try
				{
				   String key = (String)e.nextElement();
				   // Unknown keys are skipped without comment, so a map with extra entries still
				   // applies the known ones.
				   if(defaultProperties.containsKey(key))
				   {
					   Object value = properties.get(key);
					   // A null value throws NullPointerException, which is caught below and
					   // skipped like any non-veto failure.
					   setProperty(key, value.toString());
				   }
				}
				catch(Exception exc)
				{
				   // On a veto every change applied so far in this call is undone by restoring the
				   // backup. Other failures are swallowed and the loop continues with the next
				   // key. Property change events already fired for earlier keys are not reversed.
				   if (exc instanceof PropertyVetoException)
				   {
				      currentProperties=(Hashtable)Cloner.duplicate(tempProperties);
				      throw (PropertyVetoException)exc;
				   }
				}
			}
		}
	    else
	        currentProperties = (Hashtable)Cloner.duplicate(defaultProperties);
	}

	/**
	 * Returns a copy of the current set of Tracer properties
	 * 
	 * @return A copy of the current set of Tracer properties
	 */
	public Hashtable getProperties()
	{
		// Callers get a duplicate so they cannot edit the live settings.
		return (Hashtable)Cloner.duplicate(this.currentProperties);
	}

	/**
	 * Sets a Tracer property
	 * 
	 * @param key				The Tracer property to change
	 * @param value				The new value for the specified property
	 * @exception PropertyVetoException			If a VetoableChangeListener vetoes the command
	 */
	public void setProperty(String key, String value)
		throws PropertyVetoException
	{
		if (defaultProperties.containsKey(key))
		{
			// Only keys that initTracer gave a default reach this lookup. The setter is found by
			// reflection, so a key with a default but no setMethod entry (TraceAppend) gets a null
			// Method here; the resulting NullPointerException is caught below and reported through
			// Debug.myAssert.
			Method		method = (Method)methods.get(key);

			try {
				// Convert the String value to the setter's parameter type
				Class		paramType = method.getParameterTypes()[0];
				Object		arg = value;
				if (paramType == Boolean.TYPE)
					arg = Boolean.valueOf(booleanValue(value));
				else if (paramType == Integer.TYPE)
					arg = Integer.valueOf(value);
				Object		argList[] = { arg };

				method.invoke(this, argList);
			}
			catch(InvocationTargetException e)
			{
				// Setters invoked by reflection wrap their exceptions, and a setter reports a veto
				// as the cause of its RuntimeException. Only a PropertyVetoException is unwrapped
				// and rethrown, so setProperties can roll back; everything else is only reported.
				Throwable t = e.getTargetException();
				if (t.getCause() instanceof PropertyVetoException)
					t = t.getCause();

				// If a PropertyVetoException was thrown, throw it
				if (t instanceof PropertyVetoException)
					throw (PropertyVetoException)t;

				Debug.myAssert(t);
			}
			catch(IllegalArgumentException e)
			{
				Debug.myAssert(e);
			}
			catch(Exception e)
			{
				Debug.myAssert(e);
			}
		}
	}

    /**
	 * Returns the value for an individual Tracer property
	 * 
	 * @param key				The Tracer individual property to fetch
	 * @return The value for the specified property
	 */
	public String getProperty(String key)
	{
		String 		value=null;
		Object 		temp=currentProperties.get(key);
		if(temp != null)
		{
			value=(String)temp;
			// Returns null for an unknown key and a copy of the String otherwise.
			return new String(value);
		}
		return value;
	}

	/*
	  *
	  * VetoableChange Properties Manipulation Methods
	  */

	/**
	 * Adds a new VetoableChangeListener object.
	 * 
	 * @param l					The VetoableChangeListener to be added
	 */
	public void addVetoableChangeListener(VetoableChangeListener l)
	{
		vetoers.addVetoableChangeListener(l);
	}

	/**
	 * Removes a VetoableChangeListener.  If the specified listener does not exist on the list,
	 * this function simply does nothing.
	 * 
	 * @param l					The listener to be removed
	 */
	public void removeVetoableChangeListener(VetoableChangeListener l)
	{
		vetoers.removeVetoableChangeListener(l);
	}

	/**
	 * Adds a new PropertyChangeListener object.
	 * 
	 * @param l					The PropertyChangeListener to be added
	 */
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		changes.addPropertyChangeListener(l);
	}

	/**
	 * Removes a PropertyChangeListener.  If the specified listener does not exist on the list,
	 * this function simply does nothing.
	 * 
	 * @param l					The listener to be removed
	 */
	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		changes.removePropertyChangeListener(l);
	}

	/**
	 * Ensures serial firing of PropertyChangeEvents.
	 */
	protected final synchronized boolean propagateChange(String propertyName, boolean oldValue, boolean newValue)
	{
		// Synchronized so events from concurrent setters are delivered one at a time.
		// PropertyChangeSupport fires nothing when the old and new values are equal.
		changes.firePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
		return newValue;
	}

	/**
	 * Ensures serial firing of PropertyChangeEvents.
	 */
	protected final synchronized int propagateChange(String propertyName, int oldValue, int newValue)
	{
		changes.firePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
		return newValue;
	}

	/**
	 * Ensures serial firing of PropertyChangeEvents.
	 */
	protected final synchronized String propagateChange(String propertyName, String oldValue, String newValue)
	{
		changes.firePropertyChange(propertyName, oldValue, newValue);
		return newValue;
	}

	/**
	 * Ensures serial firing of VetoableChangeEvents.
	 */
	protected final synchronized void validateChange(String propertyName, boolean oldValue, boolean newValue)
		throws PropertyVetoException
	{
		// A listener's PropertyVetoException propagates to the setter, before the store happens.
		vetoers.fireVetoableChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
	}

	/**
	 * Ensures serial firing of VetoableChangeEvents.
	 */
	protected final synchronized void validateChange(String propertyName, int oldValue, int newValue)
		throws PropertyVetoException
	{
		vetoers.fireVetoableChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}

	/**
	 * Ensures serial firing of VetoableChangeEvents.
	 */
	protected final synchronized void validateChange(String propertyName, String oldValue, String newValue)
		throws PropertyVetoException
	{
		// Null is vetoed here before listeners see it, since they cannot tell a null value apart
		// from the unknown-value case.
		if (newValue == null)
			throw new PropertyVetoException(PROPERTY_VETO_NONULL,
							new PropertyChangeEvent(this, propertyName, oldValue, newValue));
		vetoers.fireVetoableChange(propertyName, oldValue, newValue);
	}

	/**
	 * Load individual element of the methods hashtable with a Method object
	 * 
	 * @param propertyName		The property name to set the Method object for
	 * @param methodName		The method name tobe loaded into the Method object
	 */
	protected void setMethod(String propertyName,String methodName,Class[] paramTypes,Class metaclass)
	{
	    try
	    {
            // Only public methods are found. A failed lookup is reported and leaves no entry in
            // the table, so setProperty later finds null for that key.
            Method m =  metaclass.getMethod(methodName,paramTypes);
	        methods.put(propertyName,m);
	    }
	    catch(Exception e)
	    {
            Debug.myAssert(e);
	    }

	}

	/**
	 * Return a boolean value based upon a String value.
	 * 
	 * @param value 			String value
	 * @return boolean correspandant to the String value
	 */
	protected boolean booleanValue(String value)
	{
	    // Anything other than "true" in any case, including null, counts as false.
	    if(value != null && value.toLowerCase().equals("true"))
	    	return true;
	    return false;
	}

	/**
	 * Returns a String value corresponding to a boolean value
	 * 
	 * @param value 			boolean value
	 * @return String correspandant to the boolean value
	 */
	protected String stringFromBoolean(boolean value)
	{
	    return	value ? "true" : "false";
	}

	/**
	 * Display Tracer Properities
	 * 
	 * @return String of properties
	 */
	public String toString()
	{
		String 		retStr = "";

    	retStr = retStr + "currentProperties: " + CR + printHashTable(currentProperties);
    	return retStr;
	}

	/**
	 * Print Hashtable convenience method
	 * 
	 * @param h					Hashtable to process
	 * @return String representation of the Hashtable properties
	 */
	public String printHashTable(Hashtable h)
	{
		Enumeration		keyNames = h.keys();
		// Keys and elements of a Hashtable enumerate in matching order when it is not modified in
		// between, so the pairs line up.
		Enumeration		keyValues = h.elements();
		String			strReturn = "";
		int				line = 0;	// for controlling the number of lines and columns

		// Run through HashTable
		while(keyNames.hasMoreElements())
		{
			strReturn = strReturn + keyNames.nextElement().toString() + " = " + keyValues.nextElement().toString() + " * ";

			// Reset line / column display
			line++;
			// A line break after every third entry; for example, 7 entries give breaks after the
			// 3rd and 6th.
			if(line % 3 == 0)
				strReturn = strReturn + CR;
		}
		return strReturn;
	}

	/**
	 * Write an message, exception and description to the Log.
	 * 
	 * @param comType				Component type
	 * @param msgNum				Message number
	 * @param desc					Description
	 * @param ex					Exception
	 */
	public void writeFatal(String comType, int msgNum, String desc, Exception ex) {
		if (!LoggerStarted) {
			return;
		}
		String newcomType = (comType != null? new String(comType) : "");
		int newmsgNum = msgNum;
		String newdesc = (desc != null? new String(desc) : "");
		// ex must not be null; only comType and desc are null-guarded. With comType "TN", msgNum
		// 5, desc "x" and a message "m", the text is "TN 5-F x. - m".
		String exstring = ex.getLocalizedMessage();
		// Log lines use "GENERAL" at width 21, "LOG" at 11, and two empty labels of widths 6 and
		// 18.
		writeMessage(GENERAL, 21, LOG, 11, "", 6,"", 18,
			newcomType + " " + newmsgNum + "-F " + newdesc +
				"." + (exstring == null? "" : " - " + exstring));
	}

	/**
	 * Write an message and description to the Log.
	 * 
	 * @param comType				Component type
	 * @param msgNum				Message number
	 * @param desc					Description
	 */
	public void writeFatal(String comType, int msgNum, String desc) {
		if (!LoggerStarted) {
			return;
		}
		String newcomType = (comType != null? new String(comType) : "");
		int newmsgNum = msgNum;
		String newdesc = (desc != null? new String(desc) : "");
		writeMessage(GENERAL, 21, LOG, 11, "",6,"", 18,
			newcomType + " " + newmsgNum + "-F " + newdesc + ".");
	}

	/**
	 * Write an Warning and description to the Log.
	 * 
	 * @param comType				Component type
	 * @param msgNum				Message number
	 * @param desc					Description
	 */
	public void writeWarning(String comType, int msgNum, String desc) {
		if (!LoggerStarted) {
			return;
		}
		String newcomType = (comType != null? new String(comType) : "");
		int newmsgNum = msgNum;
		String newdesc = (desc != null? new String(desc) : "");
		writeMessage(GENERAL, 21,LOG, 11, "", 6, "", 18,
			newcomType + " " + newmsgNum + "-W " + newdesc + ".");
	}

	/**
	 * Write an information message and description to the Log.
	 * 
	 * @param comType				Component type
	 * @param msgNum				Message number
	 * @param desc					Description
	 */
	public void writeInfo(String comType, int msgNum, String desc) {
		if (!LoggerStarted) {
			return;
		}
		String newcomType = (comType != null? new String(comType) : "");
		int newmsgNum = msgNum;
		String newdesc = (desc != null? new String(desc) : "");
		writeMessage(GENERAL, 21, LOG, 11, "", 6, "", 18,
			newcomType + " " + newmsgNum + "-I " + newdesc + ".");
	}

	/*
	 *
	 * PUBLIC WRITE METHODS
	 *
	 */

	/**
	 * @see TracerEngine
	 */
	public void write(String label1, int width1,
					  String label2, int width2,
					  String label3, int width3,
					  String description, byte[] data)
	{
		// Null labels become "", so the engine never receives null strings. Data is copied so the
		// caller can reuse its buffer after the call.
		String newlabel1 = (label1 != null? new String(label1) : "");
		int newwidth1 = width1;
		String newlabel2 = (label2 != null? new String(label2) : "");
		int newwidth2 = width2;
		String newlabel3 = (label3 != null? new String(label3) : "");
		int newwidth3 = width3;
		String newdescription = (description != null? new String(description) : "");
		byte[] newdata = null;
		if (data != null) {
			newdata = new byte[data.length];
			System.arraycopy(data, 0, newdata, 0, data.length);
		}
		tracerEngine.writeByteArray(newlabel1, newwidth1,
									newlabel2, newwidth2,
									newlabel3, newwidth3,
									newdescription, newdata);
	}

	/**
	 * @see TracerEngine
	 */
	public void write(String label1, int width1,
					  String label2, int width2,
					  String label3, int width3,
					  String description, String string)
	{
		String newlabel1 = (label1 != null? new String(label1) : "");
		int newwidth1 = width1;
		String newlabel2 = (label2 != null? new String(label2) : "");
		int newwidth2 = width2;
		String newlabel3 = (label3 != null? new String(label3) : "");
		int newwidth3 = width3;
		String newdescription = (description != null? new String(description) : "");
		String newstring = (string != null? new String(string) : "");
		tracerEngine.writeString(newlabel1, newwidth1,
								 newlabel2, newwidth2,
								 newlabel3, newwidth3,
								 newdescription, newstring);
	}

	/**
	 * @see TracerEngine
	 */
	public void writeMessage(String l1, int w1,
					   		String l2, int w2,
					   		String l3, int w3,
					   		String l4, int w4,
					   		String s1)
	{
		String newl1 = (l1 != null? new String(l1) : "");
		int neww1 = w1;
		String newl2 = (l2 != null? new String(l2) : "");
		int neww2 = w2;
		String newl3 = (l3 != null? new String(l3) : "");
		int neww3 = w3;
		String newl4 = (l4 != null? new String(l4) : "");
		int neww4 = w4;
		String news1 = (s1 != null? new String(s1) : "");
		tracerEngine.writeMessage(newl1, neww1,
								 newl2, neww2,
								 newl3, neww3,
								 newl4, neww4,
								 news1);

	}

	/**
	 * @see TracerEngine
	 */
	public void write(String label1, int width1,
					  String label2, int width2,
					  String label3, int width3,
					  String label4, int width4,
					  byte data)
	{
		String newlabel1 = (label1 != null? new String(label1) : "");
		int newwidth1 = width1;
		String newlabel2 = (label2 != null? new String(label2) : "");
		int newwidth2 = width2;
		String newlabel3 = (label3 != null? new String(label3) : "");
		int newwidth3 = width3;
		String newlabel4 = (label4 != null? new String(label4) : "");
		int newwidth4 = width4;
		byte[] newdata = { data };
		tracerEngine.write(newlabel1, newwidth1, newlabel2, newwidth2,
						   newlabel3, newwidth3, newlabel4, newwidth4,
						   newdata, 0, (newdata != null? 1 : 0));
	}

	/**
	 * @see TracerEngine
	 */
	public void write(String label1, int width1,
					  String label2, int width2,
					  String label3, int width3,
					  String label4, int width4,
					  byte[] data)
	{
		String newlabel1 = (label1 != null? new String(label1) : "");
		int newwidth1 = width1;
		String newlabel2 = (label2 != null? new String(label2) : "");
		int newwidth2 = width2;
		String newlabel3 = (label3 != null? new String(label3) : "");
		int newwidth3 = width3;
		String newlabel4 = (label4 != null? new String(label4) : "");
		int newwidth4 = width4;
		byte[] newdata = null;
		if (data != null) {
			newdata = new byte[data.length];
			System.arraycopy(data, 0, newdata, 0, data.length);
		}
		tracerEngine.write(newlabel1, newwidth1, newlabel2, newwidth2,
						   newlabel3, newwidth3, newlabel4, newwidth4,
						   newdata, 0, (newdata != null? newdata.length : 0));
	}

	/**
	 * @see TracerEngine
	 */
	public void write(String label1, int width1,
					  String label2, int width2,
					  String label3, int width3,
					  String label4, int width4,
					  byte[] data, int offset, int length)
	{
		String newlabel1 = (label1 != null? new String(label1) : "");
		int newwidth1 = width1;
		String newlabel2 = (label2 != null? new String(label2) : "");
		int newwidth2 = width2;
		String newlabel3 = (label3 != null? new String(label3) : "");
		int newwidth3 = width3;
		String newlabel4 = (label4 != null? new String(label4) : "");
		int newwidth4 = width4;
		byte[] newdata = null;
		if (data != null) {
			// The whole array is copied, so offset and length still index the copy the same way.
			// Range checks are left to the engine.
			newdata = new byte[data.length];
			System.arraycopy(data, 0, newdata, 0, data.length);
		}
		int newoffset = offset;
		int newlength = length;
		tracerEngine.write(newlabel1, newwidth1, newlabel2, newwidth2,
						   newlabel3, newwidth3, newlabel4, newwidth4,
						   newdata, newoffset, (newdata != null? newlength : 0));
	}

	/**
	 * @see TracerEngine
	 */
	public void writeEbcdic(String label1, int width1,
					  String label2, int width2,
					  String label3, int width3,
					  String label4, int width4,
					  byte data)
	{
		String newlabel1 = (label1 != null? new String(label1) : "");
		int newwidth1 = width1;
		String newlabel2 = (label2 != null? new String(label2) : "");
		int newwidth2 = width2;
		String newlabel3 = (label3 != null? new String(label3) : "");
		int newwidth3 = width3;
		String newlabel4 = (label4 != null? new String(label4) : "");
		int newwidth4 = width4;
		byte[] newdata = { data };
		tracerEngine.writeEbcdic(newlabel1, newwidth1, newlabel2, newwidth2,
						   		 newlabel3, newwidth3, newlabel4, newwidth4,
						   		 newdata, 0, (newdata != null? 1 : 0));
	}

	/**
	 * @see TracerEngine
	 */
	public void writeEbcdic(String label1, int width1,
					  String label2, int width2,
					  String label3, int width3,
					  String label4, int width4,
					  byte[] data)
	{
		String newlabel1 = (label1 != null? new String(label1) : "");
		int newwidth1 = width1;
		String newlabel2 = (label2 != null? new String(label2) : "");
		int newwidth2 = width2;
		String newlabel3 = (label3 != null? new String(label3) : "");
		int newwidth3 = width3;
		String newlabel4 = (label4 != null? new String(label4) : "");
		int newwidth4 = width4;
		byte[] newdata = null;
		if (data != null) {
			newdata = new byte[data.length];
			System.arraycopy(data, 0, newdata, 0, data.length);
		}
		tracerEngine.writeEbcdic(newlabel1, newwidth1, newlabel2, newwidth2,
						   		 newlabel3, newwidth3, newlabel4, newwidth4,
						   		 newdata, 0, (newdata != null? newdata.length : 0));
	}

	/**
	 * @see TracerEngine
	 */
	public void writeEbcdic(String label1, int width1,
					  String label2, int width2,
					  String label3, int width3,
					  String label4, int width4,
					  byte[] data, int offset, int length)
	{
		String newlabel1 = (label1 != null? new String(label1) : "");
		int newwidth1 = width1;
		String newlabel2 = (label2 != null? new String(label2) : "");
		int newwidth2 = width2;
		String newlabel3 = (label3 != null? new String(label3) : "");
		int newwidth3 = width3;
		String newlabel4 = (label4 != null? new String(label4) : "");
		int newwidth4 = width4;
		byte[] newdata = null;
		if (data != null) {
			newdata = new byte[data.length];
			System.arraycopy(data, 0, newdata, 0, data.length);
		}
		int newoffset = offset;
		int newlength = length;
		tracerEngine.writeEbcdic(newlabel1, newwidth1, newlabel2, newwidth2,
						   		 newlabel3, newwidth3, newlabel4, newwidth4,
						   		 newdata, newoffset, (newdata != null? newlength : 0));
	}

	/**
	 * @see TracerEngine
	 */
	public void writeEmul(String label1, int width1,
						  String label2, int width2,
						  String label3, int width3,
						  String label4, int width4,
						  byte data)
	{
		// Emulator traces are dropped unless EmulTraceActive or TraceActive set this flag on.
		if (!EmulTraceStarted)
			return;
		write(label1, width1,
			  label2, width2,
			  label3, width3,
			  label4, width4,
			  data);
	}

	/**
	 * @see TracerEngine
	 */
	public void writeEmul(String label1, int width1,
						  String label2, int width2,
						  String label3, int width3,
						  String label4, int width4,
						  byte[] data)
	{
		if (!EmulTraceStarted)
			return;
		write(label1, width1,
			  label2, width2,
			  label3, width3,
			  label4, width4,
			  data);
	}

	/**
	 * @see TracerEngine
	 */
	public void writeEmul(String label1, int width1,
						  String label2, int width2,
						  String label3, int width3,
						  String label4, int width4,
						  byte[] data, int offset, int length)
	{
		if (!EmulTraceStarted)
			return;
		write(label1, width1,
			  label2, width2,
			  label3, width3,
			  label4, width4,
			  data, offset, length);
	}

	/**
	 * @see TracerEngine
	 */
	public void writeEmulEbcdic(String label1, int width1,
						  String label2, int width2,
						  String label3, int width3,
						  String label4, int width4,
						  byte data)
	{
		if (!EmulTraceStarted)
			return;
		writeEbcdic(label1, width1,
			  		label2, width2,
			  		label3, width3,
			  		label4, width4,
			  		data);
	}

	/**
	 * @see TracerEngine
	 */
	public void writeEmulEbcdic(String label1, int width1,
						  String label2, int width2,
						  String label3, int width3,
						  String label4, int width4,
						  byte[] data)
	{
		if (!EmulTraceStarted)
			return;
		writeEbcdic(label1, width1,
			  		label2, width2,
			  		label3, width3,
			  		label4, width4,
			  		data);
	}

	/**
	 * @see TracerEngine
	 */
	public void writeEmulEbcdic(String label1, int width1,
						  String label2, int width2,
						  String label3, int width3,
						  String label4, int width4,
						  byte[] data, int offset, int length)
	{
		if (!EmulTraceStarted)
			return;
		writeEbcdic(label1, width1,
			  		label2, width2,
			  		label3, width3,
			  		label4, width4,
			  		data, offset, length);
	}

	/**
	 * @see TracerEngine
	 */
	public void writeTelnet(String label1, int width1,
						    String label2, int width2,
						    String label3, int width3,
						    String label4, int width4,
						    byte data)
	{
		// Telnet traces are dropped unless TelnetTraceActive or TraceActive set this flag on.
		if (!TelnetTraceStarted)
			return;
		write(label1, width1,
			  label2, width2,
			  label3, width3,
			  label4, width4,
			  data);
	}

	/**
	 * @see TracerEngine
	 */
	public void writeTelnet(String label1, int width1,
						    String label2, int width2,
						    String label3, int width3,
						    String label4, int width4,
						    byte[] data)
	{
		if (!TelnetTraceStarted)
			return;
		write(label1, width1,
			  label2, width2,
			  label3, width3,
			  label4, width4,
			  data);
	}

	/**
	 * @see TracerEngine
	 */
	public void writeTelnet(String label1, int width1,
						    String label2, int width2,
						    String label3, int width3,
						    String label4, int width4,
						    byte[] data, int offset, int length)
	{
		if (!TelnetTraceStarted)
			return;
		write(label1, width1,
			  label2, width2,
			  label3, width3,
			  label4, width4,
			  data, offset, length);
	}

	/**
	 * @see TracerEngine
	 */
	public void writeTNEbcdic(String label1, int width1,
						  String label2, int width2,
						  String label3, int width3,
						  String label4, int width4,
						  byte data)
	{
		// The EBCDIC telnet variants share the telnet flag but go through writeEbcdic.
		if (!TelnetTraceStarted)
			return;
		writeEbcdic(label1, width1,
			  		label2, width2,
			  		label3, width3,
			  		label4, width4,
			  		data);
	}

	/**
	 * @see TracerEngine
	 */
	public void writeTNEbcdic(String label1, int width1,
						  String label2, int width2,
						  String label3, int width3,
						  String label4, int width4,
						  byte[] data)
	{
		if (!TelnetTraceStarted)
			return;
		writeEbcdic(label1, width1,
			  		label2, width2,
			  		label3, width3,
			  		label4, width4,
			  		data);
	}

	/**
	 * @see TracerEngine
	 */
	public void writeTNEbcdic(String label1, int width1,
						  String label2, int width2,
						  String label3, int width3,
						  String label4, int width4,
						  byte[] data, int offset, int length)
	{
		if (!TelnetTraceStarted)
			return;
		writeEbcdic(label1, width1,
			  		label2, width2,
			  		label3, width3,
			  		label4, width4,
			  		data, offset, length);
	}

}
