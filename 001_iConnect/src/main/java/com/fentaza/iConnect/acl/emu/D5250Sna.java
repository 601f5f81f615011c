/*
 * Runs the SNA side of a 5250 display session whose data travels in passthrough records. Outbound
 * records come in through dispatchedSnaOutboundData and are marked as the first, a middle or the
 * last piece of a chain. The 10-byte passthrough header is stripped from the first piece, and each
 * piece goes to the outbound data stream processor according to the header's operation code.
 * processDisplayResponse then starts the matching inbound read or sends a negative response.
 * Replies leave through sendSnaData to the terminal driver, and init must run, as
 * sessionConnecting does, before data flows.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.diag.DeviceStatistics;
import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.drv.DrvTerminal5250;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.util.SessionOwner;

final class D5250Sna implements ACL
{
	private D5250Emu emu;
	private D5250PS ps;
	private D5250Outbound outbound;
	private D5250Inbound inbound;
	private D5250Input input;
	private PassThroughHeader ptHeader;
	private D5250Oia oia;
	private DrvTerminal5250 drv;
	private Logger logger;
	private DeviceStatistics deviceStatistics;
	
	private SessionOwner sessionOwner;
	
	/**
	 * Holds RESET or ACTIVE in this class; it becomes ACTIVE in sessionConnected and returns to
	 * RESET only when init runs again.
	 */
	private int dataTrafficState;
	
	private static final int RESET				=	0x00;
	private static final int ACTIVE				=	0x01;
	private static final int SHUTDOWN			=	0x02;
	
	private static final int WARNING_NEGRSPSENT = 1;
	private static final int WARNING_NEGRSPRECEIVED = 2;
	
	private static final int INFO_OPENING 		= 1;
	private static final int INFO_OPENED  		= 2;
	private static final int INFO_CLOSING 		= 3;
	private static final int INFO_CLOSED  		= 4;
	private static final int INFO_POSRESP		= 5;
	
	private boolean connected;
	private boolean userInput;

	private byte[] passThroughHdr;
	private byte[] currentRecord;

	/**
	 * The inbound read chosen for the current chain; it is cleared at each chain's first piece and
	 * acted on by processDisplayResponse.
	 */
	private byte command;
	/**
	 * delayedCmd, the two delayed read bytes and readType are the four bytes that save writes and
	 * restore reads back.
	 */
	private byte delayedCmd;
	private byte delayedReadCC1;
	private byte delayedReadCC2;
	private byte readType;
	private byte saveOper;
	
	public static final int CHAINSTATE_INSIDE = 0;
	public static final int CHAINSTATE_PURGE = 1;
	public static final int CHAINSTATE_OUTSIDE = 2;
	/**
	 * Set to PURGE when an error hits a piece that is not the chain's last, and to OUTSIDE on an
	 * error in the last piece, on cancel, and in clear and init.
	 */
	private int chainState;

	public static final byte		READ_RDMOD			= 0x01;
	public static final byte		READ_RDMODALT		= 0x02;
	
	public static final int RECEIVING = 0;
	public static final int SENDING = 1;	
	/**
	 * Switched to SENDING when the last piece of a chain asks for a change of direction; this
	 * class sets it back to RECEIVING on a first piece or on cancel.
	 */
	private int conversationState;

	private static final int		PTHEADER_SIZE		= 10;
	private static final int		MAXIMUM_SEND_LENGTH	= 1536;

	/**
	 * moreData stays true from a chain's first incomplete record until its complete one; the three
	 * out flags describe the record being processed and are reset at the start of snaDataReceived.
	 */
	boolean moreData;
	boolean outFirstElm;
	boolean outChangeDir;
	boolean outLastElm;
	
	private static final byte GET_OPERATION				= 1;
	private static final byte PUT_OPERATION				= 2;
	private static final byte PUTGET_OPERATION			= 3;
	private static final byte SAVE_OPERATION			= 4;
	private static final byte RESTORE_OPERATION			= 5;
	private static final byte READ_IMM_OPERATION		= 6;
	private static final byte READ_MDT_IMM_OPERATION	= 7;
	private static final byte READ_SCREEN_OPERATION		= 8;
	private static final byte CANCEL_OPERATION			= 10;
	private static final byte MESSAGE_ON_OPERATION		= 11;
	private static final byte MESSAGE_OFF_OPERATION		= 12;

	public static final byte RD_MDT_IMMEDIATE	= (byte)0x83;
	public static final byte RD_IMMEDIATE		= (byte)0x72;
	public static final byte RD_SCREEN			= (byte)0x62;
	public static final byte RD_SCREEN_TO_PRINT	= (byte)0x66;
	public static final byte SAVE				= (byte)0x02;
	public static final byte SAVE_PARTIAL		= (byte)0x03;

	public static final byte WSSF			= (byte)0xF4;
	public static final byte WSF			= (byte)0xF3;
	public static final byte WSF_CLASS		= (byte)0xD9;
	
	public static final byte WSF_QUERY			= (byte)0x70;
	public static final byte WSF_TRANSFERDATA	= (byte)0x3F;
	public static final byte COPY_TO_PRINTER	= (byte)0x16;
	
	public static final int WSF_QUERY_LENGTH = 58;
	
	public static final byte RD_INP_FLDS	= (byte)'B';
	public static final byte RD_MDT_FLDS	= (byte)'R';
	public static final byte RD_MDT_ALT	= (byte)0x82;
	
	public static final byte ESCAPE	= (byte)0x04;
	
	/**
	 * Stores only the emulator; collaborators are fetched in init, so the other methods depend on
	 * init having run.
	 */
	D5250Sna(D5250Emu emu)
	{
		this.emu = emu;
	}

	/**
	 * Called from sessionConnecting, so each new session starts with fresh collaborator
	 * references, a new header holder and cleared chain and delayed-read state.
	 */
	void init()
	{
		ps = emu.getPS();
		drv = emu.getDriver();
		outbound = emu.getOutbound();
		inbound = emu.getInbound();
		input = emu.getInput();
		logger = emu.getSessionOwner().accessLoggerService();
		oia = emu.getOIA();
		ptHeader = new PassThroughHeader(0);
		
		sessionOwner = emu.getSessionOwner();
		deviceStatistics = sessionOwner.accessDeviceStatisticsService();

		dataTrafficState = RESET;

		connected = false;
		userInput = false;

		delayedCmd = 0;
		delayedReadCC1 = 0;
		delayedReadCC2 = 0;
		chainState = CHAINSTATE_OUTSIDE;

		moreData		= false;
		outFirstElm		= false;  
		outChangeDir	= false;  
		outLastElm		= false;

	}

	void clear()
	{
		chainState = CHAINSTATE_OUTSIDE;
		delayedCmd    = 0;
		delayedReadCC1 = 0;
		delayedReadCC2 = 0;
	}	
	
	/**
	 * Must stay equal to the number of bytes that save writes and restore reads.
	 */
	public int getSaveInfoLength()
	{
		return 4;
	}
	
	/**
	 * Writes snadata[offset] to snadata[offset+3] and returns 4 so the caller can advance its
	 * offset; restore reads the same order.
	 */
	public int save(int offset,byte[] snadata)
	{
		snadata[offset + 0] = delayedCmd;
		snadata[offset + 1] = delayedReadCC1;
		snadata[offset + 2] = delayedReadCC2;
		snadata[offset + 3] = readType;
		return 4;
	}
	
	public int restore(int offset,byte[] snadata)
	{
		delayedCmd = snadata[offset + 0];
		delayedReadCC1 = snadata[offset + 1];
		delayedReadCC2 = snadata[offset + 2];
		readType = snadata[offset + 3];
		return 4;
	}
	
	/**
	 * Counts an outbound transfer and opens a host update; the matching hostUpdate(false) comes in
	 * snaDataReceived only after the last piece of an error-free chain.
	 */
	void dispatchedSnaOutboundData(CommsRecord data)
	{
		emu.updateDataTraffic(1);
		emu.hostUpdate(true);
		snaDataReceived(data);
	}

	/**
	 * Values other than 0 to 3 are ignored.
	 */
	void sessionState(int value)
	{
		switch (value)
		{
			case 0:		// closed
				logger.writeInfo("EMU CLOSED", INFO_CLOSED, "Session closed");
				sessionDisconnected();
				break;

			case 1:		// opening
				logger.writeInfo("EMU OPENING", INFO_OPENING, "Session opening");
				sessionConnecting();
				break;

			case 2:		// opened
				logger.writeInfo("EMU OPENED", INFO_OPENED, "Session opened");
				sessionConnected();
				break;

			case 3:		// closing
				logger.writeInfo("EMU CLOSING", INFO_CLOSING, "Session closing");
				sessionDisconnecting();
				break;
		}
	}

	boolean isDataTrafficActive()
	{
		return dataTrafficState == ACTIVE;
	}

	int getConversationState()
	{
		return conversationState;
	}

	void setConversationState(int state)
	{
		conversationState = state;
	}

	int getChainState()
	{
		return chainState;
	}

	void setChainState(int state)
	{
		chainState = state;
	}

	boolean isConnected()
	{
		return connected;
	}

	void sendSnaData(byte[] data, int length, boolean more)
	{
		// The third argument is stored as the record's complete flag; every caller in this class
		// passes true.
		CommsRecord inboundData = new CommsRecord(0,length,0);
		inboundData.setSnaRecordComplete(more);
		inboundData.setData(data, 0);

		snaInboundData(inboundData);
		inboundData = null;	// GC
	}

	int getInboundRuSize()
	{
		return MAXIMUM_SEND_LENGTH;
	}

	void attention2Host()
	{
		PassThroughHeader ptheader = new PassThroughHeader(0);

		// 0x4000: attention key
		byte[] buffer = ptheader.createPassthroughRecord(PTHEADER_SIZE, 16384, (byte)0x00);

		sendSnaData(buffer, PTHEADER_SIZE, true);
		deviceStatistics.addTransaction();
	}

	void testRequest2Host()
	{
		PassThroughHeader ptheader = new PassThroughHeader(0);

		// 0x0200: test request
		byte[] buffer = ptheader.createPassthroughRecord(PTHEADER_SIZE,512,(byte)0x00);

		sendSnaData(buffer,PTHEADER_SIZE,true);
		deviceStatistics.addTransaction();
	}

	/**
	 * Copies length bytes of error-line data behind the header, starting at index offset; for
	 * example, offset 5 and length 3 send entries 5, 6 and 7.
	 */
	void sysRequest2Host(int offset, int length)
	{
		PassThroughHeader ptheader = new PassThroughHeader(0);

		byte[] buffer = new byte[length+PTHEADER_SIZE];
		ptheader.setLU62Header(buffer, length + PTHEADER_SIZE);
		// 0x0400: system request
		ptheader.setPstrHeader(buffer, 1024, (byte)0x00);

		int i=offset;
		int j= 0;
		while (i< offset+length)
		{
			buffer[PTHEADER_SIZE+j]=ps.errorLine.getErrorData(i);
			i++;
			j++;
		}

		sendSnaData(buffer, length+PTHEADER_SIZE, true);
		deviceStatistics.addTransaction();
	}

	void error2host(int errorCode)
	{
		PassThroughHeader ptheader = new PassThroughHeader(0);

		byte[] buffer = new byte[PTHEADER_SIZE + 2];
		ptheader.setLU62Header(buffer,PTHEADER_SIZE + 2);
		// 0x0100: error code
		ptheader.setPstrHeader(buffer,256,(byte)0x00);
		// The code goes out big-endian in two bytes, so 0x1234 is sent as 0x12 then 0x34; bits
		// above 16 are dropped.
		buffer[PTHEADER_SIZE] = (byte)((errorCode >> 8) & 0xFF);
		buffer[PTHEADER_SIZE + 1] = (byte)((errorCode) & 0xFF);

		sendSnaData(buffer,PTHEADER_SIZE + 2,true);
		deviceStatistics.addTransaction();
	}

	void keyEntered()
	{
		userInput = true;
	}

	/**
	 * Counts an inbound transfer before handing the record to the driver.
	 */
	private void snaInboundData(CommsRecord data)
	{
		emu.updateDataTraffic(0);
		drv.snaInboundData(data);
	}

	/**
	 * Returns null on success, or the error that processDisplayResponse turns into a negative
	 * response; it reads the out flags, so snaDataReceived must set them first.
	 */
	D5250DataStreamError processDisplayPassThroughOperation(byte[] data)
	{
		D5250DataStreamError dataStreamError = null;
		byte[] snadata = (byte[]) null;

		// On a chain's first piece the keyboard is temp-locked, the conversation is marked
		// receiving and the previous command is cleared, so a read chosen by an earlier chain is
		// not carried over.
		if (outFirstElm)
		{
			input.setTempLock(true);
			emu.updateDataReceived(RECEIVING);
			outbound.setOutPendingState(RESET);
			setCommand((byte)0x00);

			// Remove passthrough header from data
			snadata = new byte[data.length - PTHEADER_SIZE];
			// Only the first piece carries the header, while later pieces are copied whole; a
			// first piece shorter than 10 bytes gives a negative array size and throws.
			System.arraycopy(data, PTHEADER_SIZE, snadata, 0, data.length - PTHEADER_SIZE);
			data = (byte[]) null;
		}else
		{
			snadata = new byte[data.length];
			System.arraycopy(data, 0, snadata, 0, data.length);
			data = (byte[]) null;
		}

		// The code comes from the header saved at the chain's first piece, so every piece of a
		// chain takes the same branch; codes with no case here leave the result null.
		switch (ptHeader.getOperationCode())
		{
			case GET_OPERATION :
				input.setDisplayLock(false);
				dataStreamError = outbound.processOutboundDataStream(snadata);
				if (outFirstElm)
				{
					saveOper = ptHeader.getOperationCode();
				}
				// The read is chosen only on the last piece. readType 0 reads input fields unless
				// WSF is the current command; READ_RDMOD or READ_RDMODALT reads modified fields,
				// and delayedCmd keeps the choice.
				if ((dataStreamError == null) && (outLastElm))
				{
					// Now read data
					switch (getReadType())
					{
						case 0 :
							if (getCommand() != WSF) 
							{
								command = RD_INP_FLDS; // WSF is handled by outbound
								delayedCmd = command;
								outChangeDir = true;
							}
							break;
						case READ_RDMOD :
						case READ_RDMODALT :   
							command = RD_MDT_FLDS;
							delayedCmd = command;
							outChangeDir = true;
							break;
						default :
							break;
					}
				}
				break;
			case PUTGET_OPERATION :
				input.setDisplayLock(false);
				dataStreamError = outbound.processOutboundDataStream(snadata);
				if (outFirstElm)
				{
					saveOper = ptHeader.getOperationCode();
				}
				// Same read selection as in GET.
				if ((dataStreamError == null) && (outLastElm))
				{
					// Now read data
					switch (getReadType())
					{
						case 0 :  
							if (getCommand() != WSF) 
							{
								command = RD_INP_FLDS; // WSF is handled by outbound
								delayedCmd = command;
								outChangeDir = true;
							}
							break;
						case READ_RDMOD :
						case READ_RDMODALT :   
							command = RD_MDT_FLDS;
							delayedCmd = command;
							outChangeDir = true;
							break;
						default :
							break;
					}
				}
				break;
			case SAVE_OPERATION :
				if (outFirstElm)
				{
					saveOper = ptHeader.getOperationCode();
				}
				outChangeDir = true;
				dataStreamError = outbound.processOutboundDataStream(snadata);
				if (dataStreamError != null)
					return dataStreamError;

				// Save, read immediate and read screen must arrive as one record; a piece that is
				// not the last yields error 0x0829/0x0100, and for save and read immediate its
				// data has already been processed.
				if (!outLastElm)
				{
					dataStreamError = new D5250DataStreamError(0x0829,0x0100);
					return dataStreamError;
				}

				break;
			case PUT_OPERATION :
			case RESTORE_OPERATION : 
				// Put and restore lock the display and never request a change of direction, so no
				// read follows.
				input.setDisplayLock(true);
				if (outFirstElm)
				{
					saveOper = ptHeader.getOperationCode();
				}
				dataStreamError = outbound.processOutboundDataStream(snadata);
				break;
			case READ_IMM_OPERATION :   
				if (outFirstElm)
				{
					saveOper = ptHeader.getOperationCode();
				}
				outChangeDir = true;
				dataStreamError = outbound.processOutboundDataStream(snadata);
				if (dataStreamError != null)
					return dataStreamError;

				if (!outLastElm)
				{
					dataStreamError = new D5250DataStreamError(0x0829,0x0100);
					return dataStreamError;
				}

				break;
			// The data of a read-screen record is never passed to outbound; only the command is
			// set.
			case READ_SCREEN_OPERATION :  
				if (outFirstElm)
				{
					saveOper = ptHeader.getOperationCode();
				}
				outChangeDir = true;
				if (!outLastElm)
				{
					dataStreamError = new D5250DataStreamError(0x0829,0x0100);
					return dataStreamError;
				}
				command = RD_SCREEN;
				break;
			case MESSAGE_ON_OPERATION :
				emu.updateMessageWaiting(1);
				emu.sound(2);
				break;
			case MESSAGE_OFF_OPERATION :
				emu.updateMessageWaiting(0);
				break;
			// Resets chain, conversation and all pending read state, then replies with saveOper;
			// on a first piece that is the cancel code itself, and otherwise the operation of the
			// chain's first piece.
			case CANCEL_OPERATION :
				if (outFirstElm)
				{
					saveOper = ptHeader.getOperationCode();
				}
				chainState = CHAINSTATE_OUTSIDE;
				conversationState = RECEIVING;
				delayedCmd    = 0;
				delayedReadCC1 = 0;
				delayedReadCC2 = 0;
				command       = 0;
				positiveResponse(saveOper);
				break;
		}
		return dataStreamError;
	}

	/**
	 * A complete record with moreData false is both first and last; an incomplete one starts a
	 * chain and sets moreData; further incomplete ones are middle pieces; the complete one that
	 * follows is the last and clears moreData.
	 */
	private void snaDataReceived(CommsRecord data)
	{
		D5250DataStreamError dataStreamError = null;

		outFirstElm = false;
		outLastElm = false;
		outChangeDir = false;

		if (data.isSnaRecordComplete())
		{
			if (moreData)
			{
				moreData = false;
			}else
			{
				outFirstElm = true;
			}
			outLastElm = true;
		}else if (!moreData)
		{
			moreData = true;
			outFirstElm = true;
		}

		// The header is parsed only from the first piece; later pieces only add to its count of
		// received bytes.
		if (outFirstElm)
		{
			ptHeader.SavePtHeader(data.getData(0,data.getDataLength()),data.getDataLength());
		}else
		{
			ptHeader.updateBytesReceived(data.getDataLength());
		}

		// Keyboard states 4 and 5 are copied to the error line before the data is applied; state 4
		// is cleared again after an error-free last piece.
		if ((input.getKeyboardState() == 4)||(input.getKeyboardState() == 5))
		{
			ps.errorLine.setErrorState(input.getKeyboardState());
		}

		// RESET is 0 here and means no read-modified request; the alternate flag only upgrades an
		// existing read-modified request.
		readType = ptHeader.isReadModifiedRequest() ? READ_RDMOD : RESET;
		if ((ptHeader.isReadModifiedAlternate()) && (readType == READ_RDMOD)) readType = READ_RDMODALT;
		
		byte[] snaData = data.getData(0,data.getDataLength());
		dataStreamError = processDisplayPassThroughOperation(snaData);

		processDisplayResponse(dataStreamError);

		// Screen refresh, cursor update and closing the host update happen once per chain, after
		// its last piece.
		if ((dataStreamError == null) && (outLastElm))
		{
			input.adjustTempLock();

			if (ps.errorLine.getErrorState() == 4)
			{
				ps.errorLine.setStartEndCols(0,0);
				input.exitPrehelp();
				ps.errorLine.setErrorState(0);
			}

			emu.screenAltered(0, ps.getModelSize());
			ps.updateCursor();
			emu.hostUpdate(false);
		}
	}

	private void processDisplayResponse(D5250DataStreamError dataStreamError)
	{
		if (dataStreamError == null)
		{
			// Direction turns only when the whole chain is in and an operation asked for it.
			if ((outLastElm) && (outChangeDir))
			{
				conversationState = SENDING;
			}

			switch (command)
			{
				// If at least one field is modified, those fields are read; otherwise only the
				// cursor position goes back.
				case RD_MDT_IMMEDIATE: 
					if (ps.formatTable.getMasterMdt() > 0)
					{
						inbound.readMdt((byte)0x00,0);
					}else
					{
						inbound.readCursor((byte)0x00);
					}

					break;
				case RD_INP_FLDS : // read input fields
				case RD_MDT_FLDS : // read MDT fields
				case RD_MDT_ALT : // read MDT fields alternate
					// These reads send data only when an AID is outstanding; otherwise nothing is
					// sent now and delayedCmd still holds the read.
					if (input.isOutstandingAid())
						inbound.sendAid(input.getLastAid());
					break;    
				case RD_IMMEDIATE : 
					inbound.readAllFields((byte)0x00, 0); 
					break;
				case RD_SCREEN_TO_PRINT : 
					inbound.readScreenToPrint();
					break;
				case WSF :
					inbound.queryReply();
					break;
				case RD_SCREEN : 
					inbound.readScreen();
					break;
				case SAVE : 
				case SAVE_PARTIAL : 
					inbound.save();
					break;
			}

		}else
		{
			// An error before the last piece sets PURGE, and an error in the last piece sets
			// OUTSIDE. The indicator packs both codes, so 0x0829 and 0x0100 become 0x08290100.
			chainState = outLastElm ? CHAINSTATE_OUTSIDE : CHAINSTATE_PURGE;
			negativeResponse(dataStreamError.category,dataStreamError.detail);
			emu.updateNegRsp(1,(dataStreamError.category << 16) | dataStreamError.detail);
		}
	}

	/**
	 * Moves the code into the high half of 32 bits and pads to 8 hex digits: 0x0829 gives
	 * 0x08290000, which toHexString prints as 8290000, padded to 08290000.
	 */
	private static String senseHex(int sense)
	{
		String hex = Long.toHexString((sense << 16) & ~0xFFFF);

		while (hex.length() < 8)
		{
			hex = new StringBuffer("0").append(hex).toString();
		}

		return hex;
	}

	/**
	 * Builds a header-only 10-byte reply whose operation byte echoes the operation being
	 * acknowledged.
	 */
	private void positiveResponse(byte operation)
	{
		new PassThroughHeader(0);
		int length = PTHEADER_SIZE;
		byte[] buffer = new byte[length];
		ptHeader.setLU62Header(buffer,length);
		ptHeader.setPstrHeader(buffer,0,operation);
		logger.writeInfo("EMU SENT +RSP", INFO_POSRESP, new StringBuffer("Positive response sent: ").append(operation).toString());
		sendSnaData(buffer,length, true);    
	}

	public void negativeResponse(int category,int detail)
	{
		new PassThroughHeader(0);
		int length = PTHEADER_SIZE + 4;
		byte[] buffer = new byte[length];
		ptHeader.setLU62Header(buffer,(4 + PTHEADER_SIZE));
		ptHeader.setPstrHeader(buffer,-32768,(byte)0x00);
		String categoryHex = senseHex(category);
		String detailHex = senseHex(detail);
		logger.writeWarning("EMU SENT -RSP", WARNING_NEGRSPSENT, new StringBuffer("Negative response sent:").append(categoryHex).append(" ").append(detailHex).toString());
		// Category then detail, each big-endian and cut to 16 bits, so 0x0829 and 0x0100 send 08
		// 29 01 00.
		buffer[PTHEADER_SIZE] = (byte)((category >> 8) & 0xFF);
		buffer[PTHEADER_SIZE + 1] = (byte)((category) & 0xFF);
		buffer[PTHEADER_SIZE + 2] = (byte)((detail >> 8) & 0xFF);
		buffer[PTHEADER_SIZE + 3] = (byte)((detail) & 0xFF);
		sendSnaData(buffer,length,true);
	}

	public void setCommand(byte newCommand)
	{
		command =  newCommand;
	}
	
	public byte getCommand()
	{
		return command;
	}
	
	public void setReadType(byte value)
	{
		readType = value;
	}
	
	public byte getReadType()
	{
		return readType;
	}
	
	public byte getSavedOperation()
	{
		return saveOper;
	}
	
	public boolean getLastElement()
	{
		return outLastElm;
	}

	public boolean getChangeDir()
	{
		return outChangeDir;
	}
	
	public void setDelayedCommand(byte newDelayedCommand)
	{
		delayedCmd =  newDelayedCommand;
	}

	public byte getDelayedCommand()
	{
		return delayedCmd;
	}

	public void setDelayedReadCC1(byte cc1)
	{
		delayedReadCC1 =  cc1;
	}
	
	public void setDelayedReadCC2(byte cc2)
	{
		delayedReadCC2 =  cc2;
	}
	
	public byte getDelayedReadCC1()
	{
		return delayedReadCC1;
	}

	public byte getDelayedReadCC2()
	{
		return delayedReadCC2;
	}

	private boolean isOwnershipValid()
	{
		return true;
	}

	/**
	 * Resets all state through init before the session opens; the input reset happens inside one
	 * host update.
	 */
	private void sessionConnecting()
	{
		init();

		input.sessionOpen();
		
		emu.hostUpdate(true);
		emu.hostUpdate(false); 
	}

	/**
	 * Data traffic becomes active only here, and the presentation space learns of the connection
	 * inside the host update.
	 */
	private void sessionConnected()
	{
		connected = true;
		emu.hostUpdate(true);
		emu.updateSystemAvailable(1);
		emu.updateOwnership(3);
		dataTrafficState = ACTIVE;
		ps.connected(); 

		emu.hostUpdate(false); 
	}

	private void sessionDisconnecting()
	{
		emu.hostUpdate(true);
		emu.updateOwnership(0);
		emu.hostUpdate(false); 
	}

	/**
	 * Clears connected, system available and input inhibit; dataTrafficState keeps its value until
	 * the next init.
	 */
	private void sessionDisconnected()
	{
		connected = false;
		emu.hostUpdate(true);
		emu.updateSystemAvailable(0);
		emu.updateInputInhibit(0);
		emu.hostUpdate(false); 
	}
	
	
}
