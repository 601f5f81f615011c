package com.fentaza.iConnect.acl.net;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.util.Secure_SSL;
import com.phaos.SSL.SSLCertificate;
import com.phaos.SSL.SSLParams;
import com.phaos.SSL.SSLSocket;
import com.phaos.cert.X500Name;
import com.phaos.cert.X509;
import com.phaos.crypto.AuthenticationException;
import com.phaos.crypto.DSAPrivateKey;
import com.phaos.crypto.PrivateKey;
import com.phaos.crypto.RSAPrivateKey;
import com.phaos.crypto.RandomBitsSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Hashtable;

/** secure socket implementation which is based on SunTan package from Phaos
 *
 */
public class SecureSocketImpl extends SecureSocket implements ACL {
	/**
	 * Loaded lazily and used only as a lock object around RandomBitsSource.getDefault().
	 */
	protected static Class randomBitsSourceClass = null;

	/** connect opens a secure connection to the host and checks the server certificate
	 * against the given root CAs. A client certificate is presented if one is given.
	 * 
	 * @param  host  The host to which the connection is made.
	 * @param  port  The port number which is used for the connection.
	 * @param  suites  The cipher suites that may be used for the secure connection.
	 * @param  certs  The list of the root CAs that are utilized for the authentication.
	 * @param  clientCertProperties  The client cert properties requested by the host if any.
	 * @throws  IOException  Thrown if the connection or the certificate handling fails.
	 */

	public void connect(InetAddress host, int port, short[] suites, byte[][] certs, Hashtable clientCertProperties) throws IOException {
		// A failed connect leaves secureSocket, certProps and isTrusted as they were, except that
		// isExpired may be set.
		try {
			//  connect establishes the socket connection with the host:
			SSLParams params = new SSLParams();
			params.setClientCipherSuites(suites);

			// Only certs[0] is tested for null. Each entry is parsed as an X509 and its
			// fingerprint is handed to the SSL parameters.
			if (certs != null && certs.length > 0 && certs[0] != null) {
				// set the root CA fingerprint if server authentication is requested and
				// the root CA is different from known root CAs declared in the request.

				byte[][] fingerprints = new byte[certs.length][];
				for (int i=0;i<certs.length;i++) {
					ByteArrayInputStream certStream = new ByteArrayInputStream(certs[i]);
					X509 rootCert = new X509(certStream);
					byte[] rootFingerprint = rootCert.getFingerprint();
					fingerprints[i] = rootFingerprint;
				}

				params.setRootCAFingerprints(fingerprints);
			} else {
				params.setRootCAFingerprints(null);
			}

			// do not verify against well known roots for outgoing connection
			params.getCertVerifier().setRequireKnownCA(false);

			// A non-null table must contain "Format". Only the value "Aviva" adds a client
			// certificate.
			if (clientCertProperties != null && clientCertProperties.get("Format").equals("Aviva")) {
				SSLCertificate clientCert = new SSLCertificate();

				//  List of certificate and PrivateKey.
				byte[][]    data = (byte[][])clientCertProperties.get("Content");
				X509        cert ;
				String      algorithm = "RSA";

				//  Certificate chain.
				for(int i = 0; i < data.length - 1; ++i) {
					cert = new X509(new ByteArrayInputStream(data[i]));
					if(i == 0)
						algorithm = cert.getPublicKey().getAlgorithm();
					clientCert.certificateList.addElement(cert);
				}

				//  Private key is always last.
				PrivateKey  privatekey = null;
				if(algorithm.equalsIgnoreCase("RSA"))
					privatekey = new RSAPrivateKey(data[data.length - 1]);
				else if(algorithm.equalsIgnoreCase("DSA"))
					privatekey = new DSAPrivateKey(data[data.length - 1]);
				else
					throw(new java.io.IOException("Private key algorithm is unsupported"));
				clientCert.privateKey = privatekey;

				params.setClientCert(clientCert);
			}
			
			if(randomBitsSourceClass == null) {
				try {
					randomBitsSourceClass = Class.forName("com.phaos.crypto.RandomBitsSource");
				} catch (ClassNotFoundException e) {
					throw new java.lang.NoClassDefFoundError(e.getMessage());
				}
			}
			synchronized(randomBitsSourceClass) {
				// Called only for its side effect, under the shared lock, so parallel connects do
				// not set up the default source concurrently.
				RandomBitsSource.getDefault();
			}

			SSLSocket sslSocket = Secure_SSL.newSSLSocket(host, port, params);
			secureSocket = sslSocket;
			SSLCertificate serverCertChain = sslSocket.getServerCert();
			if (serverCertChain != null) {
				fillProperties(certProps, serverCertChain.getBottomCert());

				// server cert trust validation if server authentication is requested
				if (certs == null || certs.length <= 0 || certs[0] == null) {
					return;
				}

				if (!serverCertChain.rootCAvalid()) {
					// The last element of the server chain is checked against each supplied root.
					// Any failed or throwing verification moves on to the next root.
					X509 servCert = (X509)sslSocket.getServerCert().certificateList.elementAt(sslSocket.getServerCert().certificateList.size()-1);
					boolean checked = false;
					for (int i=0;i<certs.length;i++) {
						X509 a_cert = new X509(new ByteArrayInputStream(certs[i]));
						servCert.setIssuerCertificate(a_cert);
						try {
							if (servCert.verifyCertSignature()) {
								checked = true;
								break;
							}
						} catch (AuthenticationException e) {
						}
					}

					isTrusted = checked;
				} else {
					// The chain already validated to a root given in the fingerprints.
					isTrusted = true;
				}
			}
		} catch(IOException ioe) {
			// Expiry is recognised only by this exact message, and the exception is still
			// propagated.
			if ("Certificate has expired".equals(ioe.getMessage()))
				isExpired = true;
			throw ioe;
		}

	}

	/** getSecureSocket returns the socket which is used for the secure connection to the host.
	 * 
	 * @return  Returns the socket which sits on the secure connection.
	 */

	public Socket getSecureSocket() {
		return secureSocket;
	}

	/** getCertProps returns the properties of the server certificate
	 * which is given by the host for the authentication.
	 * 
	 * @return Returns the certificate properties.
	 */

	public Hashtable getCertProps() {
		return certProps;
	}

	/** isTrusted informs the caller whether the certification from the host was signed by
	 * one of the root CAs.
	 * 
	 * @return  Returns the boolean value of "true" if the host belongs to a trusted root CA.
	 */

	public boolean isTrusted() {
		return isTrusted;
	}

	/** isExpired returns the boolean value of "true" if the certificate of the SSL socket has just
	 * expired.
	 * 
	 * @return  Returns the boolean value of "true" if the certificate has expired.
	 */
	public boolean isExpired() {
		return isExpired;
	}

	/** fillProperties fills the hashtable with all the certificate properties
	 * 
	 * @param p Hashtable which will be filled by the certificate properties
	 * @param cert The cerificate whose properties are to be filled in hashtable p
	 */

	protected void fillProperties(Hashtable p, X509 cert) {
		// Hashtable rejects null values, so missing name parts are stored as "". Dates and
		// fingerprint are stored as returned.
		X500Name x500 = cert.getIssuer();
		p.put("IssuerCommonName",    (x500.getName()==null)         ?"":x500.getName());
		p.put("IssuerOrganization",  (x500.getOrganizationName()==null)   ?"":x500.getOrganizationName());
		p.put("IssuerOrgUnit", (x500.getOrgUnitName()==null)     ?"":x500.getOrgUnitName());
		p.put("IssuerCountry",       (x500.getCountryName()==null)        ?"":x500.getCountryName());
		p.put("IssuerProvince",      (x500.getStateName()==null)   ?"":x500.getStateName());
		p.put("IssuerLocality",      (x500.getLocalityName()==null)  ?"":x500.getLocalityName());

		// The holder is cast to X500Name, so a holder of any other type throws ClassCastException.
		x500 = (X500Name)cert.getHolder();
		p.put("SubjectCommonName",    (x500.getName()==null)         ?"":x500.getName());
		p.put("SubjectOrganization",  (x500.getOrganizationName()==null)   ?"":x500.getOrganizationName());
		p.put("SubjectOrgUnit", (x500.getOrgUnitName()==null)     ?"":x500.getOrgUnitName());
		p.put("SubjectCountry",       (x500.getCountryName()==null)        ?"":x500.getCountryName());
		p.put("SubjectProvince",      (x500.getStateName()==null)   ?"":x500.getStateName());
		p.put("SubjectLocality",      (x500.getLocalityName()==null)  ?"":x500.getLocalityName());

		p.put("NotBefore",   cert.getNotBeforeDate());
		p.put("NotAfter",    cert.getNotAfterDate());

		p.put("Fingerprint", cert.getFingerprint());
	}
}
