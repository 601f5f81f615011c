/*
 * Implements the SNA half-session of a 3270 LU. Each frame from the driver is split into a 6-byte
 * TH, a 3-byte RH and the RU that follows, is checked for segment and sequence order, and is
 * routed by RH category to the FMD, DFC or session-control handlers. Those handlers answer with
 * positive or negative responses built in place from the received headers. LU-LU data goes on to
 * P3270Outbound, and callers of attemptSend have their bytes framed as inbound chains by
 * sendSnaData. Shared fields track the bind addresses, send/receive state, bracket state, data
 * traffic state and chain progress. init must run first, and a BIND must be accepted before LU-LU
 * data or SDT is honoured.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.drv.DrvPrinter;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.net.sna.Rh;
import com.fentaza.iConnect.acl.net.sna.Th;

/**
 * Systems Network Architecture layer.  This part of the 3270 emulator is
 * passed SNA data by the driver, checks the TH and RH, decodes the requests
 * and re-dispatches data to outbound processing, and in turn sends responses
 * and inbound data back to the driver.  It maintains the session, bracket and
 * chain state information.
 */

final class P3270Sna implements ACL
{
	/**
	 * The constructor only stores emu; the other collaborators are fetched in init, so init must
	 * run before any frame or call arrives.
	 */
	private P3270Emu emu;
	private P3270PS ps;
	private P3270Outbound outbound;
	private P3270Input input;
	private DrvPrinter drv;
	private Logger logger;

	/**
	 * BRACKET_PENDING is set by an accepted BID; the next LU-LU FMD must then carry begin-bracket,
	 * or it is rejected with 0x2003.
	 */
	private int bracketState;
	private static final int BRACKET_BETWEEN = 0;
	private static final int BRACKET_IN      = 1;
	private static final int BRACKET_PENDING = 2;
	/**
	 * Stays RESET until SDT, and DFC requests are refused with 0x2005 while it does; it becomes
	 * SHUTDOWN once a SHUTC has been sent.
	 */
	private int dataTrafficState;
	private static final int RESET    = 0;
	private static final int ACTIVE   = 1;
	private static final int SHUTDOWN = 2;
	/**
	 * RESET and CONTENTION share the value 0, so every assignment of RESET to snaState is the same
	 * as CONTENTION.
	 */
	private int snaState;
	private static final int CONTENTION  = 0;
	private static final int RECEIVE     = 1;
	private static final int SEND        = 2;
	private static final int TRANSMIT    = 3;
	private static final int TRANSMITEND = 4;
	/**
	 * Message identifiers passed to the logger with each warning or info entry.
	 */
	private static final int WARNING_NEGRSPSENT = 1;
	private static final int WARNING_NEGRSPRECEIVED = 2;
	private static final int INFO_OPENING = 1;
	private static final int INFO_OPENED = 2;
	private static final int INFO_CLOSING = 3;
	private static final int INFO_CLOSED = 4;

	private boolean connected;
	private boolean exceptionResponse;
	private boolean fmHeader;
	int luType;

	/**
	 * Set when a negative response is sent part-way through a chain; the remaining elements are
	 * dropped until the end-BIU element that ends the chain.
	 */
	private boolean discarding;
	/**
	 * Holds at most one buffer waiting for the direction to return; a later attemptSend replaces
	 * it, and fmdRequest sends it.
	 */
	private byte[] dataToSend;

	/**
	 * Records a SHUTD that arrived inside a bracket; receivedLuLuLis sends the SHUTC once the
	 * bracket ends.
	 */
	private boolean shutcPending;

	/**
	 * Zero while no BIND is active; receivedBind refuses a second BIND until UNBIND or disconnect
	 * resets it.
	 */
	private byte primaryLu;
	private byte secondaryLu;
	/**
	 * Sequence number of the segment's first BIU; continuation BIUs must carry the same number.
	 */
	private short outboundSeqNumber;
	/**
	 * True after a begin BIU until an end BIU arrives, so a continuation with no open segment can
	 * be detected.
	 */
	private boolean outboundSegment;
	private boolean outboundChain;
	/**
	 * Maximum inbound RU size, computed from the BIND and capped at 1024.
	 */
	private int inboundRuSize;
	private boolean inboundChain;
	/**
	 * Pre-incremented for each inbound FMD or CANCEL sent; as a short it wraps from 32767 to
	 * -32768.
	 */
	private short inboundSeqNumber;
	private Th currentTh;
	private Rh currentRh;
	/**
	 * The RH as seen at the start of the current chain, merged with each later element's RH so
	 * chain-level fields survive across elements.
	 */
	private Rh relevantRh;
	private byte[] currentRu;

	/**
	 * When set, the next LU-LU FMD element is rejected with sense 0x0811 rather than processed,
	 * and the flag is cleared.
	 */
	private boolean pending0811Flag;

	P3270Sna(P3270Emu emu)
	{
		this.emu = emu;
	}

	/**
	 * Resets every session field; it is also re-run on each session-opening notification, so an
	 * old bind or chain state does not carry over.
	 */
	void init()
	{
		ps = emu.getPS();
		drv = emu.getDriver();
		outbound = emu.getOutbound();
		input = emu.getInput();
		logger = emu.getSessionOwner().accessLoggerService();

		snaState = RESET;
		dataTrafficState = RESET;
		bracketState = BRACKET_BETWEEN;
		connected = false;
		inboundSeqNumber = 0;
		outboundSeqNumber = 0;
		outboundSegment = false;
		outboundChain = false;
		inboundChain = false;
		shutcPending = false;
		exceptionResponse = false;
		fmHeader = false;
		luType = 0;
		currentTh = null;
		currentRh = null;
		relevantRh = null;
		currentRu = null;
		pending0811Flag = false;
	}

	void dispatchedSnaOutboundData(CommsRecord data) { snaDataReceived(data); }

	/**
	 * Values outside 0 to 3 are ignored and leave the state unchanged.
	 */
	void sessionState(int value)
	{
		switch ( value )
		{
			// Sent when we are informed that the session is closed.
			case 0 :
				logger.writeInfo("EMU CLOSED", INFO_CLOSED, "Session closed");
				sessionDisconnected();
				break;

			case 1 :
				logger.writeInfo("EMU OPENING", INFO_OPENING, "Session opening");
				sessionConnecting();
				break;

			// Sent when we are informed the comms. link is up.
			case 2 :
				logger.writeInfo("EMU OPENED", INFO_OPENED, "Session opened");
				sessionConnected();
				break;

			// Sent when we are informed the comms. link is going down.
			case 3 :
				logger.writeInfo("EMU CLOSING", INFO_CLOSING, "Session closing");
				sessionDisconnecting();
				break;
		}
	}

	boolean isDataTrafficActive()
      { return dataTrafficState == ACTIVE; }

	boolean isConnected()
	{
		return connected;
	}

	int getLuType()
	{
		return luType;
	}

	boolean getFmHeader()
	{
		return fmHeader;
	}

	/**
	 * Besides stopPurge, the flag is also cleared by BIND, by UNBIND, and by the LU-LU handler
	 * that consumes it.
	 */
	void startPurge()
	{
		pending0811Flag = true;
		emu.updateJobStatus(4);
	}

	void stopPurge()
	{
		pending0811Flag = false;
	}

	/**
	 * In RECEIVE or TRANSMITEND this side may not send, so the data is parked and a SIGNAL asks
	 * the host for the direction; any other state sends at once as a single-element chain.
	 */
	void attemptSend(byte[] data)
	{
		if ( snaState != RECEIVE && snaState != TRANSMITEND )
			sendSnaData(data,data.length,false);
		else
		{
			dataToSend = data;
			transmitSignal();
		}
	}

	// Formats SNA protocol data for transmission back to the host (via the driver).
	// It determines the appropriate RH and TH flags, fills them and forwards the data.
	void sendSnaData(byte[] data, int length, boolean more)
	{
		Th th = new Th();
		th.origin = secondaryLu;
		// Ownership 3 is set by an accepted BIND, so LU-LU data is addressed to the primary;
		// otherwise it goes to address 0, which the receive side treats as SSCP.
		if ( emu.ownershipState == 3 )
			th.destination = primaryLu;
		else
			th.destination = 0;
		th.seqNumber = ++inboundSeqNumber;
		th.beginBiu = true;
		th.endBiu = true;

		Rh rh = new Rh();
		rh.responseType = 4;
		rh.response = false;

		// Sending three pieces with more = true, true, false gives begin-chain, then a middle
		// element, then end-chain with change-direction. A single call with more = false sets
		// begin, end and change-direction together, and opens a bracket if none is open.
		if ( !more && !inboundChain )
		{
			snaState = TRANSMIT;
			rh.beginChain = true;
			rh.endChain = true;
			rh.changeDirection = true;
			rh.exceptionResponseRequired = exceptionResponse;
			if ( bracketState == BRACKET_BETWEEN )
			{
				bracketState = BRACKET_IN;
				rh.beginBracket = true;
			}
			// In exception-response mode the state moves straight to RECEIVE; otherwise
			// TRANSMITEND waits for fmdResponse to handle the host's reply.
			snaState = exceptionResponse ? RECEIVE : TRANSMITEND;
		}
		else if ( more && !inboundChain )
		{
			snaState = TRANSMIT;
			inboundChain = true;
			rh.beginChain = true;
			rh.exceptionResponseRequired = true;
			if ( bracketState == BRACKET_BETWEEN )
			{
				bracketState = BRACKET_IN;
				rh.beginBracket = true;
			}
		}
		else if ( more && inboundChain )
			rh.exceptionResponseRequired = true;
		else if ( !more && inboundChain )
		{
			inboundChain = false;
			rh.endChain = true;
			rh.changeDirection = true;
			rh.exceptionResponseRequired = exceptionResponse;
			snaState = exceptionResponse ? RECEIVE : TRANSMITEND;
		}

		// Frame layout: TH in bytes 0-5, RH in 6-8, data from byte 9, so the record is 9 bytes
		// longer than the payload.
		CommsRecord inboundData = new CommsRecord(9 + length);
		inboundData.setData(th.toBytes(), 0);
		inboundData.setData(rh.toBytes(), 6);
		inboundData.setData(data, 9);
		drv.snaInboundData(inboundData);
		rh = null;
		th = null;
		inboundData = null;
	}

	int getInboundRuSize()
	{
		return inboundRuSize;
	}

	// Received from the host via the driver.
	// Performs low level TH and RH checking and errors.
	// Forwards data to appropriate function handlers.
	private void snaDataReceived(CommsRecord data)
	{
		currentTh = new Th();
		// Only a begin BIU carries an RH; a continuation BIU has the RU directly after the 6-byte
		// TH.
		byte[] headerData = data.getData(0,9);
		currentTh.fromBytes(headerData, 0);
		// Saved before the segment flags change so the checks below see whether a segment was open
		// when this BIU arrived.
		boolean oldSegment = outboundSegment;

		if ( currentTh.beginBiu )
		{
			currentRh = new Rh();
			currentRh.fromBytes(headerData, 6);
			currentRu = data.getData(9, data.getDataLength() - 6 - 3);
			outboundSegment = true;
			outboundSeqNumber = currentTh.seqNumber;
		}
		else
			currentRu = data.getData(6, data.getDataLength() - 6);
		headerData = null;

		if ( currentTh.endBiu )
            outboundSegment = false;

		// A begin BIU while a segment is still open is refused with 0x2001. A continuation with no
		// open segment is dropped silently, and one whose sequence number differs from the segment
		// start is refused with 0x2001.
		if ( currentTh.beginBiu )
		{

			if ( oldSegment )
			{
				emu.sound(2);
				emu.updateProgCheck(430);
				negativeResponse(0x2001);
				return;
			}

			// Pacing requests must not be expedited or come from address 0; either case is refused
			// with 0x1003.
			if ( currentRh.pacing && !currentRh.response )
			{
				if ( currentTh.expedited )
				{
					negativeResponse(0x1003);
					return;
				}
				else if ( currentTh.origin == 0 )
				{
					negativeResponse(0x1003);
					return;
				}
			}
		}
		else if ( !oldSegment ) return;
		else if ( outboundSeqNumber != currentTh.seqNumber )
		{
			emu.sound(2);
			emu.updateProgCheck(430);
			negativeResponse(0x2001);
			return;
		}

		if ( currentTh.beginBiu )
		{
			if ( !currentTh.endBiu )
            {
				// Only FMD requests may span BIUs; a segmented response or non-FMD request is
				// dropped.
				if ( currentRh.response || currentRh.category != 0 ) return;
			}
			if ( !currentRh.response )
			{
				// DFC and SC handlers read currentRu[0], so an empty non-FMD request is dropped
				// before dispatch.
				if ( currentRu.length == 0 && currentRh.category != 0 )
                                        return;

				// Request categories: 0 FMD, 2 DFC, 3 SC.
				switch ( currentRh.category )
				{
					case 0 :
						fmdRequest();
						break;
					case 2 :
						dfcRequest();
						break;
					case 3 :
						scRequest();
						break;
					default :
						negativeResponse(0x1003);
				}
			}
			else
			{
				// The sense bytes start at offset 9 for FMD responses but at 10 for other
				// categories, after the echoed request code; if the RU is too short, question
				// marks are logged instead.
				if ( currentRh.senseIncluded )
				{
					String senseHex = "????????";
					if ( currentRh.category == 0 )
					{
						if ( currentRu.length >= 4 )
							senseHex = senseHex(data.getInt(9));
					}
					else
					{
						if ( currentRu.length >= 5 )
							senseHex = senseHex(data.getInt(10));
					}
					logger.writeWarning("EMU RECEIVED -RSP", WARNING_NEGRSPRECEIVED, "Negative response received:" + senseHex);
				}
				if ( currentRh.category == 0 )
					fmdResponse();
			}
		}
		else
			fmdRequest();
	}

	// Formats the sense code as eight hex digits, followed by a zero qualifier.
	private static String senseHex(int sense)
	{
		// Only the low 16 bits of sense are kept, shifted into the top half of a 32-bit field and
		// padded to 8 digits; for example 0x081B gives "081b0000".
		String hex = Long.toHexString(sense<<16 & 0xFFFFl<<16);
		while ( hex.length() < 8 )
			hex = "0" + hex;
		return hex;
	}

	private void positiveResponse()
	{
		// The response is built by rewriting currentTh and currentRh in place, swapping origin and
		// destination, so callers must read any request fields they need before calling this.
		byte b = currentTh.origin;
		currentTh.origin = currentTh.destination;
		currentTh.destination = b;
		currentTh.beginBiu = true;
		currentTh.endBiu = true;
		currentRh.beginChain = true;
		currentRh.endChain = true;
		currentRh.response = true;
		currentRh.senseIncluded = false;
		if ( currentRh.exceptionResponseRequired && currentRh.pacing )
			currentRh.responseType = 0;
		currentRh.negativeResponse = false;
		currentRh.beginBracket = false;
		currentRh.endBracket = false;
		currentRh.changeDirection = false;

		CommsRecord data;
		// FMD responses are header only (9 bytes); other categories echo the request code from
		// currentRu[0] at byte 9.
		if ( currentRh.category == 0 )
			data = new CommsRecord(9);
		else
			data = new CommsRecord(10);
		data.setData(currentTh.toBytes(), 0);
		data.setData(currentRh.toBytes(), 6);

		if ( currentRh.category != 0 )
			data.setByte(currentRu[0], 9);

		drv.snaInboundData(data);
		data = null;
	}

	private void negativeResponse(int sense)
	{
		String senseHex = senseHex(sense);
		logger.writeWarning("EMU SENT -RSP", WARNING_NEGRSPSENT, "Negative response sent:" + senseHex);
		// A rejection part-way through a BIU or chain starts discarding, so the rest of that chain
		// is not processed.
		if ( !currentTh.endBiu || !currentRh.endChain ) discarding = true;

		byte b = currentTh.origin;
		currentTh.origin = currentTh.destination;
		currentTh.destination = b;
		currentTh.beginBiu = true;
		currentTh.endBiu = true;
		currentRh.beginChain = true;
		currentRh.endChain = true;
		currentRh.senseIncluded = true;
		currentRh.response = true;
		currentRh.negativeResponse = true;
		currentRh.beginBracket = false;
		currentRh.endBracket = false;
		currentRh.changeDirection = false;

		// Layout: sense at 9-10 and zeros at 11-12; for non-FMD requests the request code follows
		// at byte 13, making 14 bytes.
		CommsRecord data;
		if ( currentRh.category == 0 )
			data = new CommsRecord(13);
		else
			data = new CommsRecord(14);
		data.setData(currentTh.toBytes(), 0);
		data.setData(currentRh.toBytes(), 6);
		data.setShort((short)sense,9);
                data.setShort((short)0,11);

		if ( currentRh.category != 0 )
			data.setByte(currentRu[0], 13);

		drv.snaInboundData(data);
		data = null;
	}

	private boolean isOwnershipValid()
	{
		// Address 0 is accepted in ownership 1, 2 or 4 and the primary in 3 or 4. A refusal is
		// answered only for a begin BIU, except that an unknown origin always gets 0x8005.
		if ( currentTh.origin == 0 )
		{
			if ( emu.ownershipState == 2 ||
					  emu.ownershipState == 1 ||
					  emu.ownershipState == 4 )
				return true;
			else if ( currentTh.beginBiu )
				negativeResponse(0x081B);
			return false;
		}
		else if ( currentTh.origin == primaryLu )
		{
			if ( emu.ownershipState == 3 ||
					  emu.ownershipState == 4 )
				return true;
			else if ( currentTh.beginBiu )
				negativeResponse(0x082D);
			return false;
		}
		else
			negativeResponse(0x8005);
		return false;
	}

	private void scRequest()
	{
		// Dispatches on the request code in the first RU byte; unknown codes get 0x1003.
		switch ( currentRu[0] )
		{
			case 0x31 : // BIND
				receivedBind();
				break;
			case 0x32 : // UNBIND
				receivedUnbind();
				break;
			case (byte) 0xA1 : // CLEAR
				receivedClear();
				break;
			case (byte) 0xA0 : // SDT
				receivedSdt();
				break;
			default :
				negativeResponse(0x1003);
		}
	}

	private void receivedBind()
	{
		// A repeated BIND from the bound primary gets 0x0815; a BIND from any other address while
		// bound gets 0x0805.
		if ( primaryLu != 0 )
		{
			if ( primaryLu == currentTh.origin )
			{
				emu.sound(2);
				emu.updateProgCheck(444);
				negativeResponse(0x0815);
			}
			else
			{
				emu.sound(2);
				emu.updateProgCheck(440);
				negativeResponse(0x0805);
			}
			return;
		}
		// Bytes 1 to 7 must match fixed values and bit patterns, and bit 0x40 of byte 6 is refused
		// together with type 3 in byte 14; any mismatch gets 0x0821.
		if ( currentRu[1] != 0x01
			|| ( currentRu[2] != 0x03 )
			|| currentRu[3] != 0x03
			|| ( currentRu[4] & 0x30 ) == 0
			|| ( currentRu[4] & 0x42 ) != 0
			|| ( currentRu[4] & 0x01 ) == 0
			|| ( currentRu[5] & 0x30 ) == 0
			|| ( ( currentRu[6] & 0x40 ) == 0x40 && currentRu[14] == 0x03 )
			|| ( currentRu[6] & 0x30 ) != 0x30
			|| ( currentRu[7] & 0xF0 ) !=  0x80 )
		{
			emu.sound(2);
			emu.updateProgCheck(450);
			negativeResponse(0x0821);
			return;
		}

		if  ( currentRu[14] != 0x01 && currentRu[14] != 0x03 )
		{
			emu.sound(2);
			emu.updateProgCheck(455);
			negativeResponse(0x0821);
			return;
		}

		// Byte 14 passed the check above, so luType is 1 or 3; type 3 also needs acceptable screen
		// sizes.
		luType = currentRu[14];
		if ( luType == 3 && !screenChangeDefaultAlternate() )
		{
			emu.sound(2);
			emu.updateProgCheck(454);
			negativeResponse(0x0821);
			return;
		}

		// Byte 10 is a mantissa in its high nibble and a power-of-two exponent in its low nibble;
		// 0x87 gives 8 × 128 = 1024, and 0xF8 gives 15 × 256 = 3840, which is capped to 1024.
		int max = (1 << (currentRu[10]&0x000F)) * ((currentRu[10] >> 4)&0x000F);
		inboundRuSize = Math.min(max,1024);
		// From here the session is bound: addresses are taken from the BIND's TH, and chain,
		// bracket and sequence state start fresh with data traffic still RESET until SDT.
		primaryLu = currentTh.origin;
		secondaryLu = currentTh.destination;
		snaState = CONTENTION;
		outboundChain = false;
		bracketState = BRACKET_BETWEEN;
		shutcPending = false;
		dataTrafficState = RESET;
		inboundSeqNumber = 0;
		discarding = false;
		pending0811Flag = false;
		dataToSend = null;
		// Only LU type 1 can reach here with FM headers on, since bit 0x40 of byte 6 with type 3
		// was refused above.
		exceptionResponse = ( currentRu[5] & 0x10 ) != 0; // Exception response
		fmHeader = ( currentRu[6] & 0x40 ) != 0; // FM headers supported
		if ( luType == 3 )
			ps.switchModeDefault();
		emu.updateOwnership(3);
		emu.updateInputInhibit(0);
		emu.updateLuType(luType);
		positiveResponse();
	}

	private void receivedUnbind()
	{
		// UNBIND, SDT and CLEAR are honoured only from the bound primary; anything else gets
		// 0x8005.
		if ( currentTh.origin == 0 || currentTh.origin != primaryLu )
		{
			negativeResponse(0x8005);
			return;
		}
		// Clearing primaryLu lets a later BIND be accepted.
		primaryLu = 0;
		snaState = RESET;
		discarding = false;
		pending0811Flag = false;
		dataToSend = null;
		luType = 0;
		if ( luType == 3 )
			ps.switchModeNone();
		emu.updateOwnership(1);
		emu.updateInputInhibit(0);
		emu.updateJobStatus(1);
		positiveResponse();
	}

	private void receivedSdt()
	{
		if ( currentTh.origin == 0 || currentTh.origin != primaryLu )
		{
			negativeResponse(0x8005);
			return;
		}
		snaState = RESET;
		bracketState = BRACKET_BETWEEN;
		// SDT opens data traffic, after which DFC requests and LU-LU data can be accepted.
		dataTrafficState = ACTIVE;
		discarding = false;
		emu.updateInputInhibit(0);
		emu.updateJobStatus(3);
		positiveResponse();
	}

	private void receivedClear()
	{
		if ( currentTh.origin == 0 || currentTh.origin != primaryLu )
		{
			negativeResponse(0x8005);
			return;
		}
		// Unlike SDT, CLEAR returns data traffic to RESET and restarts inbound sequence numbering
		// while keeping the bind.
		snaState = RESET;
		bracketState = BRACKET_BETWEEN;
		dataTrafficState = RESET;
		inboundSeqNumber = 0;
		discarding = false;
		emu.updateJobStatus(3);
		positiveResponse();
	}

	private boolean screenChangeDefaultAlternate()
	{
		// Default and alternate screen sizes are limited to 4K.
		int dSize, aSize;

		// Byte 24 selects how sizes are given; any unlisted value refuses the BIND.
		switch ( currentRu[24] )
		{
			case 0x00:
			case 0x02: // 24x80
				dSize = 1920;
				aSize = 1920;
				break;
			case 0x03: // 24x80 default, 4K alternate
				dSize = 1920;
				aSize = 4096;
				break;
			case 0x7E: // default size used for both
				// Bytes are masked to unsigned, so 0x84 counts as 132 columns, not -124; for
				// example 32 rows by 80 columns gives 2560.
				dSize = (0x00FF & (int)currentRu[20]) * (0x00FF & (int)currentRu[21]);
				aSize = (0x00FF & (int)currentRu[20]) * (0x00FF & (int)currentRu[21]);
				break;
			case 0x7F: // explicit default and alternate sizes
				dSize = (0x00FF & (int)currentRu[20]) * (0x00FF & (int)currentRu[21]);
				aSize = (0x00FF & (int)currentRu[22]) * (0x00FF & (int)currentRu[23]);
				break;
			default:
				return false;
		}

		// A size above 4096 refuses the BIND before anything is stored; for example 43 × 80 = 3440
		// passes but 64 × 80 = 5120 fails.
		if ( dSize > 4096 || aSize > 4096 ) return false;
		ps.setDefaultSize(dSize);
		ps.setAlternateSize(aSize);
		return true;
	}

	private void dfcRequest()
	{
		// Ownership is checked before data traffic state, so a wrong-address DFC gets the
		// ownership sense rather than 0x2005.
		if ( !isOwnershipValid() ) return;
		if ( dataTrafficState == RESET )
		{
			emu.sound(2);
			emu.updateProgCheck(433);
			negativeResponse(0x2005);
			return;
		}

		switch ( currentRu[0] )
		{
			case (byte) 0xC8 : // BID
				receivedBid();
				break;
			case (byte) 0xC0 : // SHUTD
				receivedShutd();
				break;
			case (byte) 0x83 : // CANCEL
			case (byte) 0x84 : // CHASE
				receivedCancelOrChase();
				break;
			case (byte) 0xC9 : // SIGNAL
				receivedSignal();
				break;
			default :
				negativeResponse(0x1003);
		}
	}

	private void receivedSignal()
	{
		// The response goes first; then, if this side holds SEND, it hands the direction back with
		// an empty change-direction chain, opening a bracket if between brackets.
		positiveResponse();
		if ( snaState == SEND )
		{
			snaState = RECEIVE;
			Th th = new Th();
			th.beginBiu = true;
			th.endBiu = true;
			th.origin = secondaryLu;
			th.destination = primaryLu;
			th.seqNumber = ++inboundSeqNumber;
			Rh rh = new Rh();
			rh.beginChain = true;
			rh.endChain = true;
			rh.responseType = 4;
			rh.changeDirection = true;
			rh.exceptionResponseRequired = exceptionResponse;
			if ( bracketState == BRACKET_BETWEEN )
			{
				bracketState = BRACKET_IN;
				rh.beginBracket = true;
			}

			CommsRecord data = new CommsRecord(9);
			data.setData(th.toBytes(),0);
			data.setData(rh.toBytes(),6);
			drv.snaInboundData(data);
		}
	}

	private void receivedShutd()
	{
		// SHUTC is sent at once only between brackets; inside one it waits for the bracket to end.
		positiveResponse();
		if ( bracketState == BRACKET_BETWEEN )
			transmitShutc();
		else
			shutcPending = true;
	}

	private void receivedCancelOrChase()
	{
		// CANCEL and CHASE are accepted only inside a bracket, otherwise 0x2003. End-bracket
		// returns to contention, and change-direction without end-bracket gives this side SEND.
		if ( bracketState != BRACKET_IN )
		{
			emu.sound(2);
			emu.updateProgCheck(432);
			negativeResponse(0x2003);
			return;
		}

		if ( currentRh.endBracket )
		{
			snaState = CONTENTION;
			bracketState = BRACKET_BETWEEN;
			emu.updateJobStatus(3);
		}
		else if ( currentRh.changeDirection )
		{
			snaState = SEND;
		}
		positiveResponse();
	}

	private void receivedBid()
	{
		// A BID is refused with 0x081B in SEND or TRANSMIT state or inside a bracket; otherwise
		// the bracket becomes pending.
		if ( snaState == SEND )
		{
			negativeResponse(0x081B);
			return;
		}
		if ( snaState == TRANSMIT || bracketState == BRACKET_IN )
		{
			negativeResponse(0x081B);
			return;
		}
		bracketState = BRACKET_PENDING;
		positiveResponse();
	}

	/**
	 * Sent by fmdResponse when the host rejects an element of a chain still being transmitted; it
	 * takes the next inbound sequence number.
	 */
	private void transmitCancel()
	{
		Th th = new Th();
		th.beginBiu = true;
		th.endBiu = true;
		th.origin = secondaryLu;
		th.destination = primaryLu;
		th.seqNumber = ++inboundSeqNumber;

		Rh rh = new Rh();
		rh.category = 2;
		rh.formatted = true;
		rh.beginChain = true;
		rh.endChain = true;
		rh.responseType = 4;
		rh.changeDirection = true;

		CommsRecord data = new CommsRecord(10);
		data.setData(th.toBytes(),0);
		data.setData(rh.toBytes(),6);
		data.setByte((byte) 0x83,9); // CANCEL
		drv.snaInboundData(data);
	}

	private void transmitShutc()
	{
		// Marks data traffic as shut down before sending; the SHUTC is expedited and no sequence
		// number is set here.
		dataTrafficState = SHUTDOWN;
		Th th = new Th();
		th.beginBiu = true;
		th.endBiu = true;
		th.expedited = true;
		th.origin = secondaryLu;
		th.destination = primaryLu;

		Rh rh = new Rh();
		rh.category = 2;
		rh.formatted = true;
		rh.beginChain = true;
		rh.endChain = true;
		rh.responseType = 4;

		CommsRecord data = new CommsRecord(10);
		data.setData(th.toBytes(),0);
		data.setData(rh.toBytes(),6);
		data.setByte((byte) 0xC1,9); // SHUTC
		drv.snaInboundData(data);
	}

	private void transmitSignal()
	{
		Th th = new Th();
		th.beginBiu = true;
		th.endBiu = true;
		th.expedited = true;
		th.origin = secondaryLu;
		th.destination = primaryLu;
		// The SIGNAL reuses the current inbound sequence number without incrementing it, as it is
		// expedited.
		th.seqNumber = inboundSeqNumber;

		Rh rh = new Rh();
		rh.category = 2;
		rh.formatted = true;
		rh.beginChain = true;
		rh.endChain = true;
		rh.responseType = 4;

		CommsRecord data = new CommsRecord(14);
		data.setData(th.toBytes(),0);
		data.setData(rh.toBytes(),6);
		data.setByte((byte) 0xC9,9); // SIGNAL
		data.setShort((short)0x0001,10);
		data.setShort((short)0x0000,12);
		drv.snaInboundData(data);
	}

	/**
	 * Handles the host's reply to an element this side sent: a positive reply after the chain end
	 * frees the direction, and a negative one mid-chain cancels the chain.
	 */
	private void fmdResponse()
	{
		if ( snaState == TRANSMITEND )
		{
			if ( currentRh.negativeResponse )
			{
				snaState = RECEIVE;
				emu.sound(2);
				emu.updateProgCheck(498);
			}
			else
			{
				// Under an LU-LU bind the host keeps the direction; otherwise the state returns to
				// contention and keyboard input is released.
				if ( emu.ownershipState == 3 )
					snaState = RECEIVE;
				else
				{
					snaState = CONTENTION;
					emu.updateInputInhibit(0);
				}
			}
		}
		else if ( snaState == TRANSMIT && currentRh.negativeResponse )
		{
			snaState = RECEIVE;
			emu.sound(2);
			emu.updateProgCheck(498);
			transmitCancel();
		}
	}

	private void fmdRequest()
	{
		// A begin BIU runs the full ownership, chain, bracket and state checks; a continuation
		// only needs ownership and reuses relevantRh from its chain start.
		if ( currentTh.beginBiu )
		{
			if ( !isOwnershipValid() ) return;
			// Only the first element of a chain may open a bracket.
			if ( !currentRh.beginChain) currentRh.beginBracket = false;

			// Retrieve original Rh, carry required fields forward.
			byte[] current = new byte[3];
			currentRh.toBytes(current,0);
			// A new chain copies its RH; a later element takes RH bytes 0 and 1 from itself and
			// byte 2 from the chain's first RH.
			if ( currentRh.beginChain )
			{
				relevantRh = new Rh();
				relevantRh.fromBytes(current,0);
			}
			else
			{
				byte[] relevant = new byte[3];
				relevantRh.toBytes(relevant,0);

				byte[] temp = {current[0], current[1], relevant[2]};
				relevantRh.fromBytes(temp,0);
			}
			// End-bracket and change-direction on the last element are folded into the chain's RH
			// so receivedLuLuLis sees them.
			if ( currentRh.endChain )
			{
				if ( currentRh.endBracket ) relevantRh.endBracket = true;
				if ( currentRh.changeDirection ) relevantRh.changeDirection = true;
			}

			// FMD requests are refused while this side is transmitting (0x0813 if the request
			// begins a bracket, else 0x2004) or holds SEND (0x081B).
			switch ( snaState )
			{
			case TRANSMIT :
				if ( currentRh.beginBracket ) negativeResponse(0x0813);
				else
				{
					emu.sound(2);
					emu.updateProgCheck(434);
					negativeResponse(0x2004);
				}
				break;
			case SEND :
				negativeResponse(0x081B);
				break;
			default :
				switch ( emu.ownershipState )
				{
				// The first SSCP data in ownership 1 moves it to ownership 2 and is then handled
				// like any other SSCP data.
				case 1 :
					emu.updateOwnership(2);
					// No break
				 case 2 :
					receivedSscpLuFis(currentTh, relevantRh, currentRu);
					break;
				case 3 :
					// While discarding, elements are only answered when pacing asks for it, until
					// the chain end stops discarding.
					if ( discarding )
					{
						if ( currentTh.endBiu && relevantRh.endChain )
						{
							discarding = false;
							outboundChain = false;
						}
						if ( relevantRh.pacing )
						{
							relevantRh.exceptionResponseRequired = true;
							positiveResponse();
						}
						break;
					}
					else if (( relevantRh.beginChain && outboundChain )
								|| ( !relevantRh.beginChain && !outboundChain ))
					{
						// A begin-chain element while a chain is open, or a continuation with no
						// chain open, is refused with 0x2002.
						emu.sound(2);
						emu.updateProgCheck(431);
						negativeResponse(0x2002);
						break;
					}
					else
					{
						// Chain state is updated before the bracket checks, so a bracket refusal
						// still advances the chain tracking.
						if ( relevantRh.beginChain ) outboundChain = true;
						if ( relevantRh.endChain ) outboundChain = false;
						// Begin-bracket inside an open bracket gets 0x0813, and a first element
						// without begin-bracket outside a bracket gets 0x2003, including the
						// pending state after a BID.
						if ( relevantRh.beginBracket && bracketState == BRACKET_IN )
						{
							negativeResponse(0x0813);
							break;
						}
						if ( !relevantRh.beginBracket && bracketState != BRACKET_IN )
						{
							emu.sound(2);
							emu.updateProgCheck(432);
							negativeResponse(0x2003);
							break;
						}
						// Receiving puts the session in RECEIVE inside a bracket before the data
						// is processed, so the handlers below can change it again.
						snaState = RECEIVE;
						bracketState = BRACKET_IN;
						receivedLuLuFis(currentTh, relevantRh, currentRu);
						break;
					}
				}
			}
		}
		else
		{
			// Continuation BIUs of a discarded chain are dropped until the end BIU of the chain's
			// last element.
			if ( discarding )
			{
				if ( currentTh.endBiu && relevantRh.endChain )
				{
					discarding = false;
					outboundChain = false;
				}
				return;
			}
			// Address 0 is treated as SSCP data; any other valid origin is LU-LU data.
			if ( isOwnershipValid() )
			{
				if ( currentTh.origin == 0 )
					receivedSscpLuMis(currentTh, currentRu);
				else
					receivedLuLuMis(currentTh, relevantRh, currentRu);
			}
		}

		// Parked data from attemptSend is sent as soon as the state allows, using a single-element
		// chain.
		if ( dataToSend != null && snaState != RECEIVE && snaState != TRANSMITEND )
		{
			sendSnaData(dataToSend,dataToSend.length, false);
			dataToSend = null;
		}
	}

	/**
	 * Re-running init here clears any state left from a previous session before the link comes up.
	 */
	private void sessionConnecting()
	{
		init();
		emu.updateReminder(504);
	}

	/**
	 * Ownership 1 lets SSCP data from address 0 be accepted before any BIND.
	 */
	private void sessionConnected()
      {
		connected = true;
		emu.updateSystemAvailable(1);
		emu.updatePuAvailable(2);
		emu.updateOwnership(1);
		emu.updateReminder(0);
      }

	// Sent when we are informed the comms. link is going down.

	private void sessionDisconnecting()
	{
		// Ownership 0 fails every case in isOwnershipValid, so requests are refused while the link
		// goes down.
		emu.updateOwnership(0);
	}

	/**
	 * Clearing both LU addresses lets a new BIND be accepted after reconnection.
	 */
	private void sessionDisconnected()
	{
		connected = false;
		primaryLu = 0;
		secondaryLu = 0;

		emu.updateSystemAvailable(0);
		emu.updatePuAvailable(0);
		emu.updateInputInhibit(0);
		emu.updateReminder(501);
	}

	// Logical Unit to Logical Unit
	// First in segment.

	private void receivedLuLuFis(Th th, Rh rh, byte[] ru)
	{
		// A pending purge makes this chain fail with 0x0811 before outbound processing sees it.
		DataStreamError error = null;
		if ( pending0811Flag )
		{
			error = new DataStreamError(0x0811,0);
			pending0811Flag = false;
		}

		// The data is processed only when no 0x0811 error is pending from a purge.
		if ( error == null )
			error = outbound.processLuLuFis(ru, rh.formatted);

		// On success the same RU is passed on to receivedLuLuMis, so the first element goes
		// through both processLuLuFis and processLuLuMis.
		if ( error == null )
			receivedLuLuMis(th,rh,ru);
		else
		{
			// A failure returns to contention and, if this chain opened the bracket, closes it
			// before sending the negative response.
			snaState = CONTENTION;
			if ( rh.beginBracket )
			{
				bracketState = BRACKET_BETWEEN;
				emu.updateJobStatus(3);
			}
			negativeResponse(error.sense);
		}
	}

	// Logical Unit to Logical Unit
	// Middle or last in segment.  The data is passed to outbound processing
	// together with whether it is the first and/or last block of the chain.

	private void receivedLuLuMis(Th th, Rh rh, byte[] ru)
	{
		DataStreamError error = null;
		// Both flags come from the merged chain RH; for example a single-BIU, single-element chain
		// is both first and last.
		boolean firstBlock = th.beginBiu && rh.beginChain;
		boolean lastBlock =  th.endBiu && rh.endChain;
		if ( pending0811Flag )
		{
			error = new DataStreamError(0x0811,0);
			pending0811Flag = false;
		}

		if ( error == null )
			error = outbound.processLuLuMis(ru, firstBlock, lastBlock);

		if ( error == null )
		{
			// Only an end BIU is answered here: the chain's last element goes to receivedLuLuLis,
			// and an earlier element gets a pacing response if asked for.
			if ( th.endBiu )
			{
				if ( rh.endChain ) receivedLuLuLis(th,rh);
				else if ( rh.pacing ) positiveResponse();
			}
		}
		else
		{
			snaState = CONTENTION;
			if ( rh.beginBracket )
			{
				bracketState = BRACKET_BETWEEN;
				emu.updateJobStatus(3);
			}
			negativeResponse(error.sense);
		}
	}

	// All data has been received for the chain, pass any required direction change
	// and respond.

	private void receivedLuLuLis(Th th, Rh rh)
	{
		// End-bracket is handled before change-direction, so a chain with both leaves the session
		// in contention rather than SEND.
		if ( rh.endBracket )
		{
			snaState = CONTENTION;
			bracketState = BRACKET_BETWEEN;
			emu.updateJobStatus(3);
		}
		if ( rh.changeDirection && bracketState == BRACKET_IN )
			snaState = SEND;

		// A positive response is sent when a definite response was asked for or pacing is set; in
		// exception mode without pacing, nothing is sent.
		if ( !rh.exceptionResponseRequired || rh.pacing )
			positiveResponse();
		// A SHUTD deferred during the bracket is answered with SHUTC once the bracket has ended.
		if ( bracketState == BRACKET_BETWEEN && shutcPending )
		{
			transmitShutc();
			shutcPending = false;
		}
		// Outbound processing is told the chain is complete only after the session state and
		// response are settled.
		outbound.processLuLuLis();
	}

	// System Services Control Program to Logical Unit
	// First in segment.

	private void receivedSscpLuFis(Th th, Rh rh, byte[] ru)
	{
		// SSCP data is not processed, only acknowledged.
		receivedSscpLuMis(th, ru);
	}

	// System Services Control Program to Logical Unit
	// Middle or last in segment.

	private void receivedSscpLuMis(Th th, byte[] ru)
	{
		// SSCP data is not passed on; the end BIU alone triggers the response.
		if ( th.endBiu ) receivedSscpLuLis();
	}

	// All data has been received for the segment.
	private void receivedSscpLuLis()
	{
		// Each complete SSCP segment returns the session to contention and is acknowledged
		// positively.
		snaState = CONTENTION;
		positiveResponse();
	}
}
