/*
 * Builds inbound 3270 structured-field replies and sends them through the SNA layer in pieces no
 * larger than its inbound RU size. structFldSend keeps the reply bytes in dataBuffer, and
 * sendStructFld calls readStructFld until everything is out. The first piece starts with a header
 * chosen by LU type, and readBufferAddress and readTotalLength carry progress between calls. The
 * queryReply methods write single query-reply records into a caller's buffer and return the next
 * free position. init must run first.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.util.Debug;

public final class P3270Inbound implements ACL, P3270QueryReplyListener
{

	private P3270Emu emu;
	private P3270PS ps;
	private P3270Sna sna;

	private int replyMode = P3270Inbound.REPLYMODE_FLD;
	static final int REPLYMODE_FLD    = 0x00;
	static final int REPLYMODE_EXTFLD = 0x01;
	static final int REPLYMODE_CHAR   = 0x02;

	private P3270QueryList queryList = null;
	private byte[] dataBuffer   = null;
	private int readBufferAddress = 0;
	private int readTotalLength = 0;


	P3270Inbound(P3270Emu emu)
	{
		this.emu = emu;
	}

	void init()
	{
		ps = emu.getPS();
		sna = emu.getSNA();
	}

	void setQueryList(P3270QueryList ql)
	{
		queryList = ql;
	}

	private void sendStructFld()
	{
		boolean first = true;
		boolean readPending;

		do
		{
			// Only the first call resets the counters; the loop ends once readStructFld reports no
			// data left.
			readPending = readStructFld(first);
			first = false;
		} while (readPending);
	}

	private boolean readStructFld(boolean first)
	{

		boolean readCmdPending = true;

		if (first)
		{
			readBufferAddress = 0;
			readTotalLength = readStructFldLength();
		}
				
		byte[] maxRuData = new byte[sna.getInboundRuSize()];
		int maxRuDataPos = 0;
				
		int dataLengthCopied = 0;
				
		// the first record starts with a header that depends on the LU type
		if (first)
		{
			switch (sna.getLuType())
			{
				case 1:
					maxRuData[maxRuDataPos++] = 0x06;
					maxRuData[maxRuDataPos++] = 0x01;
					maxRuData[maxRuDataPos++] = 0x00;
					maxRuData[maxRuDataPos++] = (byte)0x8B;
					maxRuData[maxRuDataPos++] = 0x60;
					maxRuData[maxRuDataPos++] = 0x00;

					dataLengthCopied += 6; 

					break;
				case 3:
					maxRuData[maxRuDataPos++] = (byte)0x88; 

					dataLengthCopied += 1;

					break;
				default:
					Debug.myAssert();
			}
		}
				
		// Both the space and the count leave out the header already placed, and readTotalLength
		// also drops by the header. For example, LU type 1 with 600 data bytes and an RU size of
		// 256 gives 606 in total; the pieces carry 6+250, 256 and 94 bytes, and the last goes out
		// with more false.
		int dataLength = Math.min(readTotalLength - maxRuDataPos, maxRuData.length - maxRuDataPos);
		dataLengthCopied += dataLength;
				
		System.arraycopy(dataBuffer, readBufferAddress, maxRuData, maxRuDataPos, dataLength);
				
		readTotalLength -= dataLengthCopied;
		readBufferAddress += dataLength;
		maxRuDataPos += dataLength;

		boolean more;

		if (readTotalLength == 0)
		{
			readCmdPending = false;
			more = false;
		}
		else
		{
			more = true;
		}

		sna.sendSnaData(maxRuData, maxRuDataPos, more);

		// GC
		maxRuData = (byte[]) null;

		return readCmdPending;
	}

	private int readStructFldLength()
	{
		// Total length of the data to send, header included
		switch (sna.getLuType())
		{
			case 1:
			{
				// header length = 6

				return (6 + dataBuffer.length);
			}
			case 3:
			{
				// header length = 1

				return (1 + dataBuffer.length);
			}
			default:
			{
				Debug.myAssert();
				return 0;
			}
		}
	}

	void structFldQueryReply()
	{
		structFldSend(queryList.extract());
	}

	void structFldSend(byte[] data)
	{
		dataBuffer = data;
		sendStructFld();
	}

	public int queryReplyUsableArea(byte[] buffer, int pos)
	{
		int maxSize = 0;
		int initPos = pos;

		// Only LU type 3 reports a size; for other types both size bytes are 0.
		if (sna.getLuType() == 3)
		{
			maxSize = Math.max(ps.getDefaultSize(),ps.getAlternateSize());
		}

		pos++; pos++;	// fill in at the end
		buffer[pos++] = (byte)0x81;
		buffer[pos++] = (byte)0x81;
		buffer[pos++] = (byte)0x1F; 
		buffer[pos++] = (byte)0x00; 
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x84;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x66;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x01;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x64;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x02;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x8C;
		buffer[pos++] = (byte)0x0A;
		buffer[pos++] = (byte)0x08;
		buffer[pos++] = (byte)(maxSize >> 8);
		buffer[pos++] = (byte)maxSize;

		// The length counts its own two bytes: 2 + 19 fixed + 2 size bytes = 23, written high byte
		// first.
		int length = pos - initPos;

		buffer[initPos + 0] = (byte)(length >> 8);
		buffer[initPos + 1] = (byte)length;

		return pos;

	}

	/**
	 * Same layout rules with 17 bytes in all; the default and alternate sizes are each written
	 * high byte first and are both 0 unless the LU type is 3.
	 */
	public int queryReplyImplicitPartition(byte[] buffer, int pos)
	{
		int defSize = 0;
		int altSize = 0;
		int initPos = pos;

		if (sna.getLuType() == 3)
		{
			defSize = ps.getDefaultSize();
			altSize = ps.getAlternateSize();
		}

		pos++; pos++;	// fill in at the end
		buffer[pos++] = (byte)0x81;
		buffer[pos++] = (byte)0xA6;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x0B;
		buffer[pos++] = (byte)0x03;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)(defSize >> 8);
		buffer[pos++] = (byte)defSize;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)(altSize >> 8);
		buffer[pos++] = (byte)altSize;

		int length = pos - initPos;

		buffer[initPos + 0] = (byte)(length >> 8);
		buffer[initPos + 1] = (byte)length;

		return pos;
	}

}
