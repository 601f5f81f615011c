package com.fentaza.iConnect.acl.util;

import com.fentaza.iConnect.acl.diag.DeviceStatistics;
import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.diag.Tracer;
import com.fentaza.iConnect.util.Notifier;

/**
 * The services a device hands to the layers of its session (drivers, emulators, telnet and
 * SNA handlers).
 */
public interface SessionOwner {

	/**
	 * Records an error of the session and takes the action it calls for; always throws.
	 * Bit 0x80000000 of the error number marks an I/O error, bit 0x40000000 a cancelled
	 * connection that is to be opened again.
	 */
	public void reportSunflareIOException(String command, int errorNumber,
		String description, Exception exception) throws SunflareIOException;

	public Tracer accessTracerService();

	public DeviceStatistics accessDeviceStatisticsService();

	public Logger accessLoggerService();

	public Notifier accessNotifierService();

	public Translator accessTranslatorService();

	public VTTranslator accessVTTranslatorService();

	public SocketBasedTimerService accessSocketBasedTimerService();
}
