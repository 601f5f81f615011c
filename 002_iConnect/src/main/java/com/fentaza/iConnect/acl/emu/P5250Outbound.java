package com.fentaza.iConnect.acl.emu;

/**
 * Outbound data of the 5250 printer: the SCS data of a print record goes to the rendering as
 * it is, and the rendering's return code becomes a data stream error the SNA subcomponent
 * answers with a negative response.
 */
final class P5250Outbound
{
    private P5250Emu emu;

    P5250Outbound(P5250Emu emu)
    {
        this.emu = emu;
    }

    D5250DataStreamError processOutboundDataStream(byte [] data, boolean lastOfChain)
    {
        // The whole record goes to the rendering as one piece, starting at offset 0.
        int rc = emu.printData(data, 0, data.length, lastOfChain);
        switch (rc)
        {
        // 0 means the data was printed; null tells the caller no negative response is needed.
        case 0:
            return null;
        case 1:
            return new D5250DataStreamError(4099, 401);
        case 2:
            return new D5250DataStreamError(4101, 402);
        case 3:
            return new D5250DataStreamError(4101, 404);
        case 4:
            return new D5250DataStreamError(2050, 0x00);
        // Any code other than 0 to 4 is reported as this error.
        default:
            return new D5250DataStreamError(2049, 0x00);
        }
    }
}
