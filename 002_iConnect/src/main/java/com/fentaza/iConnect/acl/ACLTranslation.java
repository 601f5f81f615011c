package com.fentaza.iConnect.acl;

/**
 * Interface used to localise emulator.
 */
public interface ACLTranslation {
	/**
	 * Set the code page of the host code (EBCDIC) for iConnect to translate the data between
	 * Ascii and EBCDIC.
	 * @param cp The host code page.
	 */
	public void setHostCodePage(int cp);
	/**
	 * Set the Unicode to string mapping. Do not use this method if you do not know what
	 * a Unicode String Mapping is.
	 * @param encoding The name of the local encoding.
	 */
	public void setLocalEncoding(String encoding);
	/**
	 * The translation table from AsciiStirng to Unicode characters.
	 * @return Translation table string -> internal Unicode
	 */
	public char[] getHostAsciiToUnicode();
	/**
	 * The translation table from local encoding to Unicode characters.
	 * @return Translation table local encoding -> internal Unicode
	 */
	public char[] getLocalToUnicode();
	/**
	 * The translation table from Ascii to local character encoding.
	 * @return Translation table Ascii -> local encoding
	 */
	public byte[] getHostAsciiToLocal();
	/**
	 * The translation table from local character encoding to Ascii.
	 * @return Translation table local encoding -> Ascii
	 */
	public byte[] getLocalToHostAscii();
}
