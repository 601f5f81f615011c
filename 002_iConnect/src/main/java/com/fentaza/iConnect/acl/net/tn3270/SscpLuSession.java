/*
 * Converts traffic on the SSCP-LU session in both directions between TN3270E records and SNA
 * units. convertTelnetSna writes a 6-byte transmission header, plus a 3-byte request header on a
 * first segment, into spare header space of data.tnData. convertSnaTelnet hides those headers in
 * data.snaData and prepends a 5-byte TN3270E header where one is needed. Segments of one unit are
 * tied together by shared session state: recvInSegment and lastTH inbound, sendInSegment,
 * beginOfChain and endOfChain outbound. Calls in each direction must therefore arrive in stream
 * order.
 */
package com.fentaza.iConnect.acl.net.tn3270;

import com.fentaza.iConnect.acl.net.sna.Rh;
import com.fentaza.iConnect.acl.net.sna.Th;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SunflareIOException;
import com.fentaza.iConnect.util.Debug;
import com.fentaza.iConnect.util.SunflareResourceBundle;

public final class SscpLuSession extends SnaSession
{
	/**
	 * Loaded on first use and cached; it serves only as the lookup class for the conversion error
	 * message.
	 */
	static Class	snaSessionClass;

	SscpLuSession(SessionOwner sessionOwner, SnaHandler handler) {
		super(sessionOwner, handler);
	}

	/**
	 * Always returns 0x40. A continuation segment reuses the saved TH and adds 6 header bytes; a
	 * first segment builds a new TH and RH, 9 bytes in all.
	 */
	int convertTelnetSna(ConvData data){
		int convResult = 0;
		int headerLen;
		Th th = null;
		Rh rh = null;

		// ============== < TN3270E > ==============
		if(recvInSegment)
		{
			// A continuation reuses the TH saved by the previous call, clears its begin-BIU flag,
			// and carries no RH.
			headerLen = 6;
			th = lastTH;
			th.beginBiu = false;
			lastTH = null;
		}
		else
		{
			th = new Th();
			rh = new Rh();
			lastTH = null;
			headerLen = 9;
			th.beginBiu = true;
			th.endBiu = false;
			th.expedited = false;
			th.destination = 2;
			th.origin = 0;
			th.seqNumber = snf.getRecvSNF();

			rh.response = false;
			rh.category = 0;
			rh.formatted = false;
			rh.senseIncluded = false;
			rh.beginChain = true;
			rh.endChain = true;
			rh.pacing = false;
			rh.beginBracket = false;
			rh.endBracket = false;
			rh.changeDirection = false;

			// Without negotiated responses, the local receive counter gives the sequence number
			// and is then advanced. Otherwise the number is taken from the TN3270E header.
			if(!snaHandler.isTneFunctionEnable(Tn3270.TNEFUNC_RESPONSES))
			{
				snf.incRecvSNF();
				rh.responseType = 0;
				rh.exceptionResponseRequired = false;
			}
			else
			{
				snf.setRecvSNF(data.tneHeader, Tn3270.TNEHEADER_SEQ_NUMBER);
				th.seqNumber = snf.getRecvSNF();
				// Only SSCP-LU data records map their response flag into the RH. The error and
				// always flags both give responseType 4, and the error flag also sets
				// exceptionResponseRequired.
				if(data.tneHeader[0] == Tn3270.TNETYPE_SSCP_LU_DATA)
				{
					switch(data.tneHeader[Tn3270.TNEHEADER_RESPONSE_FLAG])
					{
						case Tn3270.TNERESP_NO_RESPONSE:
							rh.exceptionResponseRequired = false;
							rh.responseType = 0;
							break;

						case Tn3270.TNERESP_ERROR_RESPONSE:
							rh.exceptionResponseRequired = true;
							rh.responseType = 4;
							break;

						case Tn3270.TNERESP_ALWAYS_RESPONSE:
							rh.responseType = 4;
							break;

						default:
							break;
					}
				}
			}
		}
		// *************** </ TN3270E > ***************

		if(!data.endData)
		{
			// More data follows, so this TH is kept for the next segment of the same unit.
			th.endBiu = false;
			lastTH = th;
			recvInSegment = true;
		}
		else
		{
			th.endBiu = true;
			recvInSegment = false;
		}

		// ============== < TN3270E > ==============
		data.tnData.setHeaderLength(data.tnData.getHeaderLength()-headerLen);
		// Header space was grown by headerLen just above, so the TH lands at offset 0 and any RH
		// at offset 6; a first segment uses 9 bytes.
		data.tnData.setData(th.toBytes(), 0);
		if(rh != null)
			data.tnData.setData(rh.toBytes(), 6);
		data.snaData = data.tnData;
		convResult |= 0x40;
		// *************** </ TN3270E > ***************
		return convResult;
	}

	/**
	 * Always returns 0. data.tnData is set only when the unit yields telnet data.
	 */
	int convertSnaTelnet(ConvData data) throws SunflareIOException{
		int headerLen;
		short seqNumber;
		Th th = new Th();
		Rh rh = new Rh();
		boolean nullConversion = false;

		// ============== < TN3270E > ==============
		byte[] tneHeader = null;
		data.iacPad = true;
		// Every segment starts with a 6-byte TH. Only a begin-BIU segment adds a 3-byte RH, and
		// growing the header length hides both headers from the payload.
		th.fromBytes(data.snaData.getData(0, 6), 0);

		if(th.beginBiu)
		{
			rh.fromBytes(data.snaData.getData(6, 3), 0);
			headerLen = 9;
			endOfChain = rh.endChain;
			if(rh.beginChain)
			{
				beginOfChain = true;
				data.beginData = true;
			}
			else
			{
				beginOfChain = false;
				data.beginData = false;
			}
		}
		else
		{
			headerLen = 6;
			data.beginData = false;
		}
		data.snaData.setHeaderLength(data.snaData.getHeaderLength()+headerLen);
		// *************** </ TN3270E > ***************

		if(th.beginBiu && sendInSegment)
			Debug.assert__3("Segmentation protocol violation");

		// Records whether more segments of this unit are still to come.
		sendInSegment = !th.endBiu;

		if(th.beginBiu)
		{
			switch(rh.category)
			{
				case 0:
					if(rh.response)
					{
						// On a negative response, the error is logged and reported to the session
						// owner, and no telnet data is produced.
						seqNumber = th.seqNumber;
						if(rh.negativeResponse) {
							Class cl = snaSessionClass;
							if ( cl == null ) {
								try {
									cl = Class.forName("com.fentaza.iConnect.acl.net.tn3270.SnaSession");
								}
								catch (ClassNotFoundException e) {
									throw new NoClassDefFoundError(e.getMessage());
								}
								snaSessionClass = cl;
							}
							String errMsg = SunflareResourceBundle.getString("SNACONVERSIONERR", cl);

							logger.writeFatal("SSCPLU HANDLER", 1, errMsg);
							sessionOwner.reportSunflareIOException("SSCPLU HANDLER",
								1, errMsg, null);

							return 0;
						}
						if(snaHandler.isTneFunctionEnable(Tn3270.TNEFUNC_RESPONSES))
						{
							// A response with type 4 becomes a TN3270E RESPONSE record. The RU is
							// cut to its first byte, which is zeroed, and the sequence number is
							// written big-endian, so 0x0102 gives 0x01 then 0x02.
							if(rh.responseType == 4)
							{
								tneHeader = new byte[Tn3270.TNE_HEADER_SIZE];

								// keep only the first data byte and zero it
								data.snaData.setTrailerLength(data.snaData.getTrailerLength()+data.snaData.getDataLength()-1);
								data.snaData.setByte((byte)0,0);

								tneHeader[Tn3270.TNEHEADER_DATA_TYPE] = Tn3270.TNETYPE_RESPONSE;
								tneHeader[Tn3270.TNEHEADER_RESPONSE_FLAG] = Tn3270.TNERESP_POS_RESPONSE;
								tneHeader[Tn3270.TNEHEADER_SEQ_NUMBER]  = (byte)(seqNumber >> 8 & 255);
								tneHeader[Tn3270.TNEHEADER_SEQ_NUMBER + 1] = (byte)(seqNumber & 255);

								data.snaData.setHeaderLength(data.snaData.getHeaderLength()-Tn3270.TNE_HEADER_SIZE);
								data.snaData.setData(tneHeader, 0);
								break;
							}
							else
							{
								// Other responses produce no telnet record.
								nullConversion = true;
								break;
							}
						}
						else
						{
							nullConversion = true;
							break;
						}
					}
					else
					{
						break;
					}

				case 2:
				case 3:
					// Categories 2 and 3 are consumed whole by moving all their data into the
					// trailer.
					data.snaData.setTrailerLength(data.snaData.getTrailerLength()+data.snaData.getDataLength());
					nullConversion = true;
					break;

				default:
					Debug.assert__3("Unexpected RU category");
			}
			// Only a request that starts a chain gets a 5-byte SSCP-LU-DATA header; later elements
			// of the chain are sent without one.
			if(!nullConversion && !rh.response && beginOfChain)
			{
				tneHeader = new byte[Tn3270.TNE_HEADER_SIZE];

				tneHeader[Tn3270.TNEHEADER_DATA_TYPE] = Tn3270.TNETYPE_SSCP_LU_DATA;
				data.snaData.setHeaderLength(data.snaData.getHeaderLength()-Tn3270.TNE_HEADER_SIZE);
				data.snaData.setData(tneHeader, 0);
			}
		}
		if(!nullConversion)
		{
			data.tnData = data.snaData;
			// endData is true only on the last segment of the chain's final element.
			if(sendInSegment)
				data.endData = false;
			else if(endOfChain)
				data.endData = true;
			else
				data.endData = false;
		}

		return 0;
	}
}
