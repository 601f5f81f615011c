/*
 * Tracks four operator-information-area states of a session, fed by emulator events. After
 * construction, init must be called: it fetches the translator and notifier services from the
 * session owner and registers this object for system-available, PU-available, ownership and
 * reminder events. finalize deregisters the same four. Each handler stores the latest event and,
 * only when its value differs from the last one seen, fires an ACLOIAStateEvent with state id 1,
 * 2, 3 or 5 to the registered state listeners. getOIAStateValue answers from the stored events.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.ACLOIA;
import com.fentaza.iConnect.acl.ACLOIADataListener;
import com.fentaza.iConnect.acl.ACLOIAStateEvent;
import com.fentaza.iConnect.acl.ACLOIAStateListener;
import com.fentaza.iConnect.acl.emu.OwnershipEvent;
import com.fentaza.iConnect.acl.emu.PuAvailableEvent;
import com.fentaza.iConnect.acl.emu.ReminderEvent;
import com.fentaza.iConnect.acl.emu.SysAvailableEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.util.Notifier;

import java.util.Vector;

/**********************************************************************
 *  Class:         <code>OperatorInfoArea</code>
 *  Interfaces:    <code>ACL</code>, <code>ACLOIA</code>
 **********************************************************************/
public class OperatorInfoArea
        implements ACL, ACLOIA {

    /**
     * State listeners; add and remove lock on this vector, and dispatch iterates over a copy.
     */
    private Vector oiaStateListener = new Vector();

    protected SessionOwner sessionOwner;

    protected Notifier notifier;

    protected Translator xlt;

    private SysAvailableEvent lastSysAvailableEvent;

    private PuAvailableEvent lastPuAvailableEvent;

    private OwnershipEvent lastOwnershipEvent;

    private ReminderEvent lastReminderEvent;

    /**
     * These start at -1 so the first event of each kind fires, unless its value is itself -1.
     */
    private int lastSysAvailableValue = -1;

    private int lastPuAvailableValue = -1;

    private int lastOwnershipValue = -1;

    private int lastReminderValue = -1;

	/**
	 * Class objects for the four event types, resolved lazily with Class.forName and shared by all
	 * instances.
	 */
	static Class sysAvailableEventClass;
	static Class puAvailableEventClass;
	static Class ownershipEventClass;
	static Class reminderEventClass;


    /**
     * Only stores the owner; no service is fetched and nothing is registered until init runs.
     */
    OperatorInfoArea(SessionOwner sessionOwner) {
        this.sessionOwner = sessionOwner;
    } //- OperatorInfoArea()


    /**
     * Deregistration uses the same lazily resolved class objects as init, resolving them again if
     * still null; notifier and xlt are cleared afterwards.
     */
    protected void finalize()
            throws Throwable {
        super.finalize();

        if (sysAvailableEventClass == null){
        	try {
        		sysAvailableEventClass = Class.forName("com.fentaza.iConnect.acl.emu.SysAvailableEvent");
        	} catch(ClassNotFoundException e){
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        notifier.deregister(sysAvailableEventClass, this);
        
        if (puAvailableEventClass == null){
        	try {
        		puAvailableEventClass = Class.forName("com.fentaza.iConnect.acl.emu.PuAvailableEvent");
        	} catch(ClassNotFoundException e){
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        notifier.deregister(puAvailableEventClass, this);

        if (ownershipEventClass == null){
        	try {
        		ownershipEventClass = Class.forName("com.fentaza.iConnect.acl.emu.OwnershipEvent");
        	} catch(ClassNotFoundException e){
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        notifier.deregister(ownershipEventClass, this);

        if (reminderEventClass == null){
        	try {
        		reminderEventClass = Class.forName("com.fentaza.iConnect.acl.emu.ReminderEvent");
        	} catch(ClassNotFoundException e){
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        notifier.deregister(reminderEventClass, this);
        
        notifier = null;

        xlt = null;

    } //- finalize()


    void init() {
        xlt = sessionOwner.accessTranslatorService();

        /*
         * Register with notifier service.
         *
         */
        notifier = sessionOwner.accessNotifierService();

        // A missing event class is turned into NoClassDefFoundError, an unchecked error, so init
        // declares no checked exception.
        if (sysAvailableEventClass == null){
        	try {
        		sysAvailableEventClass = Class.forName("com.fentaza.iConnect.acl.emu.SysAvailableEvent");
        	} catch(ClassNotFoundException e){
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        // From here on the notifier holds this object for the event type, until finalize
        // deregisters it.
        notifier.register(sysAvailableEventClass, this);
        
        if (puAvailableEventClass == null){
        	try {
        		puAvailableEventClass = Class.forName("com.fentaza.iConnect.acl.emu.PuAvailableEvent");
        	} catch(ClassNotFoundException e){
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        notifier.register(puAvailableEventClass, this);

        if (ownershipEventClass == null){
        	try {
        		ownershipEventClass = Class.forName("com.fentaza.iConnect.acl.emu.OwnershipEvent");
        	} catch(ClassNotFoundException e){
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        notifier.register(ownershipEventClass, this);

        if (reminderEventClass == null){
        	try {
        		reminderEventClass = Class.forName("com.fentaza.iConnect.acl.emu.ReminderEvent");
        	} catch(ClassNotFoundException e){
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        }
        notifier.register(reminderEventClass, this);

    } //- init()


    /**
     * Allocates a buffer of length chars, lets the four-argument retrieveText fill it from offset
     * on, and wraps it in a String; a negative length fails when the array is created.
     */
    public String retrieveTextString(int offset, int length) {
        char[] oiaData = new char[length];
        retrieveText(oiaData, 0, offset, length);
        return new String(oiaData, 0, length);
    } //- retrieveTextString()


    /**
     * Same path as retrieveTextString, with a one-char buffer.
     */
    public char retrieveTextChar(int offset) {
    	
        char[] oiaData = new char[1];
        retrieveText(oiaData, 0, offset, 1);
        return oiaData[0];
    } //- retrieveTextChar()


	public void retrieveText(int sessionType, char[] oiaData, int oiaDataOffset, int offset, int length) {
	} //- retrieveText()
	public void retrieveText(char[] oiaData, int oiaDataOffset, int offset, int length) {
	} //- retrieveText()

	public short retrieveVisualShort(int offset) {
		return 0;
	} //- retrieveVisualShort()

	public void retrieveVisual(short[] oiaAttrib, int oiaAttribOffset, int offset, int length) {
		return;
	} //- retrieveVisual()
	
	
	
    /**
     * The event is stored even when its value is unchanged, so getOIAStateValue reflects the
     * latest event; only a change fires state id 3 and then calls notifyWait.
     */
    public void OwnershipEventListener(OwnershipEvent e) {
        lastOwnershipEvent = e;
        if (lastOwnershipValue != e.getValue()) {
            lastOwnershipValue = e.getValue();
            fireOIAStateEvent(3, e.getValue(), 0);
            notifyWait();
        }
    } //- OwnershipEventListener()


    /**
     * Same pattern as ownership, with state id 5, again followed by notifyWait.
     */
    public void ReminderEventListener(ReminderEvent e) {
        lastReminderEvent = e;
        if (lastReminderValue != e.getValue()) {
            lastReminderValue = e.getValue();
            fireOIAStateEvent(5, e.getValue(), 0);
            notifyWait();
        }
    } //- ReminderEventListener()


    /**
     * State id 1; unlike ownership and reminder, a change here does not call notifyWait.
     */
    public void SysAvailableEventListener(SysAvailableEvent e) {
        lastSysAvailableEvent = e;
        if (lastSysAvailableValue != e.getValue()) {
            lastSysAvailableValue = e.getValue();
            fireOIAStateEvent(1, e.getValue(), 0);
        }
    } //- SysAvailableEventListener()


    /**
     * State id 2, handled like the system-available event.
     */
    public void PuAvailableEventListener(PuAvailableEvent e) {
        lastPuAvailableEvent = e;
        if (lastPuAvailableValue != e.getValue()) {
            lastPuAvailableValue = e.getValue();
            fireOIAStateEvent(2, e.getValue(), 0);
        }
    } //- PuAvailableEventListener()


    /**
     * detail is passed through unchanged; every handler above passes 0.
     */
    protected void fireOIAStateEvent(int id, int value, int detail) {
        ACLOIAStateListener client;

        // No event object is built when nobody is listening.
        if (oiaStateListener.isEmpty())
            return;

        ACLOIAStateEvent e = new ACLOIAStateEvent(this, id, value, detail);
        // Dispatching over a copy lets a listener add or remove listeners during oiaState without
        // disturbing this loop.
        Vector vtemp = (Vector) oiaStateListener.clone();
        int vsize = vtemp.size();
        for (int i = 0; i < vsize; i++) {
            client = (ACLOIAStateListener) vtemp.elementAt(i);
            client.oiaState(e);
        }
    } //- fireOIAStateEvent()


    /**
     * Adding a listener that is already present does nothing, so each listener gets each event
     * once.
     */
    public void addACLOIAStateListener(ACLOIAStateListener l) {
        synchronized (oiaStateListener) {
            if (!oiaStateListener.contains(l))
                oiaStateListener.addElement(l);
        }
    } //- addACLOIAStateListener()


    public void removeACLOIAStateListener(ACLOIAStateListener l) {
        synchronized (oiaStateListener) {
            if (oiaStateListener.contains(l))
                oiaStateListener.removeElement(l);
        }
    } //- removeACLOIAStateListener()


    /**
     * Returns the value of the latest stored event for ids 3, 5, 1 and 2, or 0 when no such event
     * has arrived yet; any other id also gives 0. Example: after an ownership event with value 4,
     * getOIAStateValue(3) returns 4.
     */
    public int getOIAStateValue(int stateId) {
        switch (stateId) {
            case 3:
                return ((lastOwnershipEvent != null) ? lastOwnershipEvent.getValue() : 0);

            case 5:
                return ((lastReminderEvent != null) ? lastReminderEvent.getValue() : 0);

            case 1:
                return ((lastSysAvailableEvent != null) ? lastSysAvailableEvent.getValue() : 0);

            case 2:
                return ((lastPuAvailableEvent != null) ? lastPuAvailableEvent.getValue() : 0);

            default:
                break;
        }
        return 0;

    } //- getOIAStateValue()


    public int getOIAStateDetail(int stateId) {
        return 0;
    } //- getOIAStateDetail()


    protected void notifyWait() {
    } //- notifyWait()


	public void addACLOIADataListener(ACLOIADataListener l) {
	} //- addACLOIADataListener()

	public void removeACLOIADataListener(ACLOIADataListener l) {
	} //- removeACLOIADataListener()

} //- class OperatorInfoArea 

/********************<end of OperatorInfoArea.java>************************/
