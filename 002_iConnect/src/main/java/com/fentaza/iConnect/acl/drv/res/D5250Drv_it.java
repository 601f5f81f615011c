package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/** This class provides Italian resources for D5250Drv class.
 */
public class D5250Drv_it extends SunflareResourceBundle 
{
    public Object[][] getContents()
    { 
        // Each row is a key then its Italian text; the keys must match the other D5250Drv bundles.
        return contents; 
    }

    /** The String Resources */
    final static Object[][] contents =
    {
        { "NEGOTIATIONINCERR"   ,"Dati ricevuti durante la negoziazione"},
        { "NVTDATAERR"          ,"Ricevuti dati Telnet dell'host non validi"},
    };

}
