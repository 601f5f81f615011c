package com.fentaza.iConnect.acl.emu;

import java.io.ByteArrayOutputStream;

/**
 * Called by TN5250 to pass relevant SF codes to the client for processing. The
 * client returns a response if one is required.
 */
public interface SFProcessor {

	/**
	 * Called with the result of a Query SF sent from the client. The return
	 * value is a mask showing what QueryReply codes can be received by this
	 * processor.
	 */
	public int receivedSF();

	/**
	 * Called if an SF is being processed. Any response goes in the supplied
	 * stream.
	 */
	public void getQueryReply(ByteArrayOutputStream reply);
}
