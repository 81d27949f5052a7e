/*
 * Each test builds a BrowserController on the temporary root, drives it through the same methods
 * the window's menus, keys and callbacks call, and checks the controller's stores and UI state.
 * Calls that post work to the Swing event thread are followed by edt(), so the assertion sees the
 * result. restart shuts one controller down and opens another on the same root, which is how the
 * persistence tests see what a later run reads. cleanUp shuts down every controller still listed
 * and then deletes the root.
 */
package net.alvorix.browserapp.desktop

import androidx.compose.ui.input.key.Key
import java.io.File
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import net.alvorix.browserapp.data.DownloadState
import net.alvorix.browserapp.data.SitePolicy
import net.alvorix.browserapp.engine.FilterRules
import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.ui.ChromeLogic
import net.alvorix.browserapp.ui.OmniboxIndicator
import net.alvorix.browserapp.ui.ToolbarDestination
import net.alvorix.browserapp.ui.handleChromeShortcut
import org.cef.callback.CefAuthCallback

/**
 * The main window's jobs, through the controller methods its controls call. Nothing here loads a
 * page: a tab with an address is put in the tab store directly, since loading starts the engine.
 */
class MainWindowTest {
    /**
     * One root per test instance, so every controller a test creates shares the same profile
     * directory.
     */
    private val root: File = Files.createTempDirectory("mainwindow").toFile()
    /**
     * Every live controller is listed here so cleanUp can shut it down; restart removes the one it
     * shuts down so it is not shut down a second time.
     */
    private val controllers = mutableListOf<BrowserController>()

    /**
     * Each call opens a new controller on the same root, so it reads whatever earlier controllers
     * left there.
     */
    private fun controller() = BrowserController(DataDirs(root)).also { controllers += it }

    /** Ends [c] as closing the window does and starts the next run on the same profile. */
    private fun restart(c: BrowserController): BrowserController {
        // The old controller is shut down before the next one is built, so the new one starts from
        // the state this run left on the profile.
        c.shutdown()
        controllers -= c
        return controller()
    }

    /** Lets callbacks the controller posted to the EDT run. */
    private fun edt() = SwingUtilities.invokeAndWait {}

    /**
     * tabStore.open returns a nullable tab; the !! makes a refused open fail the test at once.
     */
    private fun pageTab(c: BrowserController, kind: TabKind = TabKind.NORMAL, url: String = "https://example.org/a"): TabState =
        c.tabStore.open(kind, url)!!

    @AfterTest
    fun cleanUp() {
        // Controllers are shut down before the root they write into is deleted.
        controllers.forEach { it.shutdown() }
        root.deleteRecursively()
    }

    @Test
    fun `tabs open, select, close and reopen from menus and keys`() {
        val c = controller()
        // The controller starts with one selected tab, which the test keeps to switch back to.
        val first = c.selectedTab!!
        val private = c.newTab(TabKind.PRIVATE)!!
        assertEquals(private.id, c.selectedTab?.id)
        c.selectTab(first.id)
        assertEquals(first.id, c.selectedTab?.id)
        c.closeTab(private.id)
        assertEquals(listOf(first.id), c.tabsSnapshot().map { it.id })

        // Ctrl+T opens a tab, Ctrl+W closes one and Ctrl+Shift+T brings one back, so the count
        // goes 2, 1, 2; each result is read only after edt() has run the posted work.
        assertTrue(handleChromeShortcut(c, Key.T, ctrl = true, shift = false)); edt()
        assertEquals(2, c.tabsSnapshot().size)
        assertTrue(handleChromeShortcut(c, Key.W, ctrl = true, shift = false)); edt()
        assertEquals(1, c.tabsSnapshot().size)
        assertTrue(handleChromeShortcut(c, Key.T, ctrl = true, shift = true)); edt()
        assertEquals(2, c.tabsSnapshot().size)
        // Without Ctrl the key is not handled and the call returns false.
        assertFalse(handleChromeShortcut(c, Key.T, ctrl = false, shift = false))
        assertTrue(handleChromeShortcut(c, Key.F, ctrl = true, shift = false)); edt()
        assertTrue(c.uiFor(c.selectedTab!!.id).findOpen)
    }

    @Test
    fun `shields count by category and keep the site's protection choice`() {
        val c = controller()
        val tab = pageTab(c)
        // Two blocked requests in different categories give a total of 2; the 4 cosmetic hides are
        // counted apart and do not add to that total.
        c.onRequestBlocked(tab.id, 1)
        c.onRequestBlocked(tab.id, FilterRules.CATEGORY_FINGERPRINTING)
        c.onCosmeticHidden(tab.id, 4)
        assertEquals(2, c.shields.totalFor(tab.id))
        assertEquals(mapOf(1 to 1, FilterRules.CATEGORY_FINGERPRINTING to 1), c.shields.categoriesFor(tab.id))
        assertEquals(4, c.cosmetic.forTab(tab.id))
        assertEquals(SitePolicy.Source.DEFAULT, c.protectionSource(tab))

        // Turning protection off changes its source from DEFAULT to USER.
        c.setProtection(tab, false)
        assertFalse(c.protectionOn(tab))
        assertEquals(SitePolicy.Source.USER, c.protectionSource(tab))
        // Saved for the site: another normal tab on the same host, in a later run, has it off.
        assertFalse(controller().let { it.protectionOn(pageTab(it, url = "https://example.org/b")) })
        // A private tab keeps the choice to itself.
        val private = pageTab(c, TabKind.PRIVATE, "https://example.net/")
        // Switching off protection in a private tab leaves a normal tab on the same host with
        // protection on.
        c.setProtection(private, false)
        assertTrue(c.protectionOn(pageTab(c, url = "https://example.net/")))
    }

    @Test
    fun `the overflow menu's favorite, zoom, find and panels`() {
        val c = controller()
        val tab = pageTab(c)
        c.toggleFavorite(tab)
        assertTrue(c.isFavorite(tab))
        c.toggleFavorite(tab)
        assertFalse(c.isFavorite(tab))

        // Thirty zoom-in steps stop at 3.0; one zoom-out then gives 2.75, and reset returns to
        // 0.0.
        repeat(30) { c.zoomIn(tab) }
        assertEquals(3.0, c.uiFor(tab.id).zoomLevel)
        c.zoomOut(tab)
        assertEquals(2.75, c.uiFor(tab.id).zoomLevel)
        c.zoomReset(tab)
        assertEquals(0.0, c.uiFor(tab.id).zoomLevel)

        c.openFind(tab)
        assertTrue(c.uiFor(tab.id).findOpen)
        c.openToolbarDestination(ToolbarDestination.SETTINGS)
        assertEquals(Panel.SETTINGS, c.panel)
    }

    @Test
    fun `favorites export to HTML and import back`() {
        val c = controller()
        c.toggleFavorite(pageTab(c, url = "https://example.org/one"))
        c.toggleFavorite(pageTab(c, url = "https://example.org/two"))
        val file = File(root, "favorites.html")
        // The return value is the number of favorites written, here 2.
        assertEquals(2, c.exportFavorites(file))

        c.bookmarks.remove("https://example.org/two")
        // Only the removed URL is added again; the one still saved counts as skipped, so there are
        // 2 bookmarks once more.
        val merge = c.importFavorites(file)
        assertEquals(listOf("https://example.org/two"), merge.added.map { it.url })
        assertEquals(1, merge.skipped)
        assertEquals(2, c.bookmarks.getAll().size)
    }

    @Test
    fun `downloads record progress, completion and cancel`() {
        val c = controller()
        val tab = pageTab(c)
        // The downloads folder is the user's own, so the name is one no file there has.
        val name = root.name + ".pdf"
        // The suggested name is empty, so the expected target takes its file name from the URL's
        // last path segment; the id 7 ties the later progress calls to this download.
        val target = c.prepareDownload(tab.id, "https://example.org/files/$name", "", 7)!!
        assertEquals(File(c.dirs.downloadsDir, name), target)
        assertEquals(Strings.fmt("download_started", name), c.toastText)

        // Partial progress keeps the record ACTIVE with 50 bytes written; the complete flag then
        // moves it to DONE.
        c.onDownloadProgress(7, 50, 200, complete = false, canceled = false); edt()
        assertEquals(DownloadState.ACTIVE to 50L, c.downloads.getAll().single().let { it.state to it.bytesWritten })
        c.onDownloadProgress(7, 200, 200, complete = true, canceled = false); edt()
        assertEquals(DownloadState.DONE, c.downloads.getAll().single().state)

        c.prepareDownload(tab.id, "https://example.org/b.zip", "b.zip", 8)
        // The download is cancelled by its id as a string, and the progress callback that follows
        // stores the error "canceled".
        c.cancelDownload("8")
        c.onDownloadProgress(8, 1, 10, complete = false, canceled = true); edt()
        assertEquals("canceled", c.downloads.getAll().first { it.id == "8" }.error)

        // A download the exit cut off comes back failed, and stays so once the next one starts.
        c.prepareDownload(tab.id, "https://example.org/c.iso", "c.iso", 9)
        // Download 9 is unfinished at restart; the new run gives a new download the same id 9, and
        // the old record, found by its URL, stays FAILED with "interrupted".
        val d = restart(c)
        d.prepareDownload(d.selectedTab!!.id, "https://example.org/d.iso", "d.iso", 9)
        val cut = d.downloads.getAll().single { it.url.endsWith("c.iso") }
        assertEquals(DownloadState.FAILED to "interrupted", cut.state to cut.error)
    }

    @Test
    fun `the clear-on-exit setting decides whether tabs come back`() {
        val c = controller()
        pageTab(c, url = "https://example.org/kept")
        // With clear-on-exit off, the opened page comes back after restart; with it on, the next
        // run has a single tab with an empty URL.
        c.setClearOnExit(false)
        val d = restart(c)
        assertTrue(d.tabsSnapshot().any { it.url == "https://example.org/kept" })

        d.setClearOnExit(true)
        assertEquals(listOf(""), restart(d).tabsSnapshot().map { it.url })
    }

    @Test
    fun `clear data closes private tabs, clears history and tells so`() {
        val c = controller()
        val tab = pageTab(c)
        // Setting the title of a normal tab is what adds the one history entry here.
        c.onTabTitle(tab.id, "A page"); edt()
        assertEquals(1, c.history.getAll().size)
        pageTab(c, TabKind.PRIVATE)

        // One call empties history, closes private tabs, shows the done toast and marks a cache
        // wipe as pending.
        c.clearBrowsingData()
        assertTrue(c.history.getAll().isEmpty())
        assertTrue(c.tabsSnapshot().none { it.kind == TabKind.PRIVATE })
        assertEquals(Strings.get("clear_data_done"), c.toastText)
        assertTrue(c.desktopSettings.cacheWipePending)
    }

    @Test
    fun `the auth dialog answers once and cancels any other prompt`() {
        val c = controller()
        val calls = mutableListOf<String>()
        fun callback(name: String) = object : CefAuthCallback {
            override fun Continue(username: String, password: String) { calls += "$name:$username:$password" }
            override fun cancel() { calls += "$name:cancel" }
        }
        // A second prompt while one is pending is cancelled at once; the first answer goes to "a",
        // the repeat answer is ignored, and dismissing cancels "c", which gives the order of the
        // expected calls.
        c.onAuth("t", "example.org", "realm", callback("a")); edt()
        c.onAuth("t", "example.org", "realm", callback("b")); edt()
        assertEquals("example.org", c.pendingAuth?.host)
        c.answerAuth("user", "secret")
        c.answerAuth("user", "again")
        c.onAuth("t", "example.org", "realm", callback("c")); edt()
        c.dismissAuth()
        assertEquals(listOf("b:cancel", "a:user:secret", "c:cancel"), calls)
        assertNull(c.pendingAuth)
    }

    @Test
    fun `the address pill marks only a loopback host's http page as local`() {
        // Only http on a loopback host counts as LOCAL; a host that merely begins with "localhost"
        // is INSECURE.
        assertEquals(OmniboxIndicator.LOCAL, ChromeLogic.indicatorFor(TabKind.NORMAL, "http://localhost:8000/a"))
        assertEquals(OmniboxIndicator.INSECURE, ChromeLogic.indicatorFor(TabKind.NORMAL, "http://localhost.example.com/"))
    }

    @Test
    fun `the status bar follows the selected tab, and errors show until the next load`() {
        val c = controller()
        val other = pageTab(c, url = "https://example.org/other")
        val tab = pageTab(c)
        // The status bar shows only the selected tab's text, so the later update from the other
        // tab does not replace it.
        c.onTabStatus(tab.id, "https://example.org/link")
        c.onTabStatus(other.id, "https://example.org/elsewhere")
        assertEquals("https://example.org/link", c.statusText)

        // The error stays on the tab until the next load start clears it.
        c.onTabError(tab.id, "net::ERR_CONNECTION_REFUSED"); edt()
        assertEquals("net::ERR_CONNECTION_REFUSED", c.uiFor(tab.id).error)
        c.onTabLoadStart(tab.id); edt()
        assertNull(c.uiFor(tab.id).error)
    }

    @Test
    fun `Tor tabs in the strip follow the Tor window, and one closed there stays closed`() {
        val c = controller()
        // The transport flag is set before the TOR tabs are opened.
        c.tabStore.torTransportReady = true
        val a = pageTab(c, TabKind.TOR, "http://a.onion/")
        val b = pageTab(c, TabKind.TOR, "http://b.onion/")
        // Each call gives the Tor window's live tabs and its selected id; the second list drops b
        // and adds d, and the strip follows it in that order.
        c.onTorLiveTabs(listOf(a, b), a.id)
        // The window closed b and opened d.
        val d = TabState("d", TabKind.TOR, "http://d.onion/")
        c.onTorLiveTabs(listOf(a, d), a.id)
        edt()
        assertEquals(listOf(a.id, d.id), c.tabsSnapshot().filter { it.kind == TabKind.TOR }.map { it.id })
    }
}
