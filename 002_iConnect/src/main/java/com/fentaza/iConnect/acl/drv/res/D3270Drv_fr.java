package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Triggers resource bundle for D3270Drv class for French language.</p>
 */
public class D3270Drv_fr extends SunflareResourceBundle
{
    /** Constructor. */
    public D3270Drv_fr() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // Returns the shared static table; keys must match the other D3270Drv bundles, only the
        // message text is French.
        return contents;
    }

    /** FR's contents. */
    final static Object [][] contents = {
        { "NEGOTIATIONINCERR"   ,"Données reçues pendant la négociation"},
        
    };
}
