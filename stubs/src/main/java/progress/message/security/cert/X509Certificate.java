/* Stand-in for the messaging security certificate helper (stubs/, see README): reads an X.509 file with the JDK. */
package progress.message.security.cert;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;

public class X509Certificate {
    /** Reads a PEM or DER certificate file; a file that holds none throws the JDK's CertificateException. */
    public static java.security.cert.X509Certificate loadCertificate(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            return (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }
}
