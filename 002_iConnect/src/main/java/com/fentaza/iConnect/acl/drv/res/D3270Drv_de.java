package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Triggers resource bundle for D3270Drv class for German language.</p>
 */
public class D3270Drv_de extends SunflareResourceBundle
{
    /** Constructor. */
    public D3270Drv_de() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // Returns the shared static table itself, so every instance of this bundle sees the same
        // key/value rows; keys must match the other D3270Drv locales.
        return contents;
    }

    /** DE's contents. */
    final static Object [][] contents = {
        { "NEGOTIATIONINCERR"   ,"Daten wurden im Rahmen der Vereinbarung empfangen"},
        
    };
}
