package com.fentaza.iConnect.acl.util;

import com.fentaza.iConnect.acl.xlt.CustomXLT;
import com.fentaza.iConnect.acl.xlt.TranslateAbstract;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Translates between the host's EBCDIC code page and Unicode. The code page value is
 * (host code page << 16) | character set id, e.g. 2424933 for code page 37, set 101.
 * A host code page is read from the acl.xlt.EbcdicCp tables, else from the JDK's IBM
 * charset of that number; ASCII (NVT) data is ISO-8859-1.
 */
public class Translator {

	private int codePage;
	private char[] toUnicode;
	private Hashtable fromUnicode;

	public Translator(int codePage) {
		setCodePage(codePage);
		// A code page with no table at all falls back on code page 37.
		if (toUnicode == null)
			setCodePage(2424933);
	}

	/**
	 * Selects the table of a host code page. A page with no table (and the VT code pages)
	 * keeps the current table.
	 */
	public void setCodePage(int codePage) {
		// >>> takes the upper 16 bits as the page: 2424933 gives 37.
		int cpgid = codePage >>> 16;
		char[] table = null;
		try {
			Class cls = Class.forName("com.fentaza.iConnect.acl.xlt.EbcdicCp" + cpgid);
			table = ((TranslateAbstract) cls.newInstance()).getTable();
		} catch (Exception e) {
			// Any failure to load or cast the table class tries the JDK charset instead.
			table = charsetTable(cpgid);
		}
		// On null, codePage and the table stay as they were, so getCodePage keeps reporting the
		// old page.
		if (table != null) {
			this.codePage = codePage;
			setTable(table);
		}
	}

	public int getCodePage() {
		return codePage;
	}

	/**
	 * The JDK's IBM charset of a code page, as a 256 char table; null if there is none.
	 */
	private static char[] charsetTable(int cpgid) {
		// For 37 the names are IBM037, IBM037 and x-IBM37; for 1047 they are IBM1047, IBM01047 and
		// x-IBM1047.
		String[] names = { "IBM" + (cpgid < 100 ? "0" : "") + cpgid, "IBM0" + cpgid, "x-IBM" + cpgid };
		for (int n = 0; n < names.length; n++) {
			try {
				Charset cs = Charset.forName(names[n]);
				char[] table = new char[256];
				// A byte that decodes to nothing makes get() throw, and the catch moves on to the
				// next name.
				for (int i = 0; i < 256; i++)
					table[i] = cs.decode(ByteBuffer.wrap(new byte[] { (byte) i })).get();
				return table;
			} catch (Exception e) {
			}
		}
		return null;
	}

	private void setTable(char[] table) {
		// A copy, so later changes to the caller's array do not reach the table.
		toUnicode = (char[]) table.clone();
		fromUnicode = TranslateAbstract.initUnicodeHash(toUnicode);
	}

	/**
	 * Installs a custom table, in CustomXLT's form: keys "0" to "255", values "0x" and the
	 * Unicode value in hex.
	 */
	public void setCodePageTable(Properties table) {
		setTable(new CustomXLT(table).getTable());
	}

	/**
	 * The current table in CustomXLT's form.
	 */
	public Properties getCodePageTable() {
		Properties p = new Properties();
		// 0x10000 | c, less its first digit, pads to four hex digits: 'A' gives 0x0041.
		for (int i = 0; i < 256; i++)
			p.put(Integer.toString(i), "0x" + Integer.toHexString(0x10000 | toUnicode[i]).substring(1).toUpperCase());
		return p;
	}

	public char ebcdicToUnicode(byte b) {
		// & 0xff turns negative bytes into indexes 128 to 255.
		return toUnicode[b & 0xff];
	}

	/**
	 * A char the code page does not hold becomes the code page's '?'.
	 */
	public byte unicodeToEbcdic(char c) {
		Byte b = (Byte) fromUnicode.get(new Character(c));
		if (b == null)
			b = (Byte) fromUnicode.get(new Character('?'));
		return b.byteValue();
	}

	public char asciiToUnicode(byte b) {
		// ASCII is read as ISO-8859-1, so each byte value is its own code point.
		return (char) (b & 0xff);
	}

	public byte asciiToEbcdic(byte b) {
		return unicodeToEbcdic(asciiToUnicode(b));
	}

	public byte ebcdicToAscii(byte b) {
		char c = ebcdicToUnicode(b);
		// A char above U+00FF has no ISO-8859-1 byte and becomes '?'.
		return (c < 256) ? (byte) c : (byte) '?';
	}
}
