/*
 * Folds each TorEvent into the current TorTransportState and returns a new state, usually via
 * copy. READY needs both an "ON" engine broadcast and a successful SOCKS probe on a positive port,
 * and they may arrive in either order. leftReady compares the states before and after one reduce
 * call.
 */
package net.alvorix.browserapp.tor

object TorReadiness {
    @JvmStatic
    fun reduce(state: TorTransportState, event: TorEvent): TorTransportState = when (event) {
        // A repeated start while STARTING or READY keeps the current state. Any other status is
        // replaced by a freshly built STARTING state with no failure.
        TorEvent.StartRequested -> {
            if (state.status == TorStatus.READY || state.status == TorStatus.STARTING) state
            else TorTransportState(status = TorStatus.STARTING, failure = null)
        }
        is TorEvent.Broadcast -> {
            if (state.status == TorStatus.OFF) state // engine noise before START — ignore
            else {
                val next = state.copy(broadcastStatus = event.status)
                // The raw status is recorded even when it is unrecognised. An engine "STARTING"
                // after READY drops back to STARTING and clears probeOk, so a new successful probe
                // is needed.
                when (event.status) {
                    "ON" -> next.copy(
                        status = if (next.probeOk) TorStatus.READY else TorStatus.STARTING,
                        error = null,
                        failure = null,
                    )
                    "STARTING" -> next.copy(
                        status = if (state.status == TorStatus.READY) TorStatus.STARTING else state.status,
                        probeOk = if (state.status == TorStatus.READY) false else state.probeOk,
                    )
                    "STOPPING" -> next.copy(status = TorStatus.STOPPING, probeOk = false)
                    "OFF" -> TorTransportState(status = TorStatus.OFF)
                    else -> next
                }
            }
        }
        is TorEvent.ProbeResult -> {
            if (event.port <= 0) {
                // Port not (re)loaded from the service yet — probing port 0 proves nothing.
                state.copy(probeOk = false)
            } else {
                val next = state.copy(probeOk = event.ok, socksPort = event.port)
                // Only a READY transport is downgraded to FAILED by a failed probe. A failed probe
                // while STARTING just stores probeOk = false.
                val downgrade = !event.ok && state.status == TorStatus.READY
                next.copy(
                    status = when {
                        // For example, "ON" arriving with probeOk false gives STARTING, and a
                        // later ProbeResult(true, 9050) then gives READY.
                        event.ok && next.broadcastStatus == "ON" -> TorStatus.READY
                        downgrade -> TorStatus.FAILED
                        else -> next.status
                    },
                    error = if (downgrade) "Tor proxy probe failed" else next.error,
                    failure = if (downgrade) {
                        TorFailureDetail(
                            stage = TorFailureStage.SOCKS_PROBE,
                            error = "SOCKS5 handshake probe to 127.0.0.1:${event.port} failed after READY",
                        )
                    } else {
                        next.failure
                    },
                )
            }
        }
        is TorEvent.Error ->
            state.copy(
                status = TorStatus.FAILED,
                probeOk = false,
                error = event.reason,
                failure = event.detail ?: TorFailureDetail(
                    stage = TorFailureStage.SERVICE_START,
                    error = event.reason,
                ),
            )
        TorEvent.StopRequested -> {
            // A stop request while already OFF is ignored.
            if (state.status == TorStatus.OFF) state else state.copy(status = TorStatus.STOPPING, probeOk = false)
        }
        // A confirmed stop always rebuilds the state with only status = OFF set.
        TorEvent.Stopped -> TorTransportState(status = TorStatus.OFF)
    }

    /** True when the transport was ready before this transition and no longer is. */
    @JvmStatic
    fun leftReady(was: TorTransportState, now: TorTransportState): Boolean =
        was.isReady && !now.isReady
}
