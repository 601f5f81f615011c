package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Triggers resource bundle for D3270Drv class for English language.</p>
 */
public class D3270Drv_en extends SunflareResourceBundle
{
    /** Constructor. */
    public D3270Drv_en() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // Returns the shared static table; the key set here should stay in step with the other
        // D3270Drv locale bundles so lookups find a match.
        return contents;
    }

    /** EN's contents. */
    final static Object [][] contents = {
        { "NEGOTIATIONINCERR"   ,"Data received during negotiation"},
        
    };
}
