/*
 * The contract each session handler meets: session naming, access to device properties, the hllapi
 * entry point that fills the caller's Data, DataLength and ReturnCode, and one listener per
 * function number.
 */
package com.fentaza.iConnect.jehll;

import com.fentaza.iConnect.acl.ACLHllFunctionListener;
import com.fentaza.iConnect.acl.ACLProperties;

public interface HllHandler
{
    public char getSessionShortName();
    public void setSessionShortName(char sessionShortName);
    
    public String getSessionLongName();
    public void setSessionLongName(String sessionLongName);
    
    public ACLProperties getACLProperties();
    
    public void hllapi(JHll jHllClient, short functionNo, Data data, DataLength dataLength, ReturnCode returnCode);
    
    public void addACLHllFunctionListener(short functionNo, ACLHllFunctionListener l);
    public void removeACLHllFunctionListener(short functionNo);
}
