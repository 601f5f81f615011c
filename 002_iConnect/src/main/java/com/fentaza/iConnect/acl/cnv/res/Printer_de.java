/*
 * Maps two printer error keys about invalid or out-of-range PDT codes to German message text.
 */
package com.fentaza.iConnect.acl.cnv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

public class Printer_de extends SunflareResourceBundle
{
	/**
	 * Returns the shared static table directly, without copying it.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	// $-STRING: Strings defined below
	static final Object[][] contents =
		{
			{ "INVALIDPDTCODE", "Ungültiger Code in PDT bei Schlüsselwort" }, //$NON-NLS-1$
			{ "INVALIDPDTCODERANGE", "Code in PDT außerhalb des gültigen Bereichs [1, 1440] bei Schlüsselwort" } //$NON-NLS-1$
		};
}
