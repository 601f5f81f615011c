package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/** This class provides Spanish resources for P5250Drv class.
 */
public class P5250Drv_es extends SunflareResourceBundle 
{
    /**
     * Each row is a key then its Spanish text; the keys must match the other P5250Drv bundles.
     */
    public Object[][] getContents()
    { 
        return contents; 
    }

    /** The String Resources */
    final static Object[][] contents =
    {
        { "NEGOTIATIONINCERR"   ,"Datos recibidos durante la negociación"},
        { "NVTDATAERR"          ,"Datos Telnet no válidos recibidos del servidor"},
    };

}
