package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Triggers resource bundle for P3270Drv class for German language.</p>
 */
public class P3270Drv_de extends SunflareResourceBundle
{
    /** Constructor. */
    public P3270Drv_de() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // The status text ends in a colon, so callers are expected to append the server's message
        // after it.
        return contents;
    }

    /** DE's contents. */
    final static Object [][] contents = {
        { "NEGOTIATIONINCERR"   ,"Daten wurden im Rahmen der Vereinbarung empfangen"},
        { "PRTSTATUSMSGFROMSRV" ,"Druckerstatusmeldung vom Server:"},
    };
}
