package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/** This class provides default resources for P5250Drv class.
 */
public class P5250Drv_en extends SunflareResourceBundle 
{
    /**
     * Each row is a key then its message; other P5250Drv locales should define the same two keys.
     */
    public Object[][] getContents()
    { 
        return contents; 
    }

    /** The String Resources */
    final static Object[][] contents =
    {
        { "NEGOTIATIONINCERR"   ,"Data received during negotiation"},
        { "NVTDATAERR"          ,"Invalid Telnet data received from server"},
    };

}
