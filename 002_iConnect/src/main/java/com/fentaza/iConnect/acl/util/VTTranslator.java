package com.fentaza.iConnect.acl.util;

/**
 * The character set service of a VT session. The set (its number << 16, 655360 = DEC
 * multinational) is kept as the CodePage property; the VT screen takes the host's bytes as
 * ISO-8859-1, so nothing here translates.
 */
public class VTTranslator {

	public VTTranslator(int codePage) {
	}

	public void setCodePage(int codePage) {
	}
}
