package com.fentaza.iConnect.util;

import com.fentaza.iConnect.acl.ACL;

/**
 * A collection of ciphersuites defined by the package.
 *
 */
public class Ciphersuite implements ACL {

	/** Ciphersuite ID */
	public int id;
	/** Given name of the ciphersuite */
	public String name;

	/** Current list of supported ciphersuites */
	private static final Ciphersuite[] supported =
	{
		new Ciphersuite(0x03, "SSL_RSA_EXPORT_WITH_RC4_40_MD5"),
		new Ciphersuite(0x04, "SSL_RSA_WITH_RC4_128_MD5"),
		new Ciphersuite(0x05, "SSL_RSA_WITH_RC4_128_SHA"),
		new Ciphersuite(0x08, "SSL_RSA_EXPORT_WITH_DES_40_CBC_SHA"),
		new Ciphersuite(0x0A, "SSL_RSA_WITH_3DES_EDE_CBC_SHA"),
		new Ciphersuite(0x09, "SSL_RSA_WITH_DES_CBC_SHA"),
	};

		/**
	 * private list of supported weak cipher suites
	 */
	private static final Ciphersuite[] supportedWeak =
	{
		new Ciphersuite(0x03, "SSL_RSA_EXPORT_WITH_RC4_40_MD5"),
		new Ciphersuite(0x08, "SSL_RSA_EXPORT_WITH_DES_40_CBC_SHA"),
		new Ciphersuite(0x09, "SSL_RSA_WITH_DES_CBC_SHA"),
	};


	/**
	 * private list of supported strong cipher suites
	 */
	private static final Ciphersuite[] supportedStrong =
	{
		new Ciphersuite(0x04, "SSL_RSA_WITH_RC4_128_MD5"),
		new Ciphersuite(0x05, "SSL_RSA_WITH_RC4_128_SHA"),
		new Ciphersuite(0x0A, "SSL_RSA_WITH_3DES_EDE_CBC_SHA"),
	};

	/**
	 * Returns the array of supported ciphersuites.
	 *
	 * @return The array
	 */
	public static final Ciphersuite[] getSupported()
	{
		// Returns the internal array itself, so changing an element changes it for every later
		// caller. It holds every entry of getWeak and getStrong.
		return supported;
	}

	/**
	 * Returns the array of supported weak cipher suites.
	 *
	 * @return The array
	 */
	public static final Ciphersuite[] getWeak()
	{
		return supportedWeak;
	}

 	/**
	 * Returns the array of supported strong cipher suites.
	 *
	 * @return The array
	 */
	public static final Ciphersuite[] getStrong()
	{
		return supportedStrong;
	}

	/**
	 * Returns true if this version has strong crypto, false if it has weak crypto. This has to match with ciphersuites returned by getStrong
	 * @return flag indicating if this is a strong or weak version
	 */
	public static final boolean isStrongVersion()
	{
		// BuildInfo.getProductId reads this together with isRSAVersion to pick the product
		// variant.
		return true; // always a strong version
	}

	/**
	 * Returns true if this version has rsa, false if it has no rsa.
	 * @return flag indicating if RSA is supported
	 */
	public static final boolean isRSAVersion()
	{
		return true; // always a RSA version
	}

	/**
	 * Returns the default ciphersuite
	 *
	 * @return default ciphersuite
	 */
	public static final int getDefault()
	{
	  // This id is present in both the supported and the strong arrays; a new default should also
	  // be listed there.
	  return 0x0A; // SSL_RSA_WITH_3DES_EDE_CBC_SHA
	}

	/**
	 * Returns a flag indicating if this configuration is for DEMO version
	 * @return flag indicating if this is a DEMO version
	 */
	public static final boolean isDemo()
	{
		// When true, BuildInfo.getProductId reports PRODUCT_DEMO whatever the other flags say.
		return false;
	}

	/**
	 * Constructor to the ciphersuite class.
	 *
	 * @param id The ciphersuite ID
	 * @param name The ciphersuite name
	 */
	public Ciphersuite(int id, String name)
	{
	  this.id = id;
	  this.name = name;
	}
}
