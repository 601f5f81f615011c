package com.fentaza.iConnect.acl.net.tn3270;

/**
 * The sequence numbers of a connection: send is the TN3270E number of the data sent to the
 * host, recv the SNA number of the requests passed to the emulator. The send delta counts the
 * chains of the emulator that were not sent, so that the host's responses, which carry TN3270E
 * numbers, can be turned back into SNA numbers.
 */
final class Snf
{
    private short sendSNF;
    private short sendDeltaSNF;
    private short recvSNF;

    short getSendSNF()
    {
        return sendSNF;
    }

    void incSendSNF()
    {
        // Short counters wrap: 32767 plus one is -32768, which still fits the two-byte field.
        sendSNF++;
    }

    void incSendDeltaSNF()
    {
        sendDeltaSNF++;
    }

    short getRecvSNF()
    {
        return recvSNF;
    }

    void incRecvSNF()
    {
        recvSNF++;
    }

    /**
     * Takes the number of a TN3270E header (two bytes, high byte first).
     */
    void setRecvSNF(byte[] header, int offset)
    {
        recvSNF = (short)(((header[offset] & 0xff) << 8) | (header[offset + 1] & 0xff));
    }

    /**
     * The number just taken from a host response is a TN3270E send number: make it the SNA
     * number of the request it answers.
     */
    void readjustRecvSNF()
    {
        // With 2 chains of the emulator not sent, a response numbered 10 is made 12.
        recvSNF += sendDeltaSNF;
    }
}
