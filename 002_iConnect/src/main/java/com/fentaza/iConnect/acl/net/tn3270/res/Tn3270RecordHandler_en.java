/*
 * English texts, by key, for the errors of the TN3270 option negotiation, from an unrecognized
 * subnegotiation to the host rejecting or not knowing the device type or name. The text of
 * DEVTYPEUNEXPECTEDSUBERR ends with a space and has no placeholder.
 */
package com.fentaza.iConnect.acl.net.tn3270.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Resource bundle for Tn3270RecordHandler class for English language.</p>
 */
public class Tn3270RecordHandler_en extends SunflareResourceBundle
{
    /** Constructor. */
    public Tn3270RecordHandler_en() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // Returns the static table itself rather than a copy.
        return contents;
    }

    /** EN's contents. */
    final static Object [][] contents = {
        { "UNRECOGNIZEDSUBERR"        ,"Unrecognized Telnet subnegotiation from the host"},
        { "TERMTYPESUBERR"            ,"The host asked for the terminal type too many times"},
        { "DEVTYPEUNEXPECTEDSUBERR"   ,"The host rejected the device type, reason code "},
        { "DEVTYPENOTSUPSUBERR"       ,"The host does not support the device type"},
        { "DEVTYPENAMESUBERR"         ,"The host does not know the device name"},
        { "DEVTYPEIMCOMPATIBLESUBERR" ,"The device type does not match the device name on the host"},
    };
}
