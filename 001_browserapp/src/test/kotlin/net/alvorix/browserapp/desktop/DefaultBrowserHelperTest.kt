package net.alvorix.browserapp.desktop

import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue
import net.alvorix.browserapp.data.DefaultBrowser
import net.alvorix.browserapp.data.JsonFile

class DefaultBrowserHelperTest {
    private val home = Files.createTempDirectory("ogre-home").toFile()
    private val dataHome = File(home, "data")
    private val launches = File(home, "launches.txt")

    /** Runs the real xdg tools as a new user in [home] would, with no desktop environment. */
    private val xdg: (List<String>) -> String? = { cmd ->
        val pb = ProcessBuilder(cmd).redirectErrorStream(true)
        pb.environment().apply {
            clear()
            put("PATH", "/usr/local/bin:/usr/bin:/bin")
            put("HOME", home.path)
            put("XDG_DATA_HOME", dataHome.path)
            put("XDG_CONFIG_HOME", File(home, "config").path)
            // Only read by xdg-open to pick its graphical branch; no X server is contacted.
            put("DISPLAY", ":92")
        }
        val p = pb.start()
        val out = p.inputStream.bufferedReader().readText()
        if (p.waitFor() == 0) out else null
    }

    /** A stand-in launcher at [path] that records the arguments it was started with. */
    private fun launcher(path: String): String {
        val f = File(home, path)
        f.parentFile.mkdirs()
        f.writeText("#!/bin/sh\necho \"${f.name} \$*\" >> '${launches.path}'\n")
        f.setExecutable(true)
        return f.path
    }

    @Test
    fun `set as default registers the launcher, and xdg-open hands it links`() {
        // Another browser is the default before.
        val other = launcher("other/bin/other")
        File(dataHome, "applications").mkdirs()
        File(dataHome, "applications/other.desktop").writeText(
            "[Desktop Entry]\nType=Application\nName=Other\nExec=$other %u\n" +
                "MimeType=x-scheme-handler/http;x-scheme-handler/https;\n",
        )
        xdg(listOf("xdg-mime", "default", "other.desktop", "x-scheme-handler/http"))
        val exe = launcher("image/ogre-browser/bin/ogre-browser")
        val registrar = OsRegistrar("Linux", exe, xdg, File(dataHome, "applications"))
        val helper = DefaultBrowserHelper("Linux", registrar, xdg)
        assertEquals(DefaultState.NOT_DEFAULT, helper.status().state)

        // xdg-settings adds the MIME types the entry lacks to it, waiting 4 s after each.
        assertEquals(SetDefaultResult.Verified, helper.setAsDefault())
        assertTrue(File(dataHome, "applications/mimeinfo.cache").readText().contains("ogre-browser.desktop"))
        xdg(listOf("xdg-open", "https://a.test/x?q=1"))
        assertEquals("ogre-browser https://a.test/x?q=1", launches.readText().trim())
    }

    @Test
    fun `set as default reports failures from the xdg tools`() {
        val registrar = OsRegistrar("Linux", null)
        // xdg-settings missing altogether.
        val missing = DefaultBrowserHelper("Linux", registrar) { throw java.io.IOException("no xdg-settings") }
        assertIs<SetDefaultResult.Failed>(missing.setAsDefault())
        assertEquals(DefaultState.UNKNOWN, missing.status().state)
        // set refused: the read-back still names another browser.
        val refused = DefaultBrowserHelper("Linux", registrar) { cmd -> if (cmd[1] == "get") "other.desktop\n" else null }
        val result = assertIs<SetDefaultResult.NotVerified>(refused.setAsDefault())
        assertEquals("other.desktop", result.status.rawValue)
    }

    @Test
    fun `the home banner shows until set or dismissed`() {
        val file = File(home, "desktop.json")
        assertTrue(DefaultBrowser.shouldShowHomeBanner(false, DesktopSettings(JsonFile(file)).defaultBrowserBannerDismissed))
        assertFalse(DefaultBrowser.shouldShowHomeBanner(true, false))
        // "Not now", then a later launch reading the same store.
        DesktopSettings(JsonFile(file)).defaultBrowserBannerDismissed = true
        assertFalse(DefaultBrowser.shouldShowHomeBanner(false, DesktopSettings(JsonFile(file)).defaultBrowserBannerDismissed))
    }
}
