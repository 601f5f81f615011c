/*
 * Declares paired getter and setter switches for the kinds of tracing, where trace output goes
 * (console, file) and the trace file's name, wrap size and commit behaviour.
 */
package com.fentaza.iConnect.acl;

/**
 * Tracer interface.
 */
public interface ACLTracer {
	public boolean isUserTraceActive();
	public void setUserTraceActive(boolean b);
	public boolean isLogActive();
	public void setLogActive(boolean b);
	public boolean isTraceActive();
	public void setTraceActive(boolean b);
	public boolean isEmulTraceActive();
	public void setEmulTraceActive(boolean b);
	public boolean isTelnetTraceActive();
	public void setTelnetTraceActive(boolean b);
	public boolean isTraceToConsole();
	public void setTraceToConsole(boolean b);
	public boolean isTraceToFile();
	public void setTraceToFile(boolean b);
	public String getTraceFileName();
	public void setTraceFileName(String s);
	public int getTraceWrapSize();
	public void setTraceWrapSize(int i);
	public boolean isTraceIOCommit();
	public void setTraceIOCommit(boolean b);
	/**
	 * Both overloads record one entry under an identifier, either as a text description or as raw
	 * bytes.
	 */
	public void write(String identifier, String description);
	public void write(String identifier, byte[] data);
}
