/*
 * Translates between a telnet record layer and a 5250 session listener, and answers the host's
 * TN5250 option negotiation. The constructor makes this object the superclass's listener, so every
 * received record reaches receivedAscii or receivedBinary here first. ASCII records that start
 * with IAC are handled as option commands or subnegotiations, and all other data goes on to the
 * 5250 listener. Agreed options are kept in two BitSets, and checkStateChanges turns them into the
 * binary-receive setting and a one-time TN-ready report. Subnegotiation replies (terminal type,
 * and NEW-ENVIRON variables built from listener queries) are escaped and framed before sending.
 * connectionOpen resets all of this state, and for printer sessions the first qualifying
 * end-of-record is read as the host's startup response.
 */
package com.fentaza.iConnect.acl.net.tn5250;

import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.net.telnet.TelnetRecordHandler;
import com.fentaza.iConnect.acl.net.telnet.TelnetRecordListener;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SunflareIOException;
import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.util.SunflareResourceBundle;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * TN5250 Record Handler.
 */
public class Tn5250RecordHandler
		extends	TelnetRecordHandler
		implements TelnetRecordListener {

    /**
     * Shadows the superclass field of the same name. That one is set to this handler in the
     * constructor, while this one receives the filtered 5250 events and answers the configuration
     * queries.
     */
    protected Tn5250RecordListener	listener;
	/**
	 * Becomes STATE_TN_SIMPLE only while BINARY (0) and EOR (25) are set in both hostOpts and
	 * myOpts, as decided by checkTn.
	 */
	private int						stateTn =			STATE_TN_NONE;
		private static final int	STATE_TN_NONE =		0;
		private static final int	STATE_TN_SIMPLE =	1;
	/**
	 * Last seen host BINARY and EOR settings, kept so that checkBinaryMode can detect a change
	 * between calls.
	 */
	private boolean			binary;
	private boolean			eor;
	/**
	 * Options the host has offered to perform, indexed by telnet option number; set only by WILL
	 * for BINARY or EOR, and cleared by any WONT.
	 */
	private BitSet			hostOpts;
	/**
	 * Options this side agreed to perform after a DO (BINARY, TERMTYPE, EOR, NEW_ENVIRON); cleared
	 * by DONT.
	 */
	private BitSet			myOpts;
    /**
     * Guards against a second TERMTYPE SEND in one connection, which is treated as a fatal
     * protocol error.
     */
    private boolean         receivedSubTermType;

	// error codes
	//
	private static final int ERROR_UNRECOGNIZED_SUBNEGOTIATION = 1;
	/**
	 * These codes are wrapped with makeRetryCode before they are passed to both the logger and the
	 * session owner.
	 */
	private static final int ERROR_TERMINAL_SUBNEGOTIATION = 2;
	private static final int ERROR_PRINTERSTARTUP_RECORD = 3;
	private static final int ERROR_DEVICE_IN_USE = 4;

	/**
	 * Source label used for every log entry and exception report that this handler raises.
	 */
	private static final String TN5250_RECEIVE =		"TN5250 RECEIVE";

	// Keys into ResourceBundle
	public static final String RES_UNRECOGNIZEDSUBERR =         "UNRECOGNIZEDSUBERR";
	/**
	 * Resource keys are resolved with SunflareResourceBundle.getString against this class; the
	 * printer keys are picked by identifyPrinterResponseCode from the host's startup code.
	 */
	public static final String RES_TERMTYPESUBERR =         "TERMTYPESUBERR";
	public static final String RES_PRINTERSTARTUP_I901 = 		"PRINTERSTARTUP_I901";
	public static final String RES_PRINTERSTARTUP_I902 = 		"PRINTERSTARTUP_I902";
	public static final String RES_PRINTERSTARTUP_I906 = 		"PRINTERSTARTUP_I906";
	public static final String RES_PRINTERSTARTUP_ERR_2702 = 	"PRINTERSTARTUP_ERR_2702";
	public static final String RES_PRINTERSTARTUP_ERR_2703 = 	"PRINTERSTARTUP_ERR_2703";
	public static final String RES_PRINTERSTARTUP_ERR_2777 = 	"PRINTERSTARTUP_ERR_2777";
	public static final String RES_PRINTERSTARTUP_ERR_I904 = 	"PRINTERSTARTUP_ERR_I904";
	public static final String RES_PRINTERSTARTUP_ERR_8901 = 	"PRINTERSTARTUP_ERR_8901";
	public static final String RES_PRINTERSTARTUP_ERR_8902 = 	"PRINTERSTARTUP_ERR_8902";
	public static final String RES_PRINTERSTARTUP_ERR_8903 = 	"PRINTERSTARTUP_ERR_8903";
	public static final String RES_PRINTERSTARTUP_ERR_8906 = 	"PRINTERSTARTUP_ERR_8906";
	public static final String RES_PRINTERSTARTUP_ERR_8907 = 	"PRINTERSTARTUP_ERR_8907";
	public static final String RES_PRINTERSTARTUP_ERR_8910 = 	"PRINTERSTARTUP_ERR_8910";
	public static final String RES_PRINTERSTARTUP_ERR_8916 = 	"PRINTERSTARTUP_ERR_8916";
	public static final String RES_PRINTERSTARTUP_ERR_8917 = 	"PRINTERSTARTUP_ERR_8917";
	public static final String RES_PRINTERSTARTUP_ERR_8918 = 	"PRINTERSTARTUP_ERR_8918";
	public static final String RES_PRINTERSTARTUP_ERR_8920 = 	"PRINTERSTARTUP_ERR_8920";
	public static final String RES_PRINTERSTARTUP_ERR_8921 = 	"PRINTERSTARTUP_ERR_8921";
	public static final String RES_PRINTERSTARTUP_ERR_8922 = 	"PRINTERSTARTUP_ERR_8922";
	public static final String RES_PRINTERSTARTUP_ERR_8923 = 	"PRINTERSTARTUP_ERR_8923";
	public static final String RES_PRINTERSTARTUP_ERR_8925 = 	"PRINTERSTARTUP_ERR_8925";
	public static final String RES_PRINTERSTARTUP_ERR_8928 = 	"PRINTERSTARTUP_ERR_8928";
	public static final String RES_PRINTERSTARTUP_ERR_8929 = 	"PRINTERSTARTUP_ERR_8929";
	public static final String RES_PRINTERSTARTUP_ERR_8930 = 	"PRINTERSTARTUP_ERR_8930";
	public static final String RES_PRINTERSTARTUP_ERR_8934 = 	"PRINTERSTARTUP_ERR_8934";
	public static final String RES_PRINTERSTARTUP_ERR_8935 = 	"PRINTERSTARTUP_ERR_8935";
	public static final String RES_PRINTERSTARTUP_ERR_8936 = 	"PRINTERSTARTUP_ERR_8936";
	public static final String RES_PRINTERSTARTUP_ERR_8937 = 	"PRINTERSTARTUP_ERR_8937";
	public static final String RES_PRINTERSTARTUP_ERR_8940 = 	"PRINTERSTARTUP_ERR_8940";
	/**
	 * Used as a prefix: an unmatched code is appended followed by a space, so code 999 gives the
	 * key "PRINTERSTARTUP_ERR_UNKNOWN999 ".
	 */
	public static final String RES_PRINTERSTARTUP_ERR_UNKNOWN = "PRINTERSTARTUP_ERR_UNKNOWN";


	// Set to true if this a 5250 printer terminal
	//
	private boolean	isPrinter;

	// Set once the printer startup response record has been handled.
	//
    private boolean bStartupRspReceived = false;

	/**
	 * Message id passed to writeInfo when the printer startup response is informational.
	 */
	private static final int INFO_SUCCESS = 1;
	private static final int INFO_FAILURE = 2;

    // Creates a Tn5250RecordHandler.
    public Tn5250RecordHandler(
		SessionOwner sessOwner,
		Tn5250RecordListener listener,
		boolean isPrinter) {
		// The superclass must exist before its listener can be replaced. Setting it to this routes
		// telnet events through the overrides below before anything reaches the 5250 listener.
		super(sessOwner);
		super.listener = this;
		this.listener =  listener;
		this.isPrinter = isPrinter;
    }

    /**
     * Runs under the same lock as the listener queries in the subnegotiation handlers, so a reset
     * cannot interleave with a reply that is being built. All flags and both BitSets are cleared
     * before the superclass opens the connection, so a retry never starts with options or markers
     * from the previous connection.
     */
    public synchronized void connectionOpen(boolean retry)
		throws SunflareIOException {
		stateTn =	STATE_TN_NONE;
		hostOpts =	new BitSet();
		myOpts =	new BitSet();
		binary =	false;
		eor =		false;
		receivedSubTermType = false;
		bStartupRspReceived = false;
        // Cleared with the rest so that a DEVNAME rejection is judged only against a variable
        // reply sent on the current connection.
        bReceivedSubNewEnviron = false;
		super.connectionOpen(retry);
    }

	/**
	 * On a printer session, the first end-of-record chunk whose byte 4 has bit 0x80 set is taken
	 * as the startup response. For example, with byte 4 = 0x81 and endRecord true, the chunk is
	 * decoded and is not passed on. After that, and for display sessions, every chunk is
	 * forwarded.
	 */
	public void receivedBinary(
		CommsRecord data,
		boolean beginRecord,
		boolean endRecord) {
		// Special checking needed for printer sessions.
		if (isPrinter && !bStartupRspReceived && endRecord && (data.getByte(4) & (byte)0x80) == (byte)0x80) {
			bStartupRspReceived = true;
			identifyPrinterResponseCode(data);
			return;
		}
		// Marks whether this chunk completes the SNA record, so the listener can tell partial data
		// from a finished record.
		data.setSnaRecordComplete(endRecord);
		listener.receivedBinary(data, beginRecord, endRecord);
    }

	// Process received ASCII data.
	//
	public void receivedAscii(CommsRecord data) {
		// Any SunflareIOException raised while handling a command is caught and dropped below, so
		// this method never passes it to its caller.
		try {
			if (data.getByte(0) == (byte)255) { // IAC
				switch (data.getByte(1)) {
					case (byte)250:	// SB
						// The record is IAC SB payload IAC SE, so the payload starts at offset 2
						// and is 4 bytes shorter than the record. For example, a 6-byte IAC SB 24
						// 1 IAC SE yields {24, 1}. A record shorter than 4 bytes yields a length
						// clamped to 0.
						final int SB =		0;
						final int SE =		SB+2;
						final int len =	Math.max(data.getDataLength()-SE-2, 0);
						byte[] subNegotiationData = data.getData(SB+2, len);
						receivedSubNegotiation(subNegotiationData);
						break;
					case (byte)251:	// WILL
						receivedWill(data.getByte(2));
						break;
					case (byte)252:	// WON'T
						receivedWont(data.getByte(2));
						break;
					case (byte)253:	// DO
						receivedDo(data.getByte(2));
						break;
					case (byte)254:	// DON'T
						receivedDont(data.getByte(2));
						break;
				}
				// Runs after every IAC record, including subnegotiations and unrecognised command
				// bytes, so binary mode and TN state always reflect the current BitSets.
				checkStateChanges();
			}
			else {
				listener.receivedAscii(data);
			}
		}
		catch (SunflareIOException exc) {
		}
    }

    /**
     * Flow control is passed straight through to the 5250 listener; resumeSend below works the
     * same way.
     */
    public void suspendSend() {
		listener.suspendSend();
    }

    public void resumeSend() {
		listener.resumeSend();
    }

    /**
     * BINARY and EOR are recorded and accepted with DO. NEW_ENVIRON is accepted but not recorded
     * in hostOpts, and TIMINGMARK gets no reply. Any other option is refused, so WILL 1 gets DONT
     * 1.
     */
    private void receivedWill(byte value) {
		switch (value) {
			case 0:		// BINARY
			case 25:	// EOR
				hostOpts.set(value);
				sendDo(value);
				break;
			case 6:		// TIMINGMARK
				break;
			case 39:	// NEW_ENVIRON
				sendDo(value);
				break;
			default:
				sendDont(value);
				break;
		}
    }

    /**
     * The bit is cleared first for every option. A DONT acknowledgement follows for everything
     * except TIMINGMARK.
     */
    private void receivedWont(byte value) {
		hostOpts.clear(value);
		switch (value) {
			case 6:	// TIMINGMARK
				break;
			default:
				sendDont(value);
				break;
		}
    }

    /**
     * The four supported options are recorded in myOpts and confirmed with WILL. Every other
     * option, including TIMINGMARK, is answered with WONT.
     */
    private void receivedDo(byte value) {
		switch (value) {
			case 0:		// BINARY
			case 24:	// TERMTYPE
			case 25:	// EOR
				myOpts.set(value);
				sendWill(value);
				break;
			case 39: 	// NEW_ENVIRON
				myOpts.set(value);
				sendWill(value);
				break;
			default:
				sendWont(value);
				break;
		}
    }

    /**
     * After a DONT NEW_ENVIRON, stateTn drops to NONE. checkStateChanges then recomputes it from
     * the BitSets, so if BINARY and EOR are still agreed both ways it returns to SIMPLE and
     * reportTnState is called again.
     */
    private void receivedDont(byte value) {
		myOpts.clear(value);
		switch (value) {
			case 6:	 // TIMINGMARK
				break;
			case 39: // NEW_ENVIRON
				myOpts.clear(39);
				hostOpts.clear(39);
				stateTn =	STATE_TN_NONE;
				sendWont(value);
				break;
			default:
				sendWont(value);
				break;
		}
    }

    /**
     * TERMTYPE must be exactly {24, 1}; longer forms fall to the error branch. For NEW_ENVIRON
     * SEND, a request naming only the USERVAR DEVNAME (at least 10 bytes, with byte 2 = 3 and
     * bytes 3–9 equal to "DEVNAME" in the default charset) goes to receivedSubDeviceName. Any
     * other SEND gets the full variable reply, and every other payload is logged and reported as
     * fatal.
     */
    private void receivedSubNegotiation(byte[] data) throws SunflareIOException {
		if (data.length == 2
			&& data[0] == 24 // TERMTYPE
			&& data[1] == 1) { // SEND
			receivedSubTermType();
		}
		else if (data.length >= 2
			&& data[0] == 39 // NEW_ENVIRON
			&& data[1] == 1) { // SEND
			if (data.length >= 3 + 7 && data[2] == 3) { // USERVAR
				byte[] uservar = new byte[7];
				System.arraycopy(data, 3, uservar, 0, 7);
				String strUservar = new String(uservar);
				if (strUservar.equals("DEVNAME")) {
					receivedSubDeviceName();
				} else {
					receivedSubNewEnviron();
				}
			} else {
				receivedSubNewEnviron();
			}
		}
		else {
			String msg =
				com.fentaza.iConnect.util.SunflareResourceBundle.getString(
					RES_UNRECOGNIZEDSUBERR,
					Tn5250RecordHandler.class);
			logger.writeFatal(TN5250_RECEIVE, makeRetryCode(ERROR_UNRECOGNIZED_SUBNEGOTIATION), msg);
			sessOwner.reportSunflareIOException(
				TN5250_RECEIVE,
				makeRetryCode(ERROR_UNRECOGNIZED_SUBNEGOTIATION),
				msg,
				null);
		}
    }

	/**
	 * Only the first TERMTYPE request of a connection is answered; a repeat is logged and reported
	 * and gets no reply.
	 */
	private void receivedSubTermType() throws SunflareIOException {
		if (receivedSubTermType) {
			// Subnegotiation has been sent a second time, which is incorrect
			//
			String msg =
				com.fentaza.iConnect.util.SunflareResourceBundle.getString(
					RES_TERMTYPESUBERR,
					Tn5250RecordHandler.class);
			logger.writeFatal(TN5250_RECEIVE, makeRetryCode(ERROR_TERMINAL_SUBNEGOTIATION), msg);
			sessOwner.reportSunflareIOException(
				TN5250_RECEIVE,
				makeRetryCode(ERROR_TERMINAL_SUBNEGOTIATION),
				msg,
				null);
			return;
		} else {
			receivedSubTermType = true;
		}

		byte[] btt = null;
		// The terminal type is queried while holding this handler's lock, the same lock
		// connectionOpen takes. UTF-8 is a charset every Java platform must support, so the catch
		// below is not expected to run.
		synchronized (this) {
			String stt = listener.queryTerminalType();
			try {
				btt = stt.getBytes("UTF8");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException();
			}
		}

		sendSubTermType(btt);
	}

    /**
     * The payload is option 24, then IS (0), then the name bytes unescaped. For example, a 10-byte
     * name gives a 12-byte payload and a 16-byte record once framed.
     */
    private void sendSubTermType(byte[] tt) {
	    final int length = 2+tt.length;
	    byte data[] = new byte[length];
	    int pos = 0;
		data[pos++] = 24;					// TERM TYPE
		data[pos++] = 0;					// IS
		System.arraycopy(tt, 0, data, pos, tt.length);
		sendSubNegotiation(data);
    }

	/**
	 * Set when a full NEW-ENVIRON reply has been built on this connection; receivedSubDeviceName
	 * reads it to tell a first DEVNAME request from a repeated one.
	 */
	private boolean bReceivedSubNewEnviron = false;
	/**
	 * A DEVNAME-only request that arrives after the full reply was sent is treated as the host
	 * rejecting the device name as in use, and is reported as fatal. Before any reply has been
	 * sent, the request is not answered. The message key is resolved against TelnetRecordHandler
	 * loaded by name, and if that class cannot be loaded nothing is logged or reported.
	 */
	private void receivedSubDeviceName() throws SunflareIOException {
		//This is the response when the server rejects a device name because
		// it is in use.
		//
		if (bReceivedSubNewEnviron) {
			// Subneg has been sent a second time and it is in use.
			//
			try {
				String msg =
					com.fentaza.iConnect.util.SunflareResourceBundle.getString(
						"DEVINUSESUBERR",
						Class.forName("com.fentaza.iConnect.acl.net.telnet.TelnetRecordHandler"));
				logger.writeFatal(TN5250_RECEIVE, makeRetryCode(ERROR_DEVICE_IN_USE), msg);
				sessOwner.reportSunflareIOException(
					TN5250_RECEIVE,
					makeRetryCode(ERROR_DEVICE_IN_USE),
					msg,
					null);
			} catch (ClassNotFoundException e) {
			}
			return;
		}
	}

    /**
     * Works in two passes. The first pass queries the listener, encodes and escapes each non-empty
     * value, and adds value length plus name length plus 2 (type and VALUE markers) to a running
     * total. The second pass writes into an array of exactly that size. The two stay in step
     * because each entry is written only when its array is non-null and non-empty, which is
     * exactly when it was counted. For example, device name "PRT01" alone gives 2 + 5 + 7 + 2 = 16
     * bytes.
     */
    private void receivedSubNewEnviron() throws SunflareIOException {
		// Send confirmation that Codepage, DeviceName and SignonUserName are to be sent.

		byte[] btt = null;
		int totalBytesToSend = 2; // NEW_ENVIRON IS
		byte[] codepage_b = null;			byte[] deviceName_b = null;
		byte[] username_b = null;			byte[] password_b = null;
		byte[] currentLibrary_b = null;		byte[] initialMenu_b = null;
		byte[] program_b = null;
		byte[] header = null;
		byte[] msgQueueName_b = null;		byte[] msgQueueLibrary_b = null;	byte[] font_b = null;
		byte[] formFeed_b = null;			byte[] hostPrintTransform_b = null;	byte[] hostPrinterModel_b = null;
		byte[] paperSource1_b = null;		byte[] paperSource2_b = null;		byte[] envelope_b = null;
		byte[] ascii899_b = null;
		byte[] customName_b = null;			byte[] customLibrary_b = null;

		// Set before the reply is built, so a later DEVNAME-only request on this connection is
		// read as a rejection.
		bReceivedSubNewEnviron = true;

		// Query the code page, device name, user name, password, and all the printer attributes
		synchronized (this) {
			if (!isPrinter) {
				// Only the high 16 bits of the listener's value are sent, as a decimal string. For
				// example, 37 << 16 becomes "37". Zero means no code page is sent.
				int cp = listener.queryCodePage();
				if (cp != 0) {
					int codepage = cp >> 16;
					Integer.toString(codepage, 10);
					codepage_b = Integer.toString(codepage, 10).getBytes();

					codepage_b = scanForEscAndPadding(codepage_b);
					totalBytesToSend += codepage_b.length;
					totalBytesToSend += "CODEPAGE".length()+2; // VAR/USERVAR marker, VALUE marker
				}
			}
			// The device name is sent for both display and printer sessions; an empty name is
			// omitted.
			String deviceName = listener.queryDeviceName();
			if (!deviceName.equals("")) {
				try {
					deviceName_b = deviceName.getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException();
				}

				deviceName_b = scanForEscAndPadding(deviceName_b);
				totalBytesToSend += deviceName_b.length;
				totalBytesToSend += "DEVNAME".length()+2; // VAR/USERVAR marker, VALUE marker
			}

			if (!isPrinter) {
				// Sign-on values are sent only with auto sign-on and a non-empty user name.
				// Password, library, menu and program are nested inside that check, so none of
				// them is sent without a user.
				if (listener.queryDeviceAutoSignOn()) {
					String username = listener.queryUserName();

					if (!username.equals("")) {
						try {
							username_b = username.getBytes("UTF8");
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException();
						}

						username_b = scanForEscAndPadding(username_b);
						totalBytesToSend += username_b.length;
						totalBytesToSend += "USER".length()+2; // VAR/USERVAR marker, VALUE marker

						String password = listener.queryPassword();
						if (!password.equals("")) {
							try {
								password_b = password.getBytes("UTF8");
							} catch (UnsupportedEncodingException e) {
								throw new RuntimeException();
							}

							password_b = scanForEscAndPadding(password_b);
							totalBytesToSend += password_b.length;
							totalBytesToSend += "IBMSUBSPW".length()+2; // VAR/USERVAR marker, VALUE marker
						}

						String currentLibrary = listener.queryCurrentLibrary();
						if (!currentLibrary.equals("")) {
							try {
								currentLibrary_b = currentLibrary.getBytes("UTF8");
							} catch (UnsupportedEncodingException e) {
								throw new RuntimeException();
							}

							currentLibrary_b = scanForEscAndPadding(currentLibrary_b);
							totalBytesToSend += currentLibrary_b.length;
							totalBytesToSend += "IBMCURLIB".length()+2; // VAR/USERVAR marker, VALUE marker
						}

						String initialMenu = listener.queryInitialMenu();
						if (!initialMenu.equals("")) {
							try {
								initialMenu_b = initialMenu.getBytes("UTF8");
							} catch (UnsupportedEncodingException e) {
								throw new RuntimeException();
							}

							initialMenu_b = scanForEscAndPadding(initialMenu_b);
							totalBytesToSend += initialMenu_b.length;
							totalBytesToSend += "IBMIMENU".length()+2; // VAR/USERVAR marker, VALUE marker
						}

						String program = listener.queryProgram();
						if (!program.equals("")) {
							try {
								program_b = program.getBytes("UTF8");
							} catch (UnsupportedEncodingException e) {
								throw new RuntimeException();
							}

							program_b = scanForEscAndPadding(program_b);
							totalBytesToSend += program_b.length;
							totalBytesToSend += "IBMPROGRAM".length()+2; // VAR/USERVAR marker, VALUE marker
						}
					}
				}
			} else {
				// Printer sessions send message queue, font and form-feed settings instead of code
				// page and sign-on values.
				String msgQueueName = listener.queryMessageQueueName();

				if (!msgQueueName.equals("")) {
					try {
						msgQueueName_b = msgQueueName.getBytes("UTF8");
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException();
					}

					msgQueueName_b = scanForEscAndPadding(msgQueueName_b);
					totalBytesToSend += msgQueueName_b.length;
					totalBytesToSend += "IBMMSGQNAME".length()+2; // VAR/USERVAR marker, VALUE marker
				}

				String msgQueueLibrary = listener.queryMessageQueueLibrary();
				if (!msgQueueLibrary.equals("")) {
					try {
						msgQueueLibrary_b = msgQueueLibrary.getBytes("UTF8");
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException();
					}

					msgQueueLibrary_b = scanForEscAndPadding(msgQueueLibrary_b);
					totalBytesToSend += msgQueueLibrary_b.length;
					totalBytesToSend += "IBMMSGQLIB".length()+2; // VAR/USERVAR marker, VALUE marker
				}

				int font = listener.queryFontID();
				// A font id of zero or less is left out.
				if (font > 0) {
					String strFont = Integer.toString(font);
					try {
						font_b = strFont.getBytes("UTF8");
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException();
					}

					font_b = scanForEscAndPadding(font_b);
					totalBytesToSend += font_b.length;
					totalBytesToSend += "IBMFONT".length()+2; // VAR/USERVAR marker, VALUE marker
				}

				String formFeed = listener.queryFormFeedMethod();
				if (!formFeed.equals("")) {
					try {
						formFeed_b = formFeed.getBytes("UTF8");
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException();
					}

					formFeed_b = scanForEscAndPadding(formFeed_b);
					totalBytesToSend += formFeed_b.length;
					totalBytesToSend += "IBMFORMFEED".length()+2; // VAR/USERVAR marker, VALUE marker
				}


				// The transform flag is always sent for printers, as "1" or "0". The model, paper,
				// envelope, ASCII 899 and custom-object values below are sent only when the flag
				// is true.
				boolean hostPrintTransform = listener.queryHostPrintTransform();
				String strHostPrintTransform = hostPrintTransform ? "1" : "0";
				try {
					hostPrintTransform_b = strHostPrintTransform.getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException();
				}

				hostPrintTransform_b = scanForEscAndPadding(hostPrintTransform_b);
				totalBytesToSend += hostPrintTransform_b.length;
				totalBytesToSend += "IBMTRANSFORM".length()+2; // VAR/USERVAR marker, VALUE marker

				if (hostPrintTransform) {
					String hostPrinterModel = listener.queryHostPrinterModel();
					if (!hostPrinterModel.equals("")) {
						// Drop everything from the first % sign on.

						int iPos = hostPrinterModel.indexOf('%');
						if (iPos != -1) {
							hostPrinterModel = hostPrinterModel.substring(0, iPos);
						}

						try {
							hostPrinterModel_b = hostPrinterModel.getBytes("UTF8");
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException();
						}

						hostPrinterModel_b = scanForEscAndPadding(hostPrinterModel_b);
						totalBytesToSend += hostPrinterModel_b.length;
						totalBytesToSend += "IBMMFRTYPMDL".length()+2; // VAR/USERVAR marker, VALUE marker
					}

					// A negative value means omit. Otherwise the low 8 bits are sent as one raw
					// byte, which escaping turns into two bytes when it is 0–3 or 0xFF (for
					// example, 1 becomes ESC 1).
					int paperSource1 = listener.queryPaperSource1();
					if (paperSource1 >= 0) {
						paperSource1_b = new byte[1];
						paperSource1_b[0] = (byte) paperSource1;

						paperSource1_b = scanForEscAndPadding(paperSource1_b);
						totalBytesToSend += paperSource1_b.length;
						totalBytesToSend += "IBMPPRSRC1".length()+2; // VAR/USERVAR marker, VALUE marker
					}

					int paperSource2 = listener.queryPaperSource2();
					if (paperSource2 >= 0) {
						paperSource2_b = new byte[1];
						paperSource2_b[0] = (byte) paperSource2;

						paperSource2_b = scanForEscAndPadding(paperSource2_b);
						totalBytesToSend += paperSource2_b.length;
						totalBytesToSend += "IBMPPRSRC2".length()+2; // VAR/USERVAR marker, VALUE marker
					}

					int envelope = listener.queryEnvelope();
					if (envelope >= 0) {
						envelope_b = new byte[1];
						envelope_b[0] = (byte) envelope;

						envelope_b = scanForEscAndPadding(envelope_b);
						totalBytesToSend += envelope_b.length;
						totalBytesToSend += "IBMENVELOPE".length()+2; // VAR/USERVAR marker, VALUE marker
					}

					boolean ascii899 = listener.queryAscii899();
					String strAscii899 = ascii899 ? "1" : "0";
					try {
						ascii899_b = strAscii899.getBytes("UTF8");
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException();
					}

					ascii899_b = scanForEscAndPadding(ascii899_b);
					totalBytesToSend += ascii899_b.length;
					totalBytesToSend += "IBMASCII899".length()+2; // VAR/USERVAR marker, VALUE marker

					boolean customized = listener.queryCustomizedObject();
					if (customized) {
						String customName = listener.queryCustomObject();
						if (!customName.equals("")) {
							try {
								customName_b = customName.getBytes("UTF8");
							} catch (UnsupportedEncodingException e) {
								throw new RuntimeException();
							}

							customName_b = scanForEscAndPadding(customName_b);
							totalBytesToSend += customName_b.length;
							totalBytesToSend += "IBMWSCSTNAME".length()+2; // VAR/USERVAR marker, VALUE marker
						}

						String customLibrary = listener.queryCustomLibrary();
						if (!customLibrary.equals("")) {
							try {
								customLibrary_b = customLibrary.getBytes("UTF8");
							} catch (UnsupportedEncodingException e) {
								throw new RuntimeException();
							}

							customLibrary_b = scanForEscAndPadding(customLibrary_b);
							totalBytesToSend += customLibrary_b.length;
							totalBytesToSend += "IBMWSCSTLIB".length()+2; // VAR/USERVAR marker, VALUE marker
						}
					}
				}
			}
		}

		// Writing starts after the two-byte header of NEW_ENVIRON and IS.
		int pos = 2; // Skip NEW_ENVIRON IS.
		btt = new byte[totalBytesToSend];
		btt[0] = 39; // NEW_ENVIRON
		btt[1] = 0; // IS

		// Every entry has the layout type marker, ASCII name, VALUE (1), escaped value. The order
		// of the blocks below fixes the order of variables on the wire.
		if (codepage_b != null && codepage_b.length > 0) {
			header = "CODEPAGE".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(codepage_b, 0, btt, pos, codepage_b.length);
			pos += codepage_b.length;
		}

		if (deviceName_b != null && deviceName_b.length > 0) {
			header = "DEVNAME".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(deviceName_b, 0, btt, pos, deviceName_b.length);
			pos += deviceName_b.length;

			// Report back the device name in use to the listener.
			listener.finalDeviceName(listener.queryDeviceName());
		}

		if (username_b != null && username_b.length > 0) {
			header = "USER".getBytes();
			// USER is the only entry tagged with the VAR marker (0); every other name uses USERVAR
			// (3).
			btt[pos++] = 0; // VAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(username_b, 0, btt, pos, username_b.length);
			pos += username_b.length;
		}

		if (password_b != null && password_b.length > 0) {
			header = "IBMSUBSPW".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(password_b, 0, btt, pos, password_b.length);
			pos += password_b.length;
		}

		if (currentLibrary_b != null && currentLibrary_b.length > 0) {
			header = "IBMCURLIB".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(currentLibrary_b, 0, btt, pos, currentLibrary_b.length);
			pos += currentLibrary_b.length;
		}

		if (initialMenu_b != null && initialMenu_b.length > 0) {
			header = "IBMIMENU".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(initialMenu_b, 0, btt, pos, initialMenu_b.length);
			pos += initialMenu_b.length;
		}

		if (program_b != null && program_b.length > 0) {
			header = "IBMPROGRAM".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(program_b, 0, btt, pos, program_b.length);
			pos += program_b.length;
		}

		if (msgQueueName_b != null && msgQueueName_b.length > 0) {
			header = "IBMMSGQNAME".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(msgQueueName_b, 0, btt, pos, msgQueueName_b.length);
			pos += msgQueueName_b.length;
		}

		if (msgQueueLibrary_b != null && msgQueueLibrary_b.length > 0) {
			header = "IBMMSGQLIB".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(msgQueueLibrary_b, 0, btt, pos, msgQueueLibrary_b.length);
			pos += msgQueueLibrary_b.length;
		}

		if (font_b != null && font_b.length > 0) {
			header = "IBMFONT".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(font_b, 0, btt, pos, font_b.length);
			pos += font_b.length;
		}

		if (formFeed_b != null && formFeed_b.length > 0) {
			header = "IBMFORMFEED".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(formFeed_b, 0, btt, pos, formFeed_b.length);
			pos += formFeed_b.length;
		}

		if (hostPrintTransform_b != null && hostPrintTransform_b.length > 0) {
			header = "IBMTRANSFORM".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(hostPrintTransform_b, 0, btt, pos, hostPrintTransform_b.length);
			pos += hostPrintTransform_b.length;
		}

		if (hostPrinterModel_b != null && hostPrinterModel_b.length > 0) {
			header = "IBMMFRTYPMDL".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(hostPrinterModel_b, 0, btt, pos, hostPrinterModel_b.length);
			pos += hostPrinterModel_b.length;
		}

		if (paperSource1_b != null && paperSource1_b.length > 0) {
			header = "IBMPPRSRC1".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(paperSource1_b, 0, btt, pos, paperSource1_b.length);
			pos += paperSource1_b.length;
		}

		if (paperSource2_b != null && paperSource2_b.length > 0) {
			header = "IBMPPRSRC2".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(paperSource2_b, 0, btt, pos, paperSource2_b.length);
			pos += paperSource2_b.length;
		}

		if (envelope_b != null && envelope_b.length > 0) {
			header = "IBMENVELOPE".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(envelope_b, 0, btt, pos, envelope_b.length);
			pos += envelope_b.length;
		}

		if (ascii899_b != null && ascii899_b.length > 0) {
			header = "IBMASCII899".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(ascii899_b, 0, btt, pos, ascii899_b.length);
			pos += ascii899_b.length;
		}

		if (customName_b != null && customName_b.length > 0) {
			header = "IBMWSCSTNAME".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			System.arraycopy(customName_b, 0, btt, pos, customName_b.length);
			pos += customName_b.length;
		}

		if (customLibrary_b != null && customLibrary_b.length > 0) {
			header = "IBMWSCSTLIB".getBytes();
			btt[pos++] = 3; // USERVAR
			System.arraycopy(header, 0, btt, pos, header.length);
			pos += header.length;
			btt[pos++] = 1; // VALUE
			// As the last entry, this one does not advance pos.
			System.arraycopy(customLibrary_b, 0, btt, pos, customLibrary_b.length);
		}

		sendSubNegotiation(btt);
	}


	/**
	 * First counts the output length, with two bytes for each of 0, 1, 2, 3 and 0xFF. If no byte
	 * needs escaping, the same array is returned. Otherwise 0–3 get an ESC (2) prefix and 0xFF is
	 * doubled; for example, {0x41, 0x01, 0xFF} becomes {0x41, 2, 1, 0xFF, 0xFF}. An empty input
	 * returns null, which callers avoid by skipping empty strings.
	 */
	private byte[] scanForEscAndPadding(byte[] data){
		byte[] newString = null;
		int length = 0;

		if (data.length > 0) { // There is something in the string.
			// Need to scan for IAC and padding chars
			for (int scanpos = 0; scanpos < data.length; scanpos++) {
				if (data[scanpos] == 2 // ESC
					|| data[scanpos] == 3 // USERVAR
					|| data[scanpos] == 0 // VAR
					|| data[scanpos] == 1 // VALUE
					|| data[scanpos] == (byte)0xFF){ // IAC
					length += 2;
				} else {
					length += 1;
				}
			}

			if (length == data.length) {
				return data;
			} else {
				// The allocation can't be done until the total length is known.
				//
				newString = new byte[length];
				int pos = 0;

				for (int scanpos = 0; scanpos < data.length; scanpos++) {
					if (data[scanpos] == (byte)0x1
						|| data[scanpos] == (byte)0x0
						|| data[scanpos] == (byte)0x2
						|| data[scanpos] == (byte)0x3) { // ESC + padding char
						newString[pos] = 2; // ESC
						newString[pos+1] = data[scanpos];
						pos += 2;
					} else if (data[scanpos] == (byte)0xFF) { // IAC
						newString[pos] = (byte)0xFF;
						newString[pos+1] = (byte)0xFF;
						pos += 2;
					} else {
						newString[pos] = data[scanpos];
						pos += 1;
					}
				}
			}
		} // Not interested in the empty strings.
		return newString;
	}

	// Send subnegotiation data.
	//
    private void sendSubNegotiation(byte[] data) {
	    // Four bytes of framing surround the payload, which is copied as given. Only values built
	    // by receivedSubNewEnviron have been escaped beforehand.
	    CommsRecord toSend = new CommsRecord(2+data.length+2);
		// ASCII Data : IAC SB [DATA...] IAC SE
		toSend.setByte((byte)-1, 0);
		toSend.setByte((byte)-6, 1);
		toSend.setData(data, 2);
		toSend.setByte((byte)-1, 2+data.length+0);
		toSend.setByte((byte)-16, 2+data.length+1);

		sendAscii(toSend);
    }

    /**
     * Binary mode is updated before the TN state is re-evaluated.
     */
    private void checkStateChanges() {
		checkBinaryMode();
		checkTn();
    }

    /**
     * If BINARY changed, binary receive follows BINARY; otherwise, if only EOR changed, it follows
     * EOR. For example, WILL EOR followed by WILL BINARY turns binary receive on twice, and a
     * later WONT BINARY turns it off while EOR stays set. When nothing changed, the superclass is
     * not called.
     */
    private void checkBinaryMode() {
		boolean oldBinary =	binary;
		boolean oldEor =	eor;
		binary = hostOpts.get(0);
		eor = hostOpts.get(25);

		if (binary != oldBinary) {
			setBinaryReceive(binary);
		}
		else if (eor != oldEor) {
			setBinaryReceive(eor);
		}
    }

    /**
     * The listener is told only when the state moves into SIMPLE. Falling back to NONE is silent,
     * and a repeated full agreement does not report again unless the state had dropped in between.
     */
    private void checkTn() {
		int oldStateTn =	stateTn;

		if (hostOpts.get(25) && hostOpts.get(0)
		&& myOpts.get(25) && myOpts.get(0)) {
			stateTn =	STATE_TN_SIMPLE;
			if (stateTn != oldStateTn) {
				listener.reportTnState();
			}
		}
		else {
			stateTn =	STATE_TN_NONE;
		}
    }

	/**
	 * Busy state is passed straight through to the 5250 listener.
	 */
	public void reportBusy(boolean busy) {
		listener.reportBusy(busy);
	}

	// Method to convert the host supplied response code to string "PRINTERSTARTUP_ERRxxxx"
	// Informational codes are logged; anything else is reported as an error.
	//
    private void identifyPrinterResponseCode(CommsRecord data) {
		// Records shorter than 20 bytes produce no log entry and no report. Byte 16, translated
		// from EBCDIC, selects the format: 'I' followed by a 3-digit code in bytes 17–19, or
		// otherwise a 4-digit code in bytes 16–19.
		if (data.getData().length >= 20) {
			int code;
			String s, strCode, strMsg;

			StringBuffer sb = new StringBuffer();
			Translator xlt = sessOwner.accessTranslatorService();
			char firstChar = xlt.ebcdicToUnicode(data.getByte(16));

			if (firstChar == 'I') { // Information or error
				for (int i = 17; i < 20; i++) {
					byte b = data.getByte(i);
					char ca = xlt.ebcdicToUnicode(b);
					sb.append(ca);
				}

				strCode = sb.toString();
				code = Integer.parseInt(strCode);
				switch (code) {
					case (901):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_I901;
						break;
					case (902):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_I902;
						break;
					case (904):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_I904;
						break;
					case (906):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_I906;
						break;
					default:
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_UNKNOWN + code + " ";
						break;
				}

				s = strMsg;
				String msg = com.fentaza.iConnect.util.SunflareResourceBundle.getString(s, Tn5250RecordHandler.class);

				if (code == 901 || code == 902 || code == 906) { //Informational messages only.
					logger.writeInfo(TN5250_RECEIVE, INFO_SUCCESS, msg);
					return;
				}
			} else { // Assume 4 digit error code.
				for (int i = 16; i < 20; i++) {
					byte b = data.getByte(i);
					char ca = xlt.ebcdicToUnicode(b);
					sb.append(ca);
				}

				strCode = sb.toString();
				code = Integer.parseInt(strCode);

				switch (code) {
					case (2702):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_2702;
						break;
					case (2703):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_2703;
						break;
					case (2777):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_2777;
						break;
					case (8901):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8901;
						break;
					case (8902):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8902;
						break;
					case (8903):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8903;
						break;
					case (8906):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8906;
						break;
					case (8907):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8907;
						break;
					case (8910):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8910;
						break;
					case (8916):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8916;
						break;
					case (8917):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8917;
						break;
					case (8918):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8918;
						break;
					case (8920):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8920;
						break;
					case (8921):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8921;
						break;
					case (8922):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8922;
						break;
					case (8923):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8923;
						break;
					case (8925):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8925;
						break;
					case (8928):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8928;
						break;
					case (8929):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8929;
						break;
					case (8930):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8930;
						break;
					case (8934):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8934;
						break;
					case (8935):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8935;
						break;
					case (8936):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8936;
						break;
					case (8937):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8937;
						break;
					case (8940):
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_8940;
						break;
					default:
						strMsg = Tn5250RecordHandler.RES_PRINTERSTARTUP_ERR_UNKNOWN + code + " ";
						break;
				}
			}

			// Every non-informational code, from either branch, is looked up, logged as fatal and
			// reported through the superclass's reportIOException.
			s = strMsg;

			String msg = com.fentaza.iConnect.util.SunflareResourceBundle.getString(s, Tn5250RecordHandler.class);
			logger.writeFatal(TN5250_RECEIVE, makeRetryCode(ERROR_PRINTERSTARTUP_RECORD), msg);
			reportIOException(
				TN5250_RECEIVE,
				makeRetryCode(ERROR_PRINTERSTARTUP_RECORD),
				msg, null);
		}
	}
}
