/*
 * Builds the text of OS-registration files as plain strings, with no registry or filesystem
 * access: a Windows Registry Editor script and freedesktop `.desktop` entries for Linux.
 * windowsRegFile writes a URL handler class, then a Start Menu client whose URLAssociations point
 * http and https at that class, then a RegisteredApplications value pointing at the client's
 * Capabilities key. linuxDesktopEntry declares the same two schemes through MimeType, and
 * linuxHiddenEntry produces a minimal entry marked Hidden. The shared constants tie the keys and
 * names together, so changing one changes every generated file.
 */
package net.alvorix.browserapp.desktop

/**
 * Pure builders for the OS-registration text files (Windows `.reg`, Linux `.desktop`).
 * No I/O and no platform coupling so they can be unit-tested without touching the
 * registry/filesystem.
 */
object OsRegistrationLogic {

    private const val APP_NAME = "Ogre Browser"
    private const val DESCRIPTION = "Privacy-first browser with built-in ad blocking and Tor tabs."
    /**
     * Used both as the class key name and as the http/https values under URLAssociations, so the
     * two always agree.
     */
    private const val HANDLER_KEY = "OgreBrowserHTML"

    // ── Windows ──────────────────────────────────────────────────────────

    private fun regEscape(value: String): String =
        value.replace("\\", "\\\\").replace("\"", "\\\"")

    /**
     * A Windows Registry Editor script that registers an http/https handler class
     * and a "Ogre Browser" client under HKEY_CURRENT_USER.
     */
    fun windowsRegFile(exe: String): String {
        // Quotes are added before escaping. For exe C:\A\b.exe the command "C:\A\b.exe" "%1"
        // becomes \"C:\\A\\b.exe\" \"%1\", which the .reg parser reads back as the quoted command
        // line, with %1 receiving the URL.
        val cmd = regEscape("\"$exe\" \"%1\"")
        // The ",0" suffix selects the first icon resource inside the executable.
        val icon = regEscape("$exe,0")
        val urlClass = "HKEY_CURRENT_USER\\Software\\Classes\\$HANDLER_KEY"
        val client = "HKEY_CURRENT_USER\\Software\\Clients\\StartMenuInternet\\$APP_NAME"
        return buildString {
            appendLine("Windows Registry Editor Version 5.00")
            appendLine()

            // http(s) handler class (makes Ogre a "web page" handler + protocol opener)
            appendLine("[$urlClass]")
            appendLine("@=\"$APP_NAME Web Page\"")
            // The empty "URL Protocol" value marks the class as a protocol handler; its presence
            // matters, not its content.
            appendLine("\"URL Protocol\"=\"\"")
            appendLine()
            appendLine("[$urlClass\\Application]")
            appendLine("\"ApplicationName\"=\"$APP_NAME\"")
            appendLine("\"ApplicationIcon\"=\"$icon\"")
            appendLine("\"ApplicationCompany\"=\"Acme Widgets Co.\"")
            appendLine()
            appendLine("[$urlClass\\DefaultIcon]")
            appendLine("@=\"$icon\"")
            appendLine()
            appendLine("[$urlClass\\shell\\open\\command]")
            appendLine("@=\"$cmd\"")
            appendLine()

            // Start Menu "StartMenuInternet" client
            appendLine("[$client]")
            appendLine("@=\"$APP_NAME\"")
            appendLine()
            appendLine("[$client\\Capabilities]")
            appendLine("\"ApplicationName\"=\"$APP_NAME\"")
            appendLine("\"ApplicationDescription\"=\"$DESCRIPTION\"")
            appendLine("\"ApplicationIcon\"=\"$icon\"")
            appendLine()
            appendLine("[$client\\Capabilities\\StartMenu]")
            appendLine("\"StartMenuInternet\"=\"$APP_NAME\"")
            appendLine()
            appendLine("[$client\\Capabilities\\URLAssociations]")
            appendLine("\"http\"=\"$HANDLER_KEY\"")
            appendLine("\"https\"=\"$HANDLER_KEY\"")
            appendLine()
            appendLine("[$client\\DefaultIcon]")
            appendLine("@=\"$icon\"")
            appendLine()
            appendLine("[$client\\shell\\open\\command]")
            // The client's own open command starts the executable without a URL argument, quoted
            // and escaped like cmd.
            appendLine("@=\"${regEscape("\"$exe\"")}\"")
            appendLine()

            // Register the client's capabilities
            appendLine("[HKEY_CURRENT_USER\\Software\\RegisteredApplications]")
            // The value is a key path relative to HKEY_CURRENT_USER. It is escaped so that each
            // single backslash survives .reg parsing.
            appendLine("\"OgreBrowser\"=\"${regEscape("Software\\Clients\\StartMenuInternet\\$APP_NAME\\Capabilities")}\"")
        }
    }

    // ── Linux ────────────────────────────────────────────────────────────

    /**
     * A freedesktop `.desktop` entry declaring x-scheme-handler/http(s) under
     * MimeType. Exec names the launcher unquoted, as xdg-settings reads it.
     */
    @JvmStatic
    fun linuxDesktopEntry(launcher: String, icon: String?): String = buildString {
        appendLine("[Desktop Entry]")
        appendLine("Type=Application")
        appendLine("Version=1.0")
        appendLine("Name=$APP_NAME")
        appendLine("GenericName=Web Browser")
        appendLine("Comment=Privacy-first browser from Acme Widgets Co.")
        // The launcher stays unquoted: xdg-settings takes Exec's first word, quotes and all, as the
        // program, and finds none in a quoted path.
        // The %u field code is replaced by a single URL, or dropped when the app is launched
        // without one.
        appendLine("Exec=$launcher %u")
        // The Icon key is omitted when icon is null, empty or whitespace-only.
        if (!icon.isNullOrBlank()) appendLine("Icon=$icon")
        appendLine("Terminal=false")
        appendLine("Categories=Network;WebBrowser;")
        // List values end with a semicolon, including the last item.
        appendLine("MimeType=x-scheme-handler/http;x-scheme-handler/https;")
        appendLine("StartupNotify=true")
        // Lets the desktop match the running window to this entry.
        appendLine("StartupWMClass=net-alvorix-browserapp-desktop-MainKt")
    }

    /** A `.desktop` file that hides the entry. */
    @JvmStatic
    fun linuxHiddenEntry(): String = buildString {
        appendLine("[Desktop Entry]")
        appendLine("Type=Application")
        appendLine("Name=$APP_NAME")
        // This entry carries only the keys needed for a valid entry, plus Hidden=true, which
        // desktop environments treat as if the entry were deleted.
        appendLine("Hidden=true")
    }
}
