/*
 * Checks the conversion of an LU3 printer buffer to SCS bytes, building both the buffer and the
 * expected output from EBCDIC text with raw control bytes in between.
 */
package com.fentaza.iConnect.acl.emu;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;

/** An LU3 printer buffer as SCS: lines of the WCC's length, or the buffer as it flows. */
class ScrToScsTest {

    /**
     * The code page in which both the buffer text and the expected SCS text are encoded.
     */
    static final Charset EBCDIC = Charset.forName("IBM037");

    static void put(byte[] buf, int at, String text) {
        byte[] t = text.getBytes(EBCDIC);
        System.arraycopy(t, 0, buf, at, t.length);
    }

    /**
     * Strings become EBCDIC text and Integers single raw bytes, such as 0x15 or 0x0C.
     */
    static byte[] scs(Object... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof String)
                b.writeBytes(((String) p).getBytes(EBCDIC));
            else
                b.write((Integer) p);
        }
        return b.toByteArray();
    }

    @Test
    void fortyCharacterLines() {
        // 160 bytes make four lines of 40, the line length that WCC 0x10 gives here.
        byte[] buf = new byte[160];
        put(buf, 0, "HELLO");
        // The attribute sits at 50 and the hidden text at 51 to 56; the attribute at 60 starts a
        // visible field and so ends the hidden one.
        buf[40 + 10] = InternalFldAttr.fromDataStreamAttr(InternalFldAttr.make(1, 0, 3, 0));   // a nondisplay field on line 2
        put(buf, 40 + 11, "SECRET");
        buf[40 + 20] = InternalFldAttr.fromDataStreamAttr(InternalFldAttr.make(1, 0, 0, 0));
        put(buf, 80 + 5, "WORLD");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertFalse(new ScrToScs(null).convert((byte) 0x10, buf, buf.length, out));
        // nulls keep the columns; trailing blanks and the empty last line are dropped
        assertArrayEquals(scs("HELLO", 0x15, 0x15, "     WORLD", 0x15), out.toByteArray());
    }

    @Test
    void unformattedBufferStopsAtEndOfMessage() {
        byte[] buf = new byte[80];
        put(buf, 0, "AB");
        buf[2] = 0x15;
        put(buf, 5, "C");
        buf[6] = 0x0c;
        buf[7] = 0x19;
        put(buf, 8, "NOT PRINTED");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With WCC 0x00 the buffer is printed as it flows: the nulls at 3 and 4 add nothing, and
        // output ends after the form feed at 6 because byte 7 ends the message; convert returns
        // true here.
        assertTrue(new ScrToScs(null).convert((byte) 0x00, buf, buf.length, out));
        assertArrayEquals(scs("AB", 0x15, "C", 0x0c), out.toByteArray());
    }
}
