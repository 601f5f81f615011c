/*
 * Maps the AL mnemonic strings for keystrokes to integer action key values and back. Each constant
 * is a two- or four-character string starting with '@'. The static initializer loads each of them
 * into one shared Hashtable together with its value. getActionKeyValue looks a mnemonic up
 * directly, while getMnemonicValue scans the table to find a value. No two mnemonics share a
 * value, so each value leads back to at most one mnemonic.
 */
package com.fentaza.iConnect.jehll;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *	This Class contains the java definitions of the AL Mnemonics.
 *<p>
 *	The mnemonics and their integer action key values are loaded into a Hashtable.
 */
public class Mnemonics {

	/************** Action Table **************/

	/*		Insert Key						*/
	public static final String HLL_INSERT = "@I";
	
	/*		Tab Key							*/
	public static final String HLL_TAB = "@T";
	/*		Backtab Key						*/
	public static final String HLL_RTAB = "@B";
	/*		Enter Key						*/
	public static final String HLL_ENTER = "@E";
	/*		Print Key						*/
	public static final String HLL_PRINT = "@P";
	/*		Reset Key						*/
	public static final String HLL_RESET = "@R";
	/*		Clear Key						*/
	public static final String HLL_CLEAR = "@C";
	/*		Home Key						*/
	public static final String HLL_HOME = "@0";
	/*		Delete Key						*/
	public static final String HLL_DELETE = "@D";
	/*		New Line Key					*/
	public static final String HLL_NL = "@N";
	/*		Erase to End of Field Key		*/
	public static final String HLL_ERSEOF = "@F";
	/*		Cursor Up Key					*/
	public static final String HLL_CURUP = "@U";
	/*		Cursor Down Key					*/
	public static final String HLL_CURDN = "@V";
	/*		Cursor Left Key					*/
	public static final String HLL_CURLT = "@L";
	/*		Cursor Right Key				*/
	public static final String HLL_CURRT = "@Z";

	/*		PF Keys							*/
	public static final String HLL_PF1 = "@1";
	public static final String HLL_PF2 = "@2";
	public static final String HLL_PF3 = "@3";
	public static final String HLL_PF4 = "@4";
	public static final String HLL_PF5 = "@5";
	public static final String HLL_PF6 = "@6";
	public static final String HLL_PF7 = "@7";
	public static final String HLL_PF8 = "@8";
	public static final String HLL_PF9 = "@9";
	public static final String HLL_PF10 = "@a";
	public static final String HLL_PF11 = "@b";
	public static final String HLL_PF12 = "@c";
	public static final String HLL_PF13 = "@d";
	public static final String HLL_PF14 = "@e";
	public static final String HLL_PF15 = "@f";
	public static final String HLL_PF16 = "@g";
	public static final String HLL_PF17 = "@h";
	public static final String HLL_PF18 = "@i";
	public static final String HLL_PF19 = "@j";
	public static final String HLL_PF20 = "@k";
	public static final String HLL_PF21 = "@l";
	public static final String HLL_PF22 = "@m";
	public static final String HLL_PF23 = "@n";
	public static final String HLL_PF24 = "@o";
	
	/*		PA Keys							*/
	public static final String HLL_PA1 = "@x";
	public static final String HLL_PA2 = "@y";
	public static final String HLL_PA3 = "@z";

	
	/************** Compound Action Table **************/
	public static final String HLL_ERSINP = "@A@F";
	public static final String HLL_SYSRQ = "@A@H";
	public static final String HLL_CURSEL = "@A@J";
	public static final String HLL_ATTN = "@A@Q";

	/************** Basic Action Table **************/
	public static final String HLL_BS = "@<";

	/************** Display Control Keys **************/
	
	/*		Extended Highlighting	on/off	*/
	public static final String HLL_EH_RV		= "@A@9";
	public static final String HLL_EH_US		= "@A@b";
	public static final String HLL_EH_DF		= "@A@c";
	/*		Color on/off					*/
	public static final String HLL_CO_RED		= "@A@d";
	public static final String HLL_CO_PIN		= "@A@e";
	public static final String HLL_CO_GRE		= "@A@f";
	public static final String HLL_CO_YEL		= "@A@g";
	public static final String HLL_CO_BLU		= "@A@h";
	public static final String HLL_CO_TUR		= "@A@i";
	public static final String HLL_CO_WHI		= "@A@j";
	public static final String HLL_CO_DF		= "@A@l";

	/************** Special Keys **************/
	public static final String HLL_DUP		= "@S@x";
	public static final String HLL_FM		= "@S@y";


	/**
	 * 	The Hashtable for retrieving the integer value of an AL mnemonic.
	 * 	@see #getActionKeyValue
	 *	@see #getMnemonicValue
	 */
	private static Hashtable actionKeys = new Hashtable();

	static {
		actionKeys.clear();

		// Every constant declared above gets exactly one entry here, 60 in all, and no value is
		// used twice. Because of that, the reverse lookup in getMnemonicValue has a single answer
		// for each stored value.
		actionKeys.put(HLL_RTAB		, new Integer(64));
		actionKeys.put(HLL_CLEAR	, new Integer(6));
		actionKeys.put(HLL_DELETE	, new Integer(70));
		actionKeys.put(HLL_ENTER	, new Integer(11));
		actionKeys.put(HLL_ERSEOF	, new Integer(7));
		actionKeys.put(HLL_INSERT	, new Integer(69));
		actionKeys.put(HLL_CURLT	, new Integer(66));
		actionKeys.put(HLL_NL		, new Integer(12));
		actionKeys.put(HLL_PRINT	, new Integer(86));
		actionKeys.put(HLL_RESET	, new Integer(10));
		actionKeys.put(HLL_TAB		, new Integer(62));
		actionKeys.put(HLL_CURUP	, new Integer(68));
		actionKeys.put(HLL_CURDN	, new Integer(67));
		actionKeys.put(HLL_CURRT	, new Integer(65));
		actionKeys.put(HLL_HOME		, new Integer(63));
		// PF1 to PF24 form the only consecutive run of values, 15 through 38; for example '@5'
		// (PF5) gives 19.
		actionKeys.put(HLL_PF1		, new Integer(15));
		actionKeys.put(HLL_PF2		, new Integer(16));
		actionKeys.put(HLL_PF3		, new Integer(17));
		actionKeys.put(HLL_PF4		, new Integer(18));
		actionKeys.put(HLL_PF5		, new Integer(19));
		actionKeys.put(HLL_PF6		, new Integer(20));
		actionKeys.put(HLL_PF7		, new Integer(21));
		actionKeys.put(HLL_PF8		, new Integer(22));
		actionKeys.put(HLL_PF9		, new Integer(23));
		actionKeys.put(HLL_PF10		, new Integer(24));
		actionKeys.put(HLL_PF11		, new Integer(25));
		actionKeys.put(HLL_PF12		, new Integer(26));
		actionKeys.put(HLL_PF13		, new Integer(27));
		actionKeys.put(HLL_PF14		, new Integer(28));
		actionKeys.put(HLL_PF15		, new Integer(29));
		actionKeys.put(HLL_PF16		, new Integer(30));
		actionKeys.put(HLL_PF17		, new Integer(31));
		actionKeys.put(HLL_PF18		, new Integer(32));
		actionKeys.put(HLL_PF19		, new Integer(33));
		actionKeys.put(HLL_PF20		, new Integer(34));
		actionKeys.put(HLL_PF21		, new Integer(35));
		actionKeys.put(HLL_PF22		, new Integer(36));
		actionKeys.put(HLL_PF23		, new Integer(37));
		actionKeys.put(HLL_PF24		, new Integer(38));
		// PA1 maps to 0, so 0 is a valid action key, and only -1 from getActionKeyValue marks an
		// unknown mnemonic.
		actionKeys.put(HLL_PA1		, new Integer(0));
		actionKeys.put(HLL_PA2		, new Integer(1));
		actionKeys.put(HLL_PA3		, new Integer(39));
		actionKeys.put(HLL_ERSINP	, new Integer(9));
		actionKeys.put(HLL_SYSRQ	, new Integer(5));
		actionKeys.put(HLL_CURSEL	, new Integer(8));
		actionKeys.put(HLL_ATTN		, new Integer(4));
		actionKeys.put(HLL_EH_RV	, new Integer(43));
		actionKeys.put(HLL_EH_US	, new Integer(44));
		actionKeys.put(HLL_EH_DF	, new Integer(41));
		actionKeys.put(HLL_CO_RED	, new Integer(47));
		actionKeys.put(HLL_CO_PIN	, new Integer(48));
		actionKeys.put(HLL_CO_GRE	, new Integer(49));
		actionKeys.put(HLL_CO_YEL	, new Integer(51));
		actionKeys.put(HLL_CO_BLU	, new Integer(46));
		actionKeys.put(HLL_CO_TUR	, new Integer(50));
		actionKeys.put(HLL_CO_WHI	, new Integer(52));
		actionKeys.put(HLL_CO_DF	, new Integer(45));
		actionKeys.put(HLL_BS		, new Integer(61));
		actionKeys.put(HLL_DUP		, new Integer(2));
		actionKeys.put(HLL_FM		, new Integer(3));
	}

	/**
	 * 	Return the integer value of an AL mnemonic, or -1 if the mnemonic is unknown.
	 * 	@see #actionKeys
	 */
	public static int getActionKeyValue(String strMnemonic) {
		int rc;
		// Lookup is an exact, case-sensitive key match: '@x' gives 0 (PA1), while '@X' is not a
		// key and yields -1. A null mnemonic makes Hashtable.get throw NullPointerException
		// instead of returning -1.
		Integer objInt = (Integer) actionKeys.get(strMnemonic);

		if (objInt == null) {
			rc = -1;
		} else {
			rc = objInt.intValue();
		}
		return rc;
	}

	/**
	 * 	Return the AL mnemonic of an integer value, or an empty string if there is none.
	 * 	@see #actionKeys
	 */
	public static String getMnemonicValue (int actionKey) {
		Enumeration myEnum;
		String strKey;
		Integer objInt;

		// The table is indexed only by mnemonic, so the reverse lookup is a linear scan over all
		// 60 keys. The first key whose value equals actionKey is returned.
		myEnum = actionKeys.keys();
		while (myEnum.hasMoreElements() == true) {
			strKey = (String) myEnum.nextElement();
			objInt = (Integer) actionKeys.get(strKey);
			// objInt cannot be null here, because each key comes from the same table and every
			// stored value is an Integer.
			if (objInt.intValue() == actionKey) {
				return new String(strKey);
			}
		}
		// Values missing from the table, such as 13 or 40, fall through to an empty string rather
		// than null.
		return new String();
	}
}
