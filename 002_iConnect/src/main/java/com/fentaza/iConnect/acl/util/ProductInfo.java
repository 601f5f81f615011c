/*
 * Loads ProductInfo.properties from this class's package and copies seven of its keys into the
 * BuildInfo fields.
 */
package com.fentaza.iConnect.acl.util;

import com.fentaza.iConnect.util.BuildInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The product's version and build, as the build wrote them into ProductInfo.properties.
 */
public class ProductInfo extends BuildInfo {

	public ProductInfo() {
		Properties p = new Properties();
		try {
			InputStream in = ProductInfo.class.getResourceAsStream("ProductInfo.properties");
			// getResourceAsStream returns null for a missing resource, which leaves p empty.
			if (in != null) {
				p.load(in);
				in.close();
			}
		} catch (IOException e) {
		}
		// getProperty returns null for an absent key, so any field may be null.
		productName = p.getProperty("productName");
		majorVersionNumber = p.getProperty("majorVersionNumber");
		minorVersionNumber = p.getProperty("minorVersionNumber");
		revisionNumber = p.getProperty("revisionNumber");
		maintNumber = p.getProperty("maintNumber");
		buildNumber = p.getProperty("buildNumber");
		buildDate = p.getProperty("buildDate");
	}
}
