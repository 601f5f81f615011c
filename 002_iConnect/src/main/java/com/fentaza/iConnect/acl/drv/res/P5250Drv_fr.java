package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/** This class provides French resources for P5250Drv class.
 */
public class P5250Drv_fr extends SunflareResourceBundle 
{
    /**
     * Each row is a key then its French text; the keys must match the other P5250Drv bundles.
     */
    public Object[][] getContents()
    { 
        return contents; 
    }

    /** The String Resources */
    final static Object[][] contents =
    {
        { "NEGOTIATIONINCERR"   ,"Données reçues pendant la négociation"},
        { "NVTDATAERR"          ,"Données Telnet non valides reçues du serveur"},
    };

}
