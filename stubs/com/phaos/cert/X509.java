/*
 * Part of the stand-in for a proprietary SSL toolkit (see com.phaos.crypto.RandomBitsSource):
 * an X.509 certificate, read from its DER encoding, over java.security.cert.
 */
package com.phaos.cert;

import com.phaos.crypto.AuthenticationException;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Wraps an X509Certificate, either parsed from DER or given. verifyCertSignature needs
 * setIssuerCertificate first. It returns false on a bad signature or key, and throws
 * AuthenticationException when no issuer is set or on any other failure.
 */
public class X509 {

    private final X509Certificate cert;
    private X509 issuer;

    public X509(InputStream der) throws IOException {
        try {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(der);
        } catch (GeneralSecurityException e) {
            throw new IOException("Invalid certificate: " + e.getMessage());
        }
    }

    public X509(X509Certificate cert) {
        this.cert = cert;
    }

    public X509Certificate getCertificate() {
        return cert;
    }

    /** SHA-1 of the DER encoding. */
    public byte[] getFingerprint() {
        try {
            return MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public PublicKey getPublicKey() {
        return cert.getPublicKey();
    }

    public void setIssuerCertificate(X509 issuer) {
        this.issuer = issuer;
    }

    /**
     * Whether the certificate is signed with the key of the issuer certificate set before.
     */
    public boolean verifyCertSignature() throws AuthenticationException {
        if (issuer == null)
            throw new AuthenticationException("No issuer certificate");
        try {
            cert.verify(issuer.getPublicKey());
            return true;
        } catch (SignatureException | InvalidKeyException e) {
            return false;
        } catch (GeneralSecurityException e) {
            throw new AuthenticationException(e.getMessage());
        }
    }

    public X500Name getIssuer() {
        return new X500Name(cert.getIssuerX500Principal());
    }

    public X500Name getHolder() {
        return new X500Name(cert.getSubjectX500Principal());
    }

    public Date getNotBeforeDate() {
        return cert.getNotBefore();
    }

    public Date getNotAfterDate() {
        return cert.getNotAfter();
    }
}
