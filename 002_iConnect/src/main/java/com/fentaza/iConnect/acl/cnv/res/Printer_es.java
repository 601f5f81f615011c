/*
 * Supplies Spanish text for the same two PDT error keys, looked up by key through getContents.
 */
package com.fentaza.iConnect.acl.cnv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

public class Printer_es extends SunflareResourceBundle
{
	/**
	 * Every call returns the one static array.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	// $-STRING: Strings defined below
	static final Object[][] contents =
		{
			{ "INVALIDPDTCODE", "Se encontró un código no valido en PDT en la clave" }, //$NON-NLS-1$
			{ "INVALIDPDTCODERANGE", "Se encontró un código fuera del intervalo [1, 1440] en PDT en la clave" } //$NON-NLS-1$
		};
}
