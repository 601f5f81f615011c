package com.fentaza.iConnect.acl.net.telnet.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Resource bundle for TelnetRecordWriter class for English language.</p>
 */
public class TelnetRecordWriter_en extends SunflareResourceBundle
{
    /** Constructor. */
    public TelnetRecordWriter_en() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // This write error uses the key STREAMREADERR, so translations must use that same key.
        return contents;
    }

    /** EN's contents. */
    final static Object [][] contents = {
        { "STREAMREADERR"   ,"Error writing to the host connection"},
    };
}
