/*
 * Builds the argument lists for querying and setting the default browser on each OS, and turns
 * their captured text into DefaultBrowserStatus values. osKind chooses the branch, and the command
 * functions supply what the helper runs. linuxStatus and windowsStatus then reduce the output to
 * IS_DEFAULT, NOT_DEFAULT or UNKNOWN, together with the raw value and a message. Both classifiers
 * treat null and whitespace-only output the same way, as UNKNOWN.
 */
package net.alvorix.browserapp.desktop

/**
 * Pure, deterministic logic for requesting/verifying Ogre as the default
 * browser. Every classification and command-construction decision lives here
 * with no side effects, so it is fully unit-testable without running any
 * external command.
 *
 * The Windows ProgId set ([WINDOWS_OGRE_PROG_IDS]) is a fixed constant and is
 * NOT updated at runtime.
 */
object DefaultBrowserLogic {
    /** Registered ProgIds that count as "Ogre is the default browser". */
    private val WINDOWS_OGRE_PROG_IDS = setOf("OgreBrowserHTML", "Ogre Browser", "ogre-browser")

    /** Derive the OS kind from the `os.name` system property. */
    fun osKind(osName: String): OsKind {
        // Matching is by substring on the lowercased name. "Windows 11" contains "win" and gives
        // WINDOWS, "Mac OS X" gives MAC, and "FreeBSD" matches none of them and gives OTHER.
        val lower = osName.lowercase()
        return when {
            // Checked first: "darwin" also contains "win".
            "mac" in lower || "darwin" in lower -> OsKind.MAC
            "win" in lower -> OsKind.WINDOWS
            "linux" in lower -> OsKind.LINUX
            else -> OsKind.OTHER
        }
    }

    /** `xdg-settings get default-web-browser` — query the current handler (Linux). */
    fun linuxGetCommand(): List<String> =
        listOf("xdg-settings", "get", "default-web-browser")

    /**
     * `xdg-settings set default-web-browser <desktop file>` — request Ogre as
     * the default (Linux).
     */
    fun linuxSetCommand(desktopFile: String = "ogre-browser.desktop"): List<String> =
        listOf("xdg-settings", "set", "default-web-browser", desktopFile)

    /**
     * Open the Windows Default Apps settings for Ogre (Windows). The user must
     * confirm the selection themselves in Settings.
     */
    fun windowsSettingsCommand(): List<String> =
        listOf("cmd", "/c", "start", "", "ms-settings:defaultapps?registeredAppUser=OgreBrowser")

    /**
     * Query the current http UserChoice ProgId (Windows). The `ProgId
     * REG_SZ` line is parsed by [windowsStatus].
     */
    fun windowsUserChoiceCommand(): List<String> = listOf(
        "reg", "query",
        "HKCU\\Software\\Microsoft\\Windows\\Shell\\Associations\\UrlAssociations\\http\\UserChoice",
        "/v", "ProgId",
    )

    /**
     * Classify the `xdg-settings get` output (Linux). [output] is the captured
     * stdout of a single line ([desktopFile] when Ogre is default).
     * Blank or null output means the command produced no answer → [DefaultState.UNKNOWN].
     */
    fun linuxStatus(output: String?, desktopFile: String = "ogre-browser.desktop"): DefaultBrowserStatus {
        // Trimming removes the trailing newline the command prints, so "ogre-browser.desktop\n"
        // equals desktopFile; whitespace-only output becomes UNKNOWN.
        val raw = output?.trim()?.takeIf { it.isNotEmpty() }
            ?: return DefaultBrowserStatus(
                state = DefaultState.UNKNOWN,
                rawValue = null,
                message = "xdg-settings returned no default-web-browser value.",
            )
        // The comparison is exact and case-sensitive, so any other desktop file name, including
        // one cased differently, yields NOT_DEFAULT.
        return if (raw == desktopFile) {
            DefaultBrowserStatus(
                state = DefaultState.IS_DEFAULT,
                rawValue = raw,
                message = "Ogre is the default browser.",
            )
        } else {
            DefaultBrowserStatus(
                state = DefaultState.NOT_DEFAULT,
                rawValue = raw,
                message = "The default browser is currently $raw.",
            )
        }
    }

    /**
     * Classify the `reg query ... /v ProgId` stdout (Windows). Parses the line
     * of the form `    ProgId    REG_SZ    <value>` and matches the value
     * against [WINDOWS_OGRE_PROG_IDS]. No `ProgId` line → [DefaultState.UNKNOWN].
     */
    fun windowsStatus(regOutput: String?): DefaultBrowserStatus {
        // Each line is trimmed and split on runs of whitespace. The first line whose first token
        // is ProgId (in any case) and has at least three tokens is used, and tokens from the third
        // onward are rejoined with single spaces. For example, "    ProgId    REG_SZ    Ogre
        // Browser" splits into ProgId, REG_SZ, Ogre, Browser and yields "Ogre Browser". Output
        // with no such line, such as an error message, falls through to UNKNOWN.
        val progId = regOutput?.takeIf { it.isNotBlank() }
            ?.lineSequence()
            ?.map { it.trim().split(Regex("\\s+")) }
            ?.firstOrNull { it.size >= 3 && it[0].equals("ProgId", ignoreCase = true) }
            ?.drop(2)
            ?.joinToString(" ")
            ?: return DefaultBrowserStatus(
                state = DefaultState.UNKNOWN,
                rawValue = null,
                message = "Windows did not report an http UserChoice ProgId.",
            )
        // Set membership is case-sensitive, unlike the ProgId key match, so "ogrebrowserhtml" is
        // NOT_DEFAULT.
        return if (progId in WINDOWS_OGRE_PROG_IDS) {
            DefaultBrowserStatus(
                state = DefaultState.IS_DEFAULT,
                rawValue = progId,
                message = "Ogre is the default browser.",
            )
        } else {
            // rawValue holds the rejoined value, so callers can show which handler currently owns
            // http.
            DefaultBrowserStatus(
                state = DefaultState.NOT_DEFAULT,
                rawValue = progId,
                message = "The default http handler is currently $progId.",
            )
        }
    }
}
