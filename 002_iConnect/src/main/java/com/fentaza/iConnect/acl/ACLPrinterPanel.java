package com.fentaza.iConnect.acl;

/**
 * Control through ACL the printer panel of a TN3270 or TN5250 session.
 */
public interface ACLPrinterPanel extends ACL {
	/**
	 * Adds an 'ACLPrintJobStateListener' that will be called if the client print job state has changed.
	 * @param l The ACLPrintJobStateListener that will be called
	 */
	public void addACLPrintJobStateListener(ACLPrintJobStateListener l);
	/**
	 * Removes an 'ACLPrintJobStateListener'.
	 * @param l The ACLPrintJobStateListener that should be removed
	 */
	public void removeACLPrintJobStateListener(ACLPrintJobStateListener l);
	/**
	 * Adds an ACLPrinterStateListener that will be called if the printer becomes available or is not available anymore.
	 * @param l The ACLPrinterStateListener that will be called
	 */
	public void addACLPrinterStateListener(ACLPrinterStateListener l);
	/**
	 * Removes an 'ACLPrinterStateListener'.
	 * @param l The 'ACLPrinterStateListener' that should be removed
	 */
	public void removeACLPrinterStateListener(ACLPrinterStateListener l);
	/**
	 * Adds an 'ACLSoundListener' that will be called each time the host tries to play a sound.
	 * @param l The 'ACLSoundListener' that will be called
	 */
	public void addACLSoundListener(ACLSoundListener l);
	/**
	 * Removes an 'ACLSoundListener'.
	 * @param l An 'ACLSoundListener' that should be removed
	 */
	public void removeACLSoundListener(ACLSoundListener l);
	/**
	 * Is the printer online now?
	 * @return Is the printer online now?
	 */
	public boolean isPrinterOnline();
	/**
	 * Is the printer job started?
	 * @return Is the printer job started?
	 */
	public boolean isJobStarted();
	/**
	 * Is the printer job paused?
	 * @return Is the printer job paused?
	 */
	public boolean isJobPaused();
	/**
	 * Returns the number of the page that is currently printed.
	 * @return The current page number
	 */
	public long getCurrentPageNumber();
	/**
	 * Pause the printer job.
	 */
	public void pause();
	/**
	 * Continue the printer job.
	 */
	public void resume();
	/**
	 * Cancel the printer job.
	 */
	public void cancel();
	/**
	 * Sends a function key to the host.
	 * @param keyWD The code of the key that should be sent
	 */
	public void sendKey(int keyWD);
}
