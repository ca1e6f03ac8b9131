/*
 * Groups CA certificates by subject name so that a certificate's issuer is found by name and then
 * confirmed by checking the signature.
 */
package app.net.certs

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal
import okhttp3.internal.tls.TrustRootIndex

class IssuerCertIndex(vararg caCerts: X509Certificate) : TrustRootIndex {
    private val issuerToCerts = LinkedHashMap<X500Principal, MutableSet<X509Certificate>>()

    init {
        for (cert in caCerts) {
            val subject = cert.subjectX500Principal
            // Several CAs may share one subject.
            issuerToCerts.getOrPut(subject, { mutableSetOf() }) += cert
        }
    }

    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        // Returns null without verifying when no subject matches.
        val candidates = issuerToCerts[cert.issuerX500Principal] ?: return null
        return candidates.firstOrNull {
            try {
                // Throws on a signature mismatch; the first candidate that verifies wins.
                cert.verify(it.publicKey)
                true
            } catch (_: Exception) {
                false
            }
        }
    }

    /**
     * Equal when both indexes map the same subjects to the same sets.
     */
    override fun equals(other: Any?): Boolean = this === other || other is IssuerCertIndex && other.issuerToCerts == issuerToCerts
    override fun hashCode(): Int = issuerToCerts.hashCode()
}
