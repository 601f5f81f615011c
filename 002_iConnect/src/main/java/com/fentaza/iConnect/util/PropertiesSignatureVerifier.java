package com.fentaza.iConnect.util;

import java.security.GeneralSecurityException;
import java.util.Properties;

/**
 * Checks the signature of a signed properties file (a licence), made with the vendor's private
 * key. The vendor's public key is not part of this source tree, so no signature can be checked
 * and every file is refused.
 */
public class PropertiesSignatureVerifier {

	public PropertiesSignatureVerifier(Properties properties) {
	}

	/**
	 * True only when the signature is the vendor's signature of the entries: never here.
	 */
	public boolean verify() throws GeneralSecurityException {
		return false;
	}
}
