/*
 * Drives a terminal's HLLAPI server over a plain TCP socket. One 3270 terminal is started once for
 * the class and listens on a free port under short name B. Each test opens a Client that sends
 * framed requests and reads framed replies, using the one little-endian layout built in call. A
 * client connects to a short name before any other function and disconnects in close, so the name
 * is free again. Screen changes are polled with eventually because the host answers keystrokes
 * asynchronously.
 */
package com.fentaza.iConnect.acl;

import static com.fentaza.iConnect.acl.LoopbackSessions.connected;
import static com.fentaza.iConnect.acl.LoopbackSessions.eventually;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import loopback.LoopbackHost;

/** An HLLAPI client on 127.0.0.1 against a 3270 terminal that serves HLLAPI as short name B. */
class HllapiTest {

    /**
     * Function codes, written as the second 16-bit word of each request.
     */
    static final int CONNECT = 1, DISCONNECT = 2, SENDKEY = 3, WAIT = 4, COPYPS = 5, SEARCHPS = 6, QUERYCURSOR = 7,
        SETPARAMETERS = 9, COPYOIA = 13, SETCURSOR = 40;

    /**
     * One host and one terminal live for the whole class, so whatever one test leaves on the
     * screen carries into the next, in whatever order JUnit runs them.
     */
    static LoopbackHost host;
    static ACLTerminal terminal;
    static int port;

    @BeforeAll
    static void start() throws Exception {
        // Binding port 0 lets the operating system choose a free port; the socket is closed at
        // once so the terminal's HLLAPI server can listen on that number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        host = LoopbackSessions.host("3270", new File("."));
        // Session type 0 with HLLAPI on and the short name fixed to B, so a CONNECT to B reaches
        // this terminal; the assertion below checks that B was granted and not another name.
        terminal = connected(host, 0, "HllapiSupport", "true", "ShortName", "B", "ChooseFirstAvailable", "false",
            "PortNumber", Integer.toString(port));
        assertEquals("B", ((ACLDevice) terminal).getProperty("ShortNameInUse"));
    }

    @AfterAll
    static void stop() throws Exception {
        terminal.close();
        host.close();
    }

    /** One client connection; call gives the return code, data and data length of a function. */
    static final class Client implements AutoCloseable {
        final Socket socket;
        final DataInputStream in;
        String data;
        int dataLength;

        Client() throws IOException {
            socket = new Socket("127.0.0.1", port);
            in = new DataInputStream(socket.getInputStream());
        }

        /**
         * Writes the low byte, then the high byte; ByteArrayOutputStream.write keeps only the low
         * eight bits, so 1928 (0x0788) goes out as 0x88, 0x07.
         */
        static void write16(ByteArrayOutputStream b, int v) {
            b.write(v);
            b.write(v >> 8);
        }

        /**
         * Reads the low byte, then the high byte, and casts to short, so the result is signed:
         * bytes 0xFF 0xFF give -1, and any value from 0x8000 up comes back negative.
         */
        int read16() throws IOException {
            int lo = in.readUnsignedByte();
            return (short) (in.readUnsignedByte() << 8 | lo);
        }

        /**
         * Request: total length (8 header bytes plus data), function, length and position as
         * 16-bit words, then the text at one byte per character. Reply: total length, a word read
         * and discarded, a data-length word kept in dataLength, the return code, then the data
         * kept in data. A 1920-character COPYPS request starts with 1928.
         */
        int call(int function, String text, int length, int position) throws IOException {
            byte[] d = text.getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            write16(b, 8 + d.length);
            write16(b, function);
            write16(b, length);
            write16(b, position);
            b.write(d, 0, d.length);
            socket.getOutputStream().write(b.toByteArray());
            int len = read16();
            read16();
            dataLength = read16();
            int rc = read16();
            // The reply's first word counts its own 8 header bytes, so the data is len - 8 bytes
            // long; readFully blocks until all of them arrive.
            byte[] reply = new byte[len - 8];
            in.readFully(reply);
            // ISO-8859-1 maps each byte to one char, so data keeps every byte value, zeros
            // included.
            data = new String(reply, StandardCharsets.ISO_8859_1);
            return rc;
        }

        /**
         * Shorthand for functions whose length is the text's own length and whose position is 0.
         */
        int call(int function, String text) throws IOException {
            return call(function, text, text.length(), 0);
        }

        /** Disconnects first, so that the next client finds the short name free. */
        public void close() throws IOException {
            call(DISCONNECT, "");
            socket.close();
        }
    }

    @Test
    void clientRunsFunctionsAgainstTheScreen() throws Exception {
        try (Client c = new Client()) {
            assertEquals(1, c.call(CONNECT, "Z"));                  // not an allocated short name
            assertEquals(0, c.call(CONNECT, "B"));
            // A buffer of 1920 NUL characters, 24 rows of 80 columns, asks for the whole
            // presentation space; the reply data holds the screen text.
            assertEquals(0, c.call(COPYPS, new String(new char[1920]), 1920, 0));
            assertTrue(c.data.contains("YOUR NAME:"));
            assertEquals(0, c.call(SENDKEY, "ALICE@E"));
            // The host answers Enter asynchronously, so the terminal's own presentation space is
            // polled before the screen is copied again through HLLAPI.
            assertTrue(eventually(() -> terminal.getPS().retrieveTextString(0, 1920).contains("HELLO, ALICE")));
            assertEquals(0, c.call(COPYPS, new String(new char[1920]), 1920, 0));
            assertTrue(c.data.contains("HELLO, ALICE"));
            assertEquals(0, c.call(QUERYCURSOR, ""));
            // The cursor comes back in the reply's data-length word as a 1-based offset: 173 - 1 =
            // 172, and 172 / 80 = 2 remainder 12, giving row index 2 and column index 12.
            assertEquals(173, c.dataLength);                        // from 1: row 3, column 13
            assertEquals(0, c.call(DISCONNECT, ""));
        }
    }

    @Test
    void aListenerCanAnswerInsteadOfTheScreen() throws Exception {
        ((ACLDevice) terminal).addACLHllFunctionListener((short) COPYPS, e -> {
            e.getData().setData("FROM THE LISTENER".getBytes(StandardCharsets.ISO_8859_1));
            e.consume();
        });
        try (Client c = new Client()) {
            assertEquals(0, c.call(CONNECT, "B"));
            assertEquals(0, c.call(COPYPS, new String(new char[1920]), 1920, 0));
            assertEquals("FROM THE LISTENER", c.data);
        } finally {
            ((ACLDevice) terminal).removeACLHllFunctionListener((short) COPYPS);
        }
    }

    @Test
    void keyMnemonicsAndInhibitedInput() throws Exception {
        try (Client c = new Client()) {
            assertEquals(0, c.call(CONNECT, "B"));
            // Home moves the cursor to offset 172, where the input field starts; there @@ types a
            // single @ between A and B.
            assertEquals(0, c.call(SENDKEY, "@0A@@B"));             // home, then text with a literal @
            assertTrue(eventually(() -> terminal.getPS().retrieveTextString(172, 3).equals("A@B")));
            assertEquals(2, c.call(SENDKEY, "C@"));                 // an escape with nothing after it
            assertEquals(2, c.call(SENDKEY, "@AB"));                // A must stand alone, then @ and a key
            assertEquals(2, c.call(SENDKEY, "@~"));                 // no such key

            // typing into the protected title inhibits input until RESET
            assertEquals(0, c.call(SETPARAMETERS, "NWAIT,NORESET"));
            // Position 2 with empty text and length 0: SETCURSOR takes its target from the
            // position word alone.
            assertEquals(0, c.call(SETCURSOR, "", 0, 2));          // from 1: in the title
            assertEquals(0, c.call(SENDKEY, "X"));
            // The inhibited state reaches the OIA asynchronously, hence the polling.
            assertTrue(eventually(() -> terminal.getOIA().getOIAStateValue(ACL.OIASTATE_INPUTINHIBIT) != 0));
            // WAIT answers 5 while input is inhibited and 0 once the @R key has reset it, as the
            // next steps check.
            assertEquals(5, c.call(WAIT, ""));
            assertEquals(0, c.call(SENDKEY, "@R"));
            assertTrue(eventually(() -> terminal.getOIA().getOIAStateValue(ACL.OIASTATE_INPUTINHIBIT) == 0));
            assertEquals(0, c.call(WAIT, ""));
        }
    }

    @Test
    void aVtScreenIsServedToo() throws Exception {
        // A second host and terminal for this test alone: session type 4, short name C, on the
        // same PortNumber, so the one port serves both B and C.
        LoopbackHost vtHost = LoopbackSessions.host("vt", new File("."));
        ACLTerminal vt = connected(vtHost, 4, "HllapiSupport", "true", "ShortName", "C", "ChooseFirstAvailable", "false",
            "PortNumber", Integer.toString(port));
        try (Client c = new Client()) {
            assertEquals(0, c.call(CONNECT, "C"));
            assertEquals(0, c.call(COPYPS, new String(new char[1920]), 1920, 0));
            assertTrue(c.data.startsWith("LOOPBACK VT HOST"));
            assertEquals(0, c.call(SENDKEY, "CAROL@E"));
            assertTrue(eventually(() -> vt.getPS().retrieveTextString(0, 1920).contains("HELLO, CAROL")));
            assertEquals(0, c.call(SEARCHPS, "HELLO, CAROL"));
            // SEARCHPS reports the match in the data-length word, 1-based: 241 - 1 = 240 = 3 × 80,
            // giving row index 3 and column index 0.
            assertEquals(241, c.dataLength);                        // from 1: row 4, column 1
            // COPYOIA is given a 103-character buffer, and the first char of the reply is compared
            // as a number.
            assertEquals(0, c.call(COPYOIA, new String(new char[103]), 103, 0));
            assertEquals(5, c.data.charAt(0));                      // a VT display
        } finally {
            // Closed here rather than in stop, because the class-wide cleanup closes only the 3270
            // pair.
            vt.close();
            vtHost.close();
        }
    }
}
