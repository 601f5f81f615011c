package com.fentaza.iConnect.acl.net.sna;

/**
 * An SNA request/response header (3 bytes). Category 0 is FM data, 2 data flow control,
 * 3 session control; response type 4 asks for a definite response. Bit 0x10 of the second
 * byte is the response type indicator (negative) in a response and the exception response
 * indicator in a request.
 */
public class Rh {

    public boolean response;
    public int category;
    public boolean formatted;
    public boolean senseIncluded;
    public boolean beginChain;
    public boolean endChain;
    public int responseType;
    public boolean exceptionResponseRequired;
    public boolean negativeResponse;
    public boolean pacing;
    public boolean beginBracket;
    public boolean endBracket;
    public boolean changeDirection;

    public byte[] toBytes() {
        byte[] bytes = new byte[3];
        toBytes(bytes, 0);
        return bytes;
    }

    public void toBytes(byte[] bytes, int offset) {
        // A positive response of category 0 with begin and end chain set gives 0x83 in the first
        // byte.
        bytes[offset] = (byte) ((response ? 0x80 : 0) | (category & 3) << 5 | (formatted ? 0x08 : 0)
                | (senseIncluded ? 0x04 : 0) | (beginChain ? 0x02 : 0) | (endChain ? 0x01 : 0));
        // The one bit 0x10 carries the negative response flag in a response and the exception
        // response flag in a request.
        boolean indicator = response ? negativeResponse : exceptionResponseRequired;
        bytes[offset + 1] = (byte) ((responseType & 7) << 5 | (indicator ? 0x10 : 0) | (pacing ? 0x01 : 0));
        bytes[offset + 2] = (byte) ((beginBracket ? 0x80 : 0) | (endBracket ? 0x40 : 0) | (changeDirection ? 0x20 : 0));
    }

    public void fromBytes(byte[] bytes, int offset) {
        response = (bytes[offset] & 0x80) != 0;
        // The & 3 removes sign extension: a first byte of 0xE0 gives category 3.
        category = (bytes[offset] >> 5) & 3;
        formatted = (bytes[offset] & 0x08) != 0;
        senseIncluded = (bytes[offset] & 0x04) != 0;
        beginChain = (bytes[offset] & 0x02) != 0;
        endChain = (bytes[offset] & 0x01) != 0;
        // 0x90 gives response type 4 with bit 0x10 set; & 7 removes the sign extension of the
        // shifted byte.
        responseType = (bytes[offset + 1] >> 5) & 7;
        exceptionResponseRequired = (bytes[offset + 1] & 0x10) != 0;
        // Both fields are read from the same bit; only the one that matches response has meaning.
        negativeResponse = exceptionResponseRequired;
        pacing = (bytes[offset + 1] & 0x01) != 0;
        beginBracket = (bytes[offset + 2] & 0x80) != 0;
        endBracket = (bytes[offset + 2] & 0x40) != 0;
        changeDirection = (bytes[offset + 2] & 0x20) != 0;
    }
}
