/*
 * Registers the packaged launcher with the desktop OS and reports success as a Boolean.
 * ensureRegistered picks the Windows or Linux path from the OS name, and any other OS gives false.
 * Both paths take their file contents from OsRegistrationLogic. Windows imports a temporary .reg
 * file through runner. Linux writes .desktop files into applicationsDir. Every constructor default
 * reads system properties or the environment and can be replaced.
 */
package net.alvorix.browserapp.desktop

import java.io.File

/**
 * runner returns the command's merged stdout and stderr on exit code 0 and null otherwise, and
 * callers treat null as failure.
 */
class OsRegistrar(
    private val osName: String = System.getProperty("os.name") ?: "",
    private val launcher: String? = System.getProperty("jpackage.app-path"),
    private val runner: (List<String>) -> String? = { cmd ->
        val p = ProcessBuilder(cmd).redirectErrorStream(true).start()
        val out = p.inputStream.bufferedReader().readText()
        if (p.waitFor() == 0) out else null
    },
    // $XDG_DATA_HOME/applications, falling back to ~/.local/share/applications
    private val applicationsDir: File = File(
        System.getenv("XDG_DATA_HOME")?.takeIf { it.isNotBlank() }?.let { File(it) }
            ?: File(System.getProperty("user.home"), ".local/share"),
        "applications",
    ),
    private val tempDir: File = File(System.getProperty("java.io.tmpdir")),
) {
    fun ensureRegistered(): Boolean {
        val exe = launcher?.takeIf { it.isNotBlank() } ?: return false // no packaged launcher: skip
        // Any exception from file or process work becomes false instead of propagating.
        return runCatching {
            when (DefaultBrowserLogic.osKind(osName)) {
                OsKind.WINDOWS -> registerWindows(exe)
                OsKind.LINUX -> registerLinux(exe)
                else -> false
            }
        }.getOrDefault(false)
    }

    private fun registerWindows(exe: String): Boolean {
        val reg = File.createTempFile("ogre-register-", ".reg", tempDir)
        try {
            // Line endings become CRLF and the text is encoded as UTF-16LE, which the byte-order
            // mark written next declares.
            val bytes = OsRegistrationLogic.windowsRegFile(exe).replace("\n", "\r\n")
                .toByteArray(Charsets.UTF_16LE)
            reg.writeBytes(byteArrayOf(0xFF.toByte(), 0xFE.toByte()) + bytes) // BOM + UTF-16
            return runner(listOf("reg", "import", reg.absolutePath)) != null
        } finally {
            // The temporary file is removed whether the import succeeds, fails or throws.
            reg.delete()
        }
    }

    private fun registerLinux(exe: String): Boolean {
        // exe = <dir>/bin/<launcher>; packaged icons and .desktop files live in <dir>/lib.
        val parent = File(exe).parentFile?.parentFile
        val lib = parent?.let { File(it, "lib") }
        // With several PNGs the alphabetically first name wins, and the icon is null when lib is
        // absent or holds none.
        val icon = lib?.listFiles { f -> f.isFile && f.name.endsWith(".png") }
            ?.minByOrNull { it.name }?.absolutePath

        applicationsDir.mkdirs()
        val mine = File(applicationsDir, "ogre-browser.desktop")
        val entry = OsRegistrationLogic.linuxDesktopEntry(exe, icon)
        // Writing only on change leaves a matching file untouched.
        if (!mine.isFile || mine.readText() != entry) mine.writeText(entry)

        // Mask any other packaged .desktop entries with a hidden entry of the same name
        // so the launcher menu shows only ours.
        lib?.listFiles { f -> f.isFile && f.name.endsWith(".desktop") }
            ?.filter { it.name != "ogre-browser.desktop" }
            ?.forEach { packaged ->
                val mask = File(applicationsDir, packaged.name)
                // An existing file of that name is never overwritten.
                if (!mask.exists()) mask.writeText(OsRegistrationLogic.linuxHiddenEntry())
            }

        // A failed refresh is ignored, so true is returned once the files are written.
        runCatching { runner(listOf("update-desktop-database", applicationsDir.absolutePath)) }
        return true
    }

    private companion object
}
