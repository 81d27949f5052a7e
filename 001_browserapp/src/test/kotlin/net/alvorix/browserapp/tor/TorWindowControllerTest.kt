/*
 * Drives a TorWindowController in this JVM against a temporary data directory. A TorProcessHost
 * with empty event callbacks plays the main window. The parent writes the session file, syncIn
 * plays the child's poller, and live() reads what the controller published back. The controller
 * queues its updates on the EDT, so tests call edt() before reading tabsSnapshot, the live file or
 * uiFor.
 */
package net.alvorix.browserapp.tor

import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlin.concurrent.thread
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import net.alvorix.browserapp.data.BookmarksStore
import net.alvorix.browserapp.data.DownloadRecord
import net.alvorix.browserapp.data.DownloadState
import net.alvorix.browserapp.data.DownloadsStore
import net.alvorix.browserapp.data.JsonFile
import net.alvorix.browserapp.desktop.DataDirs
import net.alvorix.browserapp.engine.ShortcutAction
import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.ui.ChromeLogic
import net.alvorix.browserapp.ui.ToolbarDestination
import net.alvorix.browserapp.ui.TorToolbarAction
import org.cef.callback.CefAuthCallback
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test

/**
 * The Tor window's jobs through its controller and the session files it shares with the parent.
 * No path here reaches CefHost.ensureStarted (every load does), and no test closes the last tab
 * (that exits the process).
 */
class TorWindowControllerTest {
    /**
     * JUnit makes a new instance for each test by default, so every test gets its own directory
     * and session files, and cleanUp deletes it afterwards.
     */
    private val root = Files.createTempDirectory("tor-window").toFile()
    private val dirs = DataDirs(root)
    private val session = dirs.torSessionDir.apply { mkdirs() }
    /**
     * The parent only writes session files in these tests, so every event callback is empty.
     */
    private val parent = TorProcessHost(dirs, object : TorProcessHost.Events {
        override fun onTorWindowRunning() {}
        override fun onTorWindowExited(exitCode: Int?) {}
        override fun onTorWindowFailed(detail: String) {}
        override fun onTorLiveTabs(tabs: List<TabState>, selectedId: String?) {}
        override fun onTorSurfaceRequest(destination: String) {}
    })
    private val controller by lazy { TorWindowController(dirs, session, ProcessHandle.current().pid(), 1) }

    @AfterEach
    fun cleanUp() {
        root.deleteRecursively()
    }

    /** Runs [block] on the EDT after the work the controller queued there. */
    private fun edt(block: () -> Unit = {}) = SwingUtilities.invokeAndWait(block)

    private fun tab(id: String, url: String = "", title: String = "") = TabState(id, TabKind.TOR, url, title)

    /** The main window writes its Tor tabs, and the child's session poller takes them in. */
    private fun parentWrites(tabs: List<TabState>, selectedId: String?) {
        // writeSession acts for the main window and syncIn for the child's poller; edt() then
        // waits for the merge the poller queued.
        parent.writeSession(tabs, selectedId)
        controller.syncIn()
        edt()
    }

    /**
     * Returns the tabs and the selected id that the controller last wrote for the parent to read.
     */
    private fun live() = TorSyncFile.read(File(session, TorProcessHost.LIVE_FILE))

    private fun ids() = controller.tabsSnapshot().map { it.id }

    @Test
    fun `the window opens on the main window's Tor tabs and selection`() {
        // Building and then parsing the child's arguments must return the same session directory
        // and number.
        assertEquals(TorChildArgs.Parsed(session, 42), TorChildArgs.parse(TorChildArgs.build(session, 42).toTypedArray()))
        parentWrites(listOf(tab("a", "http://a.onion/"), tab("b")), "b")
        assertEquals(listOf("a", "b"), ids())
        assertEquals("b", controller.selectedTab?.id)
    }

    @Test
    fun `plus, select and close reach the parent, and a closed tab stays closed`() {
        parentWrites(listOf(tab("a"), tab("b")), "a")
        edt { controller.newTab() }
        val added = controller.selectedTab!!.id
        // newTab appends the new tab and selects it, and the live file shows both at once.
        assertEquals(listOf("a", "b", added) to added, live().let { (tabs, sel) -> tabs.map { it.id } to sel })
        edt { controller.selectTab("b") }
        assertEquals("b", live().second)
        edt { controller.closeTab("b") }
        // The parent still lists b and writes again before it has seen the new tab.
        parentWrites(listOf(tab("a", title = "A"), tab("b")), "a")
        // The parent's stale snapshot, still listing b and lacking the new tab, must neither
        // revive b nor drop the new tab; the live file agrees.
        assertEquals(listOf("a", added), ids())
        assertEquals(listOf("a", added), live().first.map { it.id })
    }

    @Test
    fun `the engine's address, back and loading state survive the parent's snapshots`() {
        parentWrites(listOf(tab("a", "http://a.onion/")), "a")
        // Engine callbacks update the tab directly, and after edt() the engine's URL is already in
        // the live file.
        controller.onTabUrl("a", "http://a.onion/next")
        controller.onTabLoading("a", loading = true, canGoBack = true, canGoForward = false)
        edt()
        assertEquals("http://a.onion/next", live().first.single().url)
        // The poller's next pass over the same file, then a changed file.
        controller.syncIn()
        edt()
        // Loading and back state come only from the engine, so neither a repeat read of the
        // unchanged file nor a changed parent snapshot resets them, and the engine's URL beats the
        // parent's older one.
        assertTrue(controller.selectedTab!!.loading)
        parentWrites(listOf(tab("a", "http://a.onion/", title = "A")), "a")
        assertTrue(controller.selectedTab!!.canGoBack)
        assertEquals("http://a.onion/next", controller.selectedTab!!.url)
    }

    @Test
    fun `zoom steps from the parent's commands and the menu, each command once`() {
        parentWrites(listOf(tab("a")), "a")
        val commands = File(session, TorProcessHost.COMMANDS_FILE)
        // Each ZOOM_IN steps 0.25, so two commands give 0.5. Polling the same file twice still
        // gives 0.5, so a command id already applied is skipped. The menu's zoomOut then goes back
        // to 0.25, and the new id 3 resets to 0.0.
        commands.writeText(TorCommands.encode(listOf(1L, 2L).map { TorCommand(it, TorCommand.Type.ZOOM_IN, "a") }))
        repeat(2) { controller.pollCommands(); edt() }
        assertEquals(0.5, controller.uiFor("a").zoomLevel)
        edt { controller.zoomOut(controller.selectedTab!!) }
        assertEquals(0.25, controller.uiFor("a").zoomLevel)
        commands.writeText(TorCommands.encode(listOf(TorCommand(3, TorCommand.Type.ZOOM_RESET, "a"))))
        controller.pollCommands()
        edt()
        assertEquals(0.0, controller.uiFor("a").zoomLevel)
    }

    @Test
    fun `find opens from the page's shortcut and the menu, and closes`() {
        parentWrites(listOf(tab("a")), "a")
        // The page's FIND shortcut arrives with its tab id and opens the same per-tab find state
        // as the menu's openFind.
        controller.onShortcut("a", ShortcutAction.FIND)
        edt()
        assertTrue(controller.uiFor("a").findOpen)
        edt { controller.stopFinding(controller.selectedTab!!) }
        assertFalse(controller.uiFor("a").findOpen)
        edt { controller.openFind(controller.selectedTab!!) }
        assertTrue(controller.uiFor("a").findOpen)
    }

    @Test
    fun `Settings and About go to the main window, Favorites stays here`() {
        // Favorites is handled inside the Tor window. Settings and About are written to the
        // request file, and each request's sequence number rises by one: 1, then 2.
        assertEquals(TorToolbarAction.OPEN_FAVORITES_IN_SPACE, ChromeLogic.torActionFor(ToolbarDestination.FAVORITES))
        val request = File(session, TorProcessHost.REQUEST_FILE)
        controller.requestSurface(ToolbarDestination.SETTINGS)
        assertEquals(TorSurfaceRequest(1, "SETTINGS"), TorSurfaceRequest.parse(request.readText()))
        controller.requestSurface(ToolbarDestination.ABOUT)
        assertEquals(TorSurfaceRequest(2, "ABOUT"), TorSurfaceRequest.parse(request.readText()))
    }

    @Test
    fun `favorites from the shared store open as a list inside the window`() {
        // The favorite is stored through the shared bookmarks file under a NORMAL tab kind, and
        // the Tor window still lists it.
        BookmarksStore(JsonFile(File(dirs.storesDir, "bookmarks.json"))).add(TabKind.NORMAL, "http://f.onion/", "F", 1)
        controller.showFavorites()
        assertTrue(controller.favoritesOpen)
        assertEquals(listOf("http://f.onion/"), controller.favoritesSnapshot().map { it.url })
        controller.hideFavorites()
        assertFalse(controller.favoritesOpen)
    }

    @Test
    fun `shields count per tab, and the tab's switch turns its protection off`() {
        // Both tabs show the same host, so turning a's switch off while b stays on proves
        // protection is kept per tab, not per site; the unattributed bucket stays on, and a new
        // load in a resets its count to 0.
        parentWrites(listOf(tab("a", "http://a.onion/"), tab("b", "http://a.onion/")), "a")
        controller.onRequestBlocked("a", 1)
        controller.onRequestBlocked("a", 2)
        assertEquals(2, controller.shields.totalFor("a"))
        assertTrue(controller.isProtectionOn("a"))
        edt { controller.setProtection(controller.selectedTab!!, false) }
        assertFalse(controller.isProtectionOn("a"))
        assertTrue(controller.isProtectionOn("b"))
        assertTrue(controller.isProtectionOn("__unattributed"))
        controller.onTabLoadStart("a")
        edt()
        assertEquals(0, controller.shields.totalFor("a"))
    }

    /**
     * Records how a prompt ended: username:password on an answer, or cancel.
     */
    private class Answer : CefAuthCallback {
        var got: String? = null
        override fun Continue(username: String, password: String) { got = "$username:$password" }
        override fun cancel() { got = "cancel" }
    }

    @Test
    fun `auth prompts one at a time, answered or dismissed`() {
        val (first, second, third) = List(3) { Answer() }
        // While one prompt is pending, the next one is cancelled at once; the first keeps the
        // pending slot until answerAuth, and dismissAuth cancels a later one.
        controller.onAuth("a", "h.onion", "realm", first)
        controller.onAuth("a", "h.onion", "realm", second)
        edt()
        assertEquals("cancel", second.got)
        assertEquals("h.onion", controller.pendingAuth?.host)
        edt { controller.answerAuth("u", "p") }
        assertEquals("u:p", first.got)
        assertNull(controller.pendingAuth)
        controller.onAuth("a", "h.onion", "realm", third)
        edt { controller.dismissAuth() }
        assertEquals("cancel", third.got)
    }

    @Test
    fun `a download gets a free name and is recorded for the main window's list`() {
        // The nanoTime stem keeps the name unique in the shared downloads directory, and the
        // finally block removes the file that takes the plain name.
        val stem = "tor-test-${System.nanoTime()}"
        val taken = File(dirs.downloadsDir, "$stem.bin").apply { writeText("x") }
        val mainList = DownloadsStore(JsonFile(File(dirs.storesDir, "downloads.json")))
        parentWrites(listOf(tab("a")), "a")
        // With the Tor window open, the main window's engine, which numbers from 1 too, runs its download 7.
        val mainRecord = DownloadRecord("7", "https://f.test/big.bin", "big.bin", 1L, DownloadState.ACTIVE, 5, 100)
        mainList.add(mainRecord)
        try {
            // The plain name is taken, so the download becomes "(2)". Completion then updates only
            // the Tor window's record, even though the main window's entry has the same engine id
            // 7.
            val file = controller.prepareDownload("a", "http://f.onion/$stem.bin", "", 7)
            assertEquals(File(dirs.downloadsDir, "$stem (2).bin"), file)
            controller.onDownloadProgress(7, 10, 10, complete = true, canceled = false)
            edt()
            val (record, untouched) = mainList.getAll()
            assertEquals(listOf("$stem (2).bin", DownloadState.DONE, 10L), listOf(record.fileName, record.state, record.bytesWritten))
            assertEquals(mainRecord, untouched)
            // Removing the main window's entry from its list leaves the Tor window's.
            mainList.remove(untouched.id)
            assertEquals(listOf(record), mainList.getAll())
        } finally {
            taken.delete()
        }
    }

    @Test
    fun `the status bar shows the selected tab's hover text only`() {
        parentWrites(listOf(tab("a"), tab("b")), "a")
        // Hover text from b, which is not selected, leaves the status empty, while a's shows at
        // once without an EDT flush.
        controller.onTabStatus("b", "http://hidden.onion/")
        assertEquals("", controller.statusText)
        controller.onTabStatus("a", "http://shown.onion/")
        assertEquals("http://shown.onion/", controller.statusText)
    }

    @Test
    fun `the guard's probe tells a live SOCKS5 proxy from a stopped one`() {
        // A one-shot loopback server reads three bytes and writes two back, which the probe takes
        // as live; once the server is closed, the same port fails the probe.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val proxy = thread {
            server.accept().use { it.getInputStream().readNBytes(3); it.getOutputStream().write(byteArrayOf(5, 0)) }
        }
        assertTrue(SocksProbe.probe(server.localPort))
        proxy.join()
        server.close()
        assertFalse(SocksProbe.probe(server.localPort))
    }

    @Test
    fun `plain http warns on the clearnet, not for an onion service or https`() {
        // An onion over plain http gets its own warning, separate from the clearnet one, and https
        // gets none.
        assertEquals(TorHttpWarning.Warning.ONION_TRANSPORT_ENCRYPTED, TorHttpWarning.forUrl("http://abcdef.onion/"))
        assertEquals(TorHttpWarning.Warning.CLEARNET_HTTP_UNENCRYPTED, TorHttpWarning.forUrl("http://example.com/"))
        assertEquals(TorHttpWarning.Warning.NONE, TorHttpWarning.forUrl("https://example.com/"))
    }
}
