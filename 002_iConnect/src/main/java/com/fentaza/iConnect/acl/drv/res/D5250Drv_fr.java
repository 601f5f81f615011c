package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/** This class provides French resources for D5250Drv class.
 */
public class D5250Drv_fr extends SunflareResourceBundle 
{
    public Object[][] getContents()
    { 
        // Each row is a key then its French text; the keys must match the other D5250Drv bundles.
        return contents; 
    }

    /** The String Resources */
    final static Object[][] contents =
    {
        { "NEGOTIATIONINCERR"   ,"Données reçues pendant la négociation"},
        { "NVTDATAERR"          ,"Données non valides reçues en provenance du serveur"},
    };

}
