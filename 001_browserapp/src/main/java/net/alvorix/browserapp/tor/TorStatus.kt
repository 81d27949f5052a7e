package net.alvorix.browserapp.tor

/** Tor's readiness as far as the browser app knows it. */
enum class TorStatus {
    /** Tor is off. */
    OFF,
    /** Start issued, but the daemon is not showing ON or the probe has not passed yet. */
    STARTING,
    /** Broadcast says ON AND the loopback SOCKS probe succeeded. */
    READY,
    /** Tor failed to start, or the probe failed after it had become ready. Kept DISTINCT from [OFF]. */
    FAILED,
    /** Tor is being stopped. */
    STOPPING,
}
