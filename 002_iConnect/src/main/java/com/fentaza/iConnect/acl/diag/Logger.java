/*
 * Declares logging calls for fatal, warning and info levels; one fatal variant also takes an
 * Exception.
 */
package com.fentaza.iConnect.acl.diag;

public interface Logger {

  public abstract void writeFatal(String s1, int j, String s2, Exception exception);

  public abstract void writeFatal(String s1, int i, String s2);

  public abstract void writeWarning(String s1, int i, String s2);

  public abstract void writeInfo(String s1, int i, String s2);

}
