package stubs

import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.security.KeyStore
import java.security.Security
import java.security.cert.Certificate
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Stands in for the public certificate authorities that the app's outside hosts rely on: one
 * self-signed certificate for this machine (localhost, 127.0.0.1 and any names in the system
 * property `stubs.tls.names`), made with the JDK's keytool on first use and kept in
 * `stubs.tls.dir` (default: the temp dir), shared by every stand-in server and the JVM that runs
 * the app. [serverContext] is what a stand-in serves with; [trustLocal] makes this JVM trust it
 * (call it before the app builds its HTTP clients), or start the app's JVM with
 * `-Djavax.net.ssl.trustStore=<dir>/wanxiang-stubs-trust.p12 -Djavax.net.ssl.trustStorePassword=changeit
 * -Djavax.net.ssl.trustStoreType=PKCS12`.
 */
object LocalTls {
    private const val PASS = "changeit"
    private val dir = File(System.getProperty("stubs.tls.dir") ?: System.getProperty("java.io.tmpdir"))
    val keyFile = File(dir, "wanxiang-stubs-tls.p12")
    val trustFile = File(dir, "wanxiang-stubs-trust.p12")

    @Synchronized
    private fun keyStore(): KeyStore {
        if (!keyFile.exists()) {
            dir.mkdirs()
            val names = listOf("dns:localhost", "ip:127.0.0.1") +
                (System.getProperty("stubs.tls.names") ?: "").split(',').filter { it.isNotBlank() }.map { "dns:" + it.trim() }
            val tmp = File(dir, "wanxiang-stubs-tls.${ProcessHandle.current().pid()}.p12")
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            val p = ProcessBuilder(keytool, "-genkeypair", "-alias", "local", "-keyalg", "EC", "-groupname", "secp256r1",
                "-dname", "CN=localhost", "-ext", "SAN=" + names.joinToString(","), "-validity", "3650",
                "-storetype", "PKCS12", "-keystore", tmp.path, "-storepass", PASS, "-keypass", PASS)
                .redirectErrorStream(true).start()
            val out = p.inputStream.readBytes().decodeToString()
            check(p.waitFor() == 0) { "keytool failed: $out" }
            // Another process may have made one meanwhile; the first file in place wins.
            if (!tmp.renameTo(keyFile) || !keyFile.exists()) tmp.delete()
        }
        return KeyStore.getInstance("PKCS12").apply { keyFile.inputStream().use { load(it, PASS.toCharArray()) } }
    }

    fun certificate(): Certificate = keyStore().getCertificate("local")

    /**
     * TLS context (JDK provider) serving the local certificate. The JDK's TLS classes set up their
     * EC groups once per JVM from the first security provider; under Robolectric that is Conscrypt,
     * which rejects some of them, so that set-up runs here with the JDK providers alone.
     */
    @Synchronized
    fun serverContext(): SSLContext {
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), "SunJSSE")
        kmf.init(keyStore(), PASS.toCharArray())
        val ctx = SSLContext.getInstance("TLS", "SunJSSE").apply { init(kmf.keyManagers, null, null) }
        val providers = Security.getProviders()
        val foreign = providers.withIndex().filter { it.value.name == "Conscrypt" }
        foreign.forEach { Security.removeProvider(it.value.name) }
        try { ctx.createSSLEngine().session } finally { foreign.forEach { Security.insertProviderAt(it.value, it.index + 1) } }
        return ctx
    }

    /** Makes this JVM trust the local certificate (trust store properties and the default SSLContext). */
    @Synchronized
    fun trustLocal() {
        val trust = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("local", certificate()) }
        trustFile.outputStream().use { trust.store(it, PASS.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", trustFile.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASS)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(trust)
        SSLContext.setDefault(SSLContext.getInstance("TLS").apply { init(null, tmf.trustManagers, null) })
    }
}

/** Sends [body] as the whole reply with [status] and Content-Type [type]; shared by the stand-in servers. */
internal fun respond(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
    ex.responseHeaders.set("Content-Type", type)
    ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
    ex.responseBody.use { it.write(body) }
}
