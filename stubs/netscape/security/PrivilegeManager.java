/*
 * Stand-in for the privilege manager of a browser's Java host. The library calls it only when
 * that browser's security manager is installed (util.Environment platform 1), which never
 * happens on a current JVM; there are no privileges to enable here.
 */
package netscape.security;

public final class PrivilegeManager {

    private PrivilegeManager() {
    }

    /**
     * Never throws here, unlike the browser's manager, which may refuse with
     * ForbiddenTargetException.
     */
    public static void enablePrivilege(String target) {
    }
}
