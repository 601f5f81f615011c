/*
 * Checks the device services a caller uses besides the screen, each test against its own
 * LoopbackHost in a temporary folder. The first test writes a trace file and reads statistics from
 * a 3270 session, then reads the file only after the tracer is switched off and the host is
 * closed. The second vetoes one tracer property and checks that the rest of the batch is rolled
 * back. The third records a device controller's calls, and the last compares the version and build
 * number with a classpath resource. Tracer switches and listeners are undone in finally, so a
 * failed assertion leaves the tracer as it was.
 */
package com.fentaza.iConnect.acl;

import static com.fentaza.iConnect.acl.LoopbackSessions.connected;
import static com.fentaza.iConnect.acl.LoopbackSessions.device;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fentaza.iConnect.acl.diag.Tracer;

import loopback.LoopbackHost;

/** Tracing, statistics, device controllers and the version, as a caller uses them. */
class DeviceServicesTest {

    /**
     * JUnit fills this with a fresh directory for each test; it holds the trace file and the
     * host's own files.
     */
    @TempDir
    File folder;

    @Test
    void traceFileAndStatisticsOfASession() throws Exception {
        File trace = new File(folder, "session.etr");
        // An old record is written first, so the checks at the end can tell a newly started file
        // from an appended one.
        Files.write(trace.toPath(), "AN OLD RECORD\r\n".getBytes(StandardCharsets.ISO_8859_1));
        LoopbackHost host = LoopbackSessions.host("3270", folder);
        ACLTracer tracer = ACLFactory.getACLTracer();
        try {
            // connected takes property name/value pairs. TraceFileName points the trace at the
            // prepared file, and TraceActive and LogActive add the telnet and emulator records and
            // the log that the final checks look for.
            ACLTerminal terminal = connected(host, 0, "LuName", "LU01", "TraceFileName", trace.getPath(),
                "TraceActive", "true", "LogActive", "true", "TraceAppend", "false");
            // The user trace has to be on before write, or the MYAPP record asserted at the end
            // would not reach the file.
            tracer.setUserTraceActive(true);
            tracer.write("MYAPP", "a caller's own record");
            terminal.getPS().sendText("ALICE");
            assertTrue(terminal.getPS().sendActionAndWait(ACL.KEY_ENTER, 200, 10000));

            // The statistics come back as a Hashtable keyed by name, with Long values; the one
            // ENTER above makes TransactionCount exactly 1.
            Hashtable stats = ((ACLDevice) terminal).getStatistics();
            assertTrue((Long) stats.get("BytesReceived") > 0);
            assertTrue((Long) stats.get("BytesSent") > 0);
            assertEquals(1L, stats.get("TransactionCount"));
            assertTrue(terminal.getConnection().getStatistics().containsKey("ConnectionTime"));
            terminal.close();

            // A wrap size of zero is refused with a RuntimeException, and the getter still gives
            // -1 afterwards.
            assertThrows(RuntimeException.class, () -> tracer.setTraceWrapSize(0));
            assertEquals(-1, tracer.getTraceWrapSize());
        } finally {
            tracer.setUserTraceActive(false);
            tracer.setTraceActive(false);
            tracer.setLogActive(false);
            host.close();
        }
        // ISO-8859-1 maps each byte to one char, so the record texts can be searched for directly.
        String text = new String(Files.readAllBytes(trace.toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(text.contains("AN OLD RECORD"));                      // TraceAppend false: a new file
        assertTrue(text.contains("MYAPP"));
        assertTrue(text.contains("a caller's own record"));
        assertTrue(text.contains("TN3270     SEND"));                       // telnet records
        assertTrue(text.contains("TN3270     RECV"));
        assertTrue(text.contains("SNA        RECV"));                       // emulator records
        assertTrue(text.contains("Session opened"));                        // the log
        assertTrue(text.contains("TN3270     SEND  END_OF_RECORD"));         // the ENTER record
        assertTrue(text.contains("ALICE*"));
    }

    @Test
    void aVetoedTraceSettingIsReportedAndTheOthersAreUndone() throws Exception {
        // The cast to Tracer gives access to the vetoable-listener methods that the test needs.
        Tracer tracer = (Tracer) ACLFactory.getACLTracer();
        // The opposite of the current value, so setting it is a real change of TraceIOCommit.
        String commit = Boolean.toString(!tracer.isTraceIOCommit());
        // Only TraceIOCommit is vetoed; every other property name passes.
        VetoableChangeListener no = e -> {
            if (e.getPropertyName().equals("TraceIOCommit"))
                throw new PropertyVetoException("no", e);
        };
        tracer.addVetoableChangeListener(no);
        LoopbackHost host = LoopbackSessions.host("3270", folder);
        try {
            Hashtable p = new Hashtable();
            p.put("TraceWrapSize", "100");
            p.put("TraceIOCommit", commit);
            // The batch mixes an acceptable TraceWrapSize of 100 with the vetoed setting. The wrap
            // size still reads -1 afterwards, so the accepted part is undone as well.
            assertThrows(PropertyVetoException.class, () -> tracer.setProperties(p));
            assertEquals(-1, tracer.getTraceWrapSize());
            ACLDevice d = device(host, 0);
            // Setting the same property through a device ends in the same veto.
            assertThrows(PropertyVetoException.class, () -> d.setProperty("TraceIOCommit", commit));
            d.close();
        } finally {
            // Removed in finally, so the veto does not stay on the tracer for other tests.
            tracer.removeVetoableChangeListener(no);
            host.close();
        }
    }

    /**
     * Static because the test passes only the controller's class name and never holds the
     * instance. It is never cleared, so the exact match below holds only while this is the one
     * test that creates a Controller.
     */
    static final Vector<String> calls = new Vector<>();

    /**
     * Public and static so it can be instantiated from Controller.class.getName(). Each call logs
     * the DeviceName, which tells whose creation and close were seen.
     */
    public static class Controller implements ACLDeviceController {
        public void init(ACLDevice device) {
            calls.add("init " + device.getProperty("DeviceName"));
        }

        public void destroy(ACLDevice device) {
            calls.add("destroy " + device.getProperty("DeviceName"));
        }
    }

    @Test
    void aDeviceControllerSeesCreationAndClose() throws Exception {
        LoopbackHost host = LoopbackSessions.host("3270", folder);
        try {
            ACLDevice d = device(host, 0, "DeviceName", "CONTROLLED", "DeviceControllerClass", Controller.class.getName());
            // A class that cannot be loaded is vetoed, and the controller set at creation stays in
            // place.
            assertThrows(PropertyVetoException.class, () -> d.setProperty("DeviceControllerClass", "no.such.Controller"));
            assertEquals(Controller.class.getName(), d.getProperty("DeviceControllerClass"));
            d.close();
            // Exactly one init at creation and one destroy at close; the vetoed change adds no
            // call.
            assertEquals("[init CONTROLLED, destroy CONTROLLED]", calls.toString());
        } finally {
            host.close();
        }
    }

    @Test
    void versionAndBuildComeFromTheBuild() throws Exception {
        Properties built = new Properties();
        try (InputStream in = ACLFactory.class.getResourceAsStream("/com/fentaza/iConnect/acl/util/ProductInfo.properties")) {
            built.load(in);
        }
        // The build writes buildNumber as exactly twelve digits, and the factory must report that
        // same string.
        assertTrue(built.getProperty("buildNumber").matches("\\d{12}"));
        assertEquals(built.getProperty("buildNumber"), ACLFactory.getACLBuildNumber());
        assertEquals("1.10", ACLFactory.getACLVersion());
    }
}
