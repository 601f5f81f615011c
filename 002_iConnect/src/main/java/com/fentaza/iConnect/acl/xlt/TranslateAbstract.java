package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

/**
 * Base of the translation tables: the table maps a byte value (0..255) to its Unicode char;
 * the tables build the hash and the array that map a Unicode char back to the byte.
 */
public abstract class TranslateAbstract {

	private char[] table;

	/**
	 * Installs the table (its two reverse forms are the tables' own).
	 */
	protected final void init(char[] table, Hashtable unicodeHash, byte[] unicodeArray) {
		this.table = table;
	}

	/**
	 * Reverse map from Character to Byte. Where several bytes give the same char, the first
	 * byte is kept.
	 */
	public static Hashtable initUnicodeHash(char[] table) {
		Hashtable hash = new Hashtable();
		for (int i = 0; i < table.length; i++) {
			Character c = new Character(table[i]);
			if (!hash.containsKey(c))
				hash.put(c, new Byte((byte) i));
		}
		return hash;
	}

	/**
	 * Reverse array indexed by char value, sized by the highest char of the table. Where
	 * several bytes give the same char, the first byte is kept; a char that no byte gives
	 * holds 0.
	 */
	public static byte[] initUnicodeArray(char[] table) {
		int max = 0;
		for (int i = 0; i < table.length; i++)
			max = Math.max(max, table[i]);
		byte[] array = new byte[max + 1];
		boolean[] set = new boolean[max + 1];
		for (int i = 0; i < table.length; i++) {
			if (!set[table[i]]) {
				set[table[i]] = true;
				array[table[i]] = (byte) i;
			}
		}
		return array;
	}

	/**
	 * The byte to Unicode table (256 entries).
	 */
	public char[] getTable() {
		return table;
	}
}
