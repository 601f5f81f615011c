/*
 * Loads a license properties resource bundled with the class, verifies its signature, and then
 * checks the optional expiration and activation dates and the product name against the running
 * product id, finally returning the allowed sessions limit. Each failed check throws
 * SignatureException, so a returned value means every check passed. The class object is cached in
 * a static field shared by all calls, but the resource is reloaded and rechecked on every call.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.util.ProductInfo;
import com.fentaza.iConnect.util.PropertiesSignatureVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.security.SignatureException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

class License
{
    /**
     * Filled on the first call, so later calls skip Class.forName.
     */
    static Class licenseClass = null;

    public static final int getAllowedDevicesLimit() throws IOException, SignatureException
    {
        Class licClass = licenseClass;
        if (licClass == null)
        {
            try {
                licClass = Class.forName("com.fentaza.iConnect.acl.cnv.License");
            } catch (ClassNotFoundException e)
            {
                // Rethrown as an error because the method's throws list does not include
                // ClassNotFoundException.
                throw new NoClassDefFoundError(e.getMessage());
            }
            licenseClass = licClass;
        }
        InputStream license = licClass.getResourceAsStream("/avivalicense.lic");
        // Check license:
        Properties checkProperties = new Properties();
        checkProperties.load(license);
        boolean isLicenseOk = false;
        // Any exception from building or running the verifier leaves isLicenseOk false, so it is
        // reported the same way as a bad signature.
        try {
            PropertiesSignatureVerifier signatureVerifier = new PropertiesSignatureVerifier(checkProperties);
            isLicenseOk = signatureVerifier.verify();
        }
        catch (Exception e) {}
        if (!isLicenseOk)
            throw new SignatureException("License invalid");

        // Check expiration:
        Date today = new Date();

        String expiredDate = checkProperties.getProperty("Expiration");
        if (expiredDate != null) // null means no expiration
        {
            // Parts are read by fixed position: characters 0-1 are the month, 3-4 the day and 6-9
            // the year, and the separators are not checked.
            String expiredMonth = expiredDate.substring(0, 2);
            String expiredDay = expiredDate.substring(3, 5);
            String expiredYear = expiredDate.substring(6, 10);
            int month = Integer.parseInt(expiredMonth);
            int day = Integer.parseInt(expiredDay);
            int year = Integer.parseInt(expiredYear);
            // The month is reduced by one because GregorianCalendar months are zero-based, so "07"
            // becomes 6. The result is midnight at the start of that day, so the license counts as
            // expired from the start of the Expiration day.
            GregorianCalendar expiredGregorian = new GregorianCalendar(year, month - 1, day);
            Date expirationDate = expiredGregorian.getTime();
            if (today.after(expirationDate))
            {
                throw new SignatureException("License expired");
            }
        }

        // Check activation date:
        String activationDate = checkProperties.getProperty("Activation");
        if (activationDate != null) // null means no activation restriction
        {
            String activeMonth = activationDate.substring(0, 2);
            String activeDay = activationDate.substring(3, 5);
            String activeYear = activationDate.substring(6, 10);
            int month = Integer.parseInt(activeMonth);
            int day = Integer.parseInt(activeDay);
            int year = Integer.parseInt(activeYear);
            GregorianCalendar activeGregorian = new GregorianCalendar(year, month - 1, day);
            Date activationDateValue = activeGregorian.getTime();
            // Activation is likewise midnight, so the license works from the start of the
            // Activation day.
            if (today.before(activationDateValue))
            {
                throw new SignatureException("License inactive");
            }
        }

        //  Check product:
        String licensedProduct = checkProperties.getProperty("Product","");
        boolean productIsCompatible = false;
        ProductInfo productInfo = new ProductInfo();
        // Any product id other than 1, 3 or 5 leaves productIsCompatible false and fails.
        switch (productInfo.getProductId())
        {
            case 1 : productIsCompatible = licensedProduct.equals("Aviva Class Library Version 5.0 - 128 bit encryption");
                     break;
            case 3 : productIsCompatible = licensedProduct.equals("Aviva Class Library Version 5.0 - 56 bit encryption");
                     break;
            case 5 : productIsCompatible = licensedProduct.equals("Aviva Class Library Version 5.0 - no encryption");
                     break;
        }
        if (!productIsCompatible)
            throw new SignatureException("License invalid");

        //  Get allowed sessions limit:
        String sessionsLimit = checkProperties.getProperty("SessionsLimit");
        // A missing SessionsLimit means unlimited, and a non-numeric value throws
        // NumberFormatException.
        if (sessionsLimit == null)
            return Integer.MAX_VALUE;
        return Integer.parseInt(checkProperties.getProperty("SessionsLimit"));
    }
}
