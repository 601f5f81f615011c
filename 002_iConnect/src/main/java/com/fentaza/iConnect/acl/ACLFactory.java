/*
 * Creates the library's runtime objects by loading their implementation classes by name through
 * reflection, so this layer has no compile-time link to them. Devices are picked by the
 * SessionType property, the device manager is a clone of a shared instance, and translation and
 * tracer objects are also loaded this way. When ProductInfo.getProductId() returns 6, createDevice
 * first needs a serialized key file that read loads and decrypt checks against the current time.
 * EnvironmentInner inspects the security manager so privileges can be requested from the matching
 * security library before files or properties are touched.
 */
package com.fentaza.iConnect.acl;

import com.fentaza.iConnect.acl.util.ProductInfo;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Hashtable;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

/**
 *	This factory class creates ACLDevice and ACLDeviceManager instances and creates
 *	an ACLTranslation instance.
 *
 *	@see ACLDevice
 *	@see ACLDeviceManager
 *	@see ACLTranslation
 */
public
class ACLFactory
{
	/**
	 * Values returned by EnvironmentInner.getPlatform, chosen by the security manager's name
	 * prefix; getPlatform returns 0 when no security manager is installed.
	 */
	private static final int PLATFORM_NN =  1;
	private static final int PLATFORM_IE =  2;
	private static final int PLATFORM_UNK= -1;

	/**
	 * Key file name looked up by read inside user.home, or inside a given directory.
	 */
	private static final String SIG_API_FILE_NAME = "demo.key";
	/**
	 * Printed with the user.home path placed between DEMO1 and DEMO2 when the key file is absent;
	 * DEMO_EXPIRED is printed when the key fails the date check.
	 */
	private static final String DEMO1 = "Welcome to the demo version of Aviva for Java host access software.\r\n" +
								"You are about to experience the power of applications \r\n" +
								"that have been built with APIs within this Aviva for Java demo.\r\n\r\n" +
								"In order to run Aviva for Java API client applications developed with this demo:\r\n" +
								"1) Copy the file DEMO.KEY (located in your Aviva for Java server installation directory\r\n" +
								" under the web/users directory) to the ";
	private static final String DEMO2 = " directory on this workstation;\r\n" +
								"2) Once the file has been copied, simply run the application again.";
	private static final String DEMO_EXPIRED = "Your demo version of Aviva for Java has now expired.\r\n\r\n" +
								"For information on how you can obtain the full Aviva for Java host access software, please visit the Northwind Software website at http://www.hostaccess.example/contact_us/.\r\n\r\n" +
								"For more information on Aviva for Java and the Aviva Family of host access products, please visit us at http://www.hostaccess.example.";

	static {
		// Initialize the random bits source in a background thread
		new Thread(new Runnable() {
				// Runs once on its own thread when the class is initialized, so device creation
				// does not wait on it.
				public void run() {
					try {
						// Loaded by name so the factory works without the SSL classes; a missing
						// class only prints a message and any other failure a stack trace.
						Class cls = Class.forName("com.phaos.crypto.RandomBitsSource");
						// Holds the Class object's monitor while getDefault runs, so other code
						// synchronizing on the same Class waits until it finishes.
						synchronized(cls) {
							Method mtd = cls.getMethod("getDefault",null);
							mtd.invoke(null,null);
						}
					} catch(ClassNotFoundException e) {
						System.out.println("SSL Encryption classes not present");
					} catch(Throwable t) {
						t.printStackTrace();
					}
				}
			}
		).start();
	}

	/**
	 * Private: only the static methods are used.
	 */
	private
	ACLFactory()
	{
	}

	/**
	*  	Get the API version
	*/
	public static final String getACLVersion()
	{
		// Fixed string, independent of the build number that ProductInfo supplies.
		return "1.10";
	}

	/**
	*  	Get the API build number
	*/
	public static final String getACLBuildNumber()
	{
		ProductInfo info = new ProductInfo();
		return info.getBuildNumber();
	}


	/**
	 *	Create a tracer using the com.fentaza.iConnect.acl.diag.Tracer class.
	 */
	public static final ACLTracer getACLTracer()
	{
		ACLTracer aclTracer = null;

		try {
			Class cls = Class.forName("com.fentaza.iConnect.acl.diag.Tracer");
            Method mtd = cls.getMethod("getInstance",null);
			// Any failure, including a missing Tracer class, is swallowed and null is returned, so
			// callers must check for null.
			aclTracer = (ACLTracer)mtd.invoke(null,null);
		} catch(Exception e) {
		}

		return aclTracer;
	}

	/**
	 *	Create a new ACLDevice for the given properties. The SessionType property
	 *	selects the device class.
	 */
	public static final ACLDevice createDevice(Hashtable deviceProperties)
	{
		ACLDevice device;
		int deviceType;
		// The key-file check applies only to product id 6; other products go straight to parsing
		// SessionType.
		if (ProductInfo.getProductId() == 6)
		{
			if ( !isAPISignaturePresent(null) )
			{
				String userHome = "";
				// On PLATFORM_NN reading user.home needs privileges, and a refusal aborts at once;
				// on other platforms userHome stays empty in the printed message.
				if (EnvironmentInner.getPlatform() == PLATFORM_NN) {
					try {
						PrivilegeManager.enablePrivilege("UniversalPropertyRead");
						PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
						userHome = System.getProperty("user.home");
					}
					catch (ForbiddenTargetException fte) {
						System.out.println("Cannot read user.home property.");
						throw new RuntimeException();
					}
				}
				System.out.println(DEMO1 + userHome + DEMO2);
				throw new RuntimeException();
			}
			// Reached only when the key file exists; a key outside its date window fails here.
			if ( !isAPISignatureValid(null) )
			{
				System.out.println(DEMO_EXPIRED);
				throw new RuntimeException();
			}
		}

		try {
			// A missing SessionType makes toString throw NullPointerException, while a non-numeric
			// value becomes IllegalArgumentException.
			deviceType = Integer.parseInt(deviceProperties.get("SessionType").toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("--Unknown or unsupported device type");
		}

		final StringBuffer className = new StringBuffer("com.fentaza.iConnect.acl.cnv." );

		// Example: SessionType "2" yields com.fentaza.iConnect.acl.cnv.Terminal5250.
		switch (deviceType)
		{
		case 0:
			className.append("Terminal3270");
			break;

		case 1:
			className.append("Printer3270");
			break;

		case 2:
			className.append("Terminal5250");
			break;

		case 3:
			className.append("Printer5250");
			break;

		case 4:
			className.append("TerminalVT");
			break;

		// Any number outside 0 to 4 is rejected before any class is loaded.
		default:
			throw new IllegalArgumentException("--Unknown or unsupported device type");
		}

		try {
			// Needs a public no-argument constructor; load, instantiation or cast failures all
			// become RuntimeException.
			device = (ACLDevice) Class.forName(className.toString()).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
		try {
			// When the table has no DeviceName, that property is first set to null on the device
			// and then the whole table is applied; a veto becomes RuntimeException.
			if (deviceProperties.get("DeviceName") != null)
				device.setProperties(deviceProperties);
			else {
				device.setProperty("DeviceName",null);
				device.setProperties(deviceProperties);
			}
			return device;
		}
		catch (PropertyVetoException pve) {
			pve.printStackTrace();
			throw new RuntimeException();
		}
	}

	/**
	 *	Create a new device manager object. Use it next with the getDevice method.
	 */
	public static final ACLDeviceManager createDeviceManager()
	{
		ACLDeviceManager dm = null;

		try {
			Class cls = Class.forName( "com.fentaza.iConnect.acl.cnv.DeviceManager" );
			Method mth1 = cls.getMethod("getInstance",null);
			Method mth2 = cls.getMethod("clone",null);
			// getInstance is called statically and clone is invoked on its result, so each call
			// returns a clone of the shared manager; any failure returns null instead of throwing.
			dm = (ACLDeviceManager)mth2.invoke(mth1.invoke(null,null),null);
		} catch(Exception e) {
		}

		return (dm);
	}

	/**
	 *	Create a new translation object. Use it next with the methods in ACLTranslation.
	 */
	public static final ACLTranslation getTranslation()
	{
		ACLTranslation translation;
		try {
			// Unlike getACLTracer and createDeviceManager, a failure here ends in a
			// RuntimeException rather than a null return.
			translation = (ACLTranslation) Class.forName("com.fentaza.iConnect.acl.util.Translation").newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			translation = null;
		}
		if (translation == null)
			throw new RuntimeException();
		return translation;
	}

	/**
	 *	Determine if API Signature is present.
	 */
	private static boolean isAPISignaturePresent(String path)
	{
		boolean isPresent = false;


		// If PLATFORM_NN privileges are refused, the key is treated as absent.
		if (EnvironmentInner.getPlatform() == PLATFORM_NN) {
			try {
				PrivilegeManager.enablePrivilege("UniversalPropertyRead");
				PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
			}
			catch (ForbiddenTargetException fte) {
				return isPresent;
			}
		}
		String pathName;
		// A null path means the user's home directory; both callers pass null.
		if (path != null) {
			pathName = path;
		}
		else {
			pathName = System.getProperty("user.home");
		}

		File apiFile = new File(pathName,SIG_API_FILE_NAME);
		Object strAPI;
		try {
			// read returns null for a missing or unopenable file; an IOException from an
			// unreadable or undeserializable file also leaves the result false.
			strAPI = read(apiFile);
			if (strAPI == null) {
				return isPresent;
			}
			else {
				isPresent = true;
			}
		}
		catch (IOException e) {
		}
		return isPresent;
	}

	/**
	 *	Determine if API Signature is present and that it is valid.
	 */
	private static boolean isAPISignatureValid(String path)
	{
		boolean isValid = false;
		if (EnvironmentInner.getPlatform() == PLATFORM_NN) {
			try {
				PrivilegeManager.enablePrivilege("UniversalPropertyRead");
				PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
			}
			catch (ForbiddenTargetException fte) {
				return isValid;
			}
		}
		String pathName;
		if (path != null)
		{
			pathName = path;
		}
		else
		{
			pathName = System.getProperty("user.home");
		}

		File apiFile = new File(pathName,SIG_API_FILE_NAME);
		Object strAPI;
		try
		{
			strAPI = read(apiFile);
			if (strAPI == null) {
				return isValid;
			}
			else {
				long apiTime;
				try {
					// The stored object must be a String, else the ClassCastException makes the
					// result false; mode is always PLATFORM_NN here, and 0 means outside the date
					// window.
					apiTime = decrypt((String)strAPI, PLATFORM_NN);
					if (apiTime == 0) {
						return isValid;
					}
				} catch ( ClassCastException ex ) {
					return isValid;
				}
				isValid = true;
			}
		}
		catch (IOException e) {
		}
		return isValid;
	}

	/**
	 *  Decrypt the string and extract the base time.
	 */
	private static long decrypt(String encryptedKey, int mode)
	{
		String decryptedKey = "";
		char cMask = 0x003A;
		int iShift = 2;

		if (mode == PLATFORM_IE) {
			cMask = 0x0057;
			iShift = 3;
		}
		for (int i = 0; i < encryptedKey.length(); i++) {
			char cByte = encryptedKey.charAt(i);
			int iMaskShift = i % 8;
			cByte = (char) (cByte >> iShift);
			cMask = (char) (cMask << iMaskShift);
			cByte = (char) (cByte ^ cMask);
			decryptedKey = decryptedKey + cByte;
		}
		// Decoded layout: chars 0-1 give the install-date length, 2-3 a second length, 4-5 are
		// skipped, then the install date, then the end date up to the end; with "13" in chars 0-1
		// the install date spans chars 6 to 18.
		int installLen = Integer.valueOf(decryptedKey.substring(0, 2)).intValue();
		int expirationLen = Integer.valueOf(decryptedKey.substring(2, 4)).intValue();
		long installDate = Long.valueOf(decryptedKey.substring(6, 6 + installLen)).longValue();
		long endEvalDate = Long.valueOf(decryptedKey.substring(6 + installLen)).longValue();
		if (mode == PLATFORM_IE) {
			installDate -= 1326584952;
			endEvalDate -= 1326584952;
		}
		Calendar rightNow = Calendar.getInstance();
		long timeRightNow = rightNow.getTime().getTime();
		// Both dates are compared with the current time in milliseconds since the epoch; a time
		// outside the window yields 0, which callers treat as invalid.
		if ((timeRightNow < installDate) || (timeRightNow > endEvalDate)) {
			return 0;
		}
		return installDate;
	}

	/**
	 *  Reads a serialized object from the given file; returns null if the file can't be opened.
	 */
	private static Serializable read(File file) throws IOException
	{
		Serializable s = null;

		// Privileges are requested per platform and refusals are ignored; opening the file then
		// decides the outcome.
		if (EnvironmentInner.getPlatform() == PLATFORM_NN) {
			try {
				PrivilegeManager.enablePrivilege("UniversalFileAccess");
			} catch (ForbiddenTargetException fte) {
			}
		} else if (EnvironmentInner.getPlatform() == PLATFORM_IE) {
			try {
				if (Class.forName("com.ms.security.PolicyEngine") != null) {
					PolicyEngine.assertPermission(PermissionID.SYSTEM);
				}
			} catch (Throwable t) {
			}
		}
		// An existing but unreadable file throws IOException, while a missing file returns null
		// through the catch below.
		if (file.exists() && !file.canRead()) {
			throw new IOException("Data is unreadable");
		}
		FileInputStream fileIn;
		try {
			fileIn = new FileInputStream(file);
		} catch (SecurityException se) {
			return null;
		} catch (FileNotFoundException fnfe) {
			return null;
		}
		// Closing objIn in finally also closes fileIn; ClassNotFoundException during
		// deserialization is reported as IOException.
		ObjectInputStream objIn = new ObjectInputStream(fileIn);
		try {
			s = (Serializable) objIn.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("Data is unreadable");
		} finally {
			objIn.close();
		}
		return s;
	}

	static class EnvironmentInner {

		static int getPlatform() {
			SecurityManager sm = System.getSecurityManager();
			int platform;

			// With no security manager, 0 matches none of the PLATFORM constants, so every
			// privilege request is skipped.
			if (sm == null) return 0; // not applet

			String st = sm.toString().toLowerCase();

			// Matched on the lowercased toString of the security manager.
			if (st.startsWith("netscape")) platform = ACLFactory.PLATFORM_NN;
			else if (st.startsWith("com.ms.")) platform = ACLFactory.PLATFORM_IE;
			else platform = ACLFactory.PLATFORM_UNK;
			return platform;
		}
	}
}
