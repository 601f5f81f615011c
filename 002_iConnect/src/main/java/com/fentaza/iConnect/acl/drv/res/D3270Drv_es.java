package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Triggers resource bundle for D3270Drv class for Spanish language.</p>
 */
public class D3270Drv_es extends SunflareResourceBundle
{
    /** Constructor. */
    public D3270Drv_es() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // Returns the shared static table; keys must match the English D3270Drv bundle so a lookup
        // for any key resolves here.
        return contents;
    }

    /** ES's contents. */
    final static Object [][] contents = {
        { "NEGOTIATIONINCERR"   ,"Datos recibidos durante la negociación"},
        
    };
}
