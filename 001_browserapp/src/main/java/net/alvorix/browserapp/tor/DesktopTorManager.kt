package net.alvorix.browserapp.tor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import net.alvorix.browserapp.desktop.DataDirs

/**
 * Runs the bundled tor for the main process and tracks its readiness as a [TorTransportState].
 *
 * [start] works off the UI thread: [TorPayload.ensureExtracted], [TorDaemon.start], a
 * [TorControl] with the daemon's cookie, then bootstrap is watched until 100% and an established
 * circuit. That stands for the "ON" broadcast, and with a passing [SocksProbe] the state becomes
 * READY through [TorReadiness.reduce]. While READY, tor is probed and watched for exit. Every
 * failure sets its [TorFailureStage] and ends tor. [onStopped] runs whenever readiness is left
 * ([TorReadiness.leftReady]).
 *
 * All work runs in order on one worker thread; each start is guarded by [TorStartGeneration], so
 * a run that [stop] superseded reports nothing more.
 */
class DesktopTorManager(
    private val dirs: DataDirs,
    /** How long bootstrap may go without progress before the start fails. */
    private val bootstrapStallMs: Long = BOOTSTRAP_STALL_MS,
    private val onStopped: () -> Unit,
) {
    /** The transport's state; Compose snapshot state, written from the worker thread. */
    var state: TorTransportState by mutableStateOf(TorTransportState())
        private set

    val ready: Boolean get() = state.isReady

    /** Tor's loopback SocksPort while it runs, -1 otherwise. */
    @Volatile
    var socksPort: Int = -1
        private set

    /** Bootstrap progress, 0..100; Compose snapshot state. */
    var bootstrapPercent: Int by mutableIntStateOf(0)
        private set

    /** The live control connection while tor runs, for the connections panel. */
    @Volatile
    var control: TorControl? = null
        private set

    /** Called after every change of [state], from any thread. */
    var onStateChange: () -> Unit = {}

    private val generation = TorStartGeneration()
    private val lock = Any()
    private val worker = Executors.newSingleThreadExecutor { r ->
        Thread(r, "ogre-tor").apply { isDaemon = true }
    }

    /** Starts tor unless it is already STARTING or READY. */
    fun start() {
        val gen = synchronized(lock) {
            if (state.status == TorStatus.STARTING || state.status == TorStatus.READY) return
            generation.begin()
        }
        bootstrapPercent = 0
        apply(gen, TorEvent.StartRequested)
        worker.execute { run(gen) }
    }

    /** Ends tor and goes OFF once it has exited. */
    fun stop() {
        // A new token makes the running start's token stale, so it reports nothing more.
        val gen = synchronized(lock) { generation.begin() }
        apply(null, TorEvent.StopRequested)
        // Closing the connection ends a control read the run may be blocked in.
        control?.close()
        // Queued behind the run, whose finally block has ended tor by then; a later start skips it.
        worker.execute { apply(gen, TorEvent.Stopped) }
    }

    /** [stop], then waits for tor to exit; the manager takes no further start. */
    fun shutdown() {
        stop()
        worker.shutdown()
        runCatching { worker.awaitTermination(15, TimeUnit.SECONDS) }
    }

    private fun run(gen: Long) {
        var daemon: TorDaemon? = null
        var ctl: TorControl? = null
        var stage = TorFailureStage.SERVICE_START
        try {
            daemon = TorDaemon.start(dirs, TorPayload.ensureExtracted(dirs.torPayloadDir))
            socksPort = daemon.socksPort
            ctl = connect(gen, daemon) ?: return
            control = ctl
            stage = TorFailureStage.BROADCAST_WAIT
            if (!awaitBootstrap(gen, daemon, ctl)) return
            apply(gen, TorEvent.Broadcast("ON"))
            stage = TorFailureStage.SOCKS_PROBE
            val probeDeadline = System.currentTimeMillis() + PROBE_TIMEOUT_MS
            while (generation.isCurrent(gen) && !state.isReady) {
                val ok = SocksProbe.probe(daemon.socksPort)
                apply(gen, TorEvent.ProbeResult(ok, daemon.socksPort))
                if (ok) break
                if (System.currentTimeMillis() > probeDeadline) {
                    fail(gen, stage, "SOCKS5 handshake probe to 127.0.0.1:${daemon.socksPort} failed")
                    return
                }
                Thread.sleep(POLL_MS)
            }
            // While READY: a failed probe fails the transport through the reducer.
            while (generation.isCurrent(gen) && state.isReady) {
                if (!pause(gen, PROBE_INTERVAL_MS)) return
                if (!daemon.isAlive) {
                    fail(gen, TorFailureStage.SERVICE_START, "tor exited with code ${daemon.exitCodeOrNull()}")
                    return
                }
                apply(gen, TorEvent.ProbeResult(SocksProbe.probe(daemon.socksPort), daemon.socksPort))
            }
        } catch (e: Exception) {
            val exited = daemon?.exitCodeOrNull()
            if (exited != null) fail(gen, TorFailureStage.SERVICE_START, "tor exited with code $exited")
            else fail(gen, stage, e.message ?: e.javaClass.simpleName)
        } finally {
            control = null
            ctl?.close()
            daemon?.stop()
            socksPort = -1
        }
    }

    /** Connects and authenticates to the daemon's control port, retrying while tor comes up. */
    private fun connect(gen: Long, daemon: TorDaemon): TorControl? {
        val deadline = System.currentTimeMillis() + CONTROL_TIMEOUT_MS
        while (true) {
            try {
                return TorControl.connect(daemon.controlPort, daemon.cookieFile, 1_000)
            } catch (e: TorControlException) {
                // Until tor listens and has written a fresh cookie, connecting or authenticating fails.
                val exited = daemon.exitCodeOrNull()
                when {
                    exited != null -> fail(gen, TorFailureStage.SERVICE_START, "tor exited with code $exited")
                    System.currentTimeMillis() > deadline -> fail(gen, TorFailureStage.SERVICE_START, e.message ?: "")
                    pause(gen, POLL_MS) -> continue
                }
                return null
            }
        }
    }

    /**
     * Polls `status/bootstrap-phase` into [bootstrapPercent] until 100% with an established
     * circuit. False when the run was superseded, or after failing when tor exited or made no
     * progress for [bootstrapStallMs].
     */
    private fun awaitBootstrap(gen: Long, daemon: TorDaemon, ctl: TorControl): Boolean {
        var lastPercent = -1
        var lastProgressAt = System.currentTimeMillis()
        while (generation.isCurrent(gen)) {
            val phase = ctl.getInfo("status/bootstrap-phase").orEmpty()
            val percent = PROGRESS.find(phase)?.groupValues?.get(1)?.toIntOrNull() ?: 0
            if (percent != lastPercent) {
                lastPercent = percent
                lastProgressAt = System.currentTimeMillis()
                if (generation.isCurrent(gen)) bootstrapPercent = percent
            }
            if (percent >= 100 && ctl.getInfo("status/circuit-established")?.trim() == "1") return true
            val exited = daemon.exitCodeOrNull()
            if (exited != null) {
                fail(gen, TorFailureStage.SERVICE_START, "tor exited with code $exited")
                return false
            }
            if (System.currentTimeMillis() - lastProgressAt > bootstrapStallMs) {
                val summary = SUMMARY.find(phase)?.groupValues?.get(1)
                val warning = WARNING.find(phase)?.groupValues?.get(1)
                fail(
                    gen, TorFailureStage.BROADCAST_WAIT,
                    "Bootstrap stalled at $percent%" + (summary?.let { " ($it)" } ?: "") +
                        (warning?.let { ": $it" } ?: ""),
                )
                return false
            }
            if (!pause(gen, POLL_MS)) return false
        }
        return false
    }

    /** Sleeps [ms] in short steps; false once [gen] is no longer current. */
    private fun pause(gen: Long, ms: Long): Boolean {
        val until = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < until) {
            if (!generation.isCurrent(gen)) return false
            Thread.sleep(minOf(100L, ms))
        }
        return generation.isCurrent(gen)
    }

    private fun fail(gen: Long, stage: TorFailureStage, error: String) {
        apply(gen, TorEvent.Error(error, TorFailureDetail(stage, error)))
    }

    /**
     * Applies [event] unless [gen] is stale (null applies always), then tells [onStateChange] and,
     * when readiness was left, [onStopped].
     */
    private fun apply(gen: Long?, event: TorEvent) {
        val was: TorTransportState
        val now: TorTransportState
        synchronized(lock) {
            if (gen != null && !generation.isCurrent(gen)) return
            was = state
            now = TorReadiness.reduce(was, event)
            if (now == was) return
            state = now
        }
        onStateChange()
        if (TorReadiness.leftReady(was, now)) onStopped()
    }

    private companion object {
        const val BOOTSTRAP_STALL_MS = 120_000L
        const val CONTROL_TIMEOUT_MS = 30_000L
        const val PROBE_TIMEOUT_MS = 10_000L
        const val PROBE_INTERVAL_MS = 2_000L
        const val POLL_MS = 500L
        val PROGRESS = Regex("PROGRESS=(\\d+)")
        val SUMMARY = Regex("SUMMARY=\"([^\"]*)\"")
        val WARNING = Regex("WARNING=\"([^\"]*)\"")
    }
}
