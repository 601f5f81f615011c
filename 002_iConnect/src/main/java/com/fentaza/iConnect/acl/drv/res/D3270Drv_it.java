package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Triggers resource bundle for D3270Drv class for Italian language.</p>
 */
public class D3270Drv_it extends SunflareResourceBundle
{
    /** Constructor. */
    public D3270Drv_it() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // Returns the shared static table; keys must match the other D3270Drv bundles, only the
        // message text is Italian.
        return contents;
    }

    /** IT's contents. */
    final static Object [][] contents = {
        { "NEGOTIATIONINCERR"   ,"Dati ricevuti durante la negoziazione"},
        
    };
}
