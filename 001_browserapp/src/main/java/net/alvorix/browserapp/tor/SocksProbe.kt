package net.alvorix.browserapp.tor

import java.net.InetSocketAddress
import java.net.Socket

/**
 * Loopback SOCKS5 liveness probe — a raw SOCKS5 greeting (no auth, one method) against
 * 127.0.0.1:[port]; a live SOCKS5 server answers `VER=5 METHOD=0`.
 *
 * Best-effort by design: a port that accepts TCP but does not answer that way, a timeout, an early
 * end of stream, or any IO error all return `false`.
 */
object SocksProbe {

    fun probe(port: Int, timeoutMs: Int = 1000): Boolean = runCatching {
        Socket().use { s ->
            s.connect(InetSocketAddress("127.0.0.1", port), timeoutMs)
            // The connect timeout does not bound reads; this makes a silent server fail instead of
            // blocking.
            s.soTimeout = timeoutMs
            s.getOutputStream().apply { write(byteArrayOf(5, 1, 0)); flush() } // VER=5, NMETHODS=1, METHOD=NOAUTH
            val reply = ByteArray(2)
            val input = s.getInputStream()
            var read = 0
            // A read may return fewer than two bytes, so loop until both arrive. A result of -1
            // means the server closed before replying.
            while (read < 2) {
                val n = input.read(reply, read, 2 - read)
                if (n < 0) return@use false
                read += n
            }
            reply[0] == 5.toByte() && reply[1] == 0.toByte()
        }
    }.getOrDefault(false)
}
