package com.fentaza.iConnect.acl.net;

/**
 * A record passed between the layers of a connection: a byte buffer with a movable data
 * window. Positions are relative to the start of the data, after the header. A layer strips
 * its header by raising the header length and prefixes one by lowering it; a header or trailer
 * length below 0 grows the buffer at that end.
 */
public class CommsRecord {

    private byte[] buffer;
    private int headerLength;
    private int trailerLength;
    /**
     * A record starts out complete; only setSnaRecordComplete(false) marks it as a part.
     */
    private boolean snaRecordComplete = true;

    public CommsRecord(int dataLength) {
        this(0, dataLength, 0);
    }

    public CommsRecord(int headerLength, int dataLength, int trailerLength) {
        // The buffer is exactly header + data + trailer; getDataLength derives the data length
        // from this.
        buffer = new byte[headerLength + dataLength + trailerLength];
        this.headerLength = headerLength;
        this.trailerLength = trailerLength;
    }

    public int getDataLength() {
        return buffer.length - headerLength - trailerLength;
    }

    public int getHeaderLength() {
        return headerLength;
    }

    public void setHeaderLength(int length) {
        if (length < 0) {
            // setHeaderLength(-3) on a 10-byte buffer gives 13 bytes, with the old bytes at 3..12
            // and the header at 0: three zero bytes now open the data.
            byte[] grown = new byte[buffer.length - length];
            System.arraycopy(buffer, 0, grown, -length, buffer.length);
            buffer = grown;
            length = 0;
        }
        headerLength = length;
    }

    public int getTrailerLength() {
        return trailerLength;
    }

    public void setTrailerLength(int length) {
        if (length < 0) {
            byte[] grown = new byte[buffer.length - length];
            // The new zero bytes go at the end; the trailer becomes 0, so they count as data.
            System.arraycopy(buffer, 0, grown, 0, buffer.length);
            buffer = grown;
            length = 0;
        }
        trailerLength = length;
    }

    public byte getByte(int at) {
        return buffer[headerLength + at];
    }

    public void setByte(byte b, int at) {
        buffer[headerLength + at] = b;
    }

    /**
     * A copy of the data.
     */
    public byte[] getData() {
        return getData(0, getDataLength());
    }

    /**
     * A copy of length bytes of the data from offset; what lies past the end of the data reads
     * as 0.
     */
    public byte[] getData(int offset, int length) {
        byte[] data = new byte[length];
        // The count is clamped at 0. With a data length of 5, getData(3, 4) copies 2 bytes and
        // leaves the last 2 as 0.
        System.arraycopy(buffer, headerLength + offset, data, 0, Math.max(0, Math.min(length, getDataLength() - offset)));
        return data;
    }

    /**
     * Copies data into the record at the given position, as much of it as fits before the end
     * of the data.
     */
    public void setData(byte[] data, int at) {
        // Bytes that do not fit are dropped; this never grows the record.
        System.arraycopy(data, 0, buffer, headerLength + at, Math.min(data.length, getDataLength() - at));
    }

    /** Writes a 16-bit value, high byte first. */
    public void setShort(short value, int at) {
        // 0x1234 puts 0x12 at at and 0x34 at at + 1.
        setByte((byte) (value >> 8), at);
        setByte((byte) value, at + 1);
    }

    /** Reads a 16-bit unsigned value, high byte first (such as an SNA sense code). */
    public int getInt(int at) {
        // The masks stop sign extension: bytes 0x88 0x01 read as 0x8801 (34817), not as a negative
        // value.
        return ((getByte(at) & 0xff) << 8) | (getByte(at + 1) & 0xff);
    }

    /**
     * false while more of the same record is to come.
     */
    public boolean isSnaRecordComplete() {
        return snaRecordComplete;
    }

    public void setSnaRecordComplete(boolean complete) {
        snaRecordComplete = complete;
    }
}
