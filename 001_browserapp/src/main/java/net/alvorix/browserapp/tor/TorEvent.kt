package net.alvorix.browserapp.tor

/** Everything that can happen to the Tor transport, from any producer (UI, system
 *  broadcasts, the SOCKS probe, the service's own error path). */
sealed interface TorEvent {
    /** The user asked to start. */
    data object StartRequested : TorEvent

    /** A status broadcast from the engine (`STARTING` / `ON` / `STOPPING` / `OFF`). */
    data class Broadcast(val status: String) : TorEvent

    /** A SOCKS5 handshake probe completed. */
    data class ProbeResult(val ok: Boolean, val port: Int) : TorEvent

    /** The service reported a hard error. */
    data class Error(val reason: String, val detail: TorFailureDetail?) : TorEvent

    /** The user asked to stop. */
    data object StopRequested : TorEvent

    /** The service confirmed it has stopped. */
    data object Stopped : TorEvent
}
