/*
 * Stand-in for the browser host's refusal of a privilege (see PrivilegeManager); unchecked, as
 * the callers catch it around calls that declare nothing.
 */
package netscape.security;

public class ForbiddenTargetException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
