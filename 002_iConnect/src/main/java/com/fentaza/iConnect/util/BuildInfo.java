package com.fentaza.iConnect.util;

/**
 * This provides access to some package properties
 * 
 */
public abstract class BuildInfo {
	// Product Variant Identifications
	public static final int PRODUCT_SERSA = 1;
	public static final int PRODUCT_SENORSA = 2;
	public static final int PRODUCT_WERSA = 3;
	public static final int PRODUCT_WENORSA = 4;
	public static final int PRODUCT_NOE = 5;
	public static final int PRODUCT_DEMO = 6;

	/**
	 * There are no setters here; these fields are filled by subclasses or package code, and each
	 * getter returns null until then.
	 */
	protected String productName;
	protected String majorVersionNumber;
	protected String minorVersionNumber;
	protected String revisionNumber;
	protected String maintNumber;
	protected String buildNumber;
	protected String buildDate;
	protected String productBuildName;
	protected String parentProductBuildName;
	protected String specialVersionInfo;


	/**
	 *
	 * @return product name
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 *
	 * @return Major version
	 */
	public String getMajorVersionNumber() {
		return majorVersionNumber;
	}

	/**
	 *
	 * @return Minor version
	 */
	public String getMinorVersionNumber() {
		return minorVersionNumber;
	}

	/**
	 *
	 * @return revision number
	 */
	public String getRevisionNumber() {
		return revisionNumber;
	}

	/**
	 *
	 * @return build number
	 */
	public String getBuildNumber() {
		return buildNumber;
	}

	/**
	 *
	 * @return maintenance number
	 */
	public String getMaintNumber() {
		return maintNumber;
	}

	/**
	 * Retreive build date of the product
	 *
	 * @return build Date
	 */
	public String getBuildDate() {
		return buildDate;
	}

	/**
	 * Retreive build name of the product
	 *
	 * @return build name
	 */
	public String getBuildName() {
		return productBuildName;
	}

	/**
	 *
	 * @return Parent build name
	 */
	 public String getParentBuildName() {
		return parentProductBuildName;
	}

	/**
	 *
	 * @return special version information
	 */
	public String getSpecialVersionInfo() {
		return specialVersionInfo;
	}

	/**
	 * 
	 * @return version information
	 */
	public String getVersionNumber() {
		// Minor and revision are appended with no separator: major "3", minor "1" and revision "2"
		// give "3.12". A null part appears as the text "null".
		StringBuffer version = new StringBuffer();
		version.append(this.getMajorVersionNumber());
		version.append(".");
		version.append(this.getMinorVersionNumber());
		version.append(this.getRevisionNumber());
		return version.toString();
	}

	/**
	 * 
	 * @return Long version
	 */
	public String getLongVersionNumber() {
		// The order is major, minor, revision, build, maint, so the result looks like
		// "3,1,2,45,0".
		StringBuffer version = new StringBuffer();
		version.append(this.getMajorVersionNumber());
		version.append(",");
		version.append(this.getMinorVersionNumber());
		version.append(",");
		version.append(this.getRevisionNumber());
		version.append(",");
		version.append(this.getBuildNumber());
		version.append(",");
		version.append(this.getMaintNumber());
		return version.toString();
	}

	/**
	 * Returns iConnect Product Variant Type Identification
	 *
	 * @return PRODUCT_SERSA,
	 * PRODUCT_SENORSA,
	 * PRODUCT_WERSA,
	 * PRODUCT_WENORSA,
	 * PRODUCT_NOE or
	 * PRODUCT_DEMO
	 */
	public static int getProductId() {
		// Demo is checked first and an empty or null suite list second, so both win over the
		// strong and RSA flags.
		if (Ciphersuite.isDemo()) {
			return BuildInfo.PRODUCT_DEMO;
		}
		Ciphersuite[] supported = Ciphersuite.getSupported();
		if (supported == null || supported.length == 0) {
			return BuildInfo.PRODUCT_NOE;
		}
		else if (Ciphersuite.isStrongVersion() && Ciphersuite.isRSAVersion()) {
			return BuildInfo.PRODUCT_SERSA;
	
	}
		else if (Ciphersuite.isStrongVersion() && !Ciphersuite.isRSAVersion()) {
			return BuildInfo.PRODUCT_SENORSA;
		}
		else if (!Ciphersuite.isStrongVersion() && Ciphersuite.isRSAVersion()) {
			return BuildInfo.PRODUCT_WERSA;
		}
		else if (!Ciphersuite.isStrongVersion() && !Ciphersuite.isRSAVersion()) {
			return BuildInfo.PRODUCT_WENORSA;
		}
		else {
			return BuildInfo.PRODUCT_DEMO;
		}
	}
}
