package com.fentaza.iConnect.acl.util;

/**
 * Holds the character set of a VT session; the value is the set number << 16
 * (655360 = DEC multinational).
 */
public class VTTranslator {

	private int codePage;

	public VTTranslator(int codePage) {
		setCodePage(codePage);
	}

	public void setCodePage(int codePage) {
		this.codePage = codePage;
	}
}
