package com.fentaza.iConnect.acl.net.tn3270.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Resource bundle for SnaSession class for English language.</p>
 */
public class SnaSession_en extends SunflareResourceBundle
{
    /** Constructor. */
    public SnaSession_en() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // The text takes no arguments; a translation must keep the key.
        return contents;
    }

    /** EN's contents. */
    final static Object [][] contents = {
        { "SNACONVERSIONERR"  ,"A negative SNA response cannot be passed to the host"},
    };
}
