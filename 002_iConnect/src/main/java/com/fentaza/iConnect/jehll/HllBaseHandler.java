/*
 * Holds what every session handler shares: a one-letter short name and a long name for the
 * session, the device properties given at construction, and a table of listeners keyed by function
 * number. Display and printer handlers extend it and override hllapi to serve requests.
 */
package com.fentaza.iConnect.jehll;

import com.fentaza.iConnect.acl.ACLHllFunctionListener;
import com.fentaza.iConnect.acl.ACLProperties;

import java.util.Hashtable;

public class HllBaseHandler implements HLL, HllHandler
{
    private char sessionShortName;  //  short name associated with session
    private String sessionLongName; //  long name associated with session
    
    protected Hashtable hllFunctionListeners = new Hashtable();
    /**
     * The default does nothing, so the ReturnCode keeps whatever value it already had, initially
     * -1, unless a subclass overrides this.
     */
    public void hllapi(JHll jHllClient, short functionNo, Data data, DataLength dataLength, ReturnCode returnCode){}
    
    private ACLProperties aclProp;

    protected HllBaseHandler(ACLProperties aclProp)
    {
        this.aclProp = aclProp;
    }
    
    public char getSessionShortName()
    {
        return sessionShortName;
    }
    
    public void setSessionShortName(char sessionShortName)
    {
        this.sessionShortName = sessionShortName;
    }
    
    public String getSessionLongName()
    {
        return sessionLongName;
    }
    
    public void setSessionLongName(String sessionLongName)
    {
        this.sessionLongName = sessionLongName;
    }
    
    public ACLProperties getACLProperties()
    {
        return aclProp;
    }
    
    public void addACLHllFunctionListener(short functionNo, ACLHllFunctionListener l)
    {
        // Keys are boxed Short values, so removal needs the same function number. Registering
        // again for a number replaces the earlier listener, and Hashtable rejects a null listener
        // with NullPointerException.
        hllFunctionListeners.put(new Short(functionNo),l);
    }
    
    public void removeACLHllFunctionListener(short functionNo)
    {
        hllFunctionListeners.remove(new Short(functionNo));
    }
}
