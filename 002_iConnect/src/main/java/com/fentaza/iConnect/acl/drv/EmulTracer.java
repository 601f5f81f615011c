/*
 * Writes SNA records to the session's trace service, labelling inbound records SEND and outbound
 * records RECV, and tagging each one as SNA_RESPONSE or SNA_DATA. The tracer is fetched once from
 * the session owner in the constructor, while the device name is read again before each write.
 * D5250Drv traces both directions through it, and D3270EmulTracer extends it with event and NVT
 * traces.
 */
package com.fentaza.iConnect.acl.drv;

import com.fentaza.iConnect.acl.diag.Tracer;
import com.fentaza.iConnect.acl.property.DeviceNamePropertyIF;
import com.fentaza.iConnect.acl.util.SessionOwner;

class EmulTracer
{
	protected static final String EMUL_SNA = "SNA";
	protected static final String SEND = "SEND";
	protected static final String RECV = "RECV";
	private static final String SNA_DATA = "SNA_DATA";
	private static final String SNA_RESPONSE = "SNA_RESPONSE";

	private static final int FIS_BYTE_POS = 0;
	private static final int RSP_BYTE_POS = 6;
	private static final int FIS_BYTE_MASK = 0x8;
	private static final int RSP_BYTE_MASK = 0x80;
	
	protected  Tracer tracer;
	protected String deviceName = "";
	protected SessionOwner sessionOwner;


	EmulTracer(SessionOwner owner)
	{
		sessionOwner = owner;
		tracer = sessionOwner.accessTracerService();
	}

	void inboundSnaData(byte[] snaData)
	{
		deviceName = ((DeviceNamePropertyIF)sessionOwner).getDeviceName();
		tracer.writeEmulEbcdic(deviceName, 21,
						EMUL_SNA,
						11,
						SEND,
						6,
						(isResponse(snaData))?SNA_RESPONSE:SNA_DATA,
						18,
						snaData);
	}

	void outboundSnaData(byte[] snaData)
	{
		deviceName = ((DeviceNamePropertyIF)sessionOwner).getDeviceName();
		tracer.writeEmulEbcdic(deviceName, 21,
						EMUL_SNA,
						11,
						RECV,
						6,
						(isResponse(snaData))?SNA_RESPONSE:SNA_DATA,
						18,
						snaData);
	}
	
	/**
	 * A record is a response only if bit 0x08 of byte 0 and bit 0x80 of byte 6 are both set.
	 * Example: byte 0 of 0x08 with byte 6 of 0x80 gives true, while byte 0 of 0x00 gives false
	 * whatever byte 6 holds. A record too short for the bytes it needs, such as an empty array,
	 * gives false through the caught exception; a null array is not caught.
	 */
	private boolean isResponse(byte[] snaData)
	{
		try
		{
			if((snaData[FIS_BYTE_POS] & FIS_BYTE_MASK) == 0)
			{
				return false;
			}
			else
			{
				//Check if it is a response
				if((snaData[RSP_BYTE_POS] & RSP_BYTE_MASK) != 0)
					return true;
				else
					return false;
			}
		}
		catch(ArrayIndexOutOfBoundsException aioobe)
		{
			return false;
		}
	}
}
