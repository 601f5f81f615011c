/*
 * Supplies Italian text for the two PDT error keys: a bad code and a code out of range.
 */
package com.fentaza.iConnect.acl.cnv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

public class Printer_it extends SunflareResourceBundle
{
	/**
	 * Returns the shared static array.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	// $-STRING: Strings defined below
	static final Object[][] contents =
		{
			{ "INVALIDPDTCODE", "Codice non valido in PDT nella parola chiave" }, //$NON-NLS-1$
			{ "INVALIDPDTCODERANGE", "Codice non compreso nell'intervallo specificato [1, 1440] in PDT nella parola chiave" } //$NON-NLS-1$
		};
}
