package net.alvorix.browserapp.tor

/**
 * Which lifecycle stage failed.
 */
enum class TorFailureStage {
    /**
     * Each constant must also have a key in TorFailureDetail.stageKey.
     */
    SERVICE_START,
    BROADCAST_WAIT,
    SOCKS_PROBE,
    PREFS,
    RUNTIME,
}
