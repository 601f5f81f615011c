package com.fentaza.iConnect.jehll;

import com.fentaza.iConnect.acl.ACLPrinter;

/**
 * 
 * HllPrtHandler
 * 
 * Provides generic handler for printer type of emulation.
 * 
 */
public class HllPrtHandler extends HllBaseHandler
{
    /**
     * Protected, so only subclasses such as Hll52pHandler create printer handlers.
     */
    protected HllPrtHandler(ACLPrinter aclPrt)
    {
        super(aclPrt);
    }
}
