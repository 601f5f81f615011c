package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Triggers resource bundle for P3270Drv class for French language.</p>
 */
public class P3270Drv_fr extends SunflareResourceBundle
{
    /** Constructor. */
    public P3270Drv_fr() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // The status text ends with " :", following French spacing, so callers append the server's
        // message after it.
        return contents;
    }

    /** FR's contents. */
    final static Object [][] contents = {
        { "NEGOTIATIONINCERR"   ,"Données reçues pendant la négociation"},
        { "PRTSTATUSMSGFROMSRV" ,"Message d'état d'imprimante en provenance du serveur :"},

    };
}
