/*
 * Part of the stand-in for a proprietary SSL toolkit (see com.phaos.crypto.RandomBitsSource):
 * the parts of a certificate's distinguished name; null where the name has no such part.
 */
package com.phaos.cert;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

public class X500Name {

    private final LdapName name;

    X500Name(X500Principal principal) {
        LdapName parsed;
        try {
            parsed = new LdapName(principal.getName(X500Principal.RFC2253));
        } catch (InvalidNameException e) {
            parsed = new LdapName(new java.util.ArrayList<Rdn>());
        }
        name = parsed;
    }

    private String part(String type) {
        for (Rdn rdn : name.getRdns()) {
            if (rdn.getType().equalsIgnoreCase(type))
                return rdn.getValue().toString();
        }
        return null;
    }

    /** The common name. */
    public String getName() {
        return part("CN");
    }

    public String getOrganizationName() {
        return part("O");
    }

    public String getOrgUnitName() {
        return part("OU");
    }

    public String getCountryName() {
        return part("C");
    }

    public String getStateName() {
        return part("ST");
    }

    public String getLocalityName() {
        return part("L");
    }
}
