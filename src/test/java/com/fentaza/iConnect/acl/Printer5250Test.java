/*
 * Runs a 5250 printer device against a LoopbackHost that sends, as its print job, the two
 * LF-terminated lines written in start(). Each test creates its printer through printer(...) or
 * device(...) and keeps it in the field that stop() closes before the host, so every test must
 * create one. The tests cover the environment the host receives during negotiation, the job-state
 * events and the file output, a start-up error code that ends in a disconnect, the replies of a
 * paused printer, the default raw output, and FontIDEnable.
 */
package com.fentaza.iConnect.acl;

import static com.fentaza.iConnect.acl.LoopbackSessions.device;
import static com.fentaza.iConnect.acl.LoopbackSessions.eventually;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import loopback.LoopbackHost;

class Printer5250Test {

    /** Print job states (ACLPrintJobStateEvent.getValue). */
    static final int START = 0, END = 1;

    @TempDir
    File folder;

    private LoopbackHost host;
    private ACLPrinter printer;
    private File out;

    @BeforeEach
    void start() throws Exception {
        File job = new File(folder, "job.txt");
        // Lines end in LF alone here, so the CR LF expected in the output shows the printer's own
        // line handling.
        Files.write(job.toPath(), "FIRST LINE\nSECOND LINE\n".getBytes(StandardCharsets.ISO_8859_1));
        // The host is given the job file to print.
        host = LoopbackSessions.host("5250printer", job);
        out = new File(folder, "out.txt");
    }

    @AfterEach
    void stop() throws Exception {
        printer.close();
        host.close();
    }

    /**
     * Appends the fixed LuName, SendJobTo and FileName pairs after the caller's pairs. For
     * example, printer("FontID", "12") yields eight entries: FontID, 12, LuName, PRT01, SendJobTo,
     * 3, FileName, path. copyOf pads the array with nulls, and arraycopy fills them from index
     * more.length on.
     */
    private ACLPrinter printer(String... more) {
        String[] p = Arrays.copyOf(more, more.length + 6);
        System.arraycopy(new String[] { "LuName", "PRT01", "SendJobTo", "3", "FileName", out.getPath() }, 0, p, more.length, 6);
        // Stored in the field so that stop() closes it.
        return printer = (ACLPrinter) device(host, 3, p);
    }

    @Test
    void printsTheJobToAFile() throws Exception {
        Vector<Integer> events = new Vector<>();
        printer("MsgQueueName", "PRTQ", "FontID", "12");
        // The listener is added before connecting, so the START event cannot be missed.
        printer.getPrinterPanel().addACLPrintJobStateListener(e -> events.add(e.getValue()));
        assertTrue(printer.getConnection().connectAndWait(200, 10000));
        assertTrue(eventually(() -> host.getEnvironment() != null));   // the host keeps it after its negotiation
        // MsgQueueName, FontID and LuName arrive at the host as IBMMSGQNAME, IBMFONT and DEVNAME.
        assertEquals("PRTQ", host.getEnvironment().getProperty("IBMMSGQNAME"));
        assertEquals("12", host.getEnvironment().getProperty("IBMFONT"));
        assertEquals("PRT01", host.getEnvironment().getProperty("DEVNAME"));

        // New Line gives CR LF; the Required Form Feed ends the job with a form feed
        assertTrue(eventually(() -> events.contains(END)));
        // START is checked only once END has arrived, so both events are already in the vector.
        assertTrue(events.contains(START));
        String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        // The output text is passed as the failure message, so a mismatch shows what was printed.
        assertTrue(text.contains("FIRST LINE\r\nSECOND LINE\r\n\f"), text);
    }

    @Test
    void anErrorInTheStartUpReplyDisconnects() throws Exception {
        // Set before the printer connects, so the host answers the start-up with this code. The
        // disconnect description then carries the code and its text.
        host.setStartupCode("8902");
        printer();
        Vector<String> states = new Vector<>();
        // Registered before connect(), so the DISCONNECTED state is recorded.
        printer.getConnection().addACLConnectionStateListener(e -> states.add(e.getConnectionState() + " " + e.getDescription()));
        printer.getConnection().connect();
        assertTrue(eventually(() -> states.contains(ACL.CONNECTIONSTATE_DISCONNECTED + " 8902: device not available")));
    }

    @Test
    void aPausedPrinterAnswersBusyUntilResumed() throws Exception {
        printer();
        assertTrue(printer.getConnection().connectAndWait(200, 10000));
        // Paused right after connecting, so the host's job is answered while the printer is
        // paused.
        printer.getPrinterPanel().pause();
        byte[] busy = { (byte)0xc9, 0, 3, 2, 0x51 };
        assertTrue(eventually(() -> out.length() > 0 && host.getReceived().size() == 1));
        // Records start with a 10-byte header (see the header-only reply below), so bytes 10 to 14
        // are the five that follow it.
        assertArrayEquals(busy, Arrays.copyOfRange(host.getReceived().get(0), 10, 15));

        printer.getPrinterPanel().resume();
        // Resuming adds exactly two more records: one with its own five bytes after the header,
        // then the reply to the print record.
        assertTrue(eventually(() -> host.getReceived().size() == 3));
        assertArrayEquals(new byte[] { (byte)0xc9, 0, 0, 0, 2 }, Arrays.copyOfRange(host.getReceived().get(1), 10, 15));
        // the positive response to the print record: the header alone, operation 01
        assertEquals(10, host.getReceived().get(2).length);
        assertEquals(1, host.getReceived().get(2)[9]);
    }

    @Test
    void onTheDefaultsTheJobGoesRawToTheSystemPrinter() throws Exception {
        File system = new File(folder, "system.out");
        // Sends the loopback system printer's output to a file; the property is cleared in finally
        // so no other test inherits it.
        System.setProperty("loopback.printer.file", system.getPath());
        try {
            // No properties besides the host and the device type, so every printer setting is at
            // its default.
            printer = (ACLPrinter) device(host, 3);
            assertTrue(printer.getConnection().connectAndWait(200, 10000));
            assertTrue(eventually(() -> system.length() > 0));
            // The length check passes on the first bytes written, so the wait gives the rest of
            // the job time to arrive before the file is read.
            Thread.sleep(200);
            String text = new String(Files.readAllBytes(system.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(text.contains("FIRST LINE\r\nSECOND LINE\r\n"), text);
        } finally {
            System.clearProperty("loopback.printer.file");
        }
    }

    @Test
    void noFontIsSentWhenFontIdIsDisabled() throws Exception {
        // A FontID is given but FontIDEnable is false, so the host's environment must have no
        // IBMFONT.
        printer("FontID", "222", "FontIDEnable", "false");
        assertTrue(printer.getConnection().connectAndWait(200, 10000));
        assertTrue(eventually(() -> host.getEnvironment() != null));   // the host keeps it after its negotiation
        assertNull(host.getEnvironment().getProperty("IBMFONT"));
    }
}
