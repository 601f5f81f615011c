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

/**
 * This class is the actual implementation used when connecting to a
 *   Secure server. Trust information from the server is filled in
 *   the <code>certProps</code> <code>Hashtable</code>.
 *
 * @see com.fentaza.iConnect.acl.ACL
 * @see com.fentaza.iConnect.acl.net.SecureSocket
 */
public class SecureSocketImpl extends SecureSocket implements ACL
{
    /**
     *  connects to the passed server using the passed ciphers and CA
     *    certs..
     *
     * @param     server server IP address
     * @param     port server port for secure connection
     * @param     ciphers a list of ciphers (defined in SecureSocket) which
     *              the client accepts
     * @param     caCerts trusted CA certs. If caCerts is null, empty
     *              or <b>caCerts[0]</b> is null, then
     *              the client trusts the servers cert whatever it is! A
     *              reccommended secure system will pass non-null server CAs
     * @param     clientCert the client certificate properties. When its
     *                  "Format" is "Aviva", "Content" holds the DER
     *                  certificates followed by the private key.
     * @see com.fentaza.iConnect.acl.net.SecureSocket
     */
    public void connect(InetAddress server, int port, short[] ciphers, byte[][] caCerts,
                        Hashtable clientCert)
         throws IOException
    {
	 try
	 {
	    //set the accepted cipher suites

	    SSLParams params = new SSLParams();
	    params.setClientCipherSuites(ciphers);

	    //add the server CA certs to the list of fingerprints

	    if(caCerts != null && caCerts.length > 0 && caCerts[0] != null)
	    {
	       // There is one fingerprint per passed CA certificate, in the same order.
	       byte[][] fingerprintsToSet = new byte[caCerts.length][];
	       for(int i = 0; i < caCerts.length; i++)
	       {
		  //create a x509 object to get the fingerprint
		  ByteArrayInputStream bais = new ByteArrayInputStream(caCerts[i]);
		  X509 rootCert = new X509(bais);
		  fingerprintsToSet[i] = rootCert.getFingerprint();
	       }
	       params.setRootCAFingerprints(fingerprintsToSet);
	    }
	    else
	    {
	       //user accepts any cert as a CA
	       params.setRootCAFingerprints((byte[][])null);
	    }

	    //set requireKnownCA to false so signature validation can be done
	    //to determine if server is trusted. if client added nothing to
	    //accepted CAs, then isTrusted will be false. this covers the case
	    //where a CA didn't issue server cert
	    params.getCertVerifier().setRequireKnownCA(false);

	    //create the client cert if there is one. sanity check first

	    if(clientCert != null && clientCert.get("Format").equals("Aviva"))
	    {
	       //create the client certificate first

	       SSLCertificate clientCertToSet = new SSLCertificate();
	       byte[][] clientAviva = (byte[][])(clientCert.get("Content"));

	       // RSA stays the default only when Content holds the key alone, with no certificates.
	       String keyAlg = "RSA";
	       // The last entry of Content is the private key, so only the entries before it are
	       // parsed as certificates. For example, 3 entries give 2 certificates and 1 key.
	       for(int i = 0; i < clientAviva.length - 1; i++)
	       {
		  X509 cert = new X509(new ByteArrayInputStream(clientAviva[i]));
		  if(i==0)
		  {
		     // The key algorithm comes from the first certificate only, so that certificate must
		     // hold the public key matching the private key.
		     keyAlg = cert.getPublicKey().getAlgorithm();
		  }
		  clientCertToSet.certificateList.addElement(cert);
	       }
	       //private key is last
	       PrivateKey clientCertPrivateKey = null;;
	       if(keyAlg.equalsIgnoreCase("RSA"))
	       {
		  clientCertPrivateKey = new RSAPrivateKey(clientAviva[clientAviva.length-1]);
	       }
	       else if (keyAlg.equalsIgnoreCase("DSA"))
	       {
		   clientCertPrivateKey = new DSAPrivateKey(clientAviva[clientAviva.length-1]);
	       }
	       else
	       {
		  throw new IOException("Private key algorithm is unsupported");
	       }
	       clientCertToSet.privateKey = clientCertPrivateKey;
	       params.setClientCert(clientCertToSet);
	    }
	    //initialize the default RandomBitsSource before connecting,
	    //synchronized on its class

	    Class cls;
	    // The class object is looked up once and cached in a static field for later connects.
	    if ((cls = randomBitsSourceClass) == null) {
		try {
		    cls = Class.forName ("com.phaos.crypto.RandomBitsSource");
		} catch (ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
		randomBitsSourceClass = cls;
	    }
	    // Locking on the RandomBitsSource class makes this default lookup wait for, or exclude,
	    // other code locking the same class.
	    synchronized (cls) {
		RandomBitsSource.getDefault ();
	    }

	    //this method will throw an IOException if any specs don't match
	    SSLSocket sslsock = com.fentaza.iConnect.util.Secure_SSL.newSSLSocket(server, port, params);
	    // The socket is stored before the trust checks, so it is set even when the server turns
	    // out untrusted.
	    secureSocket = sslsock;//save as parent type

	    //check if the server cert is truly trusted. then fill the table

	    SSLCertificate serverCert = sslsock.getServerCert();
	    // With no server certificate, certProps stays unfilled and isTrusted keeps its previous
	    // value.
	    if(serverCert != null)
	    {
               // Properties are filled before the trust check, so callers can inspect an untrusted
               // server's certificate too.
               fillProperties(certProps, serverCert.getBottomCert());

	       /*
		   If the client trusts any server (no CA certs given),
		   then bypass the following trust check.
	       */

	       if(caCerts != null && caCerts.length > 0 && caCerts[0] != null)
	       {
		  //check if server cert is trusted or not

		  if(!serverCert.rootCAvalid())
		  {
		     //if not, then check the signature against each passed CA cert
		     X509 serverCertBottom = (X509)sslsock.getServerCert().certificateList.elementAt((
								      sslsock.getServerCert().certificateList.size()-1));
		     boolean checked = false;
		     for(int i = 0; i < caCerts.length; i++)
		     {
			X509 caCert = new X509(new ByteArrayInputStream(caCerts[i]));
			if(caCert != null)
			{
			   // This overwrites the issuer on the server's certificate each pass. When no CA
			   // matches, the last one tried remains set.
			   serverCertBottom.setIssuerCertificate(caCert);
			   //try block will throw exception if sig not verified. skip over it
			   try
			   {
			      // Both a false result and an AuthenticationException mean this CA did not sign
			      // the certificate, so the next CA is tried.
			      if(serverCertBottom.verifyCertSignature())
			      {
				 checked = true;
				 break;
			      }
			   }
			   catch(AuthenticationException ae)
			   {
			      //do nothing, skip past this
			   }
			}
		     }
		     // isTrusted becomes true only if one of the passed CAs verified the signature.
		     isTrusted = checked;
		     return;
		  }
		  else
		  {
		     // The library already validated the chain against the root fingerprints set above.
		     isTrusted = true;
		  }
	       }
	    }
	}
	catch(IOException ioe)
	{
	   // Only this exact message sets isExpired. Every IOException is still rethrown, including
	   // the unsupported key algorithm one.
	   if("Certificate has expired".equals(ioe.getMessage()))
	   {
	      isExpired = true;
	   }
	   throw ioe;
	}
    }

    /**
     *  The socket is only set once connect has been called.
     *
     * @return the SSLSocket in its parent type
     */
    public Socket getSecureSocket()
    {
	// This is null until connect has created the SSL socket.
	return secureSocket;
    }

    /**
     *  Return the server cert as a name/value set. The values will not
     *    be filled until <code>connect</code> is called.
     *
     * @return the hashtable containing cert information
     */
    public Hashtable getCertProps()
    {
	return certProps;
    }

    /**
     *  This will return saved information for the server cert.
     *
     * @return true if isTrusted is set to true
     * @see #isTrusted
     */
    public boolean isTrusted()
    {
	return isTrusted;
    }

    /**
     *  This will return saved information for the server cert
     *
     * @return true if isExpired is set to true
     * @see #isExpired
     */
    public boolean isExpired()
    {
	return isExpired;
    }


    /**
     *  fill the hashtable p's key/value pairs to reflect the values
     *    contained in cert.
     *
     *  Keys are:
     *
     *  <dl>
     *    <dt>IssuerCommonName</dt><dd> Issuer CN</dd>
     *    <dt>IssuerOrganization</dt><dd> Issuer O</dd>
     *    <dt>IssuerOrgUnit</dt><dd>Issuer OU</dd>
     *    <dt>IssuerCountry</dt><dd>Issuer C</dd>
     *    <dt>IssuerProvince</dt><dd>Issuer S</dd>
     *    <dt>IssuerLocality</dt><dd>Issuer L</dd>
     *    <dt>SubjectCommonName</dt><dd>Subject CN</dd>
     *    <dt>SubjectOrganization</dt><dd>Subject O</dd>
     *    <dt>SubjectOrgUnit</dt><dd>Subject OU</dd>
     *    <dt>SubjectCountry</dt><dd>Subject C</dd>
     *    <dt>SubjectProvince</dt><dd> Subject S</dd>
     *    <dt>SubjectLocality</dt><dd>Subject L</dd>
     *    <dt>NotBefore</dt><dd>Start of Validty</dd>
     *    <dt>NotAfter</dt><dd>End of Validity</dd>
     *    <dt>Fingerprint</dt><dd>byte[] fingerprint</dd>
     *  </dl>
     *
     * @param  p Hashtable to fill
     * @param  cert the x509 cert to base properties on.
     */
    protected void fillProperties(Hashtable p, X509 cert)
    {
	X500Name name = cert.getIssuer();
	// Hashtable rejects null values, so missing name parts are stored as empty strings.
	p.put("IssuerCommonName", name.getName() == null ? "" : name.getName());
	p.put("IssuerOrganization", name.getOrganizationName() == null ? "" : name.getOrganizationName());
	p.put("IssuerOrgUnit", name.getOrgUnitName() == null ? "" : name.getOrgUnitName());
	p.put("IssuerCountry", name.getCountryName() == null ? "" : name.getCountryName());
	p.put("IssuerProvince", name.getStateName() == null ? "" : name.getStateName());
	p.put("IssuerLocality", name.getLocalityName() == null ? "" : name.getLocalityName());


	// The holder is the certificate's subject.
	name = (X500Name) cert.getHolder();

	p.put("SubjectCommonName", name.getName() == null ? "" : name.getName());
	p.put("SubjectOrganization", name.getOrganizationName() == null ? "" : name.getOrganizationName());
	p.put("SubjectOrgUnit", name.getOrgUnitName() == null ? "" : name.getOrgUnitName());
	p.put("SubjectCountry", name.getCountryName() == null ? "" : name.getCountryName());
	p.put("SubjectProvince", name.getStateName() == null ? "" : name.getStateName());
	p.put("SubjectLocality", name.getLocalityName() == null ? "" : name.getLocalityName());

	// Dates are stored as the objects the certificate returns, not as strings.
	p.put("NotBefore", cert.getNotBeforeDate());
	p.put("NotAfter", cert.getNotAfterDate());
	// The fingerprint is stored as a byte[], unlike the String values above.
	p.put("Fingerprint", cert.getFingerprint());
    }

    /**
     * This is set by connect on first use.
     */
    static Class randomBitsSourceClass;
}
