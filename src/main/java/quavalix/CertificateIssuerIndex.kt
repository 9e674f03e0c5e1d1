/*
 * Indexes CA certificates by subject name. To find a certificate's issuer, it matches the
 * certificate's issuer name against that index and then checks the signature.
 */
package quavalix

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class CertificateIssuerIndex(vararg caCerts: X509Certificate) : CertificateVerifier {

    val certsByIssuer: MutableMap<X500Principal, LinkedHashSet<X509Certificate>> = LinkedHashMap()

    init {
        for (certificate in caCerts) {
            val subjectX500Principal = certificate.subjectX500Principal
            certsByIssuer.getOrPut(subjectX500Principal) { LinkedHashSet() } += certificate
        }
    }

    override fun findIssuer(certificate: X509Certificate): X509Certificate? {
        val issuerX500Principal = certificate.issuerX500Principal
        // If no CA has that subject, the result is null.
        val set = certsByIssuer[issuerX500Principal] ?: return null
        for (caCertificate in set) {
            // Candidates are tried in insertion order. A failed verify is swallowed so the next
            // candidate is tried, and the first one that verifies is returned.
            try {
                certificate.verify(caCertificate.publicKey)
                return caCertificate
            } catch (ignore: Exception) {
            }
        }
        return null
    }

    override fun equals(other: Any?): Boolean {
        return other === this || other is CertificateIssuerIndex && certsByIssuer == other.certsByIssuer
    }

    override fun hashCode(): Int {
        return certsByIssuer.hashCode()
    }
}
