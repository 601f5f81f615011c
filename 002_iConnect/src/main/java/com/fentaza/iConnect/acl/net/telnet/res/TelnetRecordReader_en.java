/*
 * English texts, by key, for errors met while reading the host connection: a failed read, and a
 * subnegotiation with a bad command or one too long; no text has placeholders.
 */
package com.fentaza.iConnect.acl.net.telnet.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Resource bundle for TelnetRecordReader class for English language.</p>
 */
public class TelnetRecordReader_en extends SunflareResourceBundle
{
    /** Constructor. */
    public TelnetRecordReader_en() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // Returns the static table itself, not a copy.
        return contents;
    }

    /** EN's contents. */
    final static Object [][] contents = {
        { "STREAMREADERR"   ,"Error reading from the host connection"},
        { "BADSUBNEGCMD"    ,"Bad Telnet command in a subnegotiation"},
        { "SUBNEGTOOLONG"   ,"Telnet subnegotiation too long"},
    };
}
