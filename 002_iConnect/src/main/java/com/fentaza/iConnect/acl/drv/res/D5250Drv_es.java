package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/** This class provides Spanish resources for D5250Drv class.
 */
public class D5250Drv_es extends SunflareResourceBundle 
{
    public Object[][] getContents()
    { 
        // Each row is a key then its Spanish text; the keys must match the other D5250Drv bundles.
        return contents; 
    }

    /** The String Resources */
    final static Object[][] contents =
    {
        { "NEGOTIATIONINCERR"   ,"Datos recibidos durante la negociación"},
        { "NVTDATAERR"          ,"Datos Telnet no válidos recibidos del servidor"},
    };

}
