package com.fentaza.iConnect.acl.xlt;

import com.fentaza.iConnect.util.Secure;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This class represents a customized translation table.
 * <p>Notes:
 * <ol type="1">
 *   <li> This class is not thread-safe
 * </ol>
 */
public class CustomXLT extends TranslateAbstract {

	/**
	 * An empty table that will be set to a custom XLT.
	 */
	static char[] theTable = new char[256];

	/**
	 * An empty Hashtable version of the translation table.
	 */
	static Hashtable theHash = initUnicodeHash(theTable);

	/**
	 * An empty byte array version of the translation table.
	 */
	static byte[] theArray = initUnicodeArray(theTable);

	/**
	 * Constructor of default translation table.
	 */
	public CustomXLT() {
		// Uses whatever the static table holds at this moment: all zeros, or the contents of the
		// last load.
		init((char[]) theTable.clone(),theHash,theArray);
	}

	/**
	 * Constructor for properties-based translation table.
	 */
	public CustomXLT(Properties prop) {
		load(prop);
	}

	/**
	 * Constructor for URL-based XLT properties file.
	 * <p> Each of the keys 0 to 255 holds a hexadecimal value
	 * after a two-character prefix.
	 */
	public CustomXLT(URL urlXLT) {
		load(urlXLT);
	}

	/**
	 * Constructor for InputStream-based XLT properties file.
	 * <p> Each of the keys 0 to 255 holds a hexadecimal value
	 * after a two-character prefix.
	 */
	public CustomXLT(InputStream XLTin) {
		load(XLTin);
	}

	/**
	 * Sets up the translation table based on a properties file,
	 * and makes this the current translation table.
	 */
	public void load(Properties prop) {
		try {
			// Every key from "0" to "255" must be present. A missing key makes getProperty return
			// null, and substring then throws NullPointerException, which is not caught here.
			for (int i= 0; i < 256; i++)	{
				String strTemp= prop.getProperty(Integer.toString(i));
				// The first two characters are skipped and the remainder is parsed as hex, so a
				// value such as "0x41" gives 65, which is 'A'. A value shorter than two characters
				// throws StringIndexOutOfBoundsException.
				Integer iTemp= new Integer(Integer.parseInt(strTemp.substring(2),16));
				// Values above 0xFFFF are truncated by the char cast.
				theTable[i]= (char)iTemp.intValue();
		    }
		} catch(NumberFormatException e) {
			System.out.println("CustomXLT: Invalid entry in code page table");
		}
		// Always runs, even after a caught error, so the derived structures always match the
		// current table contents.
		theHash= initUnicodeHash(theTable);
	    theArray= initUnicodeArray(theTable);
		init((char[]) theTable.clone(),theHash,theArray);
	}

	/**
	 * Load an XLT file based on a URL.
	 * <p> Each of the keys 0 to 255 holds a hexadecimal value
	 * after a two-character prefix.
	 */
	public void load(URL urlXLT) {
		try {
			// If opening the stream fails, the table is left unchanged and reinstalled, as after an
			// I/O error in load(InputStream).
			InputStream XLTin= Secure.urlOpenStream(urlXLT);
			load(XLTin);
		} catch(IOException e) {
			System.out.println("CustomXLT: I/O Streaming error ("+e+")");
			init((char[]) theTable.clone(),theHash,theArray);
		}
	}

	/**
	 * Reads the stream as a Java properties file and then closes it. The stream is not closed if
	 * Properties.load throws.
	 */
	public void load(InputStream XLTin) {
		try {
			Properties XLTprop= new Properties();
			XLTprop.load(XLTin);
			XLTin.close();
			// Has the same rules as load(Properties): all 256 keys are required, each value has a
			// two-character prefix followed by hex, and a bad entry stops the loop and leaves a
			// mixed table.
			for (int i= 0; i < 256; i++)	{
				String strTemp= XLTprop.getProperty(Integer.toString(i));
				Integer iTemp= new Integer(Integer.parseInt(strTemp.substring(2),16));
				theTable[i]= (char)iTemp.intValue();
		    }
		} catch(IOException e) {
			System.out.println("CustomXLT: I/O Streaming error ("+e+")");
		} catch(NumberFormatException e) {
			System.out.println("CustomXLT: Invalid entry in code page table");
		}
		// Also runs after an I/O error, which reinstalls the previous table contents.
		theHash= initUnicodeHash(theTable);
	    theArray= initUnicodeArray(theTable);
		init((char[]) theTable.clone(),theHash,theArray);
	}
}
