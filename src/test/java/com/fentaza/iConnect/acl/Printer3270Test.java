package com.fentaza.iConnect.acl;

import static com.fentaza.iConnect.acl.LoopbackSessions.device;
import static com.fentaza.iConnect.acl.LoopbackSessions.eventually;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyVetoException;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import loopback.LoopbackHost;

class Printer3270Test {

    /** Print job states (ACLPrintJobStateEvent.getValue). */
    static final int START = 0, END = 1, DATA = 2;

    static final String JOB = "FIRST LINE\r\nCAF\u00c9 AU LAIT\r\n\f";

    @TempDir
    File folder;

    private LoopbackHost host;
    private ACLPrinter printer;

    @BeforeEach
    void start() throws Exception {
        File job = new File(folder, "job.txt");
        Files.write(job.toPath(), "FIRST LINE\nCAF\u00c9 AU LAIT\n".getBytes(StandardCharsets.ISO_8859_1));
        host = LoopbackSessions.host("3270printer", job);
    }

    @AfterEach
    void stop() throws Exception {
        if (printer != null)
            printer.close();
        host.close();
    }

    /** Connects, waits for the end of the job and gives the job state events. */
    private Vector<Integer> print(String... more) throws Exception {
        Vector<Integer> events = new Vector<>();
        printer = (ACLPrinter) device(host, 1, more);
        printer.getPrinterPanel().addACLPrintJobStateListener(e -> events.add(e.getValue()));
        assertTrue(printer.getConnection().connectAndWait(200, 10000));
        assertTrue(eventually(() -> events.contains(END)));
        printer.getConnection().disconnect();
        assertTrue(eventually(() -> printer.getConnection().getConnectionState() == ACL.CONNECTIONSTATE_DISCONNECTED));
        return events;
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    void printsTheJobToAFile() throws Exception {
        File out = new File(folder, "out.txt");
        Vector<Integer> events = print("LuName", "PRT01", "SendJobTo", "3", "FileName", out.getPath());
        assertEquals(JOB, read(out));
        assertEquals(START, (int) events.firstElement());
        assertEquals(END, (int) events.lastElement());
        assertTrue(events.contains(DATA));
    }

    @Test
    void aSetLineDensityCommandIsReadWhole() throws Exception {
        File job = new File(folder, "job.txt");
        // SCS 2B C6 02 0C: six lines per inch, whose parameter byte is also the code of Form Feed
        Files.write(job.toPath(), "\u008bF\u0002\fFIRST LINE\n".getBytes(StandardCharsets.ISO_8859_1));
        File out = new File(folder, "out.txt");
        print("SendJobTo", "3", "FileName", out.getPath());
        assertEquals("FIRST LINE\r\n\f", read(out));
    }

    @Test
    void fileOptionsAppendAndNumberedFiles() throws Exception {
        File out = new File(folder, "out.txt");
        print("SendJobTo", "3", "FileName", out.getPath(), "FileOptions", "2");
        print("SendJobTo", "3", "FileName", out.getPath(), "FileOptions", "2");
        assertEquals(JOB + JOB, read(out));

        File numbered = new File(folder, "job*.prn");
        print("SendJobTo", "3", "FileName", numbered.getPath(), "FileOptions", "4");
        print("SendJobTo", "3", "FileName", numbered.getPath(), "FileOptions", "4");
        assertEquals(JOB, read(new File(folder, "job0.prn")));
        assertEquals(JOB, read(new File(folder, "job1.prn")));
    }

    @Test
    void pdtEntriesGiveThePrinterCodes() throws Exception {
        File out = new File(folder, "out.txt");
        File pdt = new File(folder, "printer.pdt");
        Files.write(pdt.toPath(), "CarriageReturn=\nLineFeed=1B,'\u00b6'\nFormFeed=\n\u00c9=E\n".getBytes(StandardCharsets.ISO_8859_1));
        print("SendJobTo", "3", "FileName", out.getPath(), "PDT", pdt.getPath());
        // the end of job form feed is the 3270 rendering's own
        assertEquals("FIRST LINE\u001b\u00b6CAFE AU LAIT\u001b\u00b6\f", read(out));
    }

    @Test
    void anInvalidPdtCodeIsRefused() throws Exception {
        printer = (ACLPrinter) device(host, 1);
        Properties bad = new Properties();
        bad.setProperty("LineFeed", "0A,XY");
        PropertyVetoException e = assertThrows(PropertyVetoException.class, () -> printer.setPDT(bad));
        assertEquals("Invalid code found in PDT at keyword LineFeed", e.getMessage());
        bad.setProperty("LineFeed", "0A");
        bad.setProperty("HorizontalPELS", "2000");
        e = assertThrows(PropertyVetoException.class, () -> printer.setPDT(bad));
        assertEquals("Out of range [1, 1440] code found in PDT at keyword HorizontalPELS", e.getMessage());
        assertEquals("0A", printer.getPDT().getProperty("LineFeed"));
        assertEquals("", printer.getPDT().getProperty("PrinterInitializationString"));
    }

    @Test
    void systemPrinterGetsTheRawJobOrDrawnPages() throws Exception {
        File out = new File(folder, "system.out");
        System.setProperty("loopback.printer.file", out.getPath());
        try {
            print("SendJobTo", "1", "SysPrtUsePDT", "true");
            assertTrue(eventually(() -> out.length() == JOB.length()));
            assertArrayEquals(JOB.getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(out.toPath()));

            print("SendJobTo", "1", "SysPrtUsePDT", "false");
            assertTrue(eventually(() -> new File(folder, "system.out-1.png").exists()));
        } finally {
            System.clearProperty("loopback.printer.file");
        }
    }

    @Test
    void disconnectEndsASessionWhosePortCannotBeOpened() throws Exception {
        printer = (ACLPrinter) device(host, 1, "SendJobTo", "3", "FileName", new File(folder, "none/out.txt").getPath());
        Vector<Integer> states = new Vector<>();
        printer.getPrinterPanel().addACLPrinterStateListener(e -> states.add(e.getValue()));
        assertTrue(printer.getConnection().connectAndWait(200, 10000));
        assertTrue(eventually(() -> !states.isEmpty()));
        printer.getConnection().disconnect();
        assertTrue(eventually(() -> printer.getConnection().getConnectionState() == ACL.CONNECTIONSTATE_DISCONNECTED));

        File out = new File(folder, "out.txt");
        ((ACLDevice) printer).setProperty("FileName", out.getPath());
        Vector<Integer> events = new Vector<>();
        printer.getPrinterPanel().addACLPrintJobStateListener(e -> events.add(e.getValue()));
        assertTrue(printer.getConnection().connectAndWait(200, 10000));
        assertTrue(eventually(() -> events.contains(END)));
        assertEquals(JOB, read(out));
    }
}
