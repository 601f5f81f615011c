/*
 * Supplies French text for the two PDT error keys; its range message writes the bounds as
 * [1-1440].
 */
package com.fentaza.iConnect.acl.cnv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

public class Printer_fr extends SunflareResourceBundle
{
	/**
	 * Returns the static table unchanged.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	// $-STRING: Strings defined below
	static final Object[][] contents =
		{
			{ "INVALIDPDTCODE", "Code non valide dans le PDT au mot-clé" }, //$NON-NLS-1$
			{ "INVALIDPDTCODERANGE", "Code hors limites [1-1440] dans le PDT au mot-clé" } //$NON-NLS-1$
		};
}
