package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/** This class provides Italian resources for P5250Drv class.
 */
public class P5250Drv_it extends SunflareResourceBundle 
{
    /**
     * Each row is a key then its Italian text; the keys must match the other P5250Drv bundles.
     */
    public Object[][] getContents()
    { 
        return contents; 
    }

    /** The String Resources */
    final static Object[][] contents =
    {
        { "NEGOTIATIONINCERR"   ,"Dati ricevuti durante la negoziazione"},
        { "NVTDATAERR"          ,"Ricevuti dati Telnet dell'host non validi"},
    };

}
