/*
 * English texts, by key, for the TN5250 negotiation and for printer start-up responses. Each
 * printer start-up key is PRINTERSTARTUP_ followed by the code, with ERR_ before codes whose text
 * is a failure, and each text repeats its code at the front: I901, I902 and I906 are
 * informational, while I904 and the 27xx and 89xx codes are errors. PRINTERSTARTUP_ERR_UNKNOWN
 * carries the text for a code that has no row of its own. None of the texts has a placeholder.
 */
package com.fentaza.iConnect.acl.net.tn5250.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Resource bundle for Tn5250RecordHandler class for English language.</p>
 */
public class Tn5250RecordHandler_en extends SunflareResourceBundle
{
    /** Constructor. */
    public Tn5250RecordHandler_en() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // Returns the static table itself rather than a copy; a new start-up code needs one row
        // whose key follows the same PRINTERSTARTUP_ or PRINTERSTARTUP_ERR_ form and whose text
        // starts with the code.
        return contents;
    }

    /** EN's contents. */
    final static Object [][] contents = {
        { "UNRECOGNIZEDSUBERR"        ,"Unrecognized Telnet subnegotiation from the host"},
        { "TERMTYPESUBERR"            ,"The host asked for the terminal type twice"},
        { "PRINTERSTARTUP_I901"       ,"I901: the virtual device has less function than the source device"},
        { "PRINTERSTARTUP_I902"       ,"I902: the printer session started"},
        { "PRINTERSTARTUP_I906"       ,"I906: automatic sign-on was not done"},
        { "PRINTERSTARTUP_ERR_I904"   ,"I904: the source system is at an incompatible release"},
        { "PRINTERSTARTUP_ERR_2702"   ,"2702: device description not found"},
        { "PRINTERSTARTUP_ERR_2703"   ,"2703: controller description not found"},
        { "PRINTERSTARTUP_ERR_2777"   ,"2777: damaged device description"},
        { "PRINTERSTARTUP_ERR_8901"   ,"8901: device not varied on"},
        { "PRINTERSTARTUP_ERR_8902"   ,"8902: device not available"},
        { "PRINTERSTARTUP_ERR_8903"   ,"8903: device not valid for the session"},
        { "PRINTERSTARTUP_ERR_8906"   ,"8906: session start failed"},
        { "PRINTERSTARTUP_ERR_8907"   ,"8907: session failure"},
        { "PRINTERSTARTUP_ERR_8910"   ,"8910: controller not valid for the session"},
        { "PRINTERSTARTUP_ERR_8916"   ,"8916: no matching device found"},
        { "PRINTERSTARTUP_ERR_8917"   ,"8917: not authorized to the object"},
        { "PRINTERSTARTUP_ERR_8918"   ,"8918: job cancelled"},
        { "PRINTERSTARTUP_ERR_8920"   ,"8920: object partially damaged"},
        { "PRINTERSTARTUP_ERR_8921"   ,"8921: communications error"},
        { "PRINTERSTARTUP_ERR_8922"   ,"8922: negative response received"},
        { "PRINTERSTARTUP_ERR_8923"   ,"8923: start-up record built incorrectly"},
        { "PRINTERSTARTUP_ERR_8925"   ,"8925: creation of the device failed"},
        { "PRINTERSTARTUP_ERR_8928"   ,"8928: change of the device failed"},
        { "PRINTERSTARTUP_ERR_8929"   ,"8929: vary on or vary off failed"},
        { "PRINTERSTARTUP_ERR_8930"   ,"8930: message queue does not exist"},
        { "PRINTERSTARTUP_ERR_8934"   ,"8934: start-up for a workstation function received"},
        { "PRINTERSTARTUP_ERR_8935"   ,"8935: session rejected"},
        { "PRINTERSTARTUP_ERR_8936"   ,"8936: security failure on the session attempt"},
        { "PRINTERSTARTUP_ERR_8937"   ,"8937: automatic sign-on rejected"},
        { "PRINTERSTARTUP_ERR_8940"   ,"8940: automatic configuration failed or not allowed"},
        { "PRINTERSTARTUP_ERR_UNKNOWN" ,"Unknown printer start-up response code"},
    };
}
