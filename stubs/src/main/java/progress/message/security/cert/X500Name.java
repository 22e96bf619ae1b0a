/* Stand-in for the messaging security distinguished name (stubs/, see README): parses a DN with the JDK. */
package progress.message.security.cert;

import java.util.Iterator;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class X500Name {
    /** The attribute each getRDN index names: 1 is the common name. */
    private static final String[] ATTRIBUTES = { "C", "CN", "OU", "O", "L", "ST" };

    private final LdapName name;

    public X500Name(String dn) throws InvalidNameException {
        name = new LdapName(dn);
    }

    /** The value of the first RDN of the attribute the index names, or null. */
    public String getRDN(int index) {
        for (Iterator it = name.getRdns().iterator(); it.hasNext();) {
            Rdn rdn = (Rdn) it.next();
            if (rdn.getType().equalsIgnoreCase(ATTRIBUTES[index])) {
                return rdn.getValue().toString();
            }
        }
        return null;
    }
}
