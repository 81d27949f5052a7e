/*
 * Immutable snapshot of transport status, probe outcome and errors, defaulting to an off, unprobed
 * state.
 */
package net.alvorix.browserapp.tor

data class TorTransportState(
    val status: TorStatus = TorStatus.OFF,
    val broadcastStatus: String? = null,
    val probeOk: Boolean = false,
    private val socksPort: Int = -1,
    val error: String? = null,
    val failure: TorFailureDetail? = null,
) {
    /**
     * Only READY counts; probeOk and error are not consulted here.
     */
    val isReady: Boolean get() = status == TorStatus.READY
}
