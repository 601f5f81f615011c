package com.fentaza.iConnect.util;

import java.lang.reflect.Method;

/**
 * This class provides information about the current JVM environment.
 *
 */
public class Environment {

	/** Running on communicator. */
	public static final int PLATFORM_NN = 1;
	/** Running on IE. */
	public static final int PLATFORM_IE = 2;
	/** Unknown platform. */
	public static final int PLATFORM_UNK = -1;

	/** Windows file type */
	public static final int TEXT_TYPE_WINDOWS = 1;
	/** Unix file type */
	public static final int TEXT_TYPE_UNIX = 2;
	/** UNKNOWN File type */
	public static final int TEXT_TYPE_UNK = -1;	

	/**
	 * Determine the platform we are running on by checking the name of the 
	 * security manager of the current JVM
	 * @return Current JVM ID, or 0 when no security manager is defined
	 */
	public static int getPlatform() {

		// Has a security manager been defined ?
		SecurityManager sm = System.getSecurityManager();
		// 0 means no security manager and is distinct from PLATFORM_UNK.
		if (sm == null) {
			return 0;
		}
		else {

			// Determine the type of the security manager's name
			String st = sm.toString().toLowerCase();
			// Matching uses the lower-cased toString of the manager; with the default
			// Object.toString, that is its class name followed by @ and a hash.
			if (st.startsWith("netscape")) {
				return PLATFORM_NN;
			}
			else if (st.startsWith("com.ms.")) {
				return PLATFORM_IE;
			}
			else {
				return PLATFORM_UNK;
			}
		}
	}

	/**
	 * Determine text file type of the current JVM.
	 * @return Unknown File type , windows, or UNIX defined above.
	 */
	public static int getTextFileType(){
		String type = System.getProperty("line.separator");
		// Only an exact "\r\n" or "\n" is recognized; a lone "\r", for example, gives
		// TEXT_TYPE_UNK.
		if( type.equalsIgnoreCase("\r\n") ){
			return TEXT_TYPE_WINDOWS;
		}else if( type.equalsIgnoreCase("\n") ){
			return TEXT_TYPE_UNIX;
		}else{
			return TEXT_TYPE_UNK;
		}
	}
	
	/**  This methods tries to access default printer name via 
     *   javax.print.PrintServiceLookup !!!
     *   If this is not available it returns null.
     */
    public static String getDefaultSystemPrinterName() {
        // Reflection keeps this class loadable where javax.print is absent. Any failure returns
        // null, including when there is no default service, since invoking getName on a null
        // target throws.
        try {
            Class printServiceLookup = Class.forName("javax.print.PrintServiceLookup");
            Method lookupDefaultPrintService = printServiceLookup.getMethod("lookupDefaultPrintService");
            Class printService = Class.forName("javax.print.PrintService");
            Method getName = printService.getMethod("getName");
            Object def = lookupDefaultPrintService.invoke(null);
            String name = (String)getName.invoke(def);
            return name;
        }
        catch(Exception ex) {
            return null;
        }
    }
	
}
