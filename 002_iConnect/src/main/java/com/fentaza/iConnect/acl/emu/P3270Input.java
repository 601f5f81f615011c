package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;

/***************************************************
 *
 * 	P3270Input class
 *
 ***************************************************/


final class P3270Input implements ACL {

	/***************************************************
	 *	Member variables
	 ***************************************************/


	// Instance pointer to the parent emulator object
	private P3270Emu emu;

	private P3270Sna sna;

	/***************************************************
	 *	P3270Input
	 ***************************************************/

	P3270Input(P3270Emu emu) {
		// Initialise the instance/object reference
		this.emu = emu;
	}

	/***************************************************
	 *	init
	 *
	 * 	final init method to be called AFTER the constructor
	 * 	of the then currently created object
	 * 	ie. AFTER the emu object has done .new
	 *
	 ***************************************************/

	void init() {
		sna = emu.getSNA();
	}

	void dispatchedInputKeyboard(Key akey, Object id) {
		snaKeyboard(akey.type, akey.value, id);
	}

	private void snaKeyboard(int keyType, int keyCode, Object id) {
	/***************************************************
	 * 	when not connected sound a warning; otherwise,
	 * 	for LU type 1 with data traffic active, send
	 * 	the fixed message selected by the key code
	 ***************************************************/

		if ( !sna.isConnected() ) {
			emu.sound(2);
			return;
		}
		// Keys are sent only for LU type 1 while data traffic is active; otherwise, and for key
		// codes other than 0 or 1, they are ignored without any notice.
		if ( sna.getLuType() == 1 && sna.isDataTrafficActive() ) {
			switch(keyCode) {
				case 0:
					// The two messages differ only in their last byte, which is chosen by key code
					// 0 or 1.
					sna.attemptSend(new byte[] {
						(byte)0xc1,
						(byte)0xd7,
						(byte)0xc1,
						(byte)0xd2,
						(byte)0x40,
						(byte)0xf0,
						(byte)0xf1
						});
					break;

				case 1:
					sna.attemptSend(new byte[] {
						(byte)0xc1,
						(byte)0xd7,
						(byte)0xc1,
						(byte)0xd2,
						(byte)0x40,
						(byte)0xf0,
						(byte)0xf2
						});
					break;

				default:
			}
		}
	}
}
