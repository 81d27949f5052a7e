package net.alvorix.browserapp.tor

/** Where the Tor transport failed and the error reported for that stage. */
data class TorFailureDetail(
    val stage: TorFailureStage,
    val error: String,
) {
    /**
     * Empty on purpose; it gives other files a receiver for companion extension functions.
     */
    companion object
}
