package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Triggers resource bundle for P3270Drv class for Italian language.</p>
 */
public class P3270Drv_it extends SunflareResourceBundle
{
    /** Constructor. */
    public P3270Drv_it() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // The status text ends in a colon, so callers are expected to append the server's message
        // after it.
        return contents;
    }

    /** IT's contents. */
    final static Object [][] contents = {
        { "NEGOTIATIONINCERR"   ,"Dati ricevuti durante la negoziazione"},
        { "PRTSTATUSMSGFROMSRV" ,"Messaggio stato stampante del server:"},
     
    };
}
