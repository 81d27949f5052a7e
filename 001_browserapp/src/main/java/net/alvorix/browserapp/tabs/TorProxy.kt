package net.alvorix.browserapp.tabs

/**
 * The loopback SOCKS proxy endpoint that Tor tabs route through.
 */
data class TorProxy(
    /** Loopback host the proxy listens on (e.g. 127.0.0.1). */
    val host: String,
    /** Loopback SOCKS port (1..65535). */
    val port: Int,
) {
    init {
        // FAIL-CLOSED by construction: a Tor tab may only ever proxy over
        // loopback. Reject anything that is not an explicit loopback host.
        require(host == "127.0.0.1" || host == "::1" || host == "localhost") {
            "TorProxy host must be loopback, was: $host"
        }
        // Port 0 is rejected along with anything above 65535.
        require(port in 1..65535) { "TorProxy port out of range: $port" }
    }
}
