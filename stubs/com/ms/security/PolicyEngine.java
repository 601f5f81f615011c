/*
 * Stand-in for the permission engine of another browser's Java host. The library calls it only
 * when that browser's security manager is installed (util.Environment platform 2), which never
 * happens on a current JVM; there is nothing to assert here.
 */
package com.ms.security;

public final class PolicyEngine {

    private PolicyEngine() {
    }

    public static void assertPermission(PermissionID id) {
    }
}
