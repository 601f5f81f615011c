/*
 * Turns SNA records sent to an emulated 5250 printer into print work and answers the host. Each
 * record goes through snaDataReceived, which decides whether it is the first, a middle or the last
 * element of a record and saves the passthrough header from a first element.
 * processPrinterPassThroughOperation then passes the payload to the outbound data stream
 * processor, and processPrinterResponse sends a positive or negative response built with the
 * shared header. The chain state and the paused, jobCancelled, cancelSignaled and busySignaled
 * flags carry over between records. init must run before any record arrives, because it fetches
 * the driver, the outbound processor and the logger.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.drv.DrvPrinter;
import com.fentaza.iConnect.acl.net.CommsRecord;

final class P5250Sna implements ACL
{
	private P5250Emu emu;
	private P5250Outbound outbound;
	private PassThroughHeader ptHeader;
	private DrvPrinter drv;
	private Logger logger;

	private static final int WARNING_NEGRSPSENT = 1;

	private static final int INFO_OPENING = 1;
	private static final int INFO_OPENED = 2;
	private static final int INFO_CLOSING = 3;
	private static final int INFO_CLOSED = 4;
	private static final int INFO_POSRESP = 5;
	private static final int INFO_SIGNAL = 6;



	private boolean connected;
	private boolean paused;
	private boolean jobCancelled;
	private boolean cancelSignaled;
	private boolean busySignaled;

	public static final int CHAINSTATE_INSIDE = 0;
	public static final int CHAINSTATE_PURGE = 1;
	public static final int CHAINSTATE_OUTSIDE = 2;

	/**
	 * CHAINSTATE_OUTSIDE between chains, INSIDE after an accepted element that did not end its
	 * chain, PURGE after an error so the rest of that chain is dropped up to its last element.
	 */
	private int chainState;

	/**
	 * outFirstElm and outLastElm are set again for every record by snaDataReceived; outMoreData
	 * stays true from the first to the last element of a record split over several CommsRecords.
	 */
	boolean outFirstElm;
	boolean outLastElm;
	boolean outMoreData;

	private final static byte PRINT_OPERATION = (byte) 0x01;
	private final static byte CLEAR_OPERATION = (byte) 0x02;
	private final static byte SIGNAL = (byte) 0xc9;
	/**
	 * Sent in place of a positive response when a record's last element arrives while paused;
	 * resume then sends the response it held back.
	 */
	private final static int SIGNAL_BUSY = 0x00030251;
	private final static int SIGNAL_RESUME = 2;


	static final int FLAG_ERROR				= 0x8000;
	static final int FLAG_INTERVENTION		= 0x4000;
	static final int FLAG_PRINTER_READY	= 0x2000;
	static final int FLAG_NO_ERROR				= 0x0000; // Informative only

	P5250Sna(P5250Emu emu)
	{
		this.emu = emu;
	}

	/**
	 * sessionConnecting calls this again, so every reconnect clears all flags and creates a fresh
	 * header holder.
	 */
	void init()
	{
		drv = emu.getDriver();
		outbound = emu.getOutbound();

		logger = emu.getSessionOwner().accessLoggerService();

		ptHeader = new PassThroughHeader(PassThroughHeader.REC_TYPE_PRINTER);

		connected = false;
		paused = false;
		jobCancelled = false;
		cancelSignaled = false;
		busySignaled = false;

		chainState = CHAINSTATE_OUTSIDE;

		outFirstElm = false;
		outLastElm = false;
		outMoreData = false;
	}

	/**
	 * Leaves jobCancelled and cancelSignaled alone; callers that end a job reset those two
	 * themselves.
	 */
	void clear()
	{
		chainState = CHAINSTATE_OUTSIDE;

		outMoreData = false;
		paused = false;
		busySignaled = false;
	}

	void dispatchedSnaOutboundData(CommsRecord data)
	{
		snaDataReceived(data);
	}

	/**
	 * Values outside 0 to 3 are ignored, and closing (3) only logs.
	 */
	void sessionState(int value)
	{
		switch (value)
		{
			case 0 : logger.writeInfo("EMU CLOSED", INFO_CLOSED, "Session closed"); sessionDisconnected(); break;
			case 1 : logger.writeInfo("EMU OPENING", INFO_OPENING, "Session opening"); sessionConnecting(); break;
			case 2 : logger.writeInfo("EMU OPENED", INFO_OPENED, "Session opened"); sessionConnected();	break;
			case 3  : logger.writeInfo("EMU CLOSING", INFO_CLOSING, "Session closing"); break;

		}
	}

	boolean isConnected()
	{
		return connected;
	}

	/**
	 * Resumes a paused session first so the host hears the printer is ready, then marks the job
	 * cancelled so print data is refused with category 2065 until stopPurge.
	 */
	void startPurge()
	{
		if (paused)
		{
			paused = false;
			signalToHost(SIGNAL_RESUME);
		}

		jobCancelled = true;
		emu.updateJobStatus(4);
	}

	void stopPurge()
	{
		jobCancelled = false;
	}

	void pause()
	{
		paused = true;
	}

	/**
	 * If a busy signal stood in for a positive response, that response goes out now, using the
	 * operation code of the most recently saved header.
	 */
	void resume()
	{
		if (paused)
		{
			paused = false;

			signalToHost(SIGNAL_RESUME);
			if (busySignaled)
			{
				busySignaled = false;
				positiveResponse(ptHeader.getOperationCode());
			}
		}
	}

	private void snaInboundData(CommsRecord data)
	{
		drv.snaInboundData(data);
	}

	/**
	 * Responses and signals always go out as complete records.
	 */
	private void sendSnaData(byte[] data, int length, boolean complete)
	{
		CommsRecord inboundData = new CommsRecord(0, length, 0);

		inboundData.setSnaRecordComplete(complete);
		inboundData.setData(data, 0);
		snaInboundData(inboundData);
		inboundData = null;
	}

	private D5250DataStreamError processPrinterPassThroughOperation(byte[] data)
	{
		D5250DataStreamError dataStreamError = null;
		byte[] snadata = null;

		// Only the first element carries the header; getSize is 6 plus header byte 6, capped at
		// the element length.
		if(outFirstElm)
		{
			int size = ptHeader.getSize();
			snadata = new byte[data.length - size];
			System.arraycopy(data,size,snadata,0,data.length-size);
			data = null;
		}
		else
		{
			snadata = new byte[data.length];
			System.arraycopy(data,0,snadata,0,data.length);
			data = null;
		}

		switch (ptHeader.getOperationCode())
		{
			case PRINT_OPERATION :
				if(outFirstElm)
				{
					// Chain checks run only on a first element. Inside a chain, a new
					// first-of-chain header is a sequence error (8194, 0) and the state moves to
					// purge unless that header also ends the chain; outside a chain, a header
					// without first-of-chain gets the same error.
					switch(chainState)
					{
						case CHAINSTATE_INSIDE:
							if(ptHeader.isFirstOfChain())
							{
								chainState = (ptHeader.isLastOfChain() ? CHAINSTATE_OUTSIDE : CHAINSTATE_PURGE);
								emu.sound(2);
								dataStreamError = new D5250DataStreamError(8194,0);
								return dataStreamError;
							}
							break;

						case CHAINSTATE_PURGE:
							return null;

						case CHAINSTATE_OUTSIDE:
							if(!ptHeader.isFirstOfChain())
							{
								emu.sound(2);
								dataStreamError= new D5250DataStreamError(8194,0);
								return dataStreamError;
							}
							break;
					}
				}

				// Cancelled jobs are refused with (2065, 512); processPrinterResponse sends this
				// refusal only once per job.
				if (jobCancelled)
				{
					dataStreamError = new D5250DataStreamError(2065,512);
					return dataStreamError;
				}

				dataStreamError = outbound.processOutboundDataStream(snadata,outLastElm);

				// On a data stream error, end the job and reset the chain state
				if(dataStreamError != null)
				{
					emu.updateJobStatus(6);
					clear();
					jobCancelled = false;
					cancelSignaled = false;
					return dataStreamError;
				}

				// The job counts as finished only when the header marks the chain's end and this
				// is the record's last element.
				if(ptHeader.isLastOfChain() && outLastElm)
				{
 					emu.updateJobStatus(5);
				}
				break;

				// Ends the job and sets the first- and last-of-chain bits on the saved header, so
				// processPrinterResponse returns the chain state to outside.
				case CLEAR_OPERATION :
					emu.updateJobStatus(6);
					clear();
					jobCancelled = false;
					cancelSignaled = false;
					ptHeader.setFirstOfChain();
					ptHeader.setLastOfChain();
					break;
		}
		return dataStreamError;
	}

	private void snaDataReceived(CommsRecord data)
	{
		D5250DataStreamError dataStreamError = null;

		// Example: a complete record while outMoreData is false is both first and last; an
		// incomplete one then is first only and sets outMoreData; later incomplete ones are
		// neither; the next complete one is last only.
		outFirstElm = false;
		outLastElm = false;

		if (data.isSnaRecordComplete())
		{//last or only element SNA
			if(outMoreData)
			{
				outMoreData = false;
			}else{//Single element SNA
				outFirstElm = true;
			}
			outLastElm = true;
		}else if(!outMoreData){//first element SNA
			outMoreData = true;
			outFirstElm = true;
		}

		if (outFirstElm) {
			ptHeader.SavePtHeader(data.getData(0, data.getDataLength()), data.getDataLength());
		} else {
			// Middle and last elements only add their length to the byte count.
			ptHeader.updateBytesReceived(data.getDataLength());
		}

		// SNA data received here
		byte[] snaData = data.getData(0, data.getDataLength());

		// processPrinterPassThroughOperation():
		// strips the passthrough header from a first element, processes the
		// operation and returns a DataStreamError on failure, otherwise null
		dataStreamError = processPrinterPassThroughOperation(snaData);

		// send the positive or negative response
		processPrinterResponse(dataStreamError);
	}


	/**
	 * In purge, error-free elements get no response and the chain returns to outside at its last
	 * element. Otherwise a positive response, or a busy signal while paused, is sent only on a
	 * record's last element.
	 */
	private void processPrinterResponse(D5250DataStreamError dataStreamError)
	{
		if(dataStreamError == null)
		{
			if(chainState == CHAINSTATE_PURGE)
			{
				if(ptHeader.isLastOfChain() && outLastElm)
					chainState = CHAINSTATE_OUTSIDE;
				return;
			}

			if(ptHeader.isLastOfChain() && outLastElm)
					chainState = CHAINSTATE_OUTSIDE;
			else
				chainState = CHAINSTATE_INSIDE;

			if(outLastElm){

				if (paused) {
					signalToHost(SIGNAL_BUSY);
					busySignaled = true;
				} else {
					positiveResponse(ptHeader.getOperationCode());
				}
			}

		}else{
			// The cancel refusal is sent once while the rest of the chain is swallowed; at the
			// chain's end the cancel flags are reset.
			if(dataStreamError.category == 2065){
				if(!cancelSignaled){
					negativeResponse(dataStreamError.category,dataStreamError.detail);
					// Category fills the high 16 bits and detail the low 16, e.g. (2065, 512)
					// gives 0x08110200.
					emu.updateNegRsp(WARNING_NEGRSPSENT,(dataStreamError.category << 16) | dataStreamError.detail);
					cancelSignaled = true;
				}
				if(ptHeader.isLastOfChain() && outLastElm){
					clear();
					jobCancelled = false;
					cancelSignaled = false;
				}else{
					chainState = CHAINSTATE_INSIDE;
				}
				return;
			}

			// Any other error purges the rest of the chain unless this element already ends it.
			if(ptHeader.isLastOfChain() && outLastElm)
				chainState = CHAINSTATE_OUTSIDE;
			else
				chainState = CHAINSTATE_PURGE;

			negativeResponse(dataStreamError.category,dataStreamError.detail);
			emu.updateNegRsp(WARNING_NEGRSPSENT,(dataStreamError.category << 16) | dataStreamError.detail);
		}
	}

	private static String senseHex(int sense) {
		// Shifts the value into the upper 16 bits and pads to 8 hex digits, e.g. 2065 gives
		// "08110000".
		String hex = Long.toHexString(sense << 16 & 0xffff0000);
		while (hex.length() < 8) {
			hex = "0" + hex;
		}
		return hex;
	}

	private void positiveResponse(byte operation)
	{
		PassThroughHeader header = new PassThroughHeader(1);
		// A positive response is the bare header with flags 0.
		int length = PassThroughHeader.PTHEADER_SIZE + 0;
		byte[] buffer = new byte[length];

		ptHeader.setLU62Header(buffer, length);
		ptHeader.setPstrHeader(buffer, 0, operation);

		logger.writeInfo("EMU SENT +RSP", INFO_POSRESP, "Positive response sent: " + operation);
		sendSnaData(buffer, length, true);
	}

	private void negativeResponse(int category, int detail)
	{
		PassThroughHeader header = new PassThroughHeader(1);
		int length = PassThroughHeader.PTHEADER_SIZE + 4;
		byte[] buffer = new byte[length];

		ptHeader.setLU62Header(buffer, length);
		// 32768 equals FLAG_ERROR, which setPstrHeader writes as 0x08 in byte 6.
		ptHeader.setPstrHeader(buffer, 32768, PRINT_OPERATION);

		String categoryHex = senseHex(category);
		String detailHex = senseHex(detail);

		logger.writeWarning("EMU SENT -RSP", WARNING_NEGRSPSENT, "Negative response sent:" + categoryHex + " " + detailHex);

		// Category and detail follow the header big-endian, e.g. (2065, 512) gives 08 11 02 00.
		buffer[PassThroughHeader.PTHEADER_SIZE] = (byte) ((category >> 8) & 0xff);
		buffer[PassThroughHeader.PTHEADER_SIZE + 1] = (byte) (category & 0xff);
		buffer[PassThroughHeader.PTHEADER_SIZE + 2] = (byte) ((detail >> 8) & 0xff);
		buffer[PassThroughHeader.PTHEADER_SIZE + 3] = (byte) (detail & 0xff);

		sendSnaData(buffer, length, true);
	}

	private void sessionConnecting()
	{
		init();
	}

	private void sessionConnected()
	{
		connected = true;
		emu.updateSystemAvailable(1);
		emu.updatePuAvailable(2);
		emu.updateOwnership(3);
	}

	private void sessionDisconnecting()
	{
		emu.updateOwnership(0);
	}

	private void sessionDisconnected()
	{
		connected = false;
		emu.updateSystemAvailable(0);
		emu.updatePuAvailable(0);
	}

	/**
	 * Resume is sent with the printer-ready flag and any other code with intervention; both set
	 * header byte 6 to 0x09. The payload is the SIGNAL byte and then the code in four big-endian
	 * bytes, e.g. SIGNAL_RESUME gives c9 00 00 00 02.
	 */
	private void signalToHost(int code)
	{
		PassThroughHeader header = new PassThroughHeader(1);
		int length = PassThroughHeader.PTHEADER_SIZE + 5;
		byte[] buffer = new byte[length];
		ptHeader.setLU62Header(buffer, length);

		if (code == SIGNAL_RESUME) {
			ptHeader.setPstrHeader(buffer, FLAG_PRINTER_READY, PRINT_OPERATION);
		} else {
			ptHeader.setPstrHeader(buffer, FLAG_INTERVENTION, PRINT_OPERATION);
		}

		buffer[PassThroughHeader.PTHEADER_SIZE] = SIGNAL;
		buffer[PassThroughHeader.PTHEADER_SIZE + 1] = (byte) ((code >> 24) & 0xff);
		buffer[PassThroughHeader.PTHEADER_SIZE + 2] = (byte) ((code >> 16) & 0xff);
		buffer[PassThroughHeader.PTHEADER_SIZE + 3] = (byte) ((code >> 8) & 0xff);
		buffer[PassThroughHeader.PTHEADER_SIZE + 4] = (byte) (code & 0xff);

		logger.writeInfo("EMU SENT SIGNAL", INFO_SIGNAL, "Signal sent: " + code);
		sendSnaData(buffer, length, true);
	}
}
