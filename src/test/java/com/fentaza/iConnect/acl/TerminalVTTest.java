/*
 * Drives the VT terminal against two hosts. LoopbackHost runs a dialogue with screens of its own.
 * RawHost, a socket opened by the test, passes escape sequences through unchanged and records
 * every byte the terminal sends back. rawSession creates and connects the device; show sends data
 * and waits for the expected text at a screen offset; keys empties the received bytes, runs the
 * typing and waits for exactly the expected bytes. Screen offsets are row * 80 + column counted
 * from zero, while the escape sequences count rows and columns from one. stop() closes whichever
 * of terminal and raw exists.
 */
package com.fentaza.iConnect.acl;

import static com.fentaza.iConnect.acl.LoopbackSessions.connected;
import static com.fentaza.iConnect.acl.LoopbackSessions.eventually;
import static com.fentaza.iConnect.acl.LoopbackSessions.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyVetoException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import loopback.LoopbackHost;

/** The VT terminal (session type 4): the job on the loopback host, then the rules it rests on. */
class TerminalVTTest {

    /**
     * Bit masks in the visual attribute word that retrieveVisual returns. With ANSI_COLOR set, the
     * low bits hold the colour number, 1 for the SGR 31 used below.
     */
    static final int BOLD = 0x8000, UNDERLINE = 0x200, ANSI_COLOR = 0x80000;

    @TempDir
    File folder;

    private ACLTerminal terminal;
    private RawHost raw;

    /**
     * Tests on the LoopbackHost leave raw null, and a test may fail before terminal is set, so
     * both are checked.
     */
    @AfterEach
    void stop() throws Exception {
        if (terminal != null)
            terminal.close();
        if (raw != null)
            raw.close();
    }

    @Test
    void aVtSessionOnTheLoopbackHost() throws Exception {
        LoopbackHost host = LoopbackSessions.host("vt", folder);
        try {
            // VT220_8 is reported to the host as VT220.
            terminal = connected(host, 4, "VTCommunicationTerminalType", "VT220_8");
            ACLPS ps = terminal.getPS();
            assertEquals("VT220", host.getTerminalType());
            assertEquals("LOOPBACK VT HOST", ps.retrieveTextString(0, 16));
            assertEquals("NAME?", ps.retrieveTextString(160, 80).trim());
            // 23 * 80 is the start of the last of 24 rows.
            assertEquals("STATUS: READY", ps.retrieveTextString(23 * 80, 80).trim());
            int[] visual = new int[1];
            ps.retrieveVisual(visual, 0, 0, 1);
            assertEquals(BOLD, visual[0] & BOLD);

            Vector<String> lines = new Vector<>();
            // Gets each line that is completed, trimmed before it is kept.
            ps.addACLPSNewLineListener(e -> lines.add(new String(e.getData()).trim()));
            ps.sendText("ALICE");
            assertTrue(ps.sendActionAndWait(ACL.KEY_ENTER, 200, 10000));
            assertEquals("HELLO, ALICE", ps.retrieveTextString(240, 80).trim());
            assertTrue(lines.contains("NAME? ALICE") && lines.contains("HELLO, ALICE"));
            ps.sendText("BOB");
            assertTrue(ps.sendActionAndWait(ACL.KEY_ENTER, 200, 10000));
            assertEquals("HELLO, BOB", ps.retrieveTextString(400, 80).trim());

            // an empty line rings the bell and changes nothing else
            Vector<ACLSoundEvent> sounds = new Vector<>();
            ps.addACLSoundListener(sounds::add);
            String before = screen(ps);
            // ENTER with nothing typed.
            assertTrue(ps.sendActionAndWait(ACL.KEY_ENTER, 200, 10000));
            assertEquals(1, sounds.size());
            assertEquals(before, screen(ps));
        } finally {
            host.close();
        }
    }

    /** A host of the test's own on 127.0.0.1: what it sends draws the screen, it keeps what it reads. */
    static final class RawHost implements AutoCloseable {
        /**
         * Port 0 lets the system pick a free port on the loopback address, with a backlog of one;
         * rawSession reads it back from getLocalPort.
         */
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        /**
         * Guarded by its own monitor, which the reader thread, received() and keys() all take.
         */
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        /**
         * Volatile because the accepting thread sets it while the test thread polls it. It stays
         * null until the terminal connects, so send works only after rawSession's wait.
         */
        volatile Socket socket;

        RawHost() throws IOException {
            // Accepts a single connection and stores it byte by byte until end of stream. The
            // IOException that close() causes ends the thread quietly.
            Thread t = new Thread(() -> {
                try {
                    socket = server.accept();
                    InputStream in = socket.getInputStream();
                    for (int b; (b = in.read()) >= 0; )
                        synchronized (received) {
                            received.write(b);
                        }
                } catch (IOException e) {
                    // closed
                }
            });
            // A daemon thread, so a reader still blocked cannot keep the JVM running.
            t.setDaemon(true);
            t.start();
        }

        void send(String s) throws IOException {
            socket.getOutputStream().write(s.getBytes(StandardCharsets.ISO_8859_1));
        }

        String received() {
            synchronized (received) {
                return new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
            }
        }

        /**
         * Closing the server ends a pending accept, and closing the socket ends the read loop.
         */
        public void close() throws IOException {
            server.close();
            if (socket != null)
                socket.close();
        }
    }

    /**
     * The caller's pairs are put last, so they can override the fixed entries; the loop condition
     * i + 1 < length skips an odd trailing element.
     */
    private ACLPS rawSession(String... more) throws Exception {
        raw = new RawHost();
        Hashtable p = new Hashtable();
        p.put("SessionType", "4");
        p.put("HostName", "127.0.0.1");
        p.put("HostPort", Integer.toString(raw.server.getLocalPort()));
        p.put("AutoReconnectEnable", "false");
        for (int i = 0; i + 1 < more.length; i += 2)
            p.put(more[i], more[i + 1]);
        terminal = (ACLTerminal) ACLFactory.createDevice(p);
        terminal.getConnection().connect();
        // Waits for both the accepted socket and the CONNECTED state, since send needs the socket.
        assertTrue(eventually(() -> raw.socket != null
            && terminal.getConnection().getConnectionState() == ACL.CONNECTIONSTATE_CONNECTED));
        return terminal.getPS();
    }

    private void show(String data, int offset, String expected) throws Exception {
        raw.send(data);
        ACLPS ps = terminal.getPS();
        // The second supplier reports the text actually found when the wait fails.
        assertTrue(eventually(() -> ps.retrieveTextString(offset, expected.length()).equals(expected)),
            () -> ps.retrieveTextString(offset, expected.length()));
    }

    private int visual(int offset) {
        int[] v = new int[1];
        terminal.getPS().retrieveVisual(v, 0, offset, 1);
        return v[0];
    }

    @Test
    void escapeSequencesDrawTheScreen() throws Exception {
        rawSession("VTAutoAnswerBackEnable", "true", "VTAutoAnswerBackMessage", "ME");
        // ESC[5;10H moves to row 5, column 10, offset 4 * 80 + 9. ABC lands there, D at +3 is bold
        // and underlined under ESC[1;4m, and E at +4 is plain again after ESC[0m.
        show("\033[2J\033[5;10HABC\033[1;4mD\033[0mE", 4 * 80 + 9, "ABCDE");
        assertEquals(BOLD | UNDERLINE, visual(4 * 80 + 12));
        assertEquals(0, visual(4 * 80 + 13));

        // a change before an earlier one is reported alone, not up to the earlier one's end
        Vector<ACLPSDataEvent> altered = new Vector<>();
        terminal.getPS().addACLPSDataListener(altered::add);
        show("\033[1;1HZ", 0, "Z");
        // Z at offset 0 comes before the earlier change, so the data event covers position 0,
        // length 1.
        assertTrue(eventually(() -> altered.stream().anyMatch(e -> e.getPosition() == 0 && e.getLength() == 1)));

        // erase to the end of the line, the cursor report, the answerback
        show("\033[5;11H\033[K", 4 * 80 + 9, "A    ");
        // ESC[6n asks for the cursor position, answered as ESC[5;11R. ENQ (\005) then makes the
        // terminal send the answerback ME set up in rawSession.
        raw.send("\033[6n\005");
        assertTrue(eventually(() -> raw.received().equals("\033[5;11RME")));

        // a scroll region: the line feed at its bottom scrolls only its rows
        show("\033[2;3r\033[3;1HX\nY", 80, "X" + " ".repeat(79) + " Y");
        assertEquals("A", terminal.getPS().retrieveTextString(4 * 80 + 9, 1));

        // autowrap at the last column; with it off the last column is written over
        show("\033[r\033[10;79HWXYZ", 9 * 80 + 78, "WX" + "YZ");
        ((ACLDevice) terminal).setProperty("VTAutoWrapEnable", "false");
        // With autowrap off, W goes to column 79 and X, Y and Z each overwrite column 80, leaving
        // WZ; the start of row 13 stays blank.
        show("\033[12;79HWXYZ", 11 * 80 + 78, "WZ  ");

        // colours only with VTAnsiColorsEnable; the tab stops of VTTabStops
        show("\033[13;1H\033[31mR", 12 * 80, "R");
        // Before VTAnsiColorsEnable the colour is ignored and the attribute word is 0.
        assertEquals(0, visual(12 * 80));
        ((ACLDevice) terminal).setProperty("VTAnsiColorsEnable", "true");
        ((ACLDevice) terminal).setProperty("VTTabStops", "5, 20");
        // The tab stops count columns from one. S is at column 2, the tab moves to 5 (two spaces,
        // then T), and the next tab to 20 (14 spaces, then U), which is red.
        show("\033[31mS\tT\tU", 12 * 80 + 1, "S  T" + " ".repeat(14) + "U");
        assertEquals(ANSI_COLOR | 1, visual(12 * 80 + 1));

        // the VT52 mode's own sequences
        ((ACLDevice) terminal).setProperty("VTCommunicationTerminalType", "VT52");
        // In VT52, ESC H homes the cursor and ESC J erases to the end of the screen. ESC Y takes
        // row and column as characters minus 32: '%' is 37 - 32 = 5 and '(' is 40 - 32 = 8, giving
        // offset 5 * 80 + 8.
        show("\033H\033JQ\033Y%(Q", 5 * 80 + 8, "Q");
        assertEquals("Q", terminal.getPS().retrieveTextString(0, 1));
        // Q is left at the home position, and the rest of the screen is erased.
        assertEquals("", terminal.getPS().retrieveTextString(80, 80).trim());
    }

    private void keys(String expected, Runnable typing) throws Exception {
        // Cleared under the lock the reader thread writes under, so no byte of the earlier output
        // leaks into this check.
        synchronized (raw.received) {
            raw.received.reset();
        }
        typing.run();
        assertTrue(eventually(() -> raw.received().equals(expected)), raw::received);
    }

    @Test
    void keysSendWhatTheVtPropertiesSay() throws Exception {
        ACLPS ps = rawSession();
        ACLDevice device = (ACLDevice) terminal;
        keys("A\u00e9", () -> ps.sendText("A\u00e9"));
        // Defaults: ENTER sends CR NUL, BACKSP sends BS, cursor keys send ESC [ and keypad keys
        // send their digit.
        keys("\r\0", () -> ps.sendAction(ACL.KEY_ENTER));
        keys("\b", () -> ps.sendAction(ACL.KEY_BACKSP));
        keys("\033[A", () -> ps.sendAction(ACL.KEY_CURUP));
        keys("5", () -> ps.sendAction(ACL.KEY_NUMKEY5));
        keys("\033OP\033[17~\033", () -> {
            ps.sendAction(ACL.KEY_PF1);
            ps.sendAction(ACL.KEY_F6);
            ps.sendAction(ACL.KEY_ESC);
        });

        device.setProperty("VTNewLineCR", "true");
        device.setProperty("VTBackspaceNormal", "false");
        device.setProperty("VTCursorNormal", "false");
        device.setProperty("VTKeypadNumeric", "false");
        // The four properties switched, in the same order: ENTER sends CR LF, BACKSP sends DEL,
        // the cursor key sends ESC O A, and keypad 5 sends ESC O u.
        keys("\r\n\u007f\033OA\033Ou", () -> {
            ps.sendAction(ACL.KEY_ENTER);
            ps.sendAction(ACL.KEY_BACKSP);
            ps.sendAction(ACL.KEY_CURUP);
            ps.sendAction(ACL.KEY_NUMKEY5);
        });

        device.setProperty("VTCommunicationTerminalType", "VT220_8");
        // VT220_8 sends 8-bit controls: CSI as the single byte 0x9b, and the application cursor
        // key as 0x8f followed by A.
        keys("\u009b\u008fA", () -> {
            ps.sendAction(ACL.KEY_CSI);
            ps.sendAction(ACL.KEY_CURUP);
        });
        device.setProperty("VTCommunicationTerminalType", "VT100");
        // VT100 sends the 7-bit ESC [ for CSI.
        keys("\033[\033OA", () -> {
            ps.sendAction(ACL.KEY_CSI);
            ps.sendAction(ACL.KEY_CURUP);
            ps.sendAction(ACL.KEY_F6);                             // a VT220 key only
        });

        device.setProperty("VTLocalEchoEnable", "true");
        keys("HI", () -> ps.sendText("HI"));
        // With local echo on, the typed text is sent and also drawn at the cursor.
        assertEquals("HI", ps.retrieveTextString(0, 2));
    }

    @Test
    void theCodePageAndTheLineDrawingSetShowTheHostsBytes() throws Exception {
        ACLPS ps = rawSession("CodePage", "1245184");
        show("[\\]{|}~@", 0, "\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df\u00a7");
        keys("[", () -> ps.sendText("\u00c4"));
        // ESC(0 puts the line-drawing set in G0, so l, q and k become box characters; ESC(B
        // restores ASCII for the next q. ESC)0 loads line drawing into G1, SO (\016) shifts to it
        // for one x, and SI (\017) shifts back.
        show("\r\n\033(0lqk\033(Bq\033)0\016x\017x", 80, "\u250c\u2500\u2510q\u2502x");
    }

    @Test
    void aDeviceControlStringProgramsTheUserDefinedKeysUnlessTheyAreLocked() throws Exception {
        ACLPS ps = rawSession();
        // A DCS (ESC P) ended by ESC \ programs two keys, 17 and 34, with the hex pairs that UDK6
        // and UDK20 then send as AB and z. The text after the terminator is still drawn.
        show("\033P0;1|17/4142;34/7A\033\\AFTER", 0, "AFTER");
        keys("ABz", () -> {
            ps.sendAction(ACL.KEY_UDK7);                           // not programmed
            ps.sendAction(ACL.KEY_UDK6);
            ps.sendAction(ACL.KEY_UDK20);
        });
        ((ACLDevice) terminal).setProperty("VTLockUserDefinedKeyEnable", "true");
        show("\u0090|18/43\u009cNEXT", 5, "NEXT");
        keys("AB", () -> {
            ps.sendAction(ACL.KEY_UDK7);
            ps.sendAction(ACL.KEY_UDK6);
        });
    }

    @Test
    void breakSendsTelnetsBreak() throws Exception {
        ACLPS ps = rawSession();
        // Break is sent as the telnet IAC BRK pair.
        keys("\u00ff\u00f3", () -> ps.sendAction(ACL.KEY_BREAK));
    }

    @Test
    void linesAndCharactersAreInsertedDeletedAndErased() throws Exception {
        rawSession();
        // At column 2, ESC[2P deletes two characters (B, C), so the rest shifts left and blanks
        // fill in.
        show("\033[6;1HABCDEF\033[6;2H\033[2P", 5 * 80, "ADEF  ");
        // ESC[2@ inserts two blanks and pushes BCDEF right.
        show("\033[6;1HABCDEF\033[6;2H\033[2@", 5 * 80, "A  BCDEF");
        // ESC[2X blanks two characters in place without shifting.
        show("\033[6;1HABCDEF\033[6;2H\033[2X", 5 * 80, "A  DEF");
        // ESC[L inserts a blank line at row 7, pushing ROW7 and ROW8 down a row; ESC[M below
        // removes it again.
        show("\033[7;1HROW7\033[8;1HROW8\033[7;3H\033[L", 6 * 80, " ".repeat(80) + "ROW7" + " ".repeat(76) + "ROW8");
        show("\033[M", 6 * 80, "ROW7" + " ".repeat(76) + "ROW8");
    }

    @Test
    void theHostChangesTheFeaturesUnlessTheyAreLocked() throws Exception {
        ACLPS ps = rawSession();
        // The host turns autowrap off (?7l), leaving WZ, and switches cursor keys to application
        // mode (?1h).
        show("\033[?7l\033[?1h\033[10;79HWXYZ", 9 * 80 + 78, "WZ  ");
        keys("\033OA", () -> ps.sendAction(ACL.KEY_CURUP));
        // ESC c takes the properties again; locked, the host's changes are ignored
        ((ACLDevice) terminal).setProperty("VTLockUserFeatureEnable", "true");
        // ESC c resets from the properties. With VTLockUserFeatureEnable on, the host's ?7l and
        // ?1h are ignored, so the text wraps and the cursor key sends ESC [ A again.
        show("\033c\033[?7l\033[?1h\033[10;79HWXYZ", 9 * 80 + 78, "WXYZ");
        keys("\033[A", () -> ps.sendAction(ACL.KEY_CURUP));
    }

    @Test
    void theTerminalTypeIsOneOfFourAndTheHostIsToldIt() throws Exception {
        LoopbackHost host = LoopbackSessions.host("vt", folder);
        try {
            terminal = connected(host, 4, "VTCommunicationTerminalType", "VT100", "ScreenModel", "6");
            assertEquals("VT100", host.getTerminalType());
            // ScreenModel 6 gives 132 columns.
            assertEquals(132, terminal.getPS().getColumns());
            ACLDevice device = (ACLDevice) terminal;
            // An unsupported terminal type or screen model is vetoed, and the value set before
            // stays.
            assertThrows(PropertyVetoException.class, () -> device.setProperty("VTCommunicationTerminalType", "VT320"));
            assertThrows(PropertyVetoException.class, () -> device.setProperty("ScreenModel", "3"));
            assertEquals("VT100", device.getProperty("VTCommunicationTerminalType"));
        } finally {
            host.close();
        }
    }
}
