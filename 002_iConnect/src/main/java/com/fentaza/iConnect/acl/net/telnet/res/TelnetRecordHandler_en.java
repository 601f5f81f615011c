/*
 * English texts, each row a key and its text, for errors of the Telnet connection; OPENERR takes
 * the address tried as {0} and the error description as {1}.
 */
package com.fentaza.iConnect.acl.net.telnet.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Resource bundle for TelnetRecordHandler class for English language.</p>
 */
public class TelnetRecordHandler_en extends SunflareResourceBundle
{
    /** Constructor. */
    public TelnetRecordHandler_en() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // Hands out the static table itself rather than a copy.
        return contents;
    }

    /** EN's contents. */
    final static Object [][] contents = {
        { "DEVINUSESUBERR"  ,"The device name is already in use on the host"},
        { "OPENERR"         ,"Cannot connect to {0}: {1}"},
        { "CERTREFUSEDERR"  ,"The host certificate was refused"},
        { "KEEPALIVEERR"    ,"The host did not answer the keep-alive timing mark"},
    };
}
