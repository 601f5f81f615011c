package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/** This class provides German resources for D5250Drv class.
 */
public class D5250Drv_de extends SunflareResourceBundle 
{
    /**
     * Each row is a key then its German text; the keys must match those in the other D5250Drv
     * bundles.
     */
    public Object[][] getContents()
    { 
        return contents; 
    }

    /** The String Resources */
    final static Object[][] contents =
    {
        { "NEGOTIATIONINCERR"   ,"Daten wurden im Rahmen der Vereinbarung empfangen"},
        { "NVTDATAERR"          ,"Ungültige Telnet-Daten vom Server empfangen"},
    };

}
