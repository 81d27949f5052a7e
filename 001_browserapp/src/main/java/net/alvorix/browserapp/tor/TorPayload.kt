package net.alvorix.browserapp.tor

import java.io.File
import java.util.jar.JarFile

/** Materialises the Tor Expert Bundle (ships in the jar under
 *  `/tor-dist/`, per platform) into a directory. Idempotent and version-stamped:
 *  re-extracts only when the bundle version changes. */
object TorPayload {

    @JvmStatic
    val isWindows: Boolean = System.getProperty("os.name").lowercase().contains("win")

    /** Bundle version stamp written to `.bundle` after a successful extraction. */
    private val BUNDLE_MARKER =
        "tor-expert-bundle-${if (isWindows) "windows-x86_64" else "linux-x86_64"}-16.0.1"

    /** Path (relative to the extracted dir) of the Tor binary for this platform. */
    @JvmStatic
    val binaryRel: String = if (isWindows) "tor/tor.exe" else "tor/tor"

    /** Files the extracted payload must contain on this platform. */
    private val FILES = if (isWindows) {
        listOf("tor/tor.exe", "data/geoip", "data/geoip6")
    } else {
        listOf(
            "tor/tor",
            "tor/libcrypto.so.3",
            "tor/libssl.so.3",
            "tor/libevent-2.1.so.7",
            "data/geoip",
            "data/geoip6",
        )
    }

    /** Extract the bundle into [payloadDir] if needed; returns it.
     *  Safe to call repeatedly and concurrently for one dir. */
    @Synchronized
    fun ensureExtracted(payloadDir: File): File {
        val marker = File(payloadDir, ".bundle")
        val binary = File(payloadDir, binaryRel)
        // Extraction is skipped only when the stamp matches and the binary exists. The marker is
        // written last, so an extraction that stopped partway always runs again.
        if (marker.exists() && marker.readText().trim() == BUNDLE_MARKER && binary.exists()) {
            return payloadDir
        }
        payloadDir.mkdirs()

        // This resolves to the jar file when packaged and to a class directory when run exploded.
        // A failed URI conversion falls through to the classpath branch.
        val source = TorPayload::class.java.protectionDomain?.codeSource?.location
            ?.let { runCatching { File(it.toURI()) }.getOrNull() }
        if (source != null && source.isFile) {
            // Running from a jar: copy the tor-dist/ entries out.
            JarFile(source).use { jar ->
                val entries = jar.entries().toList().filter {
                    // Every tor-dist/ entry is copied, not just FILES. Completeness is checked
                    // against FILES afterwards.
                    it.name.startsWith("tor-dist/") && !it.isDirectory
                }
                check(entries.isNotEmpty()) { "tor payload missing from the app jar" }
                for (entry in entries) {
                    // Subdirectories are kept, e.g. "tor-dist/data/geoip" becomes
                    // payloadDir/data/geoip.
                    val rel = entry.name.removePrefix("tor-dist/")
                    val out = File(payloadDir, rel)
                    out.parentFile?.mkdirs()
                    jar.getInputStream(entry).use { input ->
                        out.outputStream().use { input.copyTo(it) }
                    }
                }
            }
        } else {
            // Running exploded (IDE/gradle run): copy resources straight off the classpath.
            for (rel in FILES) {
                val stream = TorPayload::class.java.getResourceAsStream("/tor-dist/$rel")
                    ?: error("tor payload resource missing: $rel")
                val out = File(payloadDir, rel)
                out.parentFile?.mkdirs()
                stream.use { input -> out.outputStream().use { input.copyTo(it) } }
            }
        }
        // This applies to both branches. A missing file throws before the marker is written, so
        // the next call extracts again.
        for (rel in FILES) check(File(payloadDir, rel).exists()) { "tor payload incomplete: $rel" }
        // Plain stream copies carry no executable bit, so it is set here explicitly.
        binary.setExecutable(true)
        marker.writeText(BUNDLE_MARKER)
        return payloadDir
    }

}
