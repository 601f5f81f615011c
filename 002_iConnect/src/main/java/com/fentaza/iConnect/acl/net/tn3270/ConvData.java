package com.fentaza.iConnect.acl.net.tn3270;

import com.fentaza.iConnect.acl.net.CommsRecord;

/**
 * One conversion between Telnet and SNA: the Telnet data, the SNA data, the TN3270E header of
 * the record (null outside TN3270E) and where the data stands in its record.
 */
final class ConvData
{
    CommsRecord tnData;
    CommsRecord snaData;
    byte[] tneHeader;
    boolean beginData;
    boolean endData;
    /**
     * When set, the Telnet data goes out as binary with IAC doubled, not as it is.
     */
    boolean iacPad;
}
