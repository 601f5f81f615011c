/*
 * Maps the same two PDT error keys to English text; the range message quotes the bounds as [1,
 * 1440].
 */
package com.fentaza.iConnect.acl.cnv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

public class Printer_en extends SunflareResourceBundle
{
	/**
	 * Gives callers the static array itself, uncopied.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	// $-STRING: Strings defined below
	static final Object[][] contents =
		{
			{ "INVALIDPDTCODE", "Invalid code found in PDT at keyword" }, //$NON-NLS-1$
			{ "INVALIDPDTCODERANGE", "Out of range [1, 1440] code found in PDT at keyword" } //$NON-NLS-1$
		};
}
