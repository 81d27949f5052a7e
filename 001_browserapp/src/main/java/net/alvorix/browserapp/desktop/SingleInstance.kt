/*
 * Lets one launch own a profile directory and hands the links of later launches to it over
 * loopback. claim takes an OS file lock that stays held while this process runs and is released by
 * the OS when it exits or dies. The owner's listen binds a loopback port and writes it, with a
 * random token, to a file in the profile; forward reads that file, sends the token and the links,
 * and counts only the owner's answer as delivered. log appends lines to the profile's launch log,
 * since launches from the OS have no console.
 */
package net.alvorix.browserapp.desktop

import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.file.StandardOpenOption
import java.time.LocalDateTime
import java.util.UUID

/** Single-instance guard for the profile in [root]; its files live directly in [root]. */
class SingleInstance(private val root: File) {

    enum class Role { PRIMARY, SECONDARY, UNKNOWN }

    private val lockFile = File(root, "instance.lock")
    private val portFile = File(root, "instance.port")
    private val logFile = File(root, "launch.log")

    /** Held for the life of the process once claimed. */
    private var lock: FileLock? = null

    /**
     * PRIMARY when this launch now holds the profile lock, SECONDARY when another holder has it
     * (another process, or another instance in this one), UNKNOWN when the lock can't be tried.
     */
    fun claim(): Role {
        val channel = try {
            FileChannel.open(lockFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE)
        } catch (_: Exception) {
            return Role.UNKNOWN
        }
        val held = try {
            channel.tryLock()
        } catch (_: OverlappingFileLockException) {
            // This process holds the lock already. The channel stays open: closing it would drop
            // every lock the process has on the file, the owner's included.
            return Role.SECONDARY
        } catch (_: Exception) {
            channel.close()
            return Role.UNKNOWN
        }
        if (held == null) {
            channel.close()
            return Role.SECONDARY
        }
        lock = held
        return Role.PRIMARY
    }

    /**
     * Sends [urls] (possibly none) to the listening instance. Each attempt re-reads the port file,
     * since a starting owner writes it only once it listens; attempts are half a second apart, so
     * the default waits out the owner's start-up. True only when the owner acknowledged the links.
     */
    fun forward(urls: List<String>, attempts: Int = 60): Boolean {
        repeat(attempts) { i ->
            if (i > 0) Thread.sleep(500)
            if (runCatching { send(urls) }.getOrDefault(false)) return true
        }
        return false
    }

    private fun send(urls: List<String>): Boolean {
        // "<port> <token>", written by listen; missing before the first owner ever listened.
        val (port, token) = portFile.readText().trim().split(" ")
        Socket().use { s ->
            s.connect(InetSocketAddress(InetAddress.getLoopbackAddress(), port.toInt()), 1000)
            // A port taken over by some other program must not hold the launch up.
            s.soTimeout = 2000
            val out = s.getOutputStream().bufferedWriter()
            out.write((listOf(token) + urls).joinToString("\n", postfix = "\n"))
            out.flush()
            s.shutdownOutput()
            return s.getInputStream().bufferedReader().readLine() == ACK
        }
    }

    /**
     * Starts accepting forwarded launches on a loopback port and returns at once. [onUrls] runs
     * on the connection's own thread, once per forwarded launch, also when it carried no links.
     */
    fun listen(onUrls: (List<String>) -> Unit) {
        val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val token = UUID.randomUUID().toString()
        // Written whole under another name and then renamed, so a forwarding launch never reads
        // half a file.
        val tmp = File(root, "instance.port.tmp")
        tmp.writeText("${server.localPort} $token")
        tmp.renameTo(portFile)
        daemon("ogre-single-instance") {
            while (true) {
                val client = runCatching { server.accept() }.getOrNull() ?: break
                daemon("ogre-forwarded-launch") { receive(client, token, onUrls) }
            }
        }
    }

    private fun receive(client: Socket, token: String, onUrls: (List<String>) -> Unit) {
        val urls = runCatching {
            client.use { s ->
                s.soTimeout = 5000
                // lineSequence, unlike readLines, leaves the socket open for the answer.
                val lines = s.getInputStream().bufferedReader().lineSequence().toList()
                // Anything that does not open with this run's token is dropped unanswered.
                if (lines.firstOrNull() != token) return
                s.getOutputStream().apply { write("$ACK\n".toByteArray()); flush() }
                lines.drop(1).filter { it.isNotBlank() }
            }
        }.getOrNull() ?: return
        onUrls(urls)
    }

    /** Appends a time-stamped [line] to the profile's launch log; a failed write is ignored. */
    @Synchronized
    fun log(line: String) {
        runCatching { logFile.appendText("${LocalDateTime.now()} $line\n") }
    }

    private companion object {
        const val ACK = "ok"

        fun daemon(name: String, body: () -> Unit) =
            Thread(body, name).apply { isDaemon = true }.start()
    }
}
