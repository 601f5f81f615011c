/*
 * Keeps a session device's settings as text properties and routes each change through a reflective
 * setter table. setProperty and setProperties find the key's String setter in the table filled by
 * init and invoke it. Most setters parse and check the text, let vetoable listeners refuse through
 * validateChange, store the text in currentProperties and announce it through propagateChange. The
 * constructor builds the translators and the Session, whose I/O failures come back here and end in
 * a thrown exception after listeners hear of them. Blocked threads register so abortWait can
 * interrupt them, and three setters share private flags to allocate an HLLAPI short name.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.ACLConnection;
import com.fentaza.iConnect.acl.ACLDevice;
import com.fentaza.iConnect.acl.ACLDeviceController;
import com.fentaza.iConnect.acl.ACLHllFunctionListener;
import com.fentaza.iConnect.acl.ACLPSTag;
import com.fentaza.iConnect.acl.ACLProperties;
import com.fentaza.iConnect.acl.diag.DeviceStatistics;
import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.diag.Tracer;
import com.fentaza.iConnect.acl.property.AutoReconnectPropertyIF;
import com.fentaza.iConnect.acl.property.ClientAuthenticationPropertyIF;
import com.fentaza.iConnect.acl.property.CodePagePropertyIF;
import com.fentaza.iConnect.acl.property.DeviceControllerClassPropertyIF;
import com.fentaza.iConnect.acl.property.DeviceNamePropertyIF;
import com.fentaza.iConnect.acl.property.HllapiSupportIF;
import com.fentaza.iConnect.acl.property.HostPropertyIF;
import com.fentaza.iConnect.acl.property.KeepAlivePropertyIF;
import com.fentaza.iConnect.acl.property.PropertyChangeIF;
import com.fentaza.iConnect.acl.property.SecurityPropertyIF;
import com.fentaza.iConnect.acl.property.SessionTypePropertyIF;
import com.fentaza.iConnect.acl.property.TrustedRootCAsPropertyIF;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SessionReq;
import com.fentaza.iConnect.acl.util.SocketBasedTimerService;
import com.fentaza.iConnect.acl.util.SocketBasedTimerServicePublisher;
import com.fentaza.iConnect.acl.util.SunflareIOException;
import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.acl.util.VTTranslator;
import com.fentaza.iConnect.jehll.HllHandler;
import com.fentaza.iConnect.jehll.HllHandlerFactory;
import com.fentaza.iConnect.jehll.HllListener;
import com.fentaza.iConnect.jehll.STable;
import com.fentaza.iConnect.util.Cloner;
import com.fentaza.iConnect.util.Debug;
import com.fentaza.iConnect.util.Notifier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class holds the Sunflare session properties
 */
@SuppressWarnings({
        "rawtypes",
        "unchecked"
})
public abstract class Device implements Serializable, ACL, ACLDevice, ACLProperties, SessionOwner, SocketBasedTimerServicePublisher,
        PropertyChangeIF, CodePagePropertyIF, HostPropertyIF, SessionTypePropertyIF, DeviceNamePropertyIF,
        AutoReconnectPropertyIF, KeepAlivePropertyIF, SecurityPropertyIF, HllapiSupportIF, DeviceControllerClassPropertyIF, ClientAuthenticationPropertyIF, TrustedRootCAsPropertyIF {

    /**
     * <code>serialVersionUID</code> The serialVersion UID
     */
    private static final long serialVersionUID = -981882337812471474L;
    // Every validateChange overload asks these vetoable listeners before a value is stored. Both
    // support objects use this device as the event source and are transient, so they are not
    // written when the device is serialized.
    private final transient VetoableChangeSupport vetoers = new VetoableChangeSupport(this);
    // Receives the after-the-fact notifications sent by the propagateChange overloads once a value
    // has been stored.
    private final transient PropertyChangeSupport changes = new PropertyChangeSupport(this);

    /**
     * <code>connection</code> is a reference to a <code> Session </code>
     * object.
     */
    protected transient Session connection; // The connection

    /**
     * <code>emu</code> is a reference to Terminal Emulator object.
     */
    protected transient Object emu; // Place holder for certain derived classes

    /**
     * <code>conditionsChanged</code> is a flag that is set to true when a
     * connection stage is reached.
     */
    protected transient boolean conditionsChanged;

    /**
     * <code>waitingConditions</code> is a flag that is set to true when the
     * connection is waiting for one of the connection stages.
     */
    protected transient boolean waitingConditions;

    protected static final String PROPERTY_VETO_NONULL = "Null value not accepted";
    protected static final String PROPERTY_VETO_INVALID = "Invalid value or license problem";
    // The setters concatenate the three INVALID_n parts around a range, so for example
    // KeepAliveFrequency builds "Enter a number between 5 and 32767.".
    protected static final String PROPERTY_VETO_INVALID_1 = "Enter a number between ";
    protected static final String PROPERTY_VETO_INVALID_2 = " and ";
    protected static final String PROPERTY_VETO_INVALID_3 = ".";

    /**
     * <code>defaultProperties</code> is a list of user configurable
     * properties and their default values.
     */
    protected final Hashtable defaultProperties = new Properties();

    /**
     * <code> methods </code> is the property access method table arranged
     * by property name string.
     */
    protected final Hashtable methods = new Hashtable();

    /**
     * <code> currentProperties </code> is the current property table for this
     * <code> Device </code> object.
     */
    protected Hashtable currentProperties = new Properties();

    // Client certificate settings are kept apart from currentProperties. The keys in the default
    // table, filled in init, are the only keys setClientCertificate accepts, and the current table
    // is replaced as a whole on reset or failure.
    protected Hashtable defaultClientCertProperties = new Hashtable();
    protected Hashtable currentClientCertProperties = new Hashtable();

    // Same arrangement as the client certificate tables, used by setTrustedRootCAs and
    // getTrustedRootCAs.
    protected Hashtable defaultTrustedRootCAsProperties = new Hashtable();
    protected Hashtable currentTrustedRootCAsProperties = new Hashtable();

    /**
     * <code> sbts </code> holds reference to <code> SocketBasedTimerService
     * </code> object.
     */
    protected transient SocketBasedTimerService sbts = null;
    /**
     * <code> xlt </code> holds reference to <code> Translator </code> object.
     */
    protected transient Translator xlt = null;

    /**
     * <code> VTxlt </code> holds reference to <code> VTTranslator </code>
     * object for VT sessions.
     */
    protected transient VTTranslator VTxlt = null;

    /**
     * <code> notifier </code> holds reference to <code> Notifier </code>
     * object. <code> Notifier </code> provides service to send notifications
     * about certain events.
     */
    protected final transient Notifier notifier = new Notifier();

    /**
     * A reference to the DeviceStatistics object.. It provides service to
     * keep count of byte sent and received, I/O errors etc.
     */
    protected final transient DeviceStatistics deviceStatistics = new DeviceStatistics();

    /**
     * <code> sessType </code> is the session type that this <code> Device
     * </code> object represents.
     */
    protected int sessType;

    // Line break used by toString and printHashTable.
    public static final String CR = "\r\n";

    /**
     * <code> tracer </code> is a tracer logging service object
     */
    protected transient Tracer tracer = null;
    /**
     * <code> logger </code> is a logger service object
     */
    protected transient Logger logger = null;

    // Bounds for the PortNumber property, checked inclusively by setPortNumber and quoted in its
    // veto message.
    public static final int MAX_PORTNUMBER = 65535;
    public static final int MIN_PORTNUMBER = 1025;

    /**
     * <code> chooseFirstAvailableSet </code> flag that indicates whether the
     * property ChooseFirstAvailable was set for the Hllapi shortname.
     */
    private transient boolean chooseFirstAvailableSet = false;

    /**
     * <code> shortNameSet </code> flag that indicates whether the property
     * ShortName was set for the Hllapi shortname.
     */
    private transient boolean shortNameSet = false;

    /**
     * <code> portNumberSet </code> flag that indicates whether the property
     * PortNumber was set for the Hllapi shortname.
     */
    private transient boolean portNumberSet = false;

    /**
     * <code> allocatedShortName </code> Hllapi shortname allocated to this
     * <code> Device </code> object.
     */
    private transient char allocatedShortName = (char) -1;

    /**
     * <code> hllFunctionListeners </code> Cache of HllFunctionListeners
     * added to this <code> Device </code> object.
     */
    private transient Hashtable hllFunctionListeners = new Hashtable();

    /**
     * <code> startTime </code> Time that this <code> Device </code> object
     * has been created.
     */
    private transient Date startTime = new Date(System.currentTimeMillis());

    /**
     * <code> deviceClosed </code> returns whether a close() call has been
     * made on the <code> Device </code> object.
     */
    private transient boolean deviceClosed = false;

    /**
     * <code> isSetProperties </code> flag to tell as to whether <code>
     * setProperties </code> has been called.
     */
    private transient boolean isSetProperties = false;

    /**
     * <code> aclDC </code> instance of the ACLDeviceController bean.
     */
    private transient ACLDeviceController aclDC = null;

    /**
     * <code> isACLDCInitialized </code> internal flag to determine if this
     * bean has been initialized or not.
     */
    private transient boolean isACLDCInitialized = false;

    /**
     * Vector of waiting threads.
     */
    private Vector waitingThreads = new Vector();

    /**
     * When true the current blocked thread is to be immediately interrupted.
     */
    private boolean abortCurrentThread = false;

    /**
     * Constructs a <code> Device </code> object with the type of session in
     * parameter.
     *
     * @param sessionType : specifies the session type like 3270, 5250 ..
     * @category Constructor
     */
    protected Device(int sessionType) {
        // Only session type 4 gets a VT translator. setCodePage relies on this: it sends code page
        // changes to VTxlt exactly when sessType is 4, and to xlt otherwise.
        if (sessionType == 4) // VT session
        {
            VTxlt = new VTTranslator(655360);
        }

        // Every device gets the ordinary translator, built with the same value that init stores as
        // the CodePage default, so the translator and the property agree until setCodePage changes
        // them.
        xlt = new Translator(2424933);
        sessType = sessionType;
        // init must run before the Session is built, because it fills defaultProperties and the
        // setter table that setProperty consults. currentProperties is still empty afterwards. In
        // this class only setProperties(null) copies the defaults into it, and the int getters
        // parse the stored text, so they need their entry to be present.
        init();
        // Registers the device manager for communication activity events; finalize removes the
        // same registration.
        deviceStatistics.addCommActiveListener(DeviceManager.getInstance());
        // The Session is given this device as its owner and is initialised at once. The tracer and
        // logger fields are assigned only after connection.init() returns, so both are still null
        // during that call.
        connection = new Session(this);
        connection.init();
        // Both service fields are filled from Tracer.getInstance(), so the logger field also holds
        // a Tracer.
        tracer = Tracer.getInstance();
        logger = Tracer.getInstance();
    }

    // When the device is collected, removes the listener registration made in the constructor and
    // drops the emulator reference.
    protected void finalize() throws Throwable {
        super.finalize();
        deviceStatistics.removeCommActiveListener(DeviceManager.getInstance());
        emu = null;
    }
    
    // Package-private access to the emulator placeholder that subclasses may set.
    Object getEmu() {
        return emu;
    }

    // Registers each built-in property twice. Its default text goes into defaultProperties, which
    // later decides whether setProperty accepts the key, and its setter goes into the method table
    // through setMethod. Every setter is looked up on Device itself, but Method.invoke dispatches
    // virtually, so a subclass override of the same public setter still runs.
    private void init() {

        Class metaClass = com.fentaza.iConnect.acl.cnv.Device.class;

        // Default properties
        defaultProperties.put("ShortNameInUse", " ");
        // createHllHandler writes ShortNameInUse once a short name is allocated. Its setter does
        // no checking and fires no events.
        setMethod("ShortNameInUse", "setShortNameInUse", metaClass);

        defaultProperties.put("ShortName", "A");
        setMethod("ShortName", "setShortName", metaClass);

        defaultProperties.put("HllapiSupport", "false");
        setMethod("HllapiSupport", "setHllapiSupport", metaClass);

        // ChooseFirstAvailable defaults to true, so unless it is changed, createHllHandler lets
        // STable pick the short name instead of requesting the one in ShortName.
        defaultProperties.put("ChooseFirstAvailable", "true");
        setMethod("ChooseFirstAvailable", "setChooseFirstAvailable", metaClass);

        // The default 8001 lies inside the 1025 to 65535 range that setPortNumber enforces.
        defaultProperties.put("PortNumber", "8001");
        setMethod("PortNumber", "setPortNumber", metaClass);

        // An empty SessionType makes getSessionType fall back to the type passed to the
        // constructor.
        defaultProperties.put("SessionType", "");
        setMethod("SessionType", "setSessionType", metaClass);

        // The empty default lets the first setDeviceName succeed; once a non-blank name is stored,
        // later non-null names are vetoed.
        defaultProperties.put("DeviceName", "");
        setMethod("DeviceName", "setDeviceName", metaClass);

        defaultProperties.put("AutoReconnectEnable", "true");
        setMethod("AutoReconnectEnable", "setAutoReconnectEnable", metaClass);

        defaultProperties.put("HostName", "");
        setMethod("HostName", "setHostName", metaClass);

        defaultProperties.put("HostPort", "23");
        setMethod("HostPort", "setHostPort", metaClass);

        // The CodePage default is the same value the constructor gives the ordinary translator.
        defaultProperties.put("CodePage", Integer.toString(2424933));
        setMethod("CodePage", "setCodePage", metaClass);

        // The KeepAliveType default 0 is inside its 0 to 2 range, and the frequency and timer
        // defaults, 600 and 60, lie inside 5 to 32767.
        defaultProperties.put("KeepAliveType", "0");
        setMethod("KeepAliveType", "setKeepAliveType", metaClass);

        defaultProperties.put("KeepAliveFrequency", "600");
        setMethod("KeepAliveFrequency", "setKeepAliveFrequency", metaClass);

        defaultProperties.put("KeepAliveTimer", "60");
        setMethod("KeepAliveTimer", "setKeepAliveTimer", metaClass);

        // Here, and for SecEnable, the property key differs from the setter name, so lookups must
        // use the key string and not a name derived from the method.
        defaultProperties.put("ProxyEnable", "false");
        setMethod("ProxyEnable", "setProxy", metaClass);

        defaultProperties.put("ProxyName", "");
        setMethod("ProxyName", "setProxyName", metaClass);

        defaultProperties.put("ProxyPort", "1080");
        setMethod("ProxyPort", "setProxyPort", metaClass);

        defaultProperties.put("SecEnable", "false");
        setMethod("SecEnable", "setSecure", metaClass);

        defaultProperties.put("CipherSuite", "10");
        setMethod("CipherSuite", "setCiphersuite", metaClass);

        // An empty controller class changes nothing when applied, because setDeviceControllerClass
        // ignores null and empty names.
        defaultProperties.put("DeviceControllerClass", "");
        setMethod("DeviceControllerClass", "setDeviceControllerClass", metaClass);
        
        defaultProperties.put("ClientAuthEnable", "false");
        setMethod("ClientAuthEnable", "setClientAuthenticationEnable", metaClass);

        // default client certificate
        defaultClientCertProperties.put("Format", "Aviva");
        // The default content is an array holding one null byte array.
        defaultClientCertProperties.put("Content", new byte[1][]);
        currentClientCertProperties = (Hashtable) Cloner.duplicate(defaultClientCertProperties);

        // default Trusted Root CA
        defaultTrustedRootCAsProperties.put("Format", "Aviva");
        defaultTrustedRootCAsProperties.put("Content", new byte[1][]);
        currentTrustedRootCAsProperties = (Hashtable) Cloner.duplicate(defaultTrustedRootCAsProperties);

        // Register support for dynamic tracing
        setMethod("LogActive", "setLogActive", metaClass);
        // The tracing properties get setters but no defaults. setProperty and setProperties accept
        // them only when the tracer reports a value for the key through getProperty.
        setMethod("TraceActive", "setTraceActive", metaClass);
        setMethod("TraceToFile", "setTraceToFile", metaClass);
        setMethod("TraceToConsole", "setTraceToConsole", metaClass);
        setMethod("TraceFileName", "setTraceFileName", metaClass);
        setMethod("TraceWrapSize", "setTraceWrapSize", metaClass);
        setMethod("TraceIOCommit", "setTraceIOCommit", metaClass);
        setMethod("TraceAppend", "setTraceAppend", metaClass);
    }

    // Cache for String's Class object, filled on the first setMethod call and shared by all
    // devices.
    protected static Class stringClass;

    // Looks up a public one-argument String method by name on the given class and files it under
    // the property key. A missing method is only passed to Debug.myAssert and leaves no entry. A
    // later setProperty on that key then fails on the null Method inside its own catch blocks and
    // is reported the same way. Registering the same key again replaces the earlier method.
    protected final void setMethod(String propertyName, String methodName, Class metaclass) {
        Class[] cs = new Class[1];
        Class c = stringClass;
        // If the lookup fails, the checked exception is turned into NoClassDefFoundError, so
        // callers need not declare it.
        if (c == null) {
            try {
                c = Class.forName("java.lang.String");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            stringClass = c;
        }
        cs[0] = c;
        Class[] paramTypes = cs;

        try {
            Method method = metaclass.getMethod(methodName, paramTypes);
            methods.put(propertyName, method);
        } catch (Exception e) {
            Debug.myAssert(e);
        }
    }

    // Case-insensitive test for the word true. Null and every other text give false, so "TRUE" is
    // true while "yes" or "1" is false. It never throws, which is why the boolean setters can only
    // reach their null branch when copying the text.
    protected static boolean booleanValue(String value) {
        if (value != null) {
            if (value.toLowerCase().equals("true")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reports Sunflare telecommunication exceptions and takes appropriate
     * actions.
     *
     * @param command     : string containing information about the intended command
     * @param errorNumber : integer error number
     * @param description : string containing a description of the error
     * @category SessionOwner Interface
     */
    public void reportSunflareIOException(String command, int errorNumber,
                                          String description, Exception exception) throws SunflareIOException {
        // The connection state is read before status() records the error, and only this earlier
        // value decides whether an auto reconnect is requested below.
        int connectionState = connection.getConnectionState();

        // Record error in connection log
        connection.status(command, errorNumber, description, exception);

        // Tell interested parties
        try {
            // Listeners always hear SessionReq(3) first. If a listener throws ThreadDeath, the
            // same bit-driven reconnect or disconnect request is still sent before ThreadDeath is
            // rethrown. Otherwise the method goes on to the same handling and ends by throwing the
            // I/O exception built from its arguments, so it never returns normally.
            notifier.event(new SessionReq(3));
        } catch (ThreadDeath d) // any notification service can throw
        // ThreadDeath
        {
            // Handle the error before passing the ThreadDeath on
            if ((errorNumber & 0x80000000) != 0) // if IOError occurred come
            // down
            {
                // The high bit is tested first, so a code with both bits set takes only this
                // branch. A reconnect request needs auto reconnect enabled and the state read at
                // entry equal to 2; for any other state nothing more is sent.
                if (isAutoReconnectEnable() && connectionState == 2) {
                    notifier.event(new SessionReq(1));
                }
            } else if ((errorNumber & 0x40000000) != 0) // if
            // IOCancelled->IODisconnect
            // came down
            {
                // The second argument, 1073741824, is the same bit value 0x40000000 that selected
                // this branch.
                notifier.event(new SessionReq(1, 1073741824));
            }

            throw d;
        }

        // Handle the error
        if ((errorNumber & 0x80000000) != 0) // if IOError occurred come
        // down
        {
            // Same decision as in the ThreadDeath path. For example, error 0x80000001 with auto
            // reconnect on and entry state 2 sends SessionReq(1), while 0x40000001 sends
            // SessionReq(1, 1073741824) whatever those settings are.
            if (isAutoReconnectEnable() && connectionState == 2) {
                notifier.event(new SessionReq(1));
            }
        } else if ((errorNumber & 0x40000000) != 0) // if
        // IOCancelled->IODisconnect
        // came down
        {
            notifier.event(new SessionReq(1, 1073741824));
        }
        // Reached for every error code. Codes with neither bit set only get the log entry and the
        // SessionReq(3) event.
        throw new SunflareIOException(command, errorNumber, description, exception);
    }

    /**
     * Returns the reference to the tracer object.
     *
     * @return the trace service associated with this device object
     * @category SessionOwner interface
     */
    public Tracer accessTracerService() {
        return tracer;
    }

    /**
     * Returns the reference to the device statistics object.
     *
     * @return the device statistics service associated with this device
     * object
     * @category SessionOwner interface
     */
    public DeviceStatistics accessDeviceStatisticsService() {
        return deviceStatistics;
    }

    /**
     * Returns the reference to the logger object.
     *
     * @return the logger service associated with this device object
     * @category SessionOwner interface
     */
    public Logger accessLoggerService() {
        return logger;
    }

    /**
     * Returns the reference to the notifier object.
     *
     * @return the notifier service associated with this device object
     * @category SessionOwner interface
     */

    public Notifier accessNotifierService() {
        return notifier;
    }

    /**
     * Returns the reference to the translator object.
     *
     * @return the translator service associated with this device object
     * @category SessionOwner interface
     */
    public Translator accessTranslatorService() {
        return xlt;
    }

    /**
     * Returns the reference to the VT translator object.
     *
     * @return the VT translator service associated with this device object
     * @category SessionOwner interface
     */
    public VTTranslator accessVTTranslatorService() {
        // Null unless the device was constructed with session type 4.
        return VTxlt;
    }

    /**
     * Returns the reference to the socket based timer service object.
     *
     * @return the SocketBasedTimerService service associated with this
     * device object
     * @category SessionOwner interface
     */
    public SocketBasedTimerService accessSocketBasedTimerService() {
        // Null until a timer service has been published through publishSocketBasedTimerService.
        return sbts;
    }

    /**
     * Publishes the SocketBasedTimerService reference to the Device class
     *
     * @param sbts a SocketBasedTimerService reference.
     * @category SocketBasedTimerServicePublisher interface
     */
    public void publishSocketBasedTimerService(SocketBasedTimerService sbts) {
        // Replaces any earlier timer service; this class only stores the reference and does not
        // start or stop the service.
        this.sbts = sbts;
    }

    /**
     * <code>notifyWait</code> notifies the device to let go of the wait
     * lock.
     */
    void notifyWait() {
        // Synchronises on this device, the same monitor abortableWait waits on, as notifyAll
        // requires.
        synchronized (this) {
            // If no thread has set waitingConditions to say it is waiting, the call does nothing
            // and conditionsChanged stays as it was. A wake-up sent before a waiter arrives is
            // therefore not remembered here.
            if (waitingConditions) {
                conditionsChanged = true;
                notifyAll(); // All blocked threads will be released, it is
                // upto them to decide how to process the
                // waked up event.
            }
        }
    }

    /**
     * <code>waitConnectedConditions</code> specifies how long to wait for
     * certain connection stages.
     *
     * @param timeout time out for the connection stage, in milliseconds.
     * @param settleTime : settle time period before establishing a connection,
     *                   in milliseconds.
     * @return false if the wait times out before the conditions are met.
     * @category Internal Interface
     */
    abstract boolean waitConnectedConditions(long timeout, long settleTime, ACLPSTag[] asapFlagList);

    // A zero timeout means no limit: it becomes abortableWait(-1), which waits until notified. Any
    // other value, such as 5000, waits at most that many milliseconds. Like abortableWait, it must
    // be called while holding this device's monitor.
    protected void waitTimeout(long t) throws InterruptedException {
        if (t == 0) {
            abortableWait(-1);
        } else {
            abortableWait(t);
        }
    }

    // Unlike waitTimeout, zero here means no settle wait at all, so waitSettleTime(0) returns at
    // once while waitTimeout(0) can block until notified.
    protected void waitSettleTime(long t) throws InterruptedException {
        if (t != 0) {
            abortableWait(t);
        }
    }

    /**
     * Registers the calling thread as a thread which is about to be
     * blocked. This registration will make this thread interruptible by a
     * subsequent call to <code>abortWait</code>. <code>endBlockingCall</code>
     * must be called subsequently to clear the blocked state.
     */
    public void beginBlockingCall() {

        // The shared Vector is synchronised, so concurrent threads may register. A thread that
        // registers twice appears twice and needs two endBlockingCall calls.
        waitingThreads.addElement(Thread.currentThread());
    }

    /**
     * Clears the current thread from the blocked state. This must be called
     * within a finally statement after any call to
     * <code>beginBlockingCall</code>
     */
    public void endBlockingCall() {
        // removeElement drops only the first entry for this thread, which matches one
        // beginBlockingCall.
        waitingThreads.removeElement(Thread.currentThread());
    }

    /**
     * Single wait for the requested time; a negative time waits until
     * notified. The wait may be aborted if a call has been made to
     * <code>abortWait</code>
     *
     * @param t time to wait in milliseconds.
     */

    public void abortableWait(long t) throws InterruptedException {
        // abortCurrentThread is a single flag for the whole device, not one per thread. The next
        // abortableWait call by any thread consumes it and fails at once instead of waiting.
        if (abortCurrentThread) {
            abortCurrentThread = false;
            throw new InterruptedException("Recursive abort");
        }

        // Object.wait requires the caller to hold this device's monitor; without it the call
        // throws IllegalMonitorStateException. A notifyAll from notifyWait, an interrupt from
        // abortWait or an elapsed timeout each end the wait, and the method does not tell them
        // apart.
        if (t < 0) {
            this.wait();
        } else {
            this.wait(t);
        } // wait() would be aborted by an interrupt() on this thread.
    }

    // ACLProperties interface methods

    public void setProperties(Hashtable p) throws PropertyVetoException {

        // isSetProperties tells setDeviceControllerClass to create the controller but to put off
        // its init until every key has been applied.
        if (p != null) {
            isSetProperties = true;
            // Snapshot of the current values, taken with the controller and its flag. Only the
            // veto path below uses it, to undo this call's changes.
            Hashtable tempProperties = (Hashtable) Cloner.duplicate(currentProperties);
            ACLDeviceController tempACLDC = aclDC;
            boolean tempIsACLDCInitialized = isACLDCInitialized;
            String key;
            Enumeration keys = p.keys();

            while (keys.hasMoreElements()) {
                try {
                    key = (String) keys.nextElement();

                    // Keys that are neither built-in defaults nor known to the tracer are skipped
                    // without error. Each value becomes text through toString before it reaches
                    // the String setter, so an Integer 8001 is applied as "8001".
                    if (defaultProperties.containsKey(key) || tracer.getProperty(key) != null) {
                        Object value = p.get(key);
                        // Exceptions other than a veto, such as a key that is not a String, are
                        // swallowed and the loop moves on. Keys arrive in the Hashtable's own
                        // order, which is why the HLLAPI setters record what has been set instead
                        // of assuming an order.
                        setProperty(key, value.toString());
                    }
                } catch (Exception e) {
                    if (e instanceof PropertyVetoException) {
                        // On the first veto every earlier change from this call is undone by
                        // restoring the snapshot taken before the loop, together with the
                        // controller reference and its initialised flag. Listeners have already
                        // been sent propagateChange events for the keys applied before the veto,
                        // and these are not withdrawn. A name given by this call is taken back
                        // from the device manager.
                        if (!getDeviceName().equals(tempProperties.get("DeviceName")))
                            DeviceManager.getInstance().remove(getDeviceName());
                        currentProperties = (Hashtable) Cloner.duplicate(tempProperties);
                        aclDC = tempACLDC;
                        isACLDCInitialized = tempIsACLDCInitialized;
                        isSetProperties = false;
                        throw (PropertyVetoException) e;
                    }
                }
            }

            // A controller created during the loop is initialised here, once, after all keys are
            // in place. A failure in its init is ignored, and it still counts as initialised.
            if (aclDC != null && !isACLDCInitialized) {
                try {
                    aclDC.init(this);
                } catch (Throwable t) // We would not like to break off because
                // aclDC is rogue
                {
                }
                isACLDCInitialized = true;
            }

            isSetProperties = false;
        } else {
            // A null table resets every built-in property to its default and drops the controller
            // reference. It does not call destroy on the controller and fires no change events.
            currentProperties = (Hashtable) Cloner.duplicate(defaultProperties);
            aclDC = null;
        }
    }

    // Starts from the table the tracer returns and writes every current device property into it as
    // text, so a device key with the same name as a tracer key wins.
    public Hashtable getProperties() {
        String key = "";
        String value = "";

        Hashtable hTable = new Hashtable();

        hTable = tracer.getProperties();

        // Keys and values are paired by walking the two enumerations side by side, so the table
        // must not change while this loop runs.
        Enumeration keyNames = currentProperties.keys();
        Enumeration keyValues = currentProperties.elements();

        while (keyNames.hasMoreElements()) {
            key = (keyNames.nextElement()).toString();

            value = (keyValues.nextElement()).toString();

            hTable.put(key, value);
        }

        return hTable;
    }

    public void setProperty(String key, String value)
            throws PropertyVetoException {
        // Keys are accepted on the same terms as in setProperties; for any other key the call
        // silently does nothing.
        if (defaultProperties.containsKey(key) || tracer.getProperty(key) != null) {
            /*
             * Looks up the registered setter Method for the key and invokes
             * it on this object. Subclasses register supported properties
             * through setMethod().
             */

            Method method = (Method) methods.get(key);
            // Every registered setter takes one String, so the value is passed as a single-element
            // argument array.
            Object[] argList = {value};

            try {
                method.invoke(this, argList);
            } catch (InvocationTargetException e) {
                // getTargetException gives the exception the setter itself threw.
                Throwable target = e.getTargetException();
                // A veto thrown from inside the setter, or by the tracer as the cause of its
                // RuntimeException, is unwrapped so the caller sees the PropertyVetoException
                // itself. All other failures are only reported through the assertion.
                if (target.getCause() instanceof PropertyVetoException)
                    target = target.getCause();
                if (target instanceof PropertyVetoException) {
                    throw (PropertyVetoException) target;
                }

                // Any other failure of the setter, including a NumberFormatException from parsing
                // stored text, reaches only Debug.myAssert, and the call returns normally.
                Debug.myAssert(target);
            } catch (IllegalArgumentException e) {
                Debug.myAssert(e);
            } catch (Exception e) {
                // Also catches the NullPointerException from invoking a key whose setter was never
                // registered, and reflection access errors.
                Debug.myAssert(e);
            }
        }
    }

    public String getProperty(String key) {
        String value = (String) currentProperties.get(key);
        // Returns a new String, so callers never get the stored instance; a missing key gives
        // null.
        return value != null ? new String(value) : null;
    }

    public int getPropertyInt(String key) {
        String keyStringvalue = (String) currentProperties.get(key);
        // Unlike getProperty, a missing key does not give null: parsing null or non-numeric text
        // throws NumberFormatException.
        int keyValue = new Integer(keyStringvalue).intValue();

        return keyValue;
    }

    public boolean getPropertyBoolean(String key) {
        // A missing key reads as false through booleanValue.
        return booleanValue((String) currentProperties.get(key));
    }

    // -- common for both devices --//

    public ACLConnection getConnection() {
        return connection;
    }

    public Hashtable getStatistics() {
        // Builds a new table on each call. StartTime is the Date captured when this device was
        // created, and the statistics service fills in the remaining entries.
        Hashtable statTable = new Hashtable();
        statTable.put("StartTime", startTime);

        deviceStatistics.getDeviceStatistics(statTable);
        return statTable;
    }

    public final boolean isClosed() {
        // Set only at the end of close(), and nothing here clears it again.
        return deviceClosed;
    }

    /**
     * Interrupts any threads registered through
     * <code>beginBlockingCall</code>.
     */
    public final void abortWait() {
        // Interrupt the waiting threads repeatedly, 10 times, to keep
        // abortivity high.

        for (int n = 0; n < 10; n++) {
            // The threads in the vector is small..the clone operation should be
            // fast enough.

            Vector temp = (Vector) waitingThreads.clone();

            // Each of the ten rounds interrupts a fresh clone of the registry, so threads that
            // call endBlockingCall meanwhile do not disturb the iteration. An interrupted wait
            // throws InterruptedException in the waiting thread.
            for (int i = 0; i < temp.size(); i++) {
                Thread t = (Thread) temp.elementAt(i);

                t.interrupt();
            }

            try {
                // The pause between rounds gives threads that were between calls time to reach
                // their wait. With ten rounds, abortWait keeps the caller busy for about a second.
                // A registered caller interrupts itself too, and the InterruptedException that
                // sleep then throws is only printed.
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        //
        // If the calling thread is itself registered, its next
        // abortableWait is aborted.
        //
        if (waitingThreads.contains(Thread.currentThread())) {
            abortCurrentThread = true;
        }
    }

    // Parses the stored text, so an absent entry throws NumberFormatException.
    public int getKeepAliveType() {
        String value = (String) currentProperties.get("KeepAliveType");
        return new Integer(value).intValue();
    }

    public void setKeepAliveType(String keepAliveType)
            throws PropertyVetoException {
        // The old value is read before the try block, so a missing or non-numeric stored value
        // escapes as NumberFormatException instead of becoming a veto.
        int oldValue = getKeepAliveType();

        try {
            int newValue = new Integer(keepAliveType).intValue();

            // Only 0, 1 and 2 are accepted. For example, "3" is vetoed with "Enter a number
            // between 0 and 2." before any listener is consulted.
            if (newValue < 0 || newValue > 2) {
                throw new PropertyVetoException(PROPERTY_VETO_INVALID_1 + 0
                        + PROPERTY_VETO_INVALID_2 + 2 + PROPERTY_VETO_INVALID_3, new PropertyChangeEvent(
                        this, "KeepAliveType", Integer.toString(oldValue),
                        keepAliveType));
            }

            // Order matters: vetoable listeners may still refuse, and only after they pass is the
            // text stored and the change announced. The argument is stored as given, so "01" is
            // stored as "01" while listeners see 1.
            validateChange("KeepAliveType", oldValue, newValue);
            currentProperties.put("KeepAliveType", new String(keepAliveType));
            propagateChange("KeepAliveType", oldValue, newValue);
        } catch (NumberFormatException e) {
            // Non-numeric text gets the range message, and so does null, which Integer parsing
            // also rejects with NumberFormatException.
            throw new PropertyVetoException(PROPERTY_VETO_INVALID_1 + 0
                    + PROPERTY_VETO_INVALID_2 + 2 + PROPERTY_VETO_INVALID_3, new PropertyChangeEvent(
                    this, "KeepAliveType", Integer.toString(oldValue),
                    keepAliveType));
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "KeepAliveType", Integer
                            .toString(oldValue), keepAliveType));
        }
    }

    // The KeepAliveFrequency and KeepAliveTimer accessors are synchronised on this device, while
    // those for KeepAliveType are not.
    public synchronized int getKeepAliveFrequency() {
        String value = (String) currentProperties.get("KeepAliveFrequency");
        return new Integer(value).intValue();
    }

    public synchronized void setKeepAliveFrequency(String timer)
            throws PropertyVetoException {
        int oldValue = getKeepAliveFrequency();

        try {
            int newValue = new Integer(timer).intValue();

            // Accepts 5 through 32767 inclusive; for example, "4" is vetoed with "Enter a number
            // between 5 and 32767.".
            if (newValue < 5 || newValue > 32767) {
                throw new PropertyVetoException(PROPERTY_VETO_INVALID_1 + 5
                        + PROPERTY_VETO_INVALID_2 + 32767
                        + PROPERTY_VETO_INVALID_3, new PropertyChangeEvent(
                        this, "KeepAliveFrequency", Integer.toString(oldValue),
                        timer));
            }

            // validateChange and propagateChange lock the same monitor this method already holds,
            // so the whole check, store and notify sequence runs under one lock.
            validateChange("KeepAliveFrequency", oldValue, newValue);
            currentProperties.put("KeepAliveFrequency", new String(timer));
            propagateChange("KeepAliveFrequency", oldValue, newValue);
        } catch (NumberFormatException e) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID_1 + 5
                    + PROPERTY_VETO_INVALID_2 + 32767
                    + PROPERTY_VETO_INVALID_3, new PropertyChangeEvent(this,
                    "KeepAliveFrequency", Integer.toString(oldValue), timer));
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "KeepAliveFrequency", Integer
                            .toString(oldValue), timer));
        }
    }

    public synchronized int getKeepAliveTimer() {
        String value = (String) currentProperties.get("KeepAliveTimer");
        return new Integer(value).intValue();
    }

    public synchronized void setKeepAliveTimer(String timer)
            throws PropertyVetoException {
        int oldValue = getKeepAliveTimer();

        try {
            int newValue = new Integer(timer).intValue();

            // Same 5 to 32767 range and message as KeepAliveFrequency.
            if (newValue < 5 || newValue > 32767) {
                throw new PropertyVetoException(PROPERTY_VETO_INVALID_1 + 5
                        + PROPERTY_VETO_INVALID_2 + 32767
                        + PROPERTY_VETO_INVALID_3, new PropertyChangeEvent(
                        this, "KeepAliveTimer", Integer.toString(oldValue),
                        timer));
            }

            validateChange("KeepAliveTimer", oldValue, newValue);
            currentProperties.put("KeepAliveTimer", new String(timer));
            propagateChange("KeepAliveTimer", oldValue, newValue);
        } catch (NumberFormatException e) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID_1 + 5
                    + PROPERTY_VETO_INVALID_2 + 32767
                    + PROPERTY_VETO_INVALID_3, new PropertyChangeEvent(this,
                    "KeepAliveTimer", Integer.toString(oldValue), timer));
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "KeepAliveTimer", Integer
                            .toString(oldValue), timer));
        }
    }

    /**
     * <p>Returns whether logging is active in the tracer.
     */
    public boolean isLogActive() {
        return tracer.isLogActive();
    }

    public void setLogActive(String active)
            throws PropertyVetoException {
        // The tracing setters hand the parsed value straight to the shared tracer. Nothing is
        // stored in currentProperties and no listeners are told, so getProperty does not see these
        // keys, although getProperties includes whatever the tracer reports.
        boolean newValue = booleanValue(active);
        tracer.setLogActive(newValue);
    }

    public boolean isTraceActive() {
        return tracer.isTraceActive();
    }

    public void setTraceActive(String active)
            throws PropertyVetoException {
        boolean newValue = booleanValue(active);
        tracer.setTraceActive(newValue);
    }

    public boolean isTraceToConsole() {
        return tracer.isTraceToConsole();
    }

    public void setTraceToConsole(String enable)
            throws PropertyVetoException {
        boolean newValue = booleanValue(enable);
        tracer.setTraceToConsole(newValue);
    }

    public boolean isTraceToFile() {
        return tracer.isTraceToFile();
    }

    public void setTraceToFile(String enable)
            throws PropertyVetoException {
        boolean newValue = booleanValue(enable);
        tracer.setTraceToFile(newValue);
    }

    public String getTraceFileName() {
        return tracer.getTraceFileName();
    }

    public void setTraceFileName(String name)
            throws PropertyVetoException {
        // The name is passed on unchanged, null included.
        tracer.setTraceFileName(name);
    }

    public int getTraceWrapSize() {
        return tracer.getTraceWrapSize();
    }

    public void setTraceWrapSize(String size)
            throws PropertyVetoException {
        // There is no range check or veto here. Non-numeric text throws NumberFormatException,
        // which setProperty reports through Debug.myAssert and not as a veto.
        int newValue = new Integer(size).intValue();
        tracer.setTraceWrapSize(newValue);
    }

    public boolean isTraceIOCommit() {
        return tracer.isTraceIOCommit();
    }

    public void setTraceIOCommit(String enable)
            throws PropertyVetoException {
        boolean newValue = booleanValue(enable);
        tracer.setTraceIOCommit(newValue);
    }

    public boolean isTraceAppend() {
        return tracer.isTraceAppend();
    }

    public void setTraceAppend(String enable)
            throws PropertyVetoException {
        tracer.setTraceAppend(booleanValue(enable));
    }

    //HLLAPI METHODS
    private boolean isHllapiInitialized() {
        if (allocatedShortName != (char) -1) {
            return true;
        }

        return false;
    }

    private void openHll(int portNumber) {
        try {
            // Starts the listener on the given port. Any Throwable is swallowed, so the setters
            // that call this never learn whether it worked.
            HllListener.startListener(portNumber);
        } catch (Throwable t) {
        }
    }

    private void closeHll() {
        // Does nothing unless a short name is currently allocated.
        if (isHllapiInitialized()) {
            try {
                STable.deallocateShortName(allocatedShortName);
                HllListener.closeListener();
            } catch (Throwable t) {
            } // Ignore

            // The flags are reset even if freeing failed. Afterwards, ShortName and
            // ChooseFirstAvailable must both be set again before createHllHandler allocates
            // anything.
            chooseFirstAvailableSet = false;
            shortNameSet = false;
            portNumberSet = false;
            allocatedShortName = (char) -1;
        }
    }

    private void createHllHandler() {
        // A handler is created at most once per allocation, and only when HllapiSupport is true
        // and both ShortName and ChooseFirstAvailable have been set since the last closeHll. Each
        // of those three setters calls this method, so the last of them to be applied does the
        // work, whatever order setProperties uses.
        if (!isHllapiInitialized() && isHllapiSupported() && chooseFirstAvailableSet
                && shortNameSet) {
            try {
                HllHandler handler = HllHandlerFactory.createHandler(getSessionType(), this);

                // In first-available mode STable picks the name. Otherwise only the first
                // character of ShortName is requested, so "BX" asks for 'B'.
                if (isChoosingFirstAvailable()) {
                    allocatedShortName = STable.allocateShortName(handler);
                } else {
                    allocatedShortName = STable.allocateShortName(handler, getShortName().charAt(0));
                }

                // If STable returned the no-allocation marker, the handler gets no name, cached
                // listeners are not attached and ShortNameInUse keeps its value.
                if ((char) -1 != allocatedShortName) {
                    handler.setSessionShortName(allocatedShortName);

                    // Listeners added before allocation were only cached. They are replayed here
                    // onto the new handler, keyed by their Short function number.
                    Enumeration myEnum = hllFunctionListeners.keys();
                    Short functionNo;
                    while (myEnum.hasMoreElements()) {
                        functionNo = (Short) myEnum.nextElement();
                        handler.addACLHllFunctionListener(functionNo.shortValue(),
                                (ACLHllFunctionListener) hllFunctionListeners.get(functionNo));
                    }

                    // Records the allocated letter as text, so 'C' becomes "C". Any Throwable in
                    // this block is swallowed, and allocatedShortName keeps whatever was already
                    // assigned.
                    setShortNameInUse(new Character(allocatedShortName).toString());
                }
            } catch (Throwable t) {
            } // Ignore
        }
    }

    public void setShortNameInUse(String shortNameInUse) {
        // Stores the value directly, with no vetoes or events; a null argument throws
        // NullPointerException from new String.
        currentProperties.put("ShortNameInUse", new String(shortNameInUse));
    }

    public String getShortName() {
        return (String) currentProperties.get("ShortName");
    }

    public void setShortName(String ShortName)
            throws PropertyVetoException {
        String oldValue = getShortName();

        try {
            // Reading the first character turns null into NullPointerException and empty text into
            // StringIndexOutOfBoundsException, and both are mapped to vetoes below.
            char ch = (ShortName).charAt(0);

            // Only text starting with an ASCII letter is upper-cased, and then as a whole: "ab"
            // becomes "AB", while "1a" is kept.
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                ShortName = (ShortName).toUpperCase();
            }

            validateChange("ShortName", oldValue, ShortName);
            currentProperties.put("ShortName", new String(ShortName));
            propagateChange("ShortName", oldValue, ShortName);

        } catch (StringIndexOutOfBoundsException e) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                    new PropertyChangeEvent(this, "ShortName", oldValue, ShortName));
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "ShortName", oldValue, ShortName));
        }

        // Reached only after a successful store, so a vetoed change leaves shortNameSet as it was.
        shortNameSet = true;
        createHllHandler();
    }

    public boolean isHllapiSupported() {
        String value = (String) currentProperties.get("HllapiSupport");
        return booleanValue(value);
    }

    public void setHllapiSupport(String support)
            throws PropertyVetoException {
        boolean newValue;
        boolean oldValue = isHllapiSupported();

        try {
            // booleanValue cannot throw, so a null argument is noticed only when new String copies
            // it, after vetoable listeners have already been asked about false.
            newValue = booleanValue(support);
            validateChange("HllapiSupport", oldValue, newValue);
            currentProperties.put("HllapiSupport", new String(support));
            propagateChange("HllapiSupport", oldValue, newValue);
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "HllapiSupport",
                            new Boolean(oldValue).toString(), support));
        }

        // Turning support on tries to allocate a handler and, if PortNumber was set earlier,
        // starts the listener on that port. Turning it off releases the short name through
        // closeHll. Both happen even when the value did not change.
        if (newValue) {
            createHllHandler();

            if (portNumberSet) {
                openHll(getPortNumber());
            }
        } else {
            closeHll();
        }
    }

    public boolean isChoosingFirstAvailable() {
        String value = (String) currentProperties.get("ChooseFirstAvailable");
        return booleanValue(value);
    }

    public void setChooseFirstAvailable(String chooseFirst)
            throws PropertyVetoException {
        boolean oldValue = isChoosingFirstAvailable();

        try {
            boolean newValue = booleanValue(chooseFirst);

            validateChange("ChooseFirstAvailable", oldValue, newValue);
            currentProperties.put("ChooseFirstAvailable", new String(chooseFirst));
            propagateChange("ChooseFirstAvailable", oldValue, newValue);
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "ChooseFirstAvailable",
                            new Boolean(oldValue).toString(), chooseFirst));
        }

        // Same pattern as setShortName: mark the property as set, then try to allocate.
        chooseFirstAvailableSet = true;
        createHllHandler();
    }

    public int getPortNumber() {
        String value = (String) currentProperties.get("PortNumber");
        return new Integer(value).intValue();
    }

    public void setPortNumber(String portNumber)
            throws PropertyVetoException {
        int oldValue = getPortNumber();
        int newValue;

        try {
            newValue = new Integer(portNumber).intValue();

            // Inclusive range check against the constants, so 1025 and 65535 pass while "80" is
            // vetoed with "Enter a number between 1025 and 65535.".
            if (newValue < MIN_PORTNUMBER || newValue > MAX_PORTNUMBER) {
                throw new PropertyVetoException(PROPERTY_VETO_INVALID_1 + MIN_PORTNUMBER
                        + PROPERTY_VETO_INVALID_2 + MAX_PORTNUMBER
                        + PROPERTY_VETO_INVALID_3, new PropertyChangeEvent(
                        this, "PortNumber", Integer.toString(oldValue),
                        portNumber));
            }

            validateChange("PortNumber", oldValue, newValue);
            currentProperties.put("PortNumber", new String(portNumber));
            propagateChange("PortNumber", oldValue, newValue);
        } catch (NumberFormatException e) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID_1 + MIN_PORTNUMBER
                    + PROPERTY_VETO_INVALID_2 + MAX_PORTNUMBER
                    + PROPERTY_VETO_INVALID_3, new PropertyChangeEvent(this,
                    "PortNumber", Integer.toString(oldValue), portNumber));
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "PortNumber", Integer
                            .toString(oldValue), portNumber));
        }

        // Marked after the store so that a later setHllapiSupport("true") also starts the listener
        // on this port. If support is already on, the listener is started now.
        portNumberSet = true;

        if (isHllapiSupported()) {
            openHll(newValue);
        }
    }

    public String getHostName() {
        return (String) currentProperties.get("HostName");
    }

    public void setHostName(String hostName)
            throws PropertyVetoException {
        String oldValue = getHostName();
        // The String overload of validateChange vetoes a null host name before new String is
        // reached; empty text is accepted.
        validateChange("HostName", oldValue, hostName);
        currentProperties.put("HostName", new String(hostName));
        propagateChange("HostName", oldValue, hostName);
    }

    public int getHostPort() {
        String value = (String) currentProperties.get("HostPort");
        return new Integer(value).intValue();
    }

    public void setHostPort(String hostPort)
            throws PropertyVetoException {
        int oldValue = getHostPort();

        try {
            int newValue = new Integer(hostPort).intValue();

            // Only negative numbers are refused. There is no upper bound here, so 0 and 70000 are
            // both stored.
            if (newValue < 0) {
                throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                        new PropertyChangeEvent(this, "HostPort", Integer
                                .toString(oldValue), hostPort));
            }

            validateChange("HostPort", oldValue, newValue);
            currentProperties.put("HostPort", new String(hostPort));
            propagateChange("HostPort", oldValue, newValue);
        } catch (NumberFormatException e) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                    new PropertyChangeEvent(this, "HostPort", Integer
                            .toString(oldValue), hostPort));
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "HostPort", Integer
                            .toString(oldValue), hostPort));
        }
    }

    public void setSessionType(String sessionType)
            throws PropertyVetoException {
        // The old value comes from getSessionType, so while the property holds its empty default,
        // the event reports the constructor's session type as the previous value.
        int oldValue = getSessionType();

        try {
            int newValue = new Integer(sessionType).intValue();

            // Same rule as HostPort: any non-negative number is accepted.
            if (newValue < 0) {
                throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                        new PropertyChangeEvent(this, "SessionType", Integer
                                .toString(oldValue), sessionType));
            }

            validateChange("SessionType", oldValue, newValue);
            currentProperties.put("SessionType", new String(sessionType));
            propagateChange("SessionType", oldValue, newValue);
        } catch (NumberFormatException e) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                    new PropertyChangeEvent(this, "SessionType", Integer
                            .toString(oldValue), sessionType));
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "SessionType", Integer
                            .toString(oldValue), sessionType));
        }
    }

    public int getSessionType() {
        String value = (String) currentProperties.get("SessionType");
        // An absent or empty SessionType falls back to the constructor's type. A device built with
        // 4 and an empty property reports 4, while one with "2" stored reports 2.
        return value == null || value.length() == 0 ? sessType : new Integer(value).intValue();
    }

    public void setDeviceName(String deviceName)
            throws PropertyVetoException {
        String oldName = getDeviceName();

        // Changing of Device name is not allowed once it is set
        if (oldName != null && oldName.trim().length() != 0 && deviceName != null) {
            // A null request is not refused here even when a name exists; it goes on to have a
            // name generated below.
            throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                    new PropertyChangeEvent(this, "DeviceName", oldName,
                            deviceName));
        }

        try {
            // if deviceName is null, get the default name from DeviceManager
            if (deviceName == null) {
                // With null, the device manager supplies a name, passing it the constructor's
                // session type.
                deviceName = DeviceManager.getInstance().createValidDeviceName(
                        sessType);
            }

            // Reject a name already known to the DeviceManager
            if (DeviceManager.getInstance().contains(deviceName)) {
                throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                        new PropertyChangeEvent(this, "DeviceName", oldName,
                                deviceName));
            }

            validateChange("DeviceName", oldName, deviceName);
            currentProperties.put("DeviceName", deviceName);
            propagateChange("DeviceName", oldName, deviceName);
            // The device is added to the manager only after listeners have accepted the name and
            // been told of it.
            DeviceManager.getInstance().add(this);
        } catch (Exception e) {
            // Every failure inside the try block, including the vetoes thrown there and any
            // listener veto, is rethrown as a new veto with the INVALID message. Callers cannot
            // tell the causes apart by message.
            throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                    new PropertyChangeEvent(this, "DeviceName", oldName,
                            deviceName));
        }
    }

    public String getDeviceName() {
        return (String) currentProperties.get("DeviceName");
    }

    public int getCodePage() {
        String value = (String) currentProperties.get("CodePage");
        return new Integer(value).intValue();
    }

    public void setCodePage(String codePage)
            throws PropertyVetoException {
        int oldValue = getCodePage();
        try {
            // Parsing happens first, so text such as "abc" is vetoed with the INVALID message
            // before the allowed-value check.
            int newValue = new Integer(codePage).intValue();

            // Only the supported code pages are accepted
            switch (newValue) {
                case 655360:
                case 720896:
                case 786432:
                case 851968:
                case 917504:
                case 983040:
                case 1048576:
                case 1114112:
                case 1179648:
                case 1245184:
                case 1310720:
                case 1376256:
                case 1441792:
                case 1507328:
                case 1572864:
                case 1638400:
                case 1703936:
                case 1769472:
                case 2424933:
                case 2425737:
                case 2425946:
                case 17891593:
                case 17892236:
                case 18153753:
                case 18219293:
                case 18350373:
                case 18612874:
                case 18678073:
                case 19465321:
                case 32768103:
                case 32768908:
                case 32769114:
                case 54920106:
                case 57016601:
                case 57017279:
                case 57082982:
                case 57345159:
                case 57672805:
                case 67175266:
                case 67175550:
                case 67241088:
                case 74711141:
                case 74711945:
                case 74712154:
                case 74776677:
                case 74777484:
                case 74842393:
                case 74907933:
                case 74973477:
                case 75039370:
                case 75104569:
                case 75170921:
                case 75235431:
                case 75236236:
                case 75236442:
                case 75301990:
                        // For an accepted value the order is: vetoable listeners, store, update
                        // the active translator, then notify. A veto here leaves both the property
                        // and the translator unchanged.
                        validateChange("CodePage", oldValue, newValue);
                        currentProperties.put("CodePage", new String(codePage));
                        if (sessType == 4) {
                            VTxlt.setCodePage(newValue);
                        } else {
                            xlt.setCodePage(newValue);
                        }
                        propagateChange("CodePage", oldValue, newValue);
                        break;
                default:
                    // Any parsed number outside the listed values is refused with the INVALID
                    // message, and listeners are not asked.
                    throw (new PropertyVetoException(PROPERTY_VETO_INVALID,
                            new PropertyChangeEvent(this, "CodePage", Integer
                                    .toString(oldValue), codePage)));

            }
        } catch (NumberFormatException e) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                    new PropertyChangeEvent(this, "CodePage", Integer
                            .toString(oldValue), codePage));
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "CodePage", Integer
                            .toString(oldValue), codePage));
        }
    }

    public boolean isAutoReconnectEnable() {
        String value = (String) currentProperties.get("AutoReconnectEnable");
        return booleanValue(value);
    }

    public void setAutoReconnectEnable(String autoReconnectEnable)
            throws PropertyVetoException {
        boolean oldValue = isAutoReconnectEnable();

        try {
            // The text is stored as given, so "TRUE" is stored as "TRUE" and read back as true by
            // isAutoReconnectEnable, which the I/O error report consults before asking for a
            // reconnect.
            boolean newValue = booleanValue(autoReconnectEnable);

            validateChange("AutoReconnectEnable", oldValue, newValue);
            currentProperties.put("AutoReconnectEnable", new String(
                    autoReconnectEnable));
            propagateChange("AutoReconnectEnable", oldValue, newValue);
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "AutoReconnectEnable",
                            new Boolean(oldValue).toString(),
                            autoReconnectEnable));
        }
    }

    public String getDeviceControllerClass() {
        return (String) currentProperties.get("DeviceControllerClass");
    }

    public void setDeviceControllerClass(String className)
            throws PropertyVetoException {
        // Null or empty names are ignored completely: no veto, no store, and the current
        // controller stays.
        if (className != null && !className.equals("")) {
            ACLDeviceController tempACLDC = aclDC;

            try {
                // The class is loaded by name and created through its public no-argument
                // constructor. Any failure, including a class that is not an ACLDeviceController,
                // restores the previous controller and becomes a veto that quotes the stored class
                // name.
                aclDC = (ACLDeviceController) Class.forName(className).newInstance();
            } catch (Exception e) {
                aclDC = tempACLDC;

                throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                        new PropertyChangeEvent(this, "DeviceControllerClass",
                                getDeviceControllerClass(), className));
            }

            // The new name is stored without validateChange or propagateChange, so listeners
            // neither approve it nor hear of it.
            currentProperties.put("DeviceControllerClass", new String(className));

            // Outside setProperties the controller is initialised at once, with failures ignored.
            // Inside, init is left to setProperties until all keys are applied.
            if (!isSetProperties) {
                try {
                    aclDC.init(this);
                } catch (Throwable t) // We would not like to break off because
                // aclDC is rogue
                {
                }

                isACLDCInitialized = true;
            } else {
                isACLDCInitialized = false;
            }
        }
    }

    public boolean isProxy() {
        String value = (String) currentProperties.get("ProxyEnable");
        return booleanValue(value);
    }

    public void setProxy(String proxy) throws PropertyVetoException {
        boolean oldValue = isProxy();

        try {
            boolean newValue = booleanValue(proxy);

            // Same check, store and notify sequence as the other boolean setters; SecEnable and
            // ClientAuthEnable below follow it too.
            validateChange("ProxyEnable", oldValue, newValue);
            currentProperties.put("ProxyEnable", new String(proxy));
            propagateChange("ProxyEnable", oldValue, newValue);
        } catch (NullPointerException ne) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "ProxyEnable",
                            new Boolean(oldValue).toString(), proxy));
        }
    }

    public String getProxyName() {
        return (String) currentProperties.get("ProxyName");
    }

    public void setProxyName(String proxyName) throws PropertyVetoException {
        String oldValue = getProxyName();
        // validateChange vetoes a null proxy name; empty text is accepted.
        validateChange("ProxyName", oldValue, proxyName);
        currentProperties.put("ProxyName", new String(proxyName));
        propagateChange("ProxyName", oldValue, proxyName);
    }

    public int getProxyPort() {
        String value = (String) currentProperties.get("ProxyPort");
        return new Integer(value).intValue();
    }

    public void setProxyPort(String proxyPort) throws PropertyVetoException {
        int oldValue = getProxyPort();

        try {
            int newValue = new Integer(proxyPort).intValue();

            // As with HostPort, only negative values are refused.
            if (newValue < 0)
            {
                throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                        new PropertyChangeEvent(this, "ProxyPort", Integer
                                .toString(oldValue), proxyPort));
            }

            validateChange("ProxyPort", oldValue, newValue);
            currentProperties.put("ProxyPort", new String(proxyPort));
            propagateChange("ProxyPort", oldValue, newValue);
        } catch (NumberFormatException e) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                    new PropertyChangeEvent(this, "ProxyPort", Integer
                            .toString(oldValue), proxyPort));
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "ProxyPort", Integer
                            .toString(oldValue), proxyPort));
        }
    }

    public boolean isSecure() {
        String value = (String) currentProperties.get("SecEnable");
        return booleanValue(value);
    }

    public void setSecure(String secure) throws PropertyVetoException {
        boolean oldValue = isSecure();

        try {
            boolean newValue = booleanValue(secure);

            validateChange("SecEnable", oldValue, newValue);
            currentProperties.put("SecEnable", new String(secure));
            propagateChange("SecEnable", oldValue, newValue);
        } catch (NullPointerException ne) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "SecEnable",
                            new Boolean(oldValue).toString(), secure));
        }
    }

    public void setCiphersuite(String ciphersuite)
            throws PropertyVetoException {
        int oldValue = getCiphersuite();

        try {
            int newValue = new Integer(ciphersuite).intValue();

            // Any integer is accepted; only unparsable text is refused.
            validateChange("CipherSuite", oldValue, newValue);
            currentProperties.put("CipherSuite", new String(ciphersuite));
            propagateChange("CipherSuite", oldValue, newValue);
        } catch (NumberFormatException e) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                    new PropertyChangeEvent(this, "CipherSuite", Integer
                            .toString(oldValue), ciphersuite));
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "CipherSuite", Integer
                            .toString(oldValue), ciphersuite));
        }
    }

    public int getCiphersuite() {
        String value = (String) currentProperties.get("CipherSuite");
        return new Integer(value).intValue();
    }

    public boolean isClientAuthenticationEnable() {
        String value = (String) currentProperties.get("ClientAuthEnable");
        return booleanValue(value);
    }

    public void setClientAuthenticationEnable(
            String authenticationEnable) throws PropertyVetoException {
        boolean oldValue = isClientAuthenticationEnable();

        try {
            boolean newValue = booleanValue(authenticationEnable);

            validateChange("ClientAuthEnable", oldValue, newValue);
            currentProperties.put("ClientAuthEnable", new String(
                    authenticationEnable));
            propagateChange("ClientAuthEnable", oldValue, newValue);
        } catch (NullPointerException ne) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, "ClientAuthEnable",
                            new Boolean(oldValue).toString(),
                            authenticationEnable));
        }
    }

    public Hashtable getClientCertificate() {
        return (Hashtable) Cloner.duplicate(currentClientCertProperties);
    }

    public void setClientCertificate(Hashtable certificateProperties) throws PropertyVetoException {
        if (certificateProperties != null) {
            // Snapshot used to restore the table if applying the new entries throws part way.
            Hashtable tempProperties = (Hashtable) Cloner.duplicate(currentClientCertProperties);

            try {
                String key;
                Enumeration keys = certificateProperties.keys();

                while (keys.hasMoreElements()) {
                    key = (String) keys.nextElement();

                    // Only keys present in the defaults are copied. With the defaults from init
                    // these are Format and Content, and other keys are skipped silently.
                    if (defaultClientCertProperties.containsKey(key)) {
                        Object value = certificateProperties.get(key);
                        // Each accepted value goes through Cloner.duplicate before it is stored,
                        // and the key is stored as a new String.
                        currentClientCertProperties.put(new String(key), Cloner.duplicate(value));
                    }
                }
            } catch (Exception e) {
                // A failure part way, such as a non-String key, restores the snapshot and is
                // swallowed. Nothing in this method throws a veto, whatever the signature
                // declares.
                currentClientCertProperties = (Hashtable) Cloner.duplicate(tempProperties);
            }
        } else {
            // A null argument resets the certificate settings to their defaults.
            currentClientCertProperties = (Hashtable) Cloner.duplicate(defaultClientCertProperties);
        }
    }

    public Hashtable getTrustedRootCAs() {
        // Callers get the result of Cloner.duplicate and not the stored table itself.
        return (Hashtable) Cloner.duplicate(currentTrustedRootCAsProperties);
    }

    public void setTrustedRootCAs(Hashtable trustedRootCAsProperties) throws PropertyVetoException {
        if (trustedRootCAsProperties != null) {
            // Works like setClientCertificate: only default keys are taken, failures restore the
            // snapshot silently, and null resets to the defaults.
            Hashtable tempProperties = (Hashtable) Cloner.duplicate(currentTrustedRootCAsProperties);

            try {
                String key;
                Enumeration keys = trustedRootCAsProperties.keys();

                while (keys.hasMoreElements()) {
                    key = (String) keys.nextElement();

                    if (defaultTrustedRootCAsProperties.containsKey(key)) {
                        Object value = trustedRootCAsProperties.get(key);
                        currentTrustedRootCAsProperties.put(new String(key), Cloner.duplicate(value));

                    }
                }
            } catch (Exception e) {
                currentTrustedRootCAsProperties = (Hashtable) Cloner.duplicate(tempProperties);
            }
        } else {
            currentTrustedRootCAsProperties = (Hashtable) Cloner.duplicate(defaultTrustedRootCAsProperties);
        }
    }

    // Property change support

    public void addVetoableChangeListener(VetoableChangeListener l) {
        // Listeners registered here are asked by every validateChange call and can refuse a change
        // by throwing PropertyVetoException.
        vetoers.addVetoableChangeListener(l);
    }

    public void removeVetoableChangeListener(VetoableChangeListener l) {
        vetoers.removeVetoableChangeListener(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        changes.removePropertyChangeListener(l);
    }

    protected final synchronized boolean propagateChange(String propertyName,
                                                         boolean oldValue, boolean newValue) {
        // PropertyChangeSupport skips the event when old and new values are equal and non-null, so
        // setting KeepAliveType from 0 to "0" notifies nobody. Each overload returns the new
        // value.
        changes.firePropertyChange(propertyName, new Boolean(oldValue),
                new Boolean(newValue));
        return newValue;
    }

    protected final synchronized int propagateChange(String propertyName,
                                                     int oldValue, int newValue) {
        changes.firePropertyChange(propertyName, new Integer(oldValue),
                new Integer(newValue));
        return newValue;
    }

    protected final synchronized float propagateChange(String propertyName,
                                                       float oldValue, float newValue) {
        changes.firePropertyChange(propertyName, new Float(oldValue),
                new Float(newValue));
        return newValue;
    }

    protected final synchronized byte propagateChange(String propertyName,
                                                      byte oldValue, byte newValue) {
        changes.firePropertyChange(propertyName, new Byte(oldValue),
                new Byte(newValue));
        return newValue;
    }

    protected final synchronized String propagateChange(String propertyName,
                                                        String oldValue, String newValue) {
        changes.firePropertyChange(propertyName, oldValue, newValue);
        return newValue;
    }

    protected final synchronized void validateChange(String propertyName,
                                                     boolean oldValue, boolean newValue) throws PropertyVetoException {
        // VetoableChangeSupport also stays silent when both values are equal and non-null. When a
        // listener vetoes, it sends the reverted change to the listeners already asked, then
        // rethrows the veto to the setter.
        vetoers.fireVetoableChange(propertyName, new Boolean(oldValue),
                new Boolean(newValue));
    }

    protected final synchronized void validateChange(String propertyName,
                                                     int oldValue, int newValue) throws PropertyVetoException {
        vetoers.fireVetoableChange(propertyName, new Integer(oldValue),
                new Integer(newValue));
    }

    protected final synchronized void validateChange(String propertyName,
                                                     float oldValue, float newValue) throws PropertyVetoException {
        vetoers.fireVetoableChange(propertyName, new Float(oldValue),
                new Float(newValue));
    }

    protected final synchronized void validateChange(String propertyName,
                                                     byte oldValue, byte newValue) throws PropertyVetoException {
        vetoers.fireVetoableChange(propertyName, new Byte(oldValue),
                new Byte(newValue));
    }

    protected final synchronized void validateChange(String propertyName,
                                                     String oldValue, String newValue) throws PropertyVetoException {
        // Only the String overload refuses null, using the same text as PROPERTY_VETO_NONULL; the
        // other overloads take primitives, which cannot be null.
        if (newValue == null) {
            throw new PropertyVetoException("Null value not accepted",
                    new PropertyChangeEvent(this, propertyName, oldValue,
                            newValue));
        }

        vetoers.fireVetoableChange(propertyName, oldValue, newValue);
    }

    // Generic methods for property setting

    protected int getNewIntPropertyValue(String propertyName, String newStringValue) throws PropertyVetoException {

        int newValue;
        String oldStringValue = (String) currentProperties.get(propertyName);

        try {
            // Shared parse helper. Unparsable text gets the INVALID veto, and so does null, which
            // Integer parsing reports as NumberFormatException. The event carries the stored text
            // as the old value.
            newValue = new Integer(newStringValue).intValue();
        } catch (NumberFormatException e) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                    new PropertyChangeEvent(this, propertyName,
                            oldStringValue, newStringValue));
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, propertyName,
                            oldStringValue, newStringValue));
        }
        return newValue;
    }

    protected void setStringProperty(String propertyName, String newValue, boolean acceptNull)
            throws PropertyVetoException {
        String oldValue = (String) currentProperties.get(propertyName);

        // With acceptNull true, a null value still reaches validateChange, whose String overload
        // vetoes it, so null is never stored either way.
        if (acceptNull == false && newValue == null) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, propertyName, oldValue,
                            newValue));
        }

        validateChange(propertyName, oldValue, newValue);
        currentProperties.put(propertyName, new String(newValue));
        propagateChange(propertyName, oldValue, newValue);
    }

    protected void setIntProperty(String propertyName, String newValue)
            throws PropertyVetoException {
        String oldStringvalue = (String) currentProperties.get(propertyName);
        // The current value must already be numeric text; an absent or unparsable entry throws
        // NumberFormatException here and not a veto.
        int oldValue = new Integer(oldStringvalue).intValue();
        int newIntValue = getNewIntPropertyValue(propertyName, newValue);
        validateChange(propertyName, oldValue, newIntValue);
        currentProperties.put(propertyName, new String(newValue));
        propagateChange(propertyName, oldValue, newIntValue);
    }

    protected void setBooleanProperty(String propertyName, String newValue)
            throws PropertyVetoException {
        String oldStringValue = (String) currentProperties.get(propertyName);
        boolean oldValue = booleanValue(oldStringValue);

        try {
            // booleanValue never throws, so the null branch is reached only through new String in
            // the store step, after listeners have been asked.
            boolean newBoolValue = booleanValue(newValue);

            validateChange(propertyName, oldValue, newBoolValue);
            currentProperties.put(propertyName, new String(newValue));
            propagateChange(propertyName, oldValue, newBoolValue);
        } catch (NullPointerException ne) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, propertyName,
                            oldStringValue, newValue));
        }
    }

    /**
     * set codepage table
     *
     * @param codePageTable The codepage table
     * @category Properties Interface
     */
    public void setCodePageTable(Properties codePageTable) {
        // Both code page table methods use the ordinary translator, even on a VT session.
        xlt.setCodePageTable(codePageTable);
    }

    /**
     * get codepage table
     *
     * @category Properties Interface
     */
    public Properties getCodePageTable() {
        return xlt.getCodePageTable();
    }

    /**
     * <p>This method appends a HLL function listener to the device object.
     */
    public void addACLHllFunctionListener(short functionNo,
                                          ACLHllFunctionListener l) {
        // The cache holds one listener per function number, so adding again with the same number
        // replaces the cached listener. It lets createHllHandler attach listeners that were added
        // before a short name was allocated.
        hllFunctionListeners.put(new Short(functionNo), l);

        if (allocatedShortName != (char) -1) // If handler is already allocated
        // then directly put the listener to the
        // handler
        {
            // Once a name is allocated, the handler registered under it also gets the listener
            // directly, so the listener takes effect without waiting for a new allocation.
            HllHandler handler = (HllHandler) STable.getHandler(allocatedShortName);
            handler.addACLHllFunctionListener(functionNo, l);
        }
    }

    /**
     * <p>This method removes a previously added Hllapi listener.
     */
    public void removeACLHllFunctionListener(short functionNo) {

        // Removal mirrors addition: the cache entry goes, and the live handler, if there is one,
        // drops the listener as well.
        hllFunctionListeners.remove(new Short(functionNo));

        if (allocatedShortName != (char) -1) // If handler already exist then
        // directly remove the listener from
        // the handler
        {
            HllHandler handler = (HllHandler) STable.getHandler(allocatedShortName);
            handler.removeACLHllFunctionListener(functionNo);
        }
    }

    /**
     * This method closes the socket connections in use by the device.
     */
    public void close() {
        // Teardown order: destroy the controller while the session still exists, ignoring its
        // failures, then disconnect, release HLLAPI resources, unregister the name and mark the
        // device closed.
        if (aclDC != null) {
            try {
                aclDC.destroy(this);
            } catch (Throwable t) // We would not like to break off because
            // aclDC is rogue, just do our cleanup
            {
            }

            aclDC = null;
        }

        connection.disconnect();
        closeHll(); // Also deallocate Hllapi stuff
        // The name removed from the manager is the one stored in currentProperties.
        DeviceManager.getInstance().remove(getDeviceName());
        deviceClosed = true; // Mark deviceClosed to true.
    }

    /**
     * <p>This method returns the string description of the current
     * properties.
     */
    public String toString() {
        String retStr = "";

        retStr = retStr + "currentProperties: " + CR;
        retStr = retStr + printHashTable(currentProperties);

        return retStr;
    }

    public String printHashTable(Hashtable h) {
        Enumeration keyNames = h.keys();
        Enumeration keyValues = h.elements();
        String strReturn = "";
        int line = 0;

        while (keyNames.hasMoreElements()) {
            // Keys and values are walked in parallel, so the table must not change during the
            // call. Each pair ends with " * ", and a CR follows every third pair. Four entries
            // give "a = 1 * b = 2 * c = 3 * ", a line break, then "d = 4 * ".
            strReturn = strReturn + (keyNames.nextElement()).toString() + " = ";
            strReturn = strReturn + (keyValues.nextElement()).toString() + " * ";

            // Break into multiple columns for aesthetics
            line++;

            if (line % 3 == 0) {
                strReturn = strReturn + CR;
            }
        }

        return strReturn;
    }

    public Object getFeature(int id) {
        // No optional features are offered at this level; every id gives null.
        return null;
    }
}
