package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/** This class provides default resources for D5250Drv class.
 */
public class D5250Drv_en extends SunflareResourceBundle 
{
    public Object[][] getContents()
    { 
        // Each row is a key then its message; other D5250Drv locales should define the same two
        // keys.
        return contents; 
    }

    /** The String Resources */
    final static Object[][] contents =
    {
          { "NEGOTIATIONINCERR"   ,"Data received during negotiation"},
          { "NVTDATAERR"          ,"Invalid Telnet data received from server"},
    };

}
