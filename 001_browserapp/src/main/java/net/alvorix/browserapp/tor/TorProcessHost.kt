package net.alvorix.browserapp.tor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.File
import net.alvorix.browserapp.data.JsonFile
import net.alvorix.browserapp.desktop.DataDirs
import net.alvorix.browserapp.tabs.TabState
import org.json.JSONObject

/**
 * Main-process side of the Tor window, which runs as a separate OS process. It seeds a fresh
 * [DataDirs.torSessionDir] per open, spawns the child via [TorLaunchCommand] and [TorChildArgs],
 * and supervises it: commands go to the child as file writes, and the child's live tab
 * snapshots, status and surface requests are polled back from the same directory.
 */
class TorProcessHost(
    private val dirs: DataDirs,
    private val events: Events
) {

    /** Lifecycle state of the Tor window. */
    enum class WindowState { NOT_RUNNING, STARTING, RUNNING, FAILED }

    /**
     * Set from the watcher and poller threads as well as from callers.
     */
    var windowState: WindowState by mutableStateOf(WindowState.NOT_RUNNING)
        private set

    /** Failure detail when [windowState] is [WindowState.FAILED]; null otherwise. */
    var failureDetail: String? by mutableStateOf<String?>(null)
        private set

    interface Events {
        /** The Tor process reported that it is browsing. */
        fun onTorWindowRunning()

        /** The Tor process exited with [exitCode] (null when it could not be read). */
        fun onTorWindowExited(exitCode: Int?)

        /** Spawning or running the Tor window failed. */
        fun onTorWindowFailed(detail: String)

        /** The Tor process wrote a new live tab snapshot. */
        fun onTorLiveTabs(tabs: List<TabState>, selectedId: String?)

        /** The Tor process asked the main process to open [destination]. */
        fun onTorSurfaceRequest(destination: String)
    }

    /** The live child Tor process, null when none is running. */
    @Volatile private var process: Process? = null

    /** True from spawn until exit is requested or the child exits. */
    @Volatile private var sessionLive = false

    private var watcher: Thread? = null
    /** The session-file poller: live tab snapshots, status and surface requests. */
    private var poller: Thread? = null

    /** Command sequence number, reset on every spawn. */
    private var commandSeq = 0L

    /** Every command of the current Tor session, re-encoded into [COMMANDS_FILE] per push. */
    private val commands = mutableListOf<TorCommand>()

    private val commandLock = Any()

    val isRunning: Boolean get() = process?.isAlive == true

    private fun sessionFile(name: String): File = File(dirs.torSessionDir, name)

    /**
     * Serializes the main chrome's tab strip into [SESSION_FILE] in the Tor session directory;
     * write failures are ignored.
     */
    fun writeSession(tabs: List<TabState>, selectedId: String?) {
        // If serialization fails, an empty JSON object is written instead.
        val payload = runCatching { JSONObject(TorTabSync.serialize(tabs, selectedId)) }
            .getOrDefault(JSONObject())
        runCatching { JsonFile(sessionFile(SESSION_FILE)).write(payload) }
    }

    /** Deletes every file in the Tor session directory. */
    fun clearSessionFiles() {
        TorSessionWipe.wipeAll(dirs.torSessionDir)
    }

    /**
     * Clears and re-seeds the session directory, writes [tabs]/[selectedId] as the initial
     * strip, spawns the Tor child, and supervises it. Already running → just refresh the
     * session snapshot. [socksPort] is written to [PORT_FILE] for the child.
     */
    fun spawn(tabs: List<TabState>, selectedId: String?, socksPort: Int) {
        // An existing live child only gets the new tab snapshot; no new directory or process.
        if (isRunning) { writeSession(tabs, selectedId); return }
        // The watcher of a child that has just exited finishes first, so its state change and
        // session wipe cannot reach the new child.
        runCatching { watcher?.join() }
        // A port outside 1..65535, including 0, fails before the session directory is touched.
        if (socksPort !in 1..65535) {
            fail("Tor window cannot start: no live Tor proxy port")
            return
        }
        // Fresh, empty session dir: wipe anything a prior run left, then create it.
        runCatching { dirs.torSessionDir.deleteRecursively() }
        dirs.torSessionDir.mkdirs()
        // Reset under the same lock [sendCommand] holds, so numbering restarts at 1 for each new
        // child.
        synchronized(commandLock) { commands.clear(); commandSeq = 0 }
        // Port and session files are written before the child starts, so they already exist when
        // it launches.
        runCatching { sessionFile(PORT_FILE).writeText(socksPort.toString()) }
        writeSession(tabs, selectedId)
        windowState = WindowState.STARTING
        failureDetail = null
        sessionLive = true

        // The child receives this process's pid along with the session directory.
        val childArgs = TorChildArgs.build(dirs.torSessionDir, ProcessHandle.current().pid())
        val argv = TorLaunchCommand.build(
            ProcessHandle.current().info().command().orElse(null),
            System.getProperty("java.home"),
            System.getProperty("java.class.path") ?: "",
            childArgs
        )

        val proc = try {
            ProcessBuilder(argv)
                // The app image launcher sets this; a child launcher that inherits it reads the
                // child's arguments as JVM options.
                .also { it.environment().remove("_JPACKAGE_LAUNCHER") }
                .directory(dirs.root)
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(sessionFile(CHILD_LOG)))
                .start()
        } catch (e: Exception) {
            fail("Tor window process could not start: ${e.message ?: e.javaClass.simpleName}")
            return
        }
        process = proc
        // Daemon threads, so neither keeps the JVM alive on exit.
        watcher = Thread({ watchExit(proc) }, "ogre-tor-window-watch")
            .apply { isDaemon = true; start() }
        poller = Thread({ pollLive(proc) }, "ogre-tor-window-sync")
            .apply { isDaemon = true; start() }
    }

    /** Asks the live child to raise its Tor window. */
    fun raise() {
        sendCommand(TorCommand.Type.RAISE, "")
    }

    /** Appends one command and rewrites [COMMANDS_FILE]; no-op when the child is not running. */
    fun sendCommand(type: TorCommand.Type, tabId: String, url: String = "") {
        if (!isRunning) return
        synchronized(commandLock) {
            commandSeq++
            commands.add(TorCommand(commandSeq, type, tabId, url))
            // The file always holds the full list since spawn, so each overwrite replaces the
            // previous content without dropping earlier commands; the increasing sequence numbers
            // tell them apart.
            val payload = runCatching { JSONObject(TorCommands.encode(commands)) }
                .getOrDefault(JSONObject())
            runCatching { JsonFile(sessionFile(COMMANDS_FILE)).write(payload) }
        }
    }

    /**
     * Stops the live Tor process: the stop file first, then [Process.destroy] after
     * [timeoutMs], and [Process.destroyForcibly] if it is still alive two seconds later.
     */
    fun requestExit(timeoutMs: Long = 6_000) {
        val proc = process ?: return
        // Cleared first so the poller loop ends on its next check and stops reporting while the
        // child shuts down.
        sessionLive = false
        runCatching { sessionFile(STOP_FILE).writeText("stop") }
        val deadline = System.currentTimeMillis() + timeoutMs
        while (proc.isAlive && System.currentTimeMillis() < deadline) { Thread.sleep(100) }
        // With the default timeout this allows about 6 s for the stop file, then 2 s after
        // destroy, so a forced kill comes about 8 s after the call.
        if (proc.isAlive) { proc.destroy(); val killDeadline = System.currentTimeMillis() + 2_000
            while (proc.isAlive && System.currentTimeMillis() < killDeadline) { Thread.sleep(50) } }
        if (proc.isAlive) { proc.destroyForcibly(); runCatching { proc.waitFor() } }
    }

    /**
     * Reaps the child when it exits. A "failed" status from the child reports its detail;
     * anything else returns to NOT_RUNNING unless FAILED was already set. The Tor session
     * directory is wiped on every exit.
     */
    private fun watchExit(proc: Process) {
        val code = runCatching { proc.waitFor() }.getOrNull()
        // Clear only if this is still the current child, so a watcher for an exited child never
        // nulls out a newer process started by a later spawn.
        if (process === proc) process = null
        sessionLive = false
        val status = readStatus()
        // The status file must be read before this wipe, because the wipe deletes it along with
        // every other session file.
        TorSessionWipe.wipeAll(dirs.torSessionDir)
        if (status?.state == "failed") {
            val detail = status.detail ?: "Tor window failed"
            // A failure already set keeps its first detail, but the event still fires.
            if (windowState != WindowState.FAILED) {
                windowState = WindowState.FAILED
                failureDetail = detail
            }
            events.onTorWindowFailed(detail)
        } else if (windowState == WindowState.FAILED) {
            // Keep the earlier failure detail.
            events.onTorWindowExited(code)
        } else {
            windowState = WindowState.NOT_RUNNING
            events.onTorWindowExited(code)
        }
    }

    /**
     * Watches the session files the Tor child writes while it runs: [LIVE_FILE] (tab
     * snapshots), [STATUS_FILE] (browsing/failed status) and [REQUEST_FILE] (surface
     * requests). Unreadable files are skipped.
     */
    private fun pollLive(proc: Process) {
        var lastStamp = -1L
        var lastStatusStamp = -1L
        var lastRequestStamp = -1L
        var lastRequestSeq = 0L
        while (proc.isAlive && sessionLive) {
            val f = sessionFile(LIVE_FILE)
            val stamp = if (f.exists()) f.lastModified() else -1L
            // A missing file reads as -1 and is skipped; otherwise a file is handled only when its
            // modification time differs from the last one handled.
            if (stamp != -1L && stamp != lastStamp) {
                lastStamp = stamp
                val text = runCatching { f.readText() }.getOrNull()
                if (text != null) {
                    // A snapshot that fails to parse is still reported, as an empty strip with no
                    // selection.
                    val (tabs, selected) = runCatching { TorTabSync.parse(text) }
                        .getOrDefault(emptyList<TabState>() to null)
                    // The first readable snapshot also counts as running, whether or not a
                    // "browsing" status has been seen, and is reported as such.
                    if (windowState == WindowState.STARTING) {
                        windowState = WindowState.RUNNING
                        events.onTorWindowRunning()
                    }
                    events.onTorLiveTabs(tabs, selected)
                }
            }
            val statusFile = sessionFile(STATUS_FILE)
            val statusStamp = if (statusFile.exists()) statusFile.lastModified() else -1L
            if (statusStamp != -1L && statusStamp != lastStatusStamp) {
                lastStatusStamp = statusStamp
                val status = readStatus()
                when (status?.state) {
                    "browsing" -> if (windowState == WindowState.STARTING) {
                        windowState = WindowState.RUNNING
                        events.onTorWindowRunning()
                    }
                    "failed" -> {
                        val detail = status?.detail ?: "Tor window failed"
                        if (windowState != WindowState.FAILED) {
                            windowState = WindowState.FAILED
                            failureDetail = detail
                            events.onTorWindowFailed(detail)
                        }
                    }
                    else -> { /* any other or unreadable status keeps the current state */ }
                }
            }
            // Each numbered surface request is reported once.
            val requestFile = sessionFile(REQUEST_FILE)
            val requestStamp = if (requestFile.exists()) requestFile.lastModified() else -1L
            if (requestStamp != -1L && requestStamp != lastRequestStamp) {
                lastRequestStamp = requestStamp
                val text = runCatching { requestFile.readText() }.getOrNull()
                val request = text?.let { TorSurfaceRequest.parse(it) }
                // Only a sequence number above the last one reported counts; a rewrite with the
                // same or a lower number is ignored. Starting from 0 means the first accepted
                // request needs seq 1 or higher.
                if (request != null && request.seq > lastRequestSeq) {
                    lastRequestSeq = request.seq
                    events.onTorSurfaceRequest(request.destination)
                }
            }
            // Changes are picked up with up to about 400 ms of delay.
            Thread.sleep(400)
        }
    }

    /** Parses [STATUS_FILE], or null if it does not exist or cannot be read. */
    private fun readStatus(): TorChildStatus? {
        val f = sessionFile(STATUS_FILE)
        if (!f.exists()) return null
        val text = runCatching { f.readText() }.getOrNull() ?: return null
        return TorChildStatus.parse(text)
    }

    private fun fail(detail: String) {
        windowState = WindowState.FAILED
        failureDetail = detail
        events.onTorWindowFailed(detail)
    }

    companion object {
        /** File names inside [DataDirs.torSessionDir]. */
        const val SESSION_FILE = "tor-session.json"
        const val PORT_FILE = "tor-port.txt"
        const val LIVE_FILE = "tor-session-live.json"
        const val COMMANDS_FILE = "tor-commands.json"
        const val STATUS_FILE = "tor-child-status.json"
        const val REQUEST_FILE = "tor-surface-request.json"
        const val STOP_FILE = "tor-stop"
        const val CHILD_LOG = "tor-child.log"
    }
}
