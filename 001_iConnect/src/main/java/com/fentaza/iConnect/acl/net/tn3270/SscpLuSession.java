package com.fentaza.iConnect.acl.net.tn3270;

import com.fentaza.iConnect.acl.net.sna.Rh;
import com.fentaza.iConnect.acl.net.sna.Th;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SunflareIOException;
import com.fentaza.iConnect.util.Debug;
import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * SscpLuSession is the SnaSession for SSCP-LU sessions.
 * Most of the functionality is inherited from the SnaSession class. The convertTelnetSna and convertSnaTelnet 
 * methods convert inbound and outbound data between the TN3270E and the SNA form.    	
 * 
 */
public final class SscpLuSession extends SnaSession {

	/**
	 * Constructor, calls SscpLuSession's superclass.
	 */
	SscpLuSession(SessionOwner sessionOwner, SnaHandler snaHandler) {
		super(sessionOwner, snaHandler);
	}
	/**
	 * Convert Telnet data to SNA data by putting a transmission header (and, on the first segment of a BIU,
	 * a request header) in front of it.
	 * 
	 * @param convData	a ConvData object containing all the information needed to do a block of conversion.
	 *  
	 * @return the conversion status bits
	 */
	int convertTelnetSna(ConvData convData) {
		int retAction = 0;
		Th snaTaperHeader = null;
		Rh snaRequestHeader = null;
		int numBytesRemoved;

		if (!recvInSegment) {
			// first segment of a BIU: build a new transmission header and request header
			snaTaperHeader = new Th();
			snaRequestHeader = new Rh();
			// lastTH kept for segmentation
			lastTH = null;
			// A first segment loses 9 header bytes (6 for the transmission header, 3 for the
			// request header); a continuation segment loses only the 6 of the transmission header.
			numBytesRemoved = 9;
			snaTaperHeader.beginBiu = true;
			snaTaperHeader.endBiu = false;
			snaTaperHeader.expedited = false;
			snaTaperHeader.destination = 2;
			snaTaperHeader.origin = 0;
			// Without the TN3270E response function the receive counter is read here and then
			// advanced, so each new BIU takes the next number.
			snaTaperHeader.seqNumber = snf.getRecvSNF();
			
			snaRequestHeader.response = false;
			snaRequestHeader.category = 0;
			snaRequestHeader.formatted = false;
			snaRequestHeader.senseIncluded = false;
			snaRequestHeader.beginChain = true;
			snaRequestHeader.endChain = true;

			snaRequestHeader.pacing = false;

			snaRequestHeader.beginBracket = false;
			snaRequestHeader.endBracket = false;

			snaRequestHeader.changeDirection = false;

			// The response type and exception flag come from the TN3270E header only when function
			// 2 is enabled; otherwise no response is requested.
			if(!snaHandler.isTneFunctionEnable(2)){
				snf.incRecvSNF();
				snaRequestHeader.responseType = 0;
				snaRequestHeader.exceptionResponseRequired = false;
			} else {
				// take the sequence number from the TN3270E header
				snf.setRecvSNF(convData.tneHeader, 3);
				snaTaperHeader.seqNumber = snf.getRecvSNF();

				// Only a header whose first byte is 7 sets the response fields; any other value,
				// or an unlisted third byte, leaves the defaults of the new request header.
				if (convData.tneHeader[0] == 7) {
					switch (convData.tneHeader[2]) {
						case 0 :
							snaRequestHeader.exceptionResponseRequired = false;
							snaRequestHeader.responseType = 0;
							break;
						case 1 :
							snaRequestHeader.exceptionResponseRequired = true;
							snaRequestHeader.responseType = 4;
							break;
						case 2 :
							snaRequestHeader.responseType = 4;
							break;
						default :
							break;
					}
				}
			}
		} else {
			// continuation segment: reuse the transmission header of the previous segment
			numBytesRemoved = 6;
			// This relies on lastTH set by the previous non-final segment; a continuation without
			// one would fail here with a null pointer.
			snaTaperHeader = lastTH;
			snaTaperHeader.beginBiu = false;
			// Reset carried state
			lastTH = null;
		}
		// An unfinished BIU keeps its transmission header for the next segment, which clears
		// beginBiu and carries on with the same sequence number.
		if (!convData.endData) {
			snaTaperHeader.endBiu = false;
			lastTH = snaTaperHeader;
			recvInSegment = true;
		} else {
			snaTaperHeader.endBiu = true;
			recvInSegment = false;
		}
		
		// Lowering the header length opens room in front of the data, so the SNA headers are
		// written into the space the Telnet header used.
		convData.tnData.setHeaderLength(convData.tnData.getHeaderLength() - numBytesRemoved);
		
		// put transmission header, conditionally put request header in
		convData.tnData.setData(snaTaperHeader.toBytes(), 0);
		// The request header goes right after the 6-byte transmission header, and only on the
		// first segment.
		if (snaRequestHeader != null) {
			convData.tnData.setData(snaRequestHeader.toBytes(), 6);
		}

		// final copy
		convData.snaData = convData.tnData;

		/* always send data to the lower layer */
		retAction |= 0x40;
    
		return retAction;
	}


	/**
	 * Convert SNA data to Telnet data by stripping the SNA headers and, where needed, adding a TN3270E header.
	 * Positive responses are turned into a TN3270E response header when the response function is enabled;
	 * a negative response is reported as an error.
	 * 
	 * @param convData	a ConvData object containing all the information needed to do a block of conversion.
	 *  
	 * @return the conversion status bits
	 */
	int convertSnaTelnet(ConvData convData) throws SunflareIOException {
		int retAction = 0;
		Th snaTaperHeader;
		Rh snaRequestHeader = new Rh();
		boolean nullConversion = false;
		int numBytesRemoved;
		byte[] telnetDataFlowControlHeader = null;

		// default value
		convData.iacPad = true;

		snaTaperHeader = new Th();
		// The transmission header always takes the first 6 bytes; a request header of 3 more bytes
		// follows only on a beginBiu segment.
		snaTaperHeader.fromBytes(convData.snaData.getData(0, 6), 0 /*offset*/);

		if (snaTaperHeader.beginBiu) {
			// first segment of a BIU carries the request header
			snaRequestHeader.fromBytes(convData.snaData.getData(6, 3), 0);

			numBytesRemoved = 9;
			endOfChain = snaRequestHeader.endChain;

			if (snaRequestHeader.beginChain) {
				beginOfChain = true;
				convData.beginData = true;
			} else {
				beginOfChain = false;
				convData.beginData = false;
			}
		} else {
			numBytesRemoved = 6;
			convData.beginData = false;
		}

		// strip the SNA headers
		convData.snaData.setHeaderLength(convData.snaData.getHeaderLength() + numBytesRemoved);

		// A new BIU must not start while an earlier one is still unfinished; this is only
		// asserted, and processing goes on.
		if (   snaTaperHeader.beginBiu
			&& sendInSegment
		) {
			Debug.myAssert("Segmentation protocol violation");
		}
		sendInSegment = snaTaperHeader.endBiu ? false : true;

		if (snaTaperHeader.beginBiu) {
			switch (snaRequestHeader.category) {
				case 0:
					if (snaRequestHeader.response) {
						// The sequence number is kept so the TN3270E response header can echo it
						// in its last two bytes, high byte first, e.g. 0x0102 gives 0x01, 0x02.
						short tempSeqNum = snaTaperHeader.seqNumber;
						if (snaRequestHeader.negativeResponse) {
							String msg = SunflareResourceBundle.getString("SNACONVERSIONERR", SnaSession.class);
	
							logger.writeFatal("SSCPLU HANDLER", 1, msg);
							sessionOwner.reportSunflareIOException("SSCPLU HANDLER", 1, msg, null);
							// A negative response is reported to the owner and nothing is
							// converted; the segment state set above stays as it is.
							return 0;
						} else {
							if(snaHandler.isTneFunctionEnable(2)){
								if (snaRequestHeader.responseType == 4) {
									telnetDataFlowControlHeader = new byte[5];
		
									// keep only the first data byte
									convData.snaData.setTrailerLength(convData.snaData.getTrailerLength() + convData.snaData.getDataLength() - 1
									);
									convData.snaData.setByte((byte) 0, 0);
		
									// TN3270E response header with the sequence number of the response
									telnetDataFlowControlHeader[0] = 2;
									telnetDataFlowControlHeader[2] = 0;
									telnetDataFlowControlHeader[3] = (byte) ((tempSeqNum >> 8) & 0xFF);
									telnetDataFlowControlHeader[4] = (byte) (tempSeqNum & 0xFF);
		
									// Make room for the Telnet header in front of the data
									convData.snaData.setHeaderLength(convData.snaData.getHeaderLength() - 5);
		
									convData.snaData.setData(telnetDataFlowControlHeader, 0);
								} else {
									nullConversion = true;
								}
		
							}else{
								nullConversion = true;
							}
						}
					}
					break;
				case 2:
				case 3:
					// drop the RU data
					convData.snaData.setTrailerLength(convData.snaData.getTrailerLength() + convData.snaData.getDataLength());
					// These categories yield no Telnet data; the whole RU is moved into the
					// trailer.
					nullConversion = true;
					break;
				default:
					Debug.myAssert("Unexpected RU category");
					break;
			} // switch

			if (!nullConversion) {
				if (!snaRequestHeader.response) {
					// Continuation segments of a chain go out without a TN3270E header, since only
					// the start of a chain gets one.
					if (beginOfChain) {
						// only the first segment of a request chain gets the TN3270E data header
						telnetDataFlowControlHeader = new byte[5];
						telnetDataFlowControlHeader[0] = 7;
						// Make room for the Telnet header in front of the data
						convData.snaData.setHeaderLength(convData.snaData.getHeaderLength() - 5);
						convData.snaData.setData(telnetDataFlowControlHeader, 0);
					}
				}
			}
		}

		if (!nullConversion) {
			convData.tnData = convData.snaData;

			// endData is set only when the BIU is complete and the chain has ended, so the Telnet
			// side sees a whole chain as one record.
			if (sendInSegment) {
				convData.endData = false;
			} else if (endOfChain) {
				convData.endData = true;
			} else {
				convData.endData = false;
			}
		}


		return retAction;

	}

}
