/*
 * Runs a full Tor session end to end against the stub network. start.sh brings the network up and
 * prints KEY=VALUE lines. A DesktopTorManager then bootstraps, the test fetches the onion page
 * through its SocksPort and reads circuits and streams over its control connection, and tor is
 * stopped. stop.sh --keep-defaults then takes the network away, and a second manager must fail
 * with a stall. Both managers share one stop counter, so the counts show which callbacks have
 * fired.
 */
package net.alvorix.browserapp.tor

import java.io.File
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue
import net.alvorix.browserapp.desktop.DataDirs
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.ui.loadConnections
import org.junit.jupiter.api.Test

/** Runs the bundled tor against the stub Tor network (stubs/tor-network), on loopback only. */
class DesktopTorManagerTest {

    @Test
    fun `tor connects over the stub network, reaches the onion page, lists circuits, stops, and fails without a network`() {
        // Walks up from the working directory to the first ancestor that holds stubs/tor-network,
        // so the test runs from the module or from a parent directory; first throws if none does.
        val scripts = generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
            .map { File(it, "stubs/tor-network") }.first { it.isDirectory }
        val state = Files.createTempDirectory("stub-tor").toFile()
        val roots = Files.createTempDirectory("ogre-tor").toFile()
        try {
            // Only output lines containing '=' are kept, split at the first '=', so a value may
            // itself contain '='.
            val env = script(scripts, "start.sh", state.path).lines()
                .filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
            val onion = env.getValue("ONION_HOST")

            val stopped = AtomicInteger()
            val changes = AtomicInteger()
            val tor = DesktopTorManager(DataDirs(File(roots, "up"))) { stopped.incrementAndGet() }
            tor.onStateChange = { changes.incrementAndGet() }
            tor.start()
            assertEquals(TorStatus.STARTING, tor.state.status)
            // A second start while STARTING changes nothing.
            tor.start()
            val percents = mutableSetOf<Int>()
            // Samples bootstrapPercent every 100 ms until tor is ready or FAILED, for up to 90 s.
            // A sample in 1..99 proves that progress was reported and that the value did not just
            // jump to 100.
            waitFor(90) { percents += tor.bootstrapPercent; tor.ready || tor.state.status == TorStatus.FAILED }
            assertTrue(tor.ready, "not ready: ${tor.state}")
            assertEquals(100, tor.bootstrapPercent)
            assertTrue(percents.any { it in 1..99 }, "no progress seen: $percents")
            assertTrue(changes.get() >= 2)

            // The onion test page through tor's SocksPort, as the Tor window's engine reaches it.
            val port = tor.socksPort
            val page = socks(port, onion).use { s ->
                s.getOutputStream().write("GET / HTTP/1.0\r\nHost: $onion\r\n\r\n".toByteArray())
                s.getInputStream().readBytes().decodeToString()
            }
            assertTrue("Onion test page" in page, page)

            // Connections: circuits with their relays' loopback addresses (no country), and a live stream.
            socks(port, onion).use {
                val snapshot = loadConnections(tor.control!!)
                val hops = snapshot.circuits.filter { it.status == "BUILT" }.flatMap { it.hops }
                assertTrue(hops.isNotEmpty(), "$snapshot")
                assertTrue(hops.all { it.ip == "127.0.0.1" && it.country == null && it.nickname != null }, "$hops")
                assertTrue(snapshot.streams.any { it.target.startsWith(onion) }, "${snapshot.streams}")
            }

            // stop() must reach OFF, fire the constructor's callback exactly once, clear control,
            // and leave nothing answering SOCKS on the old port.
            tor.stop()
            waitFor(20) { tor.state.status == TorStatus.OFF }
            assertEquals(1, stopped.get())
            assertEquals(null, tor.control)
            assertFalse(SocksProbe.probe(port))

            // No Tor network: tor bootstraps against relays that are gone, stalls and fails.
            script(scripts, "stop.sh", "--keep-defaults", state.path)
            // The 8 s stall limit lets the failure arrive well inside the 60 s wait below.
            val down = DesktopTorManager(DataDirs(File(roots, "down")), bootstrapStallMs = 8_000) {
                stopped.incrementAndGet()
            }
            down.start()
            waitFor(60) { down.state.status == TorStatus.FAILED }
            val failure = down.state.failure!!
            // The failure names the stage where bootstrap stalled, and that stage's key must look
            // up to text different from the key itself.
            assertEquals(TorFailureStage.BROADCAST_WAIT, failure.stage)
            assertTrue("stalled" in failure.error, failure.error)
            val stageText = Strings[TorFailureDetail.stageKey(failure.stage)]
            assertNotEquals(TorFailureDetail.stageKey(failure.stage), stageText)
            assertFalse(down.ready)
            // Still one, so the failed manager has not run its stop callback; shutdown() then
            // reaches OFF before it returns.
            assertEquals(1, stopped.get())
            down.shutdown()
            assertEquals(TorStatus.OFF, down.state.status)
        } finally {
            // Runs stop.sh on every exit path, including a failed assertion, and removes both
            // temporary roots.
            script(scripts, "stop.sh", state.path)
            roots.deleteRecursively()
        }
    }

    /**
     * Runs a stub script with bash, with stderr folded into the output. The output is read to end
     * of stream before the 150 s wait starts, and it becomes the failure message on a timeout or a
     * non-zero exit.
     */
    private fun script(dir: File, vararg args: String): String {
        val p = ProcessBuilder(listOf("bash", File(dir, args[0]).path) + args.drop(1))
            .redirectErrorStream(true).start()
        val out = p.inputStream.bufferedReader().readText()
        assertTrue(p.waitFor(150, TimeUnit.SECONDS) && p.exitValue() == 0, out)
        return out
    }

    /**
     * An unresolved address hands the onion name to tor through SOCKS, so it is never looked up
     * locally; 60 s limits both the connect and each read.
     */
    private fun socks(port: Int, onion: String): Socket =
        Socket(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", port))).apply {
            soTimeout = 60_000
            connect(InetSocketAddress.createUnresolved(onion, 80), 60_000)
        }

    /**
     * Polls every 100 ms and returns quietly on timeout, leaving the next assertion to report the
     * failure.
     */
    private fun waitFor(seconds: Long, done: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < until) Thread.sleep(100)
    }
}
