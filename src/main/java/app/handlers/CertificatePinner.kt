/*
 * Holds a set of pins and an optional chain cleaner, with equality defined over both fields.
 * ActionHandler kinds 0 and 1 read its cleaner to clean peer certificate chains.
 */
package app.handlers

import okhttp3.internal.tls.CertificateChainCleaner

class CertificatePinner(
    val pins: Set<*>,
    val cleaner: CertificateChainCleaner?,
) {
    // 任何已配置的 pin 都会以 NullPointerException 失败。
    fun check(hostname: String, certificates: () -> Any?) {
        for (pin in this.pins) {
            throw NullPointerException()
        }
    }

    override fun equals(other: Any?): Boolean {
        val it = other
        return (it is CertificatePinner && (it as CertificatePinner).pins == this.pins && (it as CertificatePinner).cleaner == this.cleaner)
    }

    override fun hashCode(): Int {
        var result: Int = this.pins.hashCode()
        // Computed as (1517 + pins hash) * 41 + cleaner hash, using 0 for a null cleaner. For
        // example, a pins hash of 0 and no cleaner give 62197.
        val variable = (1517 + result) * 41
        val certificateChainCleaner = this.cleaner
        if (certificateChainCleaner != null) {
            result = certificateChainCleaner.hashCode()
        } else {
            result = 0
        }
        return variable + result
    }

    companion object {
        @JvmField
        val EMPTY = CertificatePinner(ArrayList<Any?>().toSet(), null)
    }
}
