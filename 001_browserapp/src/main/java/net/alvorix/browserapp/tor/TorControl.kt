package net.alvorix.browserapp.tor

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Client for Tor's TCP control port (`control-spec`). Connects to the daemon's
 * `--ControlPort` on loopback, authenticates with the cookie from
 * `--CookieAuthentication`, and exposes a line-oriented dialogue.
 *
 * Design notes:
 *  - Cookie auth only: read the raw cookie bytes, send them as uppercase hex.
 *  - No asynchronous events are subscribed (no SETEVENTS), so every inbound line
 *    is part of the reply to the single pending command.
 *  - Within a `+` data block, lines are collected until a lone `.`; a leading
 *    `..` is removed from each line by [readReply].
 */
class TorControl private constructor(
    private val socket: Socket,
    private val reader: BufferedReader,
    private val writer: OutputStreamWriter,
) : AutoCloseable {

    /**
     * `GETINFO key`: returns the value for [key] with its `key=` prefix removed,
     * an empty string for an empty reply, or null on a non-250 status.
     */
    @Synchronized
    fun getInfo(key: String): String? {
        // Any non-250 status has already thrown inside readReply, so only a 250 reply gets past
        // this call.
        send("GETINFO $key")
        val (code, lines) = readReply()
        if (code != 250) return null
        // Strip the `key=` prefix from the first line; later lines are kept as they are.
        val first = lines.firstOrNull() ?: return ""
        // For `250-key=value` then `250 OK` the body is [key=value] and the result is `value`; for
        // a `250+key=` data block the first line is `key=`, so the result starts with an empty
        // line and then the data lines.
        return if (first.startsWith("$key=")) {
            (listOf(first.removePrefix("$key=")) + lines.drop(1)).joinToString("\n")
        } else {
            lines.joinToString("\n")
        }
    }

    private fun send(line: String) {
        try {
            writer.write(line)
            // Control-spec lines end in CRLF; the flush sends the command before readReply blocks
            // waiting for the answer.
            writer.write("\r\n")
            writer.flush()
        } catch (e: Exception) {
            throw TorControlException("control write failed: ${e.message}")
        }
    }

    /** Reads one reply, returning `(status, bodyLines)`; throws unless the final status is 250. */
    private fun readReply(): Pair<Int, List<String>> {
        val body = mutableListOf<String>()
        var inData = false
        while (true) {
            // A daemon that stays silent for 10 s causes a read timeout here, which surfaces as
            // TorControlException.
            val line = try {
                reader.readLine()
            } catch (e: Exception) {
                throw TorControlException("control read failed: ${e.message}")
            } ?: throw TorControlException("control connection closed by the daemon")

            if (inData) {
                if (line == ".") {
                    inData = false
                } else {
                    // A line starting with "." has one more "." put before it by the daemon; only
                    // that one is removed.
                    body.add(if (line.startsWith("..")) line.substring(1) else line)
                }
                // Data lines are not status lines, so they skip the code and separator parsing
                // below.
                continue
            }

            // A status line is a three-digit code, a separator and text, so "250 " is the shortest
            // accepted line.
            if (line.length < 4) {
                throw TorControlException("malformed control reply: $line")
            }
            val code = line.substring(0, 3).toIntOrNull()
                ?: throw TorControlException("malformed control reply: $line")
            val separator = line[3]
            val rest = line.substring(4)
            when (separator) {
                ' ' -> {
                    // A final `250 OK` adds nothing to the body; any other final text is kept as a
                    // body line.
                    if (rest != "OK" && rest.isNotEmpty()) body.add(rest)
                    if (code != 250) throw TorControlException("daemon refused: $line")
                    return code to body
                }
                '-' -> body.add(rest)
                '+' -> {
                    // The text after `+`, such as `key=`, becomes the first line of the data
                    // block.
                    body.add(rest); inData = true
                }
                else -> throw TorControlException("malformed control reply: $line")
            }
        }
    }

    override fun close() {
        // Closing the socket also closes the reader and writer streams; errors while closing are
        // ignored.
        runCatching { socket.close() }
    }

    companion object {
        /**
         * Connects to the daemon's loopback control [port], reads the auth
         * [cookieFile], and authenticates.
         * @throws TorControlException if the connection, cookie read, or auth fails.
         */
        fun connect(port: Int, cookieFile: File, timeoutMs: Int): TorControl {
            val socket = Socket()
            try {
                socket.connect(InetSocketAddress("127.0.0.1", port), timeoutMs)
                // This 10 s read timeout covers every later readLine; timeoutMs limits only the
                // connect.
                socket.soTimeout = 10_000
            } catch (e: Exception) {
                throw TorControlException("control connect failed: ${e.message}")
            }
            // Built before the cookie is read so that every failure path after this point can
            // close the open socket.
            val control = TorControl(
                socket,
                BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8)),
                OutputStreamWriter(socket.getOutputStream(), Charsets.UTF_8),
            )
            val cookieHex = try {
                // Each byte becomes two uppercase hex digits, for example bytes 0x0A,0xFF give
                // "0AFF", so a 32-byte cookie gives 64 characters.
                cookieFile.readBytes().joinToString("") { "%02X".format(it) }
            } catch (e: Exception) {
                control.close()
                throw TorControlException("control cookie unreadable: ${e.message}")
            }
            try {
                control.send("AUTHENTICATE $cookieHex")
                val (code, _) = control.readReply()
                if (code != 250) throw TorControlException("authentication refused")
            } catch (e: TorControlException) {
                control.close(); throw e
            }
            return control
        }
    }
}
