package com.fentaza.iConnect.acl.net.tnvt;

import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.net.telnet.TelnetRecordHandler;
import com.fentaza.iConnect.acl.net.telnet.TelnetRecordListener;
import com.fentaza.iConnect.acl.property.VTPropertyIF;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SunflareIOException;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * TNVT Record Handler: Telnet in character mode for a VT terminal. It answers TERMINAL-TYPE with
 * the VT type of VTCommunicationTerminalType, lets the host echo and suppress go-ahead, refuses
 * every other option, and hands the host's characters (an escaped IAC as one 0xFF) on.
 */
public class TnVTRecordHandler
		extends	TelnetRecordHandler
		implements TelnetRecordListener {

	protected TelnetRecordListener	listener;
	private BitSet			hostOpts;
	private BitSet			myOpts;

	private static final byte ECHO = 1;
	private static final byte SGA = 3;
	private static final byte TERMTYPE = 24;

	public TnVTRecordHandler(SessionOwner sessOwner, TelnetRecordListener listener) {
		super(sessOwner);
		// The base telnet handler delivers to this object, which takes the negotiation and
		// forwards the characters.
		super.listener = this;
		this.listener = listener;
	}

	public synchronized void connectionOpen(boolean retry) throws SunflareIOException {
		// New option sets for every connection, made before the base opens it, so a reconnect
		// agrees every option anew.
		hostOpts = new BitSet();
		myOpts = new BitSet();
		super.connectionOpen(retry);
	}

	public void receivedBinary(CommsRecord data, boolean beginRecord, boolean endRecord) {
		listener.receivedBinary(data, beginRecord, endRecord);
	}

	public void receivedAscii(CommsRecord data) {
		// Anything not starting with IAC (0xFF) is screen data and goes on unchanged.
		if (data.getByte(0) != (byte)255) {
			listener.receivedAscii(data);
			return;
		}
		switch (data.getByte(1)) {
			case (byte)255:	// IAC IAC: the data byte 0xFF
				CommsRecord ff = new CommsRecord(1);
				ff.setByte((byte)255, 0);
				listener.receivedAscii(ff);
				break;
			case (byte)250:	// SB: TERMTYPE SEND
				// IAC SB TERMTYPE SEND IAC SE is six bytes, and SEND is 1; a shorter record gets
				// no reply.
				if (data.getDataLength() >= 6 && data.getByte(2) == TERMTYPE && data.getByte(3) == 1)
					sendTermType();
				break;
			case (byte)251:	// WILL
				receivedWill(data.getByte(2));
				break;
			case (byte)253:	// DO
				receivedDo(data.getByte(2));
				break;
			case (byte)252:	// WON'T
				// Only an option that was on is answered, so repeated refusals cannot start a
				// loop.
				if (hostOpts.get(data.getByte(2)))
					sendDont(data.getByte(2));
				hostOpts.clear(data.getByte(2));
				break;
			case (byte)254:	// DON'T
				if (myOpts.get(data.getByte(2)))
					sendWont(data.getByte(2));
				myOpts.clear(data.getByte(2));
				break;
			default:		// NOP, GA and the other commands carry nothing for the screen
				break;
		}
	}

	/**
	 * The host may echo and suppress go-ahead; each is agreed once. Other options are refused.
	 */
	private void receivedWill(byte value) {
		if (value == ECHO || value == SGA) {
			if (!hostOpts.get(value)) {
				hostOpts.set(value);
				sendDo(value);
			}
		} else {
			sendDont(value);
		}
	}

	/**
	 * This side sends its terminal type and suppresses go-ahead; it does not echo.
	 */
	private void receivedDo(byte value) {
		if (value == TERMTYPE || value == SGA) {
			if (!myOpts.get(value)) {
				myOpts.set(value);
				sendWill(value);
			}
		} else {
			sendWont(value);
		}
	}

	/** TERMTYPE IS and the name: VT220, VT100 or VT52. */
	private void sendTermType() {
		// The session owner must also implement VTPropertyIF, or this cast throws
		// ClassCastException.
		String type = ((VTPropertyIF)sessOwner).getVTCommunicationTerminalType();
		// Only the part before the first '_' is sent: a type "A_B" sends "A".
		int cut = type.indexOf('_');
		byte[] name;
		try {
			name = (cut < 0 ? type : type.substring(0, cut)).getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			// UTF8 is a charset every Java platform has, so this is not reached.
			throw new RuntimeException();
		}
		// E.g. "VT100": data is 24, 0 and five name bytes, 7 in all, and the record is 11.
		byte[] data = new byte[2 + name.length];
		data[0] = TERMTYPE;
		data[1] = 0;			// IS
		System.arraycopy(name, 0, data, 2, name.length);
		// IAC SB data IAC SE
		CommsRecord toSend = new CommsRecord(2+data.length+2);
		// -1 is IAC (0xFF), -6 SB (0xFA), -16 SE (0xF0).
		toSend.setByte((byte)-1, 0);
		toSend.setByte((byte)-6, 1);
		toSend.setData(data, 2);
		toSend.setByte((byte)-1, 2+data.length+0);
		toSend.setByte((byte)-16, 2+data.length+1);
		sendAscii(toSend);
	}

	public void suspendSend() {
		listener.suspendSend();
	}

	public void resumeSend() {
		listener.resumeSend();
	}

	public void reportBusy(boolean busy) {
		listener.reportBusy(busy);
	}
}
