package net.alvorix.browserapp.tor

import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import net.alvorix.browserapp.desktop.DataDirs

/**
 * Owns the bundled `tor` child process on a loopback SocksPort and ControlPort,
 * with cookie authentication and GeoIP data from the installed payload, the app's
 * tor data directory, a notice-level Log file, and stdout/stderr redirected to a
 * file in that directory.
 *
 * Both ports are picked by briefly binding an ephemeral port on 127.0.0.1.
 */
class TorDaemon private constructor(
    private val process: Process,
    val socksPort: Int,
    val controlPort: Int,
    private val dataDir: File,
) {
    /** Path to the daemon's auth cookie, for the control client to read. */
    val cookieFile: File get() = File(dataDir, "control_auth_cookie")

    val isAlive: Boolean get() = process.isAlive

    /** The daemon's exit code, or null while it is still running. */
    fun exitCodeOrNull(): Int? = if (process.isAlive) null else process.exitValue()

    /** Sends the daemon a terminate request, waits briefly, then kills it if still running. */
    fun stop() {
        // Calling stop after the process has exited does nothing.
        if (!process.isAlive) return
        process.destroy()          // graceful: SIGTERM on POSIX
        // If the wait is interrupted, runCatching yields false and the process is force-killed.
        if (!runCatching { process.waitFor(5, TimeUnit.SECONDS) }.getOrDefault(false) && process.isAlive) {
            process.destroyForcibly()
        }
    }

    companion object {
        /**
         * Starts `tor` from [payloadDir], writing all state under the app's
         * tor data directory.
         */
        fun start(
            dirs: DataDirs,
            payloadDir: File,
        ): TorDaemon {
            // Each port is released before tor starts, and tor binds it again itself when it
            // launches.
            val socksPort = freeLoopbackPort()
            val controlPort = freeLoopbackPort()

            val dataDir = dirs.torDataDir
            dataDir.mkdirs()

            val torBinary = File(payloadDir, TorPayload.binaryRel)
            val geoipFile = File(payloadDir, "data/geoip")
            val geoip6File = File(payloadDir, "data/geoip6")
            val logFile = File(dataDir, "tor.log")

            // Each option is a separate argv entry, so paths containing spaces need no quoting;
            // the Log value `notice file <path>` is passed as a single argument.
            val command = arrayOf(
                torBinary.absolutePath,
                "--DataDirectory", dataDir.absolutePath,
                "--SocksPort", "127.0.0.1:$socksPort",
                "--ControlPort", "127.0.0.1:$controlPort",
                "--CookieAuthentication", "1",
                "--GeoIPFile", geoipFile.absolutePath,
                "--GeoIPv6File", geoip6File.absolutePath,
                "--Log", "notice file ${logFile.absolutePath}",
            )

            val pb = ProcessBuilder(*command)
            if (!TorPayload.isWindows) {
                // Point the dynamic loader at the bundled libraries in tor/.
                val torDirPath = File(payloadDir, "tor").absolutePath
                // This replaces any inherited LD_LIBRARY_PATH for the child process only.
                pb.environment()["LD_LIBRARY_PATH"] = torDirPath
            }
            // Merging stderr into stdout sends both to the single tor-stdout.log file.
            pb.redirectErrorStream(true)
            // Capture stdout/stderr in a file; tor's own diagnostics go to its Log file.
            pb.redirectOutput(File(dataDir, "tor-stdout.log"))
            // Returns as soon as the process is spawned, so the control port may not be listening
            // yet; a missing binary throws IOException here.
            val process = pb.start()
            return TorDaemon(process, socksPort, controlPort, dataDir)
        }

        /** Binds an ephemeral loopback port, releases it, and returns its number. */
        private fun freeLoopbackPort(): Int =
            ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
    }
}
