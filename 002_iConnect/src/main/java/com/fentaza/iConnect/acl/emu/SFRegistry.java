package com.fentaza.iConnect.acl.emu;

import java.io.ByteArrayOutputStream;

/**
 * SF registry used by TN5250 to create registrations for SF codes supported by
 * the client.
 */
public interface SFRegistry {

	/**
	 * Adds an SF processor that will be able to process the specified SF ID's.
	 *
	 * @param processor
	 *            Processor for the specified SF's
	 * @return An opaque identifier for the processor added.
	 */
	public Object addSFProcessor(SFProcessor processor, short request, short id, ByteArrayOutputStream reply, ByteArrayOutputStream queue);

	/**
	 * Removes the SF processor matching the supplied identifier.
	 */
	public void removeSFProcessor(Object registration);

	/**
	 * Send a single SF code for the registered SF processor.
	 */
	public void sendSF(Object registration);
}
