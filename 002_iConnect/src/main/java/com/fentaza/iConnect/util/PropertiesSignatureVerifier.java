package com.fentaza.iConnect.util;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Checks the signature of a signed properties file (a licence): the "Signature" entry holds
 * the base64 signature, made with the vendor's private key, of every other entry as
 * "key=value\n" in key order. The vendor's public key is not part of this source tree, so no
 * signature can be checked and every file is refused.
 */
public class PropertiesSignatureVerifier {

	/** X.509 encoding of the vendor's public key; not part of this source tree. */
	private static final byte[] VENDOR_KEY = null;

	private Properties properties;

	public PropertiesSignatureVerifier(Properties properties) {
		this.properties = properties;
	}

	/**
	 * True only when the signature is the vendor's signature of the entries.
	 */
	public boolean verify() throws GeneralSecurityException {
		String signature = properties.getProperty("Signature");
		if (signature == null || VENDOR_KEY == null)
			return false;
		PublicKey key = KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(VENDOR_KEY));
		Signature verifier = Signature.getInstance("SHA1withDSA");
		verifier.initVerify(key);
		TreeMap entries = new TreeMap();
		for (Enumeration e = properties.propertyNames(); e.hasMoreElements(); ) {
			String name = (String) e.nextElement();
			if (!name.equals("Signature"))
				entries.put(name, properties.getProperty(name));
		}
		StringBuffer content = new StringBuffer();
		for (java.util.Iterator i = entries.keySet().iterator(); i.hasNext(); ) {
			String name = (String) i.next();
			content.append(name).append('=').append(entries.get(name)).append('\n');
		}
		verifier.update(content.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return verifier.verify(Base64.getDecoder().decode(signature));
	}
}
