/*
 * Stand-in for a permission of the browser host's PolicyEngine (see PolicyEngine).
 */
package com.ms.security;

public final class PermissionID {

    public static final PermissionID SYSTEM = new PermissionID();

    private PermissionID() {
    }
}
