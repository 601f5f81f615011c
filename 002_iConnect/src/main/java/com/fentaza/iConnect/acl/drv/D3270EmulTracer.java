/*
 * Writes 3270 emulation events and NVT bytes to the session trace through the inherited tracer,
 * with inbound traffic labelled SEND and outbound labelled RECV under the SNA label, re-reading
 * the device name before every write.
 */
package com.fentaza.iConnect.acl.drv;

import com.fentaza.iConnect.acl.property.DeviceNamePropertyIF;
import com.fentaza.iConnect.acl.util.SessionOwner;

class D3270EmulTracer extends EmulTracer
{
	/**
	 * Declared again here, so it hides the inherited field of the same name; the methods below
	 * assign this one, not the parent's.
	 */
	protected String deviceName ="";

	static final String SYS_REQ = "SYS_REQ";
	static final String NVT_CR = "NVT_CR";
	static final String NVT_ECHO_ON = "NVT_ECHO_ON";
	static final String NVT_ECHO_OFF = "NVT_ECHO_OFF";
	static final String NVT_OFF = "NVT_OFF";
	static final String DISABLE_SYS_REQ = "DISABLE_SYS_REQ";

	private static final String NVT_DATA = "NVT_DATA";
	private static final String NVT_KEY = "NVT_KEY";

	D3270EmulTracer(SessionOwner owner)
	{
		super(owner);
	}

	void inboundEmulEvent(String event)
	{
		// The cast requires the session owner to implement DeviceNamePropertyIF; otherwise each
		// trace call throws ClassCastException.
		deviceName = ((DeviceNamePropertyIF)sessionOwner).getDeviceName();

		tracer.writeEmul(deviceName, 21,
						EMUL_SNA,
						11,
						SEND,
						6,
						event,
						18,
						null);
	}

	void outboundEmulEvent(String event)
	{
		deviceName = ((DeviceNamePropertyIF)sessionOwner).getDeviceName();
		tracer.writeEmul(deviceName, 21,
						EMUL_SNA,
						11,
						RECV,
						6,
						event,
						18,
						null);
	}


	/**
	 * Traces one keyed byte as NVT_KEY, while outboundNvtData traces a whole received array as
	 * NVT_DATA.
	 */
	void inboundNvtData(byte nvtByte)
	{
		deviceName = ((DeviceNamePropertyIF)sessionOwner).getDeviceName();
		tracer.writeEmulEbcdic(deviceName, 21,
						EMUL_SNA,
						11,
						SEND,
						6,
						NVT_KEY,
						18,
						nvtByte);
	}

	void outboundNvtData(byte[] nvtData)
	{
		deviceName = ((DeviceNamePropertyIF)sessionOwner).getDeviceName();

		tracer.writeEmulEbcdic(deviceName, 21,
						EMUL_SNA,
						11,
						RECV,
						6,
						NVT_DATA,
						18,
						nvtData);
	}

}
