package com.fentaza.iConnect.acl.net.tn3270;

import com.fentaza.iConnect.acl.net.CommsRecord;

/**
 * Receives what the SnaHandler converts: SNA data for the emulator and Telnet data for the host.
 */
public interface SnaListener
{
    /** SNA data (TH, RH, RU) for the emulator. */
    public void convertedTelnetSna(CommsRecord snaData);

    /**
     * Telnet data for the host: binary (IAC doubled, with IAC EOR when eorPad) when iacPad,
     * else sent as it is.
     */
    public void convertedSnaTelnet(CommsRecord tnData, boolean eorPad, boolean iacPad);

    /** The largest RU the host accepts. */
    public void reportInboundRUSize(int size);

    /** The largest RU the host sends. */
    public void reportOutboundRUSize(int size);
}
