/*
 * Writes the header's fields into six bytes and reads them back, with the sequence number high
 * byte first; fromBytes reads only the flag bits of byte 0 and skips byte 1.
 */
package com.fentaza.iConnect.acl.net.sna;

/**
 * An SNA FID2 transmission header (6 bytes): format and mapping field, destination and origin
 * addresses, sequence number.
 */
public class Th {

    public boolean beginBiu;
    public boolean endBiu;
    public boolean expedited;
    public byte destination;
    public byte origin;
    public short seqNumber;

    public byte[] toBytes() {
        byte[] bytes = new byte[6];
        toBytes(bytes, 0);
        return bytes;
    }

    public void toBytes(byte[] bytes, int offset) {
        // The fixed 0x20 format bits are ORed in with the flags, so beginBiu and endBiu both set
        // give 0x2C.
        bytes[offset] = (byte) (0x20 | (beginBiu ? 0x08 : 0) | (endBiu ? 0x04 : 0) | (expedited ? 0x01 : 0));
        bytes[offset + 1] = 0;
        bytes[offset + 2] = destination;
        bytes[offset + 3] = origin;
        bytes[offset + 4] = (byte) (seqNumber >> 8);
        bytes[offset + 5] = (byte) seqNumber;
    }

    public void fromBytes(byte[] bytes, int offset) {
        beginBiu = (bytes[offset] & 0x08) != 0;
        endBiu = (bytes[offset] & 0x04) != 0;
        expedited = (bytes[offset] & 0x01) != 0;
        destination = bytes[offset + 2];
        origin = bytes[offset + 3];
        // Masking each byte stops sign extension: bytes 0x01 and 0xFF give 511, not -1.
        seqNumber = (short) (((bytes[offset + 4] & 0xff) << 8) | (bytes[offset + 5] & 0xff));
    }
}
