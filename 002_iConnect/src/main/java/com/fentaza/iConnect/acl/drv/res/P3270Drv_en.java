package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Triggers resource bundle for P3270Drv class for English language.</p>
 */
public class P3270Drv_en extends SunflareResourceBundle
{
    /** Constructor. */
    public P3270Drv_en() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // The printer status text ends in a colon, so callers are expected to append the server's
        // message after it.
        return contents;
    }

        

    /** EN's contents. */
    final static Object [][] contents = {
           { "NEGOTIATIONINCERR"   ,"Data received during negotiation"},
           { "PRTSTATUSMSGFROMSRV" ,"Printer status message from server:"},
    };
}
