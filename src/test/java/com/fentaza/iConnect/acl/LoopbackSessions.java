package com.fentaza.iConnect.acl;

import java.io.File;
import java.util.Hashtable;

import loopback.LoopbackHost;

/**
 * Test helper: starts the loopback host in-process and creates devices for it through
 * ACLFactory, as a caller does.
 */
public final class LoopbackSessions {

    private LoopbackSessions() {
    }

    public static LoopbackHost host(String mode, File path) throws Exception {
        // Port 0 lets the host pick a free port, which device reads back with getPort.
        return new LoopbackHost(mode, 0, path).start();
    }

    /** Properties for a device of this type on the host; more as key, value pairs. */
    public static ACLDevice device(LoopbackHost host, int sessionType, String... more) {
        // Defaults go in first, so a caller's pair with the same key replaces them.
        Hashtable p = new Hashtable();
        p.put("SessionType", Integer.toString(sessionType));
        p.put("HostName", "127.0.0.1");
        p.put("HostPort", Integer.toString(host.getPort()));
        p.put("AutoReconnectEnable", "false");
        // An odd last element has no value and is skipped.
        for (int i = 0; i + 1 < more.length; i += 2)
            p.put(more[i], more[i + 1]);
        return ACLFactory.createDevice(p);
    }

    /** Connects and waits until the host's first screen is ready for input. */
    public static ACLTerminal connected(LoopbackHost host, int sessionType, String... more) {
        ACLTerminal t = (ACLTerminal) device(host, sessionType, more);
        // A failed connect ends the test with the state description, not a null terminal.
        if (!t.getConnection().connectAndWait(200, 10000))
            throw new IllegalStateException("not connected: " + t.getConnection().getConnectionStateDescription());
        return t;
    }

    /** Waits until the condition holds, for at most ten seconds. */
    public static boolean eventually(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is tried once more after each 20 ms sleep. False comes only once the ten
        // seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(20);
        }
        return true;
    }

    public static String screen(ACLPS ps) {
        // The whole presentation space, e.g. 24 × 80 = 1920 chars.
        return ps.retrieveTextString(0, ps.getRows() * ps.getColumns());
    }
}
