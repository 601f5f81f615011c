package com.fentaza.iConnect.acl.util;

import com.fentaza.iConnect.acl.ACLTranslation;
import com.fentaza.iConnect.acl.xlt.TranslateAbstract;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * The tables of an ASCII file transfer: the host's ASCII (what IND$FILE makes of the host code
 * page, from the acl.xlt.AsciiCp tables; windows-1252 where the page has none) and the local
 * encoding, each to Unicode and to one another.
 */
public class Translation implements ACLTranslation {

	private char[] hostAsciiToUnicode;
	private char[] localToUnicode;
	private Charset local;

	public Translation() {
		// 2424933 >>> 16 is 37, so the first table tried is AsciiCp37.
		setHostCodePage(2424933);
		setLocalEncoding(null);
	}

	public void setHostCodePage(int cp) {
		try {
			Class cls = Class.forName("com.fentaza.iConnect.acl.xlt.AsciiCp" + (cp >>> 16));
			hostAsciiToUnicode = ((TranslateAbstract) cls.newInstance()).getTable();
		} catch (Exception e) {
			// Any failure, a missing class or one that is no TranslateAbstract, falls back on
			// windows-1252.
			hostAsciiToUnicode = decodeBytes(Charset.forName("windows-1252"));
		}
	}

	/**
	 * null or "" is the platform's encoding; an unknown encoding leaves no local table.
	 */
	public void setLocalEncoding(String encoding) {
		try {
			// Charset.forName throws for a name that is illegal or unsupported; the catch then
			// clears both fields.
			local = (encoding == null || encoding.length() == 0) ? Charset.defaultCharset() : Charset.forName(encoding);
			localToUnicode = decodeBytes(local);
		} catch (Exception e) {
			local = null;
			localToUnicode = null;
		}
	}

	private static char[] decodeBytes(Charset cs) {
		char[] table = new char[256];
		for (int i = 0; i < 256; i++) {
			CharBuffer cb = cs.decode(ByteBuffer.wrap(new byte[] { (byte) i }));
			// A byte that decodes to no char at all is marked U+FFFD, the same as one the charset
			// cannot map.
			table[i] = cb.hasRemaining() ? cb.get() : '\uFFFD';
		}
		return table;
	}

	public char[] getHostAsciiToUnicode() {
		return hostAsciiToUnicode;
	}

	public char[] getLocalToUnicode() {
		return localToUnicode;
	}

	/**
	 * A host byte with no single local byte becomes '?' (0x3F).
	 */
	public byte[] getHostAsciiToLocal() {
		// null when no local encoding could be set.
		if (hostAsciiToUnicode == null || local == null)
			return null;
		CharsetEncoder enc = local.newEncoder();
		byte[] table = new byte[256];
		for (int i = 0; i < 256; i++) {
			table[i] = 0x3F;
			char c = hostAsciiToUnicode[i];
			try {
				if (enc.canEncode(c)) {
					ByteBuffer bb = enc.encode(CharBuffer.wrap(new char[] { c }));
					// A char the encoder writes as more than one byte keeps '?'.
					if (bb.remaining() == 1)
						table[i] = bb.get();
				}
			} catch (Exception e) {
			}
		}
		return table;
	}

	/**
	 * A local byte with no host byte, or that is no character on its own, becomes '?' (0x3F).
	 */
	public byte[] getLocalToHostAscii() {
		if (hostAsciiToUnicode == null || localToUnicode == null)
			return null;
		java.util.Hashtable reverse = TranslateAbstract.initUnicodeHash(hostAsciiToUnicode);
		byte[] table = new byte[256];
		for (int i = 0; i < 256; i++) {
			// U+FFFD marks an unmappable local byte, so it is not looked up and cannot match a
			// host byte.
			Byte b = (localToUnicode[i] == '\uFFFD') ? null : (Byte) reverse.get(new Character(localToUnicode[i]));
			table[i] = (b == null) ? 0x3F : b.byteValue();
		}
		return table;
	}
}
