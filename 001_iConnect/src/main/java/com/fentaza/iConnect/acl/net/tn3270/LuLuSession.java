package com.fentaza.iConnect.acl.net.tn3270;

import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.net.sna.Rh;
import com.fentaza.iConnect.acl.net.sna.Th;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SunflareIOException;
import com.fentaza.iConnect.util.Debug;
import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * Provides management of an SNA LU-LU session and converts its data
 * between Telnet/TN3270 and SNA.
 * <ul>
 *   <li> <code>convertTelnetSna()</code> adds the SNA transmission and
 *        request/response headers to Telnet/TN3270 data.</li>
 *   <li> <code>convertSnaTelnet()</code> removes the SNA headers and maps
 *        SNA responses and sense codes to their Telnet/TN3270 form.</li>
 *   <li> For displays and LU3 printers, Telnet/TN3270 command codes are
 *        mapped to the equivalent 3274 SNA command codes.</li>
 * </ul>
 *
 * The <code>queryInboundRUSize()</code> and <code>queryOutboundRUSize()</code>
 * methods return the request unit sizes negotiated for the session.
 */
public final class LuLuSession extends SnaSession {

	/**
	 * The LULU session is associated with a display.
	 */
	public static final int LU_DISPLAY = 1;

	/**
	 * The LULU session is associated with a LU1 or LU3 printer.
	 */
	public static final int LU_PRINTER = 2;

	private static final int LUUNKNOWN_PRINTER = 0;
	private static final int LU1_PRINTER = 1;
	private static final int LU3_PRINTER = 3;

	//************************************************************************
	// State of LU-LU session
	//************************************************************************

	private int sessState = 0;
	private static final int CONV_SESS_LU_INIT_STATE = 0;
	private static final int CONV_SESS_LU_BIND_STATE = 1;
	private static final int CONV_SESS_LU_BOUND_STATE = 2;
	private static final int CONV_SESS_LU_SDT_STATE = 3;
	private static final int CONV_SESS_LU_RECV_STATE = 4;
	private static final int CONV_SESS_LU_RSP_WAIT_SEND_STATE = 5;
	private static final int CONV_SESS_LU_SEND_STATE = 6;
	private static final int CONV_SESS_LU_RECV_WAIT_STATE = 7;

	//************************************************************************
	// Result of mapping a sense code of a negative response
	//************************************************************************

	private static final int CIRC_CONV_OK = 0x00;
	private static final int CIRC_CONV_SENSE_RTS_REJECT = 0x01;
	private static final int CIRC_CONV_SENSE_IGNORE = 0x02;

	//************************************************************************
	// LULU session bracket synchronisation
	//************************************************************************

	private static final int IN_BRACKET = 1;
	private static final int BETW_BRACKET = 2;

	private int bracketState = BETW_BRACKET;

	//************************************************************************
	// LULU session type
	//************************************************************************

	private int luType;
	private int printerLuType = LUUNKNOWN_PRINTER;

	//************************************************************************
	// Header for SNA frames without RH
	//************************************************************************

	private static final byte[] SNA_HEADER = { 0x2D, 0x00, 0x02, 0x01, 0x00, 0x00, 0x6B, (byte) 0x80, 0x00 };

	//************************************************************************
	// Position of RUSize octet in BIND.requests
	//************************************************************************

	private static final int INBOUND_RUSIZE_OFFSET = 10;
	private static final int OUTBOUND_RUSIZE_OFFSET = 11;

	//************************************************************************
	// Default size of inbound and outbound RUs
	//************************************************************************

	private static final byte DEFAULT_RUSIZE_CODE = (byte) 0x87;
	/**
	 * Instance field rather than static so it can call the instance method ruSizeFromCode; the
	 * default code 0x87 works out to 1024 bytes.
	 */
	private final int DEFAULT_RUSIZE = ruSizeFromCode(DEFAULT_RUSIZE_CODE);

	private int inboundRuSize = DEFAULT_RUSIZE;
	private int outboundRuSize = DEFAULT_RUSIZE;

	//************************************************************************
	// Bind frames for different types of LU
	//************************************************************************

	private static final byte[] BIND_RU_DISPLAY = {
			0x31, 0x01, 0x03, 0x03, (byte) 0xB1, (byte) 0x90, 0x30, (byte) 0x80,
			0x00, 0x00, (byte) 0x87, (byte) 0x87, (byte) 0x80, 0x00, 0x02, (byte) 0x80,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x03, 0x00, 0x00, 0x07, (byte) 0xe3,
			(byte) 0xe2,
			(byte) 0xd6, (byte) 0xf0,
			(byte) 0xf0, (byte) 0xf0, (byte) 0xf9, 0x00
	};

	private static final byte[] BIND_RU_PRINTER_LU1 = {
			0x31, 0x01, 0x03, 0x03, (byte) 0xB1, (byte) 0x90, 0x70, (byte) 0x80,
			0x00, 0x01, (byte) 0x87, (byte) 0x87, (byte) 0x80, 0x00, 0x01, 0x00,
			0x00, 0x00, (byte) 0xE9, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x07, (byte) 0xe3,
			(byte) 0xe2,
			(byte) 0xd6, (byte) 0xf0,
			(byte) 0xf0, (byte) 0xf0, (byte) 0xf9, 0x00
	};

	private static final byte[] BIND_RU_PRINTER_LU3 = {
			0x31, 0x01, 0x03, 0x03, (byte) 0xB1, (byte) 0x90, 0x30, (byte) 0x80,
			0x00, 0x01, (byte) 0x87, (byte) 0x87, 0x00, 0x00, 0x03, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x18, 0x50, 0x00, 0x00,
			0x7E, 0x00, 0x00, 0x07, (byte) 0xe3,
			(byte) 0xe2,
			(byte) 0xd6, (byte) 0xf0,
			(byte) 0xf0, (byte) 0xf0, (byte) 0xf1, 0x00
	};

	//************************************************************************
	// SDT frame
	//************************************************************************

	private static final byte[] SDT_FRAME = {
			0x2D, 0x00, 0x02, 0x01, 0x00, 0x00, 0x6B, (byte) 0x80, 0x00, (byte) 0xA0
	};

	//************************************************************************
	// Device end status passed to printers
	//************************************************************************
	private static final byte[] PRINTER_DEVICE_END_STATUS = {
			0x01, 0x6C, (byte) 0xD9, 0x02, 0x00, (byte) 0xFF, (byte) 0xEF
	};

	/**
	 * Construct an object. The LULU session will have to be started using the
	 * <code>startSession()</code> method before data can be sent to the host
	 * application.
	 *
	 * @param owner The <code>SessionOwner</code> object that is to be
	 *            nofified of exceptional events from the host application
	 *            process.
	 * @param handler The <code>SnaHandler</code> object that is used to
	 *            manage the connection to the SNA host application process.
	 * @param luType One of two possible values. A display type is
	 *            specified by <code>LU_DISPLAY</code> and an LU1 or LU3 printer
	 *            type is specified by <code>LU_PRINTER</code>.
	 *
	 */
	LuLuSession(SessionOwner owner, SnaHandler handler, int luType) {
		super(owner, handler);
		this.luType = luType;
	}

	/**
	 * Starts a LULU session. This method switches the handler to LULU mode
	 * and builds the BIND frame for the session. Stopping the session is
	 * performed using <code>stopSession</code>.
	 *
	 * @param convData A <code>ConvData</code> object containing the received
	 *            data to be used to help construct the BIND.request.
	 * @return The status of the NAU conversion process following the startup
	 *         operation.
	 */
	int startSession(ConvData convData) {
		snaHandler.setLULUMode(true);
		return buildBINDFrame(convData);
	}

	/**
	 * Stops a LULU session. This method switches the handler out of LULU mode
	 * and builds the UNBIND frame for the session.
	 *
	 * @param convData A <code>ConvData</code> object containing the received
	 *            data to help to construct the UNBIND.request.
	 * @return The status of the NAU conversion process following the stop
	 *         operation.
	 */
	int stopSession(ConvData convData) {
		snaHandler.setLULUMode(false);
		return buildUNBINDFrame(convData);
	}

	/**
	 * Tests whether or not a LULU session has been started.
	 *
	 * @return <code>true</code> if a LULU session has been started and
	 *         <code>false</code> otherwise.
	 */
	boolean isSessionStarted() {
		// Any state other than INIT counts as started, including while the BIND response is still
		// awaited.
		return sessState != CONV_SESS_LU_INIT_STATE;
	}

	/**
	 * Gets the size of requests from the host process.
	 *
	 * @return The inbound request unit size (RUSize) in bytes.
	 */
	public int queryInboundRUSize() {
		return inboundRuSize;
	}

	/**
	 * Gets the size of responses to the host process.
	 *
	 * @return The outbound request unit size (RUSize) in bytes.
	 */
	public int queryOutboundRUSize() {
		return outboundRuSize;
	}

	//************************************************************************
	// Conversion methods
	//************************************************************************

	/**
	 * Constructs the SNA frame for Telnet/TN3270 data according to the
	 * session state. Optional TN3270E header information such as SNF,
	 * data type and response flags is converted to equivalent RH or TH
	 * information.
	 *
	 * @param convData Contains a reference to the TN3270 frame as received from the network side server.
	 *
	 * @return The status of the LULU session following conversion of the
	 *         Telnet/TN3270 data.
	 */
	int convertTelnetSna(ConvData convData) {
		int convStatus = 0;

		//------------------------------------------------------------------------
		// Check if we are an LU printer and, if so, try to determine the Telnet/TN3270 printer type
		//------------------------------------------------------------------------

		if (luType == LU_PRINTER && convData.beginData) {
			if (convData.tneHeader != null) {
				switch (convData.tneHeader[0]) {
					case 0x00:
						printerLuType = LU3_PRINTER;
						break;
					case 0x01:
						printerLuType = LU1_PRINTER;
						break;
				}
			} else {
				// Without a TN3270E header a first byte of 0x00 is taken as LU1, any other first
				// byte as LU3.
				if (convData.tnData.getByte(0) == (byte) 0x00) {
					printerLuType = LU1_PRINTER;
				} else {
					printerLuType = LU3_PRINTER;
				}
			}
		}

		switch (sessState) {
			case CONV_SESS_LU_INIT_STATE:
				convStatus = startSession(convData);
				break;

			case CONV_SESS_LU_BOUND_STATE:
				convStatus = buildSDTFrame(convData);
				break;

			case CONV_SESS_LU_RECV_STATE:
				// In receive state a TN3270E header type of 0x08 ends the bracket instead of
				// sending data.
				if (convData.tneHeader != null && convData.tneHeader[0] == (byte) 0x08) {

					// End of bracket requested

					convStatus = buildEBIFrame(convData);
				} else {
					convStatus = buildSNAFrame(convData);
				}
				break;

			case CONV_SESS_LU_RSP_WAIT_SEND_STATE:
				// While a response or the turn is awaited, data is not converted and 0x20 is
				// returned.
				convStatus = 0x20;
				break;

			case CONV_SESS_LU_SEND_STATE:
				// A TN3270E response may still go out in send state when function 2 is on; any
				// other data first asks for the turn with RTS.
				if (convData.tneHeader != null &&
						convData.tneHeader[0] == (byte) 0x02 &&
						snaHandler.isTneFunctionEnable(2)) {
					convStatus = buildSNAFrame(convData);
				} else {
					convStatus = buildRTSFrame(convData);
				}
				break;

			case CONV_SESS_LU_RECV_WAIT_STATE:
				convStatus = 0x20;
				break;

			default:
				Debug.myAssert("Unexpected converter state");
				break;
		}

		return convStatus;
	}

	/**
	 * Constructs Telnet/TN3270 frame (and increments TN3270 SNF) from the 
	 * received SNA frame. SNA responses and sense codes are converted to
	 * their equivalent TN3270E header flags and codes.
	 *
	 * @param convData A <code>ConvData</code> object containing the received SNA
	 *            data to be used to construct the corresponding Telnet/TN3270 frame.
	 * @return The status of the LULU session following conversion of the
	 *         SNA data.
	 */
	int convertSnaTelnet(ConvData convData) throws SunflareIOException {
		int convStatus = 0;
		Th th = new Th();
		Rh rh = new Rh();
		byte[] tneHeaderBuf = null;
		short seqNum = 0;
		boolean nullConversion = false;
		boolean ignore = false;
		int snaHeaderLen;

		if (sessState == CONV_SESS_LU_INIT_STATE) {
			//------------------------------------------------------------------------
			// Illegal state
			//------------------------------------------------------------------------

			return convStatus;
		}

		//------------------------------------------------------------------------
		// IAC padding is used unless cleared below
		//------------------------------------------------------------------------

		convData.iacPad = true;

		//------------------------------------------------------------------------
		// Read transmission header
		//------------------------------------------------------------------------

		th.fromBytes(convData.snaData.getData(0, 6), 0);

		//------------------------------------------------------------------------
		// Read request/response header if present and skip the SNA headers
		//------------------------------------------------------------------------
		if (th.beginBiu) {
			// The RH follows the 6-byte TH; a 9-byte SNA header is stripped only on the first
			// segment of a BIU.
			rh.fromBytes(convData.snaData.getData(6, 3), 0);
			snaHeaderLen = 9;
			endOfChain = rh.endChain;
			if (rh.beginChain) {
				beginOfChain = true;
				convData.beginData = true;
			} else {
				beginOfChain = false;
				convData.beginData = false;
			}
		} else {
			snaHeaderLen = 6;
			convData.beginData = false;
		}
		// The header is grown rather than the data being copied, so the SNA headers stay in the
		// record but are skipped.
		convData.snaData.setHeaderLength(convData.snaData.getHeaderLength() + snaHeaderLen);

		// A new BIU beginning while a segmented one is still open breaks the segmentation order;
		// sendInSegment stays set until a segment with endBiu arrives.
		if (th.beginBiu && sendInSegment) {
			Debug.myAssert("Segmentation protocol violation");
		}
		sendInSegment = !th.endBiu;

		if (th.beginBiu) {
			switch (rh.category) {
				case 0:
					if (!rh.response) {
						if (convData.snaData.getDataLength() > 0) {
							// The TN3270E sequence number is taken before the increment, so the
							// data carries the SNF it was counted under.
							seqNum = snf.getSendSNF();
							if (beginOfChain) {
								snf.incSendSNF();
							}
						} else {
							// Empty data is dropped, but the delta SNF still counts the chain so a
							// later exception response can be matched to it.
							nullConversion = true;

							// No data but we still need to increment SNF
							// so we can process any exception response
							// from the host

							if (beginOfChain) {
								snf.incSendDeltaSNF();
							}
						}
					} else {
						//------------------------------------------------------------------------
						// A response carries the sequence number of the request
						//------------------------------------------------------------------------
						seqNum = th.seqNumber;
					}

					//------------------------------------------------------------------------
					// Construct TN3270E header
					//------------------------------------------------------------------------

					if (snaHandler.isTneMode()) {
						// The 5-byte TN3270E header is allocated only in TN3270E mode; the writes
						// below that test function 2 assume it exists when that function is on.
						tneHeaderBuf = new byte[5];
					}

					if (snaHandler.isTneFunctionEnable(2)) {
						tneHeaderBuf[3] = (byte) ((seqNum >> 8) & 0xFF);
						tneHeaderBuf[4] = (byte) (seqNum & 0xFF);
					}

					//------------------------------------------------------------------------
					// If we need to modify response flags
					//------------------------------------------------------------------------

					if (!rh.response) {
						if (snaHandler.isTneFunctionEnable(2)) {
							tneHeaderBuf[2] = (byte) 0x00;
						}
					} else {

						//------------------------------------------------------------------------
						// The awaited response has arrived, so sending can resume
						//------------------------------------------------------------------------

						if (sessState == CONV_SESS_LU_RSP_WAIT_SEND_STATE) {
							convStatus |= 8;
							sessState = CONV_SESS_LU_SEND_STATE;
						}

						if (!rh.negativeResponse) {

							//------------------------------------------------------------------------
							// Positive response: printers without TN3270E get a device end status
							//------------------------------------------------------------------------

							if (luType == LU_PRINTER && !snaHandler.isTneMode()) {
								// Trailer length is set so that exactly the device end status
								// remains as data; for example 20 data bytes with a 7-byte status
								// move 13 bytes into the trailer.
								convData.snaData.setTrailerLength(convData.snaData.getTrailerLength() +
										convData.snaData.getDataLength() -
										LuLuSession.PRINTER_DEVICE_END_STATUS.length);
								convData.snaData.setData(LuLuSession.PRINTER_DEVICE_END_STATUS, 0);
								convData.iacPad = false;
							}

							//------------------------------------------------------------------------
							// A definite response is passed on as a positive TN3270E response
							//------------------------------------------------------------------------

							if (snaHandler.isTneFunctionEnable(2)) {
								// Only a definite response (type 4) is forwarded, reduced to a
								// one-byte positive TN3270E response; other positive responses
								// produce nothing.
								if (rh.responseType == 4) {
									convData.snaData.setTrailerLength(convData.snaData.getTrailerLength() +
											convData.snaData.getDataLength() - 1);
									convData.snaData.setByte((byte) 0x00, 0);
									tneHeaderBuf[0] = (byte) 0x02;
									tneHeaderBuf[2] = (byte) 0x00;
								} else {
									nullConversion = true;
								}
							} else {
								nullConversion = true;
							}
						} else {
							//------------------------------------------------------------------------
							// Negative response: convert sense information to Telnet/TN3270
							//------------------------------------------------------------------------

							int rc = mapSnaSenseToTnError(convData.snaData);

							switch (rc) {

								case CIRC_CONV_OK:

									//------------------------------------------------------------------------
									// Set TNE response flags if applicable
									//------------------------------------------------------------------------

									if (snaHandler.isTneFunctionEnable(2)) {
										tneHeaderBuf[0] = (byte) 0x02;
										tneHeaderBuf[2] = (byte) 0x01;
									} else {

										//------------------------------------------------------------------------
										// Only a printer without TN3270E can take the mapped status
										//------------------------------------------------------------------------

										if (!snaHandler.isTneMode() && luType == LU_PRINTER) {
											convData.iacPad = false;
										} else {
											String message = SunflareResourceBundle.getString("SNACONVERSIONERR", SnaSession.class);
											logger.writeFatal("LULU HANDLER", 1, message);
											sessionOwner.reportSunflareIOException(
													"LULU HANDLER",
													1,
													message, null);
											// A negative response that cannot be expressed to this
											// client is reported as fatal and nothing is
											// converted.
											return 0;
										}
									}

									//------------------------------------------------------------------------
									// A display returns to receive state after a negative response
									//------------------------------------------------------------------------

									if (sessState == CONV_SESS_LU_SEND_STATE && luType == LU_DISPLAY) {
										sessState = CONV_SESS_LU_RECV_STATE;
									}
									break;

								case CIRC_CONV_SENSE_RTS_REJECT:
									// A rejected RTS while waiting after sending one hands the
									// turn back to us, so the caller is told to resume sending.
									if (sessState == CONV_SESS_LU_RECV_WAIT_STATE) {
										sessState = CONV_SESS_LU_SEND_STATE;
										convStatus |= 4;
										convStatus |= 8;
										return convStatus;
									}

									nullConversion = true;
									break;

								case CIRC_CONV_SENSE_IGNORE:
									nullConversion = true;
									ignore = true;
									break;
							}
						}
					}

					//------------------------------------------------------------------------
					// Change direction: the host hands the turn over to us
					//------------------------------------------------------------------------

					if (rh.changeDirection) {

						//------------------------------------------------------------------------
						// If we were waiting after sending RTS then resume sending
						//------------------------------------------------------------------------

						if (sessState == CONV_SESS_LU_RECV_WAIT_STATE) {
							convStatus |= 8;
						}
						sessState = CONV_SESS_LU_RECV_STATE;
					}

					//------------------------------------------------------------------------
					// Beginning of bracket ... set bracket indicator
					//------------------------------------------------------------------------

					if (rh.beginBracket) {
						bracketState = IN_BRACKET;
					}

					break;

				case 2:
					//------------------------------------------------------------------------
					// SIGNAL request is mapped to IAC IP (TN3270E) or IAC BREAK
					//------------------------------------------------------------------------

					if (convData.snaData.getByte(0) == (byte) 0xC9 && convData.snaData.getDataLength() == 5) {
						// The 5-byte SIGNAL is cut to 2 bytes: IAC followed by IP in TN3270E mode
						// or BREAK otherwise.
						convData.snaData.setTrailerLength(convData.snaData.getTrailerLength() +
								convData.snaData.getDataLength() - 2);
						convData.snaData.setByte((byte) 0xFF, 0);

						if (snaHandler.isTneMode()) {
							convData.snaData.setByte((byte) 0xF4, 1);
						} else {
							convData.snaData.setByte((byte) 0xF3, 1);
						}
						convData.iacPad = false;
					} else {

						//------------------------------------------------------------------------
						// Other control requests are not passed to the device;
						// their data is moved into the trailer
						//------------------------------------------------------------------------

						convData.snaData.setTrailerLength(convData.snaData.getTrailerLength() +
								convData.snaData.getDataLength());
						nullConversion = true;
					}

					//------------------------------------------------------------------------
					// Change direction: the host hands the turn over to us
					//------------------------------------------------------------------------

					if (rh.changeDirection) {

						//------------------------------------------------------------------------
						// If we were waiting after sending RTS then resume sending
						//------------------------------------------------------------------------

						if (sessState == CONV_SESS_LU_RECV_WAIT_STATE) {
							convStatus |= 8;
						}
						sessState = CONV_SESS_LU_RECV_STATE;
					}

					//------------------------------------------------------------------------
					// Beginning of bracket ... set bracket indicator
					//------------------------------------------------------------------------

					if (rh.beginBracket) {
						bracketState = IN_BRACKET;
					}

					break;

				case 3:
					if (convData.snaData.getDataLength() > 0) {
						// A response to our BIND moves the session to BOUND; the next Telnet data
						// then triggers the SDT.
						if (convData.snaData.getByte(0) == (byte) 0x31 && sessState == CONV_SESS_LU_BIND_STATE) {
							sessState = CONV_SESS_LU_BOUND_STATE;
							convStatus |= 8;
							return convStatus;
						}

						//------------------------------------------------------------------------
						// Response to SDT completes the session startup
						//------------------------------------------------------------------------

						if (convData.snaData.getByte(0) == (byte) 0xA0 && sessState == CONV_SESS_LU_SDT_STATE) {
							sessState = CONV_SESS_LU_RECV_STATE;
							convStatus |= 8;
							return convStatus;
						}
					}

					//------------------------------------------------------------------------
					// Other session control data is not passed to the device;
					// it is moved into the trailer
					//------------------------------------------------------------------------

					convData.snaData.setTrailerLength(convData.snaData.getTrailerLength() +
							convData.snaData.getDataLength());
					nullConversion = true;
					break;

				default:
					Debug.myAssert("Unexpected RU category");
					break;
			}

			//------------------------------------------------------------------------
			// In TN3270E mode prefix the data with the TN3270E header
			//------------------------------------------------------------------------

			if (snaHandler.isTneMode() && beginOfChain && !nullConversion) {
				if (tneHeaderBuf != null) {
					convData.snaData.setHeaderLength(convData.snaData.getHeaderLength() - 5);
					convData.snaData.setData(tneHeaderBuf, 0);
				}
			}
		}

		//------------------------------------------------------------------------
		// Nothing is passed on if there is no data or it is to be ignored
		//------------------------------------------------------------------------

		if (convData.snaData.getDataLength() == 0 || ignore) {
			convData.tnData = null;
		} else {
			convData.tnData = convData.snaData;
		}

		// endData stays false for an open segment or an unfinished chain; at the end of a chain it
		// is true only when IAC padding is still wanted.
		if (sendInSegment) {
			convData.endData = false;
		} else if (endOfChain) {
			if (!convData.iacPad) {
				convData.endData = false; // No padding needed
			} else {
				convData.endData = true; // IAC padding needed
			}
		} else {
			convData.endData = false;
		}

		return convStatus;
	}

	/**
	 * Notifies the converter of a SYSREQ.
	 *
	 * @return The status of the host application process and its ability to
	 *         process host commands following notification of the given
	 *         SYSREQ.
	 */
	int notifySysReq() {

		int convStatus;
		convStatus = snaHandler.notifySysReq();

		//------------------------------------------------------------------------
		// Outside LULU mode stop waiting after RTS and resume sending
		//------------------------------------------------------------------------

		if (!snaHandler.isLULUMode() && sessState == CONV_SESS_LU_RECV_WAIT_STATE) {
			sessState = CONV_SESS_LU_SEND_STATE;
			convStatus |= 4;
			convStatus |= 8;
			return convStatus;
		}
		return convStatus;
	}

	//************************************************************************
	// fields and methods private to LULU session
	//************************************************************************

	//************************************************************************
	// Extended SNA converter reset method for conversation
	//************************************************************************

	protected void resetSession() {
		super.resetSession();
		sessState = CONV_SESS_LU_INIT_STATE;
		bracketState = BETW_BRACKET;

		//------------------------------------------------------------------------
		// Reset the default inbound and outbound RU sizes for the next session
		//------------------------------------------------------------------------

		inboundRuSize = DEFAULT_RUSIZE;
		outboundRuSize = DEFAULT_RUSIZE;
	}

	//************************************************************************
	// Method for building SNA BIND frame - uses the received BIND or a
	// default BIND and sets inbound and outbound RU sizes.
	//************************************************************************

	private int buildBINDFrame(ConvData convData) {

		int convStatus = 0x80;

		if (sessState == CONV_SESS_LU_INIT_STATE) {
			// The reset also puts the RU sizes back to the default before a received BIND may
			// override them.
			resetSession();
			sessState = CONV_SESS_LU_BIND_STATE;

			//------------------------------------------------------------------------
			// See whether we received a BIND or need to generate a default one
			//------------------------------------------------------------------------

			if (convData.tneHeader != null && convData.tneHeader[0] == (byte) 0x03) {

				//------------------------------------------------------------------------
				// Set RU sizes for both directions
				//------------------------------------------------------------------------

				inboundRuSize = ruSizeFromBind(convData.tnData, INBOUND_RUSIZE_OFFSET);
				int sizeFromBindOut = ruSizeFromBind(convData.tnData, OUTBOUND_RUSIZE_OFFSET);
				// An outbound code that works out to 0 falls back to the default size, whereas the
				// inbound size is taken as decoded, so it can be 0.
				outboundRuSize = sizeFromBindOut == 0 ? DEFAULT_RUSIZE : sizeFromBindOut;

				//------------------------------------------------------------------------
				// Pass on the received BIND with the SNA header prefixed
				//------------------------------------------------------------------------

				convData.tnData.setHeaderLength(convData.tnData.getHeaderLength() - LuLuSession.SNA_HEADER.length);
				// The 9-byte SNA header without an RH is placed in front of the received BIND,
				// using header space in the record.
				convData.tnData.setData(LuLuSession.SNA_HEADER, 0);

				convStatus |= 0x40;
				convStatus |= 0x20;

				convData.snaData = convData.tnData;
			} else {

				//------------------------------------------------------------------------
				// We have to generate a default BIND
				//------------------------------------------------------------------------

				CommsRecord snaData = new CommsRecord(LuLuSession.SNA_HEADER.length + LuLuSession.BIND_RU_DISPLAY.length);
				snaData.setData(LuLuSession.SNA_HEADER, 0);

				if (luType == LU_DISPLAY) {
					snaData.setData(LuLuSession.BIND_RU_DISPLAY, LuLuSession.SNA_HEADER.length);
				} else {
					switch (printerLuType) {
						case LU1_PRINTER:
							snaData.setData(LuLuSession.BIND_RU_PRINTER_LU1, LuLuSession.SNA_HEADER.length);
							break;
						case LU3_PRINTER:
							snaData.setData(LuLuSession.BIND_RU_PRINTER_LU3, LuLuSession.SNA_HEADER.length);
							break;
						default:
							// An unknown printer type leaves only the SNA header in the frame.
							Debug.myAssert();
					}
				}

				convData.snaData = snaData;
				convStatus |= 0x20;
			}
		}

		return convStatus;
	}

	//************************************************************************
	// Private method to obtain RUSize from BIND RU
	//************************************************************************

	private int ruSizeFromBind(CommsRecord data, int offset) {
		return ruSizeFromCode(data.getByte(offset));
	}

	//************************************************************************
	// Private method to calculate RU size from coded value
	// (high nibble times two to the power of the low nibble)
	//************************************************************************

	private int ruSizeFromCode(byte ruSizeCode) {
		// The low nibble is an exponent of two applied to the high nibble; for example 0x87 gives
		// 8 * 2^7 = 1024 bytes. A code with a zero high nibble yields 0 whatever the exponent.
		int high = (ruSizeCode & 0xF0) >> 4;
		int low = (ruSizeCode & 0x0F);
		int size = high;

		// With a low nibble of 0 the loop does not run and the size is just the high nibble, so
		// 0x30 gives 3.
		for (int i = 1; i <= low; i++) {
			size *= 2;
		}

		return size;
	}

	//************************************************************************
	// Method for building SNA UNBIND frame
	//************************************************************************

	private int buildUNBINDFrame(ConvData convData) {

		CommsRecord snaData = null;

		int index = 0;
		int convStatus = 0;

		if (sessState != CONV_SESS_LU_INIT_STATE) {

			//------------------------------------------------------------------------
			// Reset the session state
			//------------------------------------------------------------------------

			resetSession();

			//------------------------------------------------------------------------
			// See whether we received UNBIND data or need to generate a default UNBIND
			//------------------------------------------------------------------------

			if (convData.tneHeader[0] == 0x04) {
				//------------------------------------------------------------------------
				// UNBIND code followed by the received data
				//------------------------------------------------------------------------
				snaData = new CommsRecord(LuLuSession.SNA_HEADER.length + 1 + convData.tnData.getDataLength());
				snaData.setData(LuLuSession.SNA_HEADER, 0);
				snaData.setByte((byte) 0x32, LuLuSession.SNA_HEADER.length);
				index = LuLuSession.SNA_HEADER.length;

				index++;
				int length = convData.tnData.getDataLength();
				for (int i = 0; i < length; i++) {
					snaData.setByte(convData.tnData.getByte(i), index + i);
				}

				convStatus |= 0x40;
			} else if (convData.tneHeader[0] == 0x07 || convData.tneHeader[0] == 0x08) {
				//------------------------------------------------------------------------
				// We have to generate a default UNBIND
				//------------------------------------------------------------------------
				snaData = new CommsRecord(LuLuSession.SNA_HEADER.length + 2);
				snaData.setData(LuLuSession.SNA_HEADER, 0);
				snaData.setByte((byte) 0x32, LuLuSession.SNA_HEADER.length);
				snaData.setByte((byte) 0x01, LuLuSession.SNA_HEADER.length + 1);
			}

			if (convData.tneHeader[0] == 0x08) {
				convStatus |= 0x40;
			}

			// For any other header type snaData is set to null, so no frame is sent although the
			// session is reset.
			convData.snaData = snaData;
		} else {
			//------------------------------------------------------------------------
			// We have not started a LULU session
			//------------------------------------------------------------------------
			convStatus |= 0x40;
		}

		return convStatus;
	}

	//************************************************************************
	// Private method to create SDT frame during startup sequence
	//************************************************************************

	private int buildSDTFrame(ConvData convData) {
		sessState = CONV_SESS_LU_SDT_STATE;

		CommsRecord snaData = new CommsRecord(LuLuSession.SDT_FRAME.length);
		snaData.setData(LuLuSession.SDT_FRAME, 0);
		convData.snaData = snaData;

		return 0x20;
	}

	//************************************************************************
	// Private method to create an end of bracket request
	//************************************************************************

	private int buildEBIFrame(ConvData convData) {

		byte[] snaHeaderBuf = new byte[9];

		//------------------------------------------------------------------------
		// Only send the end of bracket if we are in a bracket
		//------------------------------------------------------------------------

		if (bracketState == IN_BRACKET) {
			bracketState = BETW_BRACKET;

			snf.incRecvSNF();

			Th th = new Th();
			Rh rh = new Rh();

			CommsRecord snaData = null;
			// The frame is 9 header bytes for a display, plus one data byte for LU1 and two for
			// LU3 printers.
			if (luType == LU_DISPLAY) {
				snaData = new CommsRecord(9);
			} else {
				switch (printerLuType) {
					case LU1_PRINTER:
						snaData = new CommsRecord(10);
						break;
					case LU3_PRINTER:
						snaData = new CommsRecord(11);
						break;
					default:
						Debug.myAssert();
						break;
				}
			}

			th.beginBiu = true;
			th.endBiu = true;
			th.expedited = false;
			th.destination = 2;
			th.origin = 1;
			th.seqNumber = snf.getRecvSNF();
			th.toBytes(snaHeaderBuf, 0);

			rh.response = false;
			rh.category = 0;
			rh.formatted = false;
			rh.senseIncluded = false;
			rh.beginChain = true;
			rh.endChain = true;
			rh.responseType = 4;
			rh.exceptionResponseRequired = true;
			rh.pacing = false;
			rh.beginBracket = false;
			rh.endBracket = true;
			rh.changeDirection = false;
			rh.toBytes(snaHeaderBuf, 6);

			snaData.setData(snaHeaderBuf, 0);

			//------------------------------------------------------------------------
			// Printers get a data byte depending on type
			//------------------------------------------------------------------------
			if (luType == LU_PRINTER) {
				switch (printerLuType) {
					case LU1_PRINTER:
						snaData.setByte((byte) 0x14, 9);
						break;
					case LU3_PRINTER:
						snaData.setByte((byte) 0xF1, 9);
						snaData.setByte((byte) 0x40, 10);
						break;
					default:
						Debug.myAssert();
						break;
				}
			}

			convData.snaData = snaData;
		}
		return 0x40;
	}

	//************************************************************************
	// Private method to create an RTS (SIGNAL) request
	//************************************************************************

	private int buildRTSFrame(ConvData convData) {
		byte[] snaHeaderBuf = new byte[9];

		// The receive SNF is incremented before the LULU-mode test, so it advances even when no
		// RTS is sent.
		snf.incRecvSNF();

		Th th = new Th();
		Rh rh = new Rh();

		if (!snaHandler.isLULUMode()) {
			return 0x40;
		}

		th.beginBiu = true;
		th.endBiu = true;
		th.expedited = true;
		th.destination = 2;
		th.origin = 1;
		th.seqNumber = snf.getRecvSNF();
		th.toBytes(snaHeaderBuf, 0);

		rh.response = false;
		rh.category = 2;
		rh.formatted = true;
		rh.senseIncluded = false;
		rh.beginChain = true;
		rh.endChain = true;
		rh.responseType = 4;
		rh.exceptionResponseRequired = false;
		rh.pacing = false;
		rh.beginBracket = false;
		rh.endBracket = false;
		rh.changeDirection = false;
		rh.toBytes(snaHeaderBuf, 6);

		// 9 header bytes plus the 5-byte SIGNAL RU starting with 0xC9, the same form
		// convertSnaTelnet recognises inbound.
		CommsRecord snaData = new CommsRecord(14);
		snaData.setData(snaHeaderBuf, 0);
		snaData.setByte((byte) 0xC9, 9);
		snaData.setByte((byte) 0x00, 10);
		snaData.setByte((byte) 0x01, 11);
		snaData.setByte((byte) 0x00, 12);
		snaData.setByte((byte) 0x00, 13);

		//------------------------------------------------------------------------
		// Wait for the host to hand the turn over to us
		//------------------------------------------------------------------------

		convData.snaData = snaData;
		sessState = CONV_SESS_LU_RECV_WAIT_STATE;

		return 0x20;
	}

	//************************************************************************
	// Private method to construct SNA frame from Telnet/TN3270 data
	//************************************************************************

	private int buildSNAFrame(ConvData convData) {

		Th th = null;
		Rh rh = null;
		int snaHeaderLen;

		boolean snaRsp = false;
		int convStatus = 0;

		// recvInSegment is true while an earlier call left a BIU open; only then is lastTH reused,
		// so lastTH must have been stored by that earlier call.
		if (!recvInSegment) {
			//------------------------------------------------------------------------
			// Generate transmission header and request/response header
			//------------------------------------------------------------------------

			th = new Th();
			rh = new Rh();

			//------------------------------------------------------------------------
			// Clear header stored from already completed incoming segments
			//------------------------------------------------------------------------

			lastTH = null;
			fisRH = null;
			snaHeaderLen = 9;

			th.beginBiu = true;
			th.endBiu = false;
			th.expedited = false;
			th.destination = 2;
			th.origin = 1;

			rh.response = false;
			rh.category = 0;
			rh.formatted = false;
			rh.senseIncluded = false;
			rh.beginChain = true;
			rh.endChain = true;
			rh.pacing = false;

			//------------------------------------------------------------------------
			// Generate Telnet/TN3270 response mode
			//------------------------------------------------------------------------

			if (!snaHandler.isTneFunctionEnable(2)) {
				snf.incRecvSNF();
				rh.responseType = 4;
				rh.exceptionResponseRequired = false;
			} else {
				//------------------------------------------------------------------------
				// Use the sequence number from the TN3270E header
				//------------------------------------------------------------------------

				snf.setRecvSNF(convData.tneHeader, 3);

				if (convData.tneHeader[0] == 0x00 || convData.tneHeader[0] == 0x01) {
					//------------------------------------------------------------------------
					// Data: the TN3270E response flag selects the response type
					//------------------------------------------------------------------------

					switch (convData.tneHeader[2]) {
						case 0x00:
							rh.exceptionResponseRequired = false;
							rh.responseType = 0;
							break;
						case 0x01:
							rh.exceptionResponseRequired = true;
							rh.responseType = 4;
							break;
						case 0x02:
							rh.responseType = 4;
							break;
					}
				} else if (convData.tneHeader[0] == 0x02) {

					//------------------------------------------------------------------------
					// TN3270E response: build an SNA response, with sense data
					// if the response is negative
					//------------------------------------------------------------------------

					snf.readjustRecvSNF();

					snaRsp = true;
					rh.response = true;
					rh.responseType = 4;

					if (convData.tneHeader[2] == 0x01) {
						rh.senseIncluded = true;
						rh.negativeResponse = true;
						// The trailer shrinks by 3 so the single TN3270E reason byte grows into a
						// 4-byte SNA sense code written over bytes 0 to 3.
						convData.tnData.setTrailerLength(convData.tnData.getTrailerLength() - 3);

						// Each TN3270E reason code is the reverse of the mapping in
						// mapSnaSenseToTnError, so a sense code survives the round trip; a reason
						// code not listed leaves the bytes untouched.
						switch (convData.tnData.getByte(0)) {
							case 0x00:
								convData.tnData.setByte((byte) 0x10, 0);
								convData.tnData.setByte((byte) 0x03, 1);
								convData.tnData.setByte((byte) 0x00, 2);
								convData.tnData.setByte((byte) 0x00, 3);
								break;
							case 0x01:
								convData.tnData.setByte((byte) 0x08, 0);
								convData.tnData.setByte((byte) 0x02, 1);
								convData.tnData.setByte((byte) 0x00, 2);
								convData.tnData.setByte((byte) 0x00, 3);
								break;
							case 0x02:
								convData.tnData.setByte((byte) 0x10, 0);
								convData.tnData.setByte((byte) 0x05, 1);
								convData.tnData.setByte((byte) 0x00, 2);
								convData.tnData.setByte((byte) 0x00, 3);
								break;
							case 0x03:
								convData.tnData.setByte((byte) 0x08, 0);
								convData.tnData.setByte((byte) 0x31, 1);
								convData.tnData.setByte((byte) 0x00, 2);
								convData.tnData.setByte((byte) 0x00, 3);
								break;
						}
					}
				}
			}

			th.seqNumber = snf.getRecvSNF();

			//------------------------------------------------------------------------
			// Remaining bracket and direction flags of the RH
			//------------------------------------------------------------------------

			if (snaRsp) {
				rh.beginBracket = false;
				rh.endBracket = false;
				rh.changeDirection = false;
			} else {
				// Every request built here gives the turn to the host, which is why the send state
				// is entered once the BIU ends.
				rh.changeDirection = true;

				// Command-code mapping applies to displays and LU3 printers only; LU1 printer data
				// is left untouched.
				if ((luType == LU_PRINTER && printerLuType == LU3_PRINTER) || luType == LU_DISPLAY) {
					//------------------------------------------------------------------------
					// Map Telnet/TN3270 command codes to 3274 SNA command codes
					//------------------------------------------------------------------------

					map3274Command(convData.tnData);
				}

				//------------------------------------------------------------------------
				// Open a bracket if we are between brackets
				//------------------------------------------------------------------------

				if (bracketState == BETW_BRACKET) {
					bracketState = IN_BRACKET;
					rh.beginBracket = true;
				}

				//------------------------------------------------------------------------
				// Mark this LU1 printer data as formatted
				//------------------------------------------------------------------------

				if (luType == LU_PRINTER &&
						printerLuType == LU1_PRINTER &&
						convData.tnData.getByte(0) == (byte) 0x06 &&
						convData.tnData.getByte(1) == (byte) 0x01 &&
						convData.tnData.getByte(2) == (byte) 0x00 &&
						convData.tnData.getByte(3) == (byte) 0x0B &&
						convData.tnData.getByte(4) == (byte) 0x60 &&
						convData.tnData.getByte(5) == (byte) 0x00) {
					rh.formatted = true;
				}
			}

			//------------------------------------------------------------------------
			// Store this header ready for the next set of data
			//------------------------------------------------------------------------

			fisRH = rh;

		} else {
			//------------------------------------------------------------------------
			// Continuation segment: only a TH is written
			//------------------------------------------------------------------------

			snaHeaderLen = 6;
			// lastTH was set on the previous call when endData was false; it is cleared here and
			// set again below only if this segment also leaves the BIU open.
			th = lastTH;
			th.beginBiu = false;
			lastTH = null;
		}

		//------------------------------------------------
		// Check if this BIU is complete
		//------------------------------------------------

		if (!convData.endData) {
			//------------------------------------------------
			// Set th and store progress so far
			//------------------------------------------------

			th.endBiu = false;
			lastTH = th;
			recvInSegment = true;

			//------------------------------------------------
			// Switch state to receive state
			//------------------------------------------------

			sessState = CONV_SESS_LU_RECV_STATE;
		} else {
			//------------------------------------------------
			// Set end flag in TH to indicate end-of-BIU
			//------------------------------------------------

			th.endBiu = true;
			recvInSegment = false;

			//------------------------------------------------
			// After a change of direction switch to send state or wait for the response
			//------------------------------------------------

			if (fisRH.changeDirection) {
				// With an exception response only nothing is awaited and the session may send at
				// once; otherwise it waits in RSP_WAIT_SEND until the response arrives.
				if (fisRH.exceptionResponseRequired) {
					sessState = CONV_SESS_LU_SEND_STATE;
				} else {
					sessState = CONV_SESS_LU_RSP_WAIT_SEND_STATE;
				}
			}

			fisRH = null;
		}

		//------------------------------------------------
		// Prefix the SNA headers to the Telnet/TN3270 data
		//------------------------------------------------

		convData.tnData.setHeaderLength(convData.tnData.getHeaderLength() - snaHeaderLen);
		convData.tnData.setData(th.toBytes(), 0);
		if (rh != null) {
			// The RH sits directly after the 6-byte TH, at offset 6, and is written only on the
			// first segment of a BIU.
			convData.tnData.setData(rh.toBytes(), 6);
		}

		convData.snaData = convData.tnData;

		convStatus |= 0x40;
		return convStatus;
	}

	//************************************************************************
	// Private method mapping Telnet/TN3270 command codes to 3274 SNA command codes
	//************************************************************************

	private void map3274Command(CommsRecord data) {
		// Only the codes listed are rewritten; any other first byte is passed on unchanged.
		switch (data.getByte(0)) {
			case 0x01: // Write
				data.setByte((byte) 0xF1, 0);
				break;
			case 0x02: // Read Buffer
				data.setByte((byte) 0xF2, 0);
				break;
			case 0x05: // Erase/Write
				data.setByte((byte) 0xF5, 0);
				break;
			case 0x06: // Read Modified
				data.setByte((byte) 0xF6, 0);
				break;
			case 0x0D: // Erase/Write Alternate
				data.setByte((byte) 0x7E, 0);
				break;
			case 0x0E: // Read Modified All
				data.setByte((byte) 0x6E, 0);
				break;
			case 0x0F: // Erase All Unprotected
				data.setByte((byte) 0x6F, 0);
				break;
			case 0x11: // Write Structured Field
				data.setByte((byte) 0xF3, 0);
				break;
		}
	}

	//************************************************************************
	// Method to map SNA sense codes to Telnet/TN3270 sense codes
	//************************************************************************

	private int mapSnaSenseToTnError(CommsRecord data) {
		// Only 0x0802, 0x0831, 0x1003 and 0x1005 map to a TN3270E reason code; 0x082D marks a
		// rejected RTS and all others are ignored.
		int rc = CIRC_CONV_OK;

		byte senseCategory = data.getByte(0);
		byte senseModifier = data.getByte(1);
		byte tnCode = 0x00;

		switch (senseCategory) {
			case (byte) 0x08:
				switch (senseModifier) {
					case (byte) 0x02:
						tnCode = 0x01;
						break;
					case (byte) 0x2D:
						rc = CIRC_CONV_SENSE_RTS_REJECT;
						break;
					case (byte) 0x31:
						tnCode = 0x03;
						break;
					default:
						rc = CIRC_CONV_SENSE_IGNORE;
				}
				break;
			case (byte) 0x10:
				switch (senseModifier) {
					case (byte) 0x03:
						tnCode = 0x00;
						break;
					case (byte) 0x05:
						tnCode = 0x02;
						break;
					default:
						rc = CIRC_CONV_SENSE_IGNORE;
				}
				break;
			default:
				rc = CIRC_CONV_SENSE_IGNORE;
				break;
		}

		if (rc == CIRC_CONV_OK) {
			if (snaHandler.isTneFunctionEnable(2)) {
				// With function 2 the sense data is cut to one byte holding the TN3270E reason
				// code.
				data.setTrailerLength(data.getTrailerLength() + data.getDataLength() - 1);
				data.setByte(tnCode, 0);
			} else {
				if (!snaHandler.isTneMode() && luType == LU_PRINTER) {
					data.setTrailerLength(data.getTrailerLength() +
							data.getDataLength() -
							LuLuSession.PRINTER_DEVICE_END_STATUS.length);
					data.setData(LuLuSession.PRINTER_DEVICE_END_STATUS, 0);
					// For printers without TN3270E the device end status is rewritten with a code
					// at offset 3 and a per-sense value at offset 4.
					data.setByte((byte) 0x04, 3);

					switch (tnCode) {
						case 0x00:
							data.setByte((byte) 0x20, 4);
							break;
						case 0x01:
							data.setByte((byte) 0x10, 4);
							break;
						case 0x02:
							data.setByte((byte) 0x01, 4);
							break;
						case 0x03:
							data.setByte((byte) 0x08, 4);
							break;
					}
				} else {
					// Without function 2 and outside the printer case there is no way to pass the
					// error, so it is ignored.
					rc = CIRC_CONV_SENSE_IGNORE;
				}
			}
		}

		return rc;
	}

}
