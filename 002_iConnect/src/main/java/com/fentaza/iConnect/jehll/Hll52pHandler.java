package com.fentaza.iConnect.jehll;

import com.fentaza.iConnect.acl.ACLPrinter;

/**
 * 
 * Hll52pHandler
 * 
 * Provides handler for 5250 printer type of emulation.
 * 
 */
public class Hll52pHandler extends HllPrtHandler
{
    /**
     * Adds nothing to the generic printer handler; the subclass exists so the factory has a
     * 5250-specific type.
     */
    public Hll52pHandler(ACLPrinter aclPrt)
    {
        super(aclPrt);
    }
}
