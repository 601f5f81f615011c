/*
 * Runs a 3270 terminal against the loopback host over TLS, through a SOCKS proxy and across broken
 * links. Most checks use a round trip that types a name and waits for the greeting. A self-signed
 * certificate is made once for the class with keytool, and its DER bytes serve as the trusted root
 * in one test. Each test puts its own host and terminal in the fields and stop closes them
 * afterwards, so a test that replaces either closes the old one first. The proxy is an in-process
 * SOCKS server on a daemon thread.
 */
package com.fentaza.iConnect.acl;

import static com.fentaza.iConnect.acl.LoopbackSessions.device;
import static com.fentaza.iConnect.acl.LoopbackSessions.eventually;
import static com.fentaza.iConnect.acl.LoopbackSessions.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyVetoException;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import loopback.LoopbackHost;
import socks.ProxyServer;
import socks.server.ServerAuthenticatorNone;

/** TLS, SOCKS and reconnection of a 3270 terminal, against the loopback host on 127.0.0.1. */
class SecureConnectionTest {

    @TempDir
    static File folder;

    static File keyStore;
    /**
     * DER encoding of the generated certificate, handed to a terminal as its trusted root.
     */
    static byte[] certificate;

    private LoopbackHost host;
    private ACLTerminal terminal;

    /** A key and self-signed certificate made now with the JDK's keytool. */
    @BeforeAll
    static void makeCertificate() throws Exception {
        keyStore = new File(folder, "host.p12");
        // Runs the keytool of the JDK that runs the tests to write a PKCS12 store holding one RSA
        // key pair under alias host; the common name given here is the one the TLS test reads
        // back.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "host",
            "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=loopback.test, O=Loopback", "-validity", "30")
            .redirectErrorStream(true).start();
        // Output, with errors merged in, is drained before waitFor so a full pipe cannot stall the
        // process; any exit code other than 0 fails the class.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        // KeyStore.getInstance(File, char[]) works out the store type from the file, and
        // getEncoded gives the certificate's DER bytes.
        certificate = KeyStore.getInstance(keyStore, "secret".toCharArray()).getCertificate("host").getEncoded();
    }

    @AfterEach
    void stop() throws Exception {
        if (terminal != null)
            terminal.close();
        host.close();
    }

    private LoopbackHost tlsHost() throws Exception {
        // Assigns the field as well as returning it, so stop closes a TLS host like any other.
        return host = new LoopbackHost("3270", 0, folder).tls(keyStore, "secret".toCharArray()).start();
    }

    /**
     * Returns false instead of failing when the connection or the Enter does not complete within
     * 10 seconds, so the caller asserts the whole round trip at once.
     */
    private boolean roundTrip(String name) throws Exception {
        if (!terminal.getConnection().connectAndWait(200, 10000))
            return false;
        terminal.getPS().sendText(name);
        // Because of &&, the screen is read only after sendActionAndWait succeeds; the greeting
        // must then hold the name just typed.
        return terminal.getPS().sendActionAndWait(ACL.KEY_ENTER, 200, 10000) && screen(terminal.getPS()).contains("HELLO, " + name);
    }

    private static int socksServer() throws Exception {
        int port;
        // Binds port 0 only to learn a free number, then releases it for the proxy.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ProxyServer socks = new ProxyServer(new ServerAuthenticatorNone());
        // The proxy listens on the loopback address only; the thread is a daemon so it does not
        // keep the JVM alive after the tests.
        Thread t = new Thread(() -> socks.start(port, 5, InetAddress.getLoopbackAddress()), "SOCKS");
        t.setDaemon(true);
        t.start();
        // The pause gives the proxy thread time to bind before the port number is handed out.
        Thread.sleep(200);
        return port;
    }

    @Test
    void tlsSessionWithTrustedRootAndAskedListener() throws Exception {
        tlsHost();
        terminal = (ACLTerminal) device(host, 0, "SecEnable", "true", "LuName", "LU01");
        Hashtable roots = new Hashtable();
        // The roots table holds its certificates as an array of DER byte arrays under Content,
        // here just the self-signed one.
        roots.put("Content", new byte[][] { certificate });
        ((ACLDevice) terminal).setTrustedRootCAs(roots);
        assertTrue(roundTrip("ALICE"));
        assertTrue(terminal.getConnection().isConnectionSecure());
        // Trusted because the host's certificate matches the configured root; no auth listener is
        // registered on this terminal.
        assertTrue(terminal.getConnection().isConnectionCertTrusted());
        Hashtable cert = terminal.getConnection().getConnectionCertProperties();
        assertEquals("loopback.test", cert.get("SubjectCommonName"));
        assertTrue(cert.get("NotAfter").toString().length() > 0);
        // Closed by hand because the field is about to be replaced, and stop closes only what the
        // field holds at the end.
        terminal.close();

        // without the root, a listener decides: refusing drops the connection
        terminal = (ACLTerminal) device(host, 0, "SecEnable", "true");
        Vector<ACLConnectionAuthEvent> asked = new Vector<>();
        // Each event is recorded before the refusal, so the test can check afterwards that the
        // certificate was reported as untrusted.
        terminal.getConnection().addACLConnectionAuthListener(e -> {
            asked.add(e);
            e.accept(false);
        });
        assertFalse(terminal.getConnection().connectAndWait(200, 3000));
        assertFalse(asked.firstElement().isCertTrusted());
        // The state may still be changing after connectAndWait gives up, so DISCONNECTED is polled
        // for.
        assertTrue(eventually(() -> terminal.getConnection().getConnectionState() == ACL.CONNECTIONSTATE_DISCONNECTED));
    }

    @Test
    void throughSocksPlainAndTls() throws Exception {
        // One proxy serves both the plain and the TLS half of the test.
        int socks = socksServer();
        host = LoopbackSessions.host("3270", folder);
        terminal = (ACLTerminal) device(host, 0, "ProxyEnable", "true", "ProxyName", "127.0.0.1", "ProxyPort", Integer.toString(socks));
        assertTrue(roundTrip("BOB"));
        // The plain terminal and host are closed before tlsHost overwrites the fields, since stop
        // closes only the last ones.
        terminal.close();
        host.close();

        tlsHost();
        terminal = (ACLTerminal) device(host, 0, "ProxyEnable", "true", "ProxyName", "127.0.0.1", "ProxyPort", Integer.toString(socks),
            "SecEnable", "true");
        // No trusted roots are set, so the listener accepts the self-signed certificate and the
        // handshake can complete through the proxy.
        terminal.getConnection().addACLConnectionAuthListener(e -> e.accept(true));
        assertTrue(roundTrip("CAROL"));
        assertTrue(terminal.getConnection().isConnectionSecure());

        // Setters veto bad values with PropertyVetoException, here a negative port and an unknown
        // cipher suite name.
        assertThrows(PropertyVetoException.class, () -> ((ACLDevice) terminal).setProperty("ProxyPort", "-1"));
        assertThrows(PropertyVetoException.class, () -> ((ACLDevice) terminal).setProperty("CipherSuite", "strong"));
    }

    @Test
    void reconnectsWhenTheHostClosesTheLink() throws Exception {
        host = LoopbackSessions.host("3270", folder);
        // The later pair overrides the false that device puts in the properties table first.
        terminal = (ACLTerminal) device(host, 0, "AutoReconnectEnable", "true");
        Vector<Integer> states = new Vector<>();
        terminal.getConnection().addACLConnectionStateListener(e -> states.add(e.getConnectionState()));
        assertTrue(terminal.getConnection().connectAndWait(200, 10000));
        terminal.getPS().sendAction(ACL.KEY_PF3);                      // the host ends the session
        // A CONNECTED later in the list than the first DISCONNECTED means the link came back after
        // the drop. The indexOf >= 0 check is needed because indexOf gives -1 before any
        // DISCONNECTED arrives, and then the initial CONNECTED alone would pass the first
        // comparison.
        assertTrue(eventually(() -> states.lastIndexOf(ACL.CONNECTIONSTATE_CONNECTED) > states.indexOf(ACL.CONNECTIONSTATE_DISCONNECTED)
            && states.indexOf(ACL.CONNECTIONSTATE_DISCONNECTED) >= 0));
        // After reconnecting, the host presents its first screen again.
        assertTrue(eventually(() -> screen(terminal.getPS()).contains("YOUR NAME:")));
    }

    @Test
    void aConnectionThatCannotOpenEndsDisconnectedWithItsReason() throws Exception {
        host = LoopbackSessions.host("3270", folder);
        terminal = (ACLTerminal) device(host, 0);
        Vector<String> reasons = new Vector<>();
        terminal.getConnection().addACLConnectionStateListener(e -> reasons.add(e.getConnectionState() + " " + e.getDescription()));
        ((ACLDevice) terminal).setProperty("HostPort", "70000");
        assertFalse(terminal.getConnection().connectAndWait(200, 3000));
        // The DISCONNECTED event's description must name the host and port that were tried.
        assertTrue(eventually(() -> reasons.stream().anyMatch(r -> r.startsWith(ACL.CONNECTIONSTATE_DISCONNECTED + " ") && r.contains("127.0.0.1:70000"))));
        ((ACLDevice) terminal).setProperty("HostPort", Integer.toString(host.getPort()));
        // The same device connects once the port is valid again, so a failed open leaves it
        // usable.
        assertTrue(roundTrip("DAVE"));
        terminal.close();

        // a SOCKS proxy that is not listening: its address and what the failure says
        int closed;
        // A port that was free and is released again, so nothing is expected to listen there.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        terminal = (ACLTerminal) device(host, 0, "ProxyEnable", "true", "ProxyName", "127.0.0.1", "ProxyPort", Integer.toString(closed));
        reasons.clear();
        // A new listener is needed because the earlier one belongs to the closed terminal, and the
        // list was cleared so only this terminal's events count.
        terminal.getConnection().addACLConnectionStateListener(e -> reasons.add(e.getConnectionState() + " " + e.getDescription()));
        assertFalse(terminal.getConnection().connectAndWait(200, 3000));
        // The supplier gives the recorded events as the failure message; the endsWith check
        // rejects a description that arrived as the text null.
        assertTrue(eventually(() -> reasons.stream().anyMatch(r -> r.contains("127.0.0.1:" + closed) && !r.endsWith("null"))), reasons::toString);
    }

    @Test
    void aKeepAliveThatTheHostAnswersKeepsTheSession() throws Exception {
        host = LoopbackSessions.host("3270", folder);
        terminal = (ACLTerminal) device(host, 0, "KeepAliveType", "2", "KeepAliveFrequency", "5", "KeepAliveTimer", "5");
        assertTrue(terminal.getConnection().connectAndWait(200, 10000));
        Thread.sleep(11000);                      // past the first DO TIMING-MARK and its reply timer
        // Still connected after the wait, so the host's answer to the keep-alive arrived in time.
        assertEquals(ACL.CONNECTIONSTATE_CONNECTED, terminal.getConnection().getConnectionState());
    }
}
