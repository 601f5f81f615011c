package com.fentaza.iConnect.acl.cnv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * Resource bundle for English messages in the FileTransfer service.
 */
public class FileTransfer3270_en extends SunflareResourceBundle
{
	/**
	 * Gets the resources contained by this Resource Bundle as a key/value pair. Each key is a
	 * string containing the key, and each value is the localised message to be associated with the
	 * corresponding key.
	 *
	 * @return Object[][] the contents of this ResourceBundle
	 */
	public Object[][] getContents()
	{
		// The array is handed back directly rather than copied, so writing into it alters the
		// English text for all later lookups. These keys form the full set the other languages
		// translate; adding or renaming one here means doing the same in every language bundle.
		// Placeholders such as {0} and {1} are filled positionally, and STATUS_3 expects a number
		// of seconds.
		return contents;
	}

	// $-STRING: Strings defined below
	static final Object[][] contents =
	{
		{ "IDLE", "No transfer in progress." },
		{ "SENDING", "Sending..." },
		{ "SENDINGLOG", "Sending {0} to {1}" },
		{ "RECEIVING", "Receiving..." },
		{ "RECEIVINGLOG", "Receiving {1} from {0}" },
		{ "COMPLETED", "File transfer completed." },
		{ "STATUS_1", "File Transfer aborting on user's request." },
		{ "STATUS_2", "File Transfer aborted by user." },
		{ "STATUS_3", "Host did not respond within {0} seconds." },
		{ "STATUS_4", "Error while accessing PC file. {0}" },
		{ "STATUS_5", "Specified source file {0} not found." },
		{ "STATUS_6", "Specified PC name is a directory; file name must be specified." },
		{ "STATUS_7", "PC file cannot be accessed: access denied, destination file attribute is read-only,  invalid directory,..." },
		{ "STATUS_8", "Invalid data received from Host." },
		{ "STATUS_9", "Error from Host: {0}" },
		{ "STATUS_10", "3270 emulation not ready to accept command." },
		{ "STATUS_11", "Invalid parameter: source or destination file name missing." },
		{ "STATUS_12", "3270 session disconnected during transfer." },
		{ "STATUS_13", "Requested ASCII translation table '{0}' not found." },
		{ "STATUS_14", "Requested local character encoding '{0}' not supported." },
		{ "STATUS_15", "Improper data exchange with the Host." },
		{ "STATUS_16", "Append option not supported for URL files." },
		{ "STATUS_17", "Cannot write to '{0}' URL." },
		{ "STATUS_18", "Host session does not support Structured Fields." }
	};
}
