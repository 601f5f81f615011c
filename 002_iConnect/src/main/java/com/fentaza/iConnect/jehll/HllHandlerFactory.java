/*
 * Maps a numeric session type to a new concrete handler for the given device.
 */
package com.fentaza.iConnect.jehll;

import com.fentaza.iConnect.acl.ACLDevice;
import com.fentaza.iConnect.acl.ACLPrinter;
import com.fentaza.iConnect.acl.ACLTerminal;

public class HllHandlerFactory
{
    private HllHandlerFactory(){}
    
    public static HllHandler createHandler(int sessionType, ACLDevice aclDev)
    {
        HllHandler handler = null;
        
        // Types 0, 2 and 4 cast the device to ACLTerminal and types 1 and 3 to ACLPrinter, so a
        // device of the wrong kind throws ClassCastException. Any other type leaves handler null,
        // and null is returned.
        switch(sessionType)
        {
        case 0:
            
            handler = new Hll32dHandler((ACLTerminal)aclDev);
            break;
            
        case 1:
            
            handler = new Hll32pHandler((ACLPrinter)aclDev);
            break;
            
        case 2:
            
            handler = new Hll52dHandler((ACLTerminal)aclDev);
            break;
            
        case 3:
            
            handler = new Hll52pHandler((ACLPrinter)aclDev);
            break;
            
        case 4:
            
            handler = new HllVtdHandler((ACLTerminal)aclDev);
            break;
        }
        
        return handler;
    }
}
