package com.fentaza.iConnect.acl.util;

import com.fentaza.iConnect.acl.xlt.TranslateAbstract;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * Translates between the host's bytes and Unicode in a VT session. The code page value is the
 * set's number << 16 (655360 = DEC multinational). DEC multinational and DEC supplemental are
 * ISO Latin 1 but for a few GR positions; 7-bit ASCII drops the eighth bit, and the 7-bit
 * national sets and DEC special graphics replace a few of its positions; Latin2 is ISO-8859-2.
 * The line-drawing set (DEC special graphics, 5F to 7E) also serves the host's designations.
 */
public class VTTranslator {

	/**
	 * By the set's number less 10: pairs of a position (as its ISO Latin 1 character) and the
	 * character the set has there.
	 */
	private static final String[] REPLACED = {
		"\u00a8\u00a4\u00d7\u0152\u00dd\u0178\u00f7\u0153\u00fd\u00ff",		// DEC multinational
		"",																		// 7-bit ASCII
		"\u00a8\u00a4\u00d7\u0152\u00dd\u0178\u00f7\u0153\u00fd\u00ff",		// DEC supplemental
		"",																		// ISO Latin
		"_ `\u25c6a\u2592b\u2409c\u240cd\u240de\u240af\u00b0g\u00b1h\u2424i\u240bj\u2518k\u2510"
			+ "l\u250cm\u2514n\u253co\u23bap\u23bbq\u2500r\u23bcs\u23bdt\u251cu\u2524v\u2534"
			+ "w\u252cx\u2502y\u2264z\u2265{\u03c0|\u2260}\u00a3~\u00b7",			// DEC special graphics
		"#\u00a3",																// UK
		"[\u00c4\\\u00d6]\u00c5^\u00dc`\u00e9{\u00e4|\u00f6}\u00e5~\u00fc",		// Finnish
		"#\u00a3@\u00e0[\u00b0\\\u00e7]\u00a7{\u00e9|\u00f9}\u00e8~\u00a8",		// French
		"@\u00e0[\u00e2\\\u00e7]\u00ea^\u00ee`\u00f4{\u00e9|\u00f9}\u00e8~\u00fb",	// French Canadian
		"@\u00a7[\u00c4\\\u00d6]\u00dc{\u00e4|\u00f6}\u00fc~\u00df",				// German
		"#\u00a3@\u00a7[\u00b0\\\u00e7]\u00e9`\u00f9{\u00e0|\u00f2}\u00e8~\u00ec",	// Italian
		"@\u00c4[\u00c6\\\u00d8]\u00c5^\u00dc`\u00e4{\u00e6|\u00f8}\u00e5~\u00fc",	// Norwegian
		"@\u00c4[\u00c6\\\u00d8]\u00c5^\u00dc`\u00e4{\u00e6|\u00f8}\u00e5~\u00fc",	// Danish
		"[\u00c3\\\u00c7]\u00d5{\u00e3|\u00e7}\u00f5",							// Portuguese
		"#\u00a3@\u00a7[\u00a1\\\u00d1]\u00bf{\u00b0|\u00f1}\u00e7",				// Spanish
		"@\u00c9[\u00c4\\\u00d6]\u00c5^\u00dc`\u00e9{\u00e4|\u00f6}\u00e5~\u00fc",	// Swedish
		"#\u00f9@\u00e0[\u00e9\\\u00e7]\u00ea^\u00ee_\u00e8`\u00f4{\u00e4|\u00f6}\u00fc~\u00fb",	// Swiss
	};

	private char[] toUnicode;
	private Hashtable fromUnicode;

	public VTTranslator(int codePage) {
		setCodePage(codePage);
	}

	/**
	 * Selects the table of a VT set. Any other code page keeps the current table.
	 */
	public void setCodePage(int codePage) {
		// 655360 >> 16 is 10, DEC multinational; REPLACED is indexed by set - 10.
		int set = codePage >> 16;
		// Sets 10 to 26 index REPLACED's 17 entries; 27 is Latin2, built from ISO-8859-2.
		if (set < 10 || set > 27)
			return;
		char[] table = new char[256];
		// Sets 10, 12 and 13 keep the eighth bit; the others map 128 to 255 onto 0 to 127.
		boolean eightBit = set == 10 || set == 12 || set == 13;
		for (int i = 0; i < 256; i++)
			table[i] = (char) (eightBit ? i : i & 0x7f);
		if (set == 27) {
			Charset latin2 = Charset.forName("ISO-8859-2");
			for (int i = 0; i < 256; i++)
				table[i] = latin2.decode(ByteBuffer.wrap(new byte[] { (byte) i })).get();
		} else {
			String replaced = REPLACED[set - 10];
			// A position below 128 is set again at +128, where a 7-bit set repeats it: UK's '#'
			// (0x23) puts the pound sign at 0x23 and 0xA3. A GR position is set once.
			for (int p = 0; p < replaced.length(); p += 2)
				for (int i = replaced.charAt(p); i < 256; i += 128)
					table[i] = replaced.charAt(p + 1);
		}
		fromUnicode = TranslateAbstract.initUnicodeHash(table);
		toUnicode = table;
	}

	public char asciiToUnicode(byte b) {
		return toUnicode[b & 0xff];
	}

	/**
	 * A byte of the line-drawing set: 5F to 7E are its graphics, the others as the set has them.
	 */
	public char graphicToUnicode(byte b) {
		// b is signed, so bytes 0x80 and up give i < 0 and use the set's table. E.g. 0x5F gives a
		// space and 0x60 gives U+25C6.
		int i = b - 0x5f;
		return i >= 0 && i < 32 ? REPLACED[4].charAt(2 * i + 1) : asciiToUnicode(b);
	}

	/**
	 * A char the set does not hold becomes '?'.
	 */
	public byte unicodeToAscii(char c) {
		Byte b = (Byte) fromUnicode.get(new Character(c));
		return b == null ? (byte) '?' : b.byteValue();
	}
}
