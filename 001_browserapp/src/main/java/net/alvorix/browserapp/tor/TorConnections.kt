package net.alvorix.browserapp.tor

/**
 * Assembles an enriched [ConnectionsSnapshot] from a control connection.
 *
 * One pass over `GETINFO`:
 *  - `circuit-status` → per-circuit purpose + hop fingerprints.
 *  - `stream-status` → the client-stream list.
 *  - for each hop: `ns/id/<fp>` (or `desc/id/<fp>`) → the relay's IP, then
 *    `ip-to-country/<ip>` → its country.
 *
 * Failed queries are swallowed; a missing field simply stays null.
 */
fun fetchConnections(control: TorControl): ConnectionsSnapshot {
    val circuitText = runCatching { control.getInfo("circuit-status") }.getOrNull()
    val circuits = if (circuitText.isNullOrBlank()) {
        emptyList()
    } else {
        circuitText.lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .mapNotNull { line ->
                val parts = line.split(Regex("\\s+"))
                if (parts.size < 2) return@mapNotNull null
                val id = parts[0]
                val status = parts[1]
                var purpose: String? = null
                var hops = emptyList<RelayView>()
                for (token in parts.drop(2)) {
                    when {
                        token.startsWith("PURPOSE=") -> purpose = token.removePrefix("PURPOSE=")
                            .takeIf { it.isNotBlank() }
                        token.contains('$') || (token.contains(',') && token.contains('~')) ->
                            hops = TorConnectionsParsing.parsePath(token)
                    }
                }
                CircuitView(
                    id = id,
                    status = status,
                    purpose = purpose,
                    hops = hops,
                )
            }
            .toList()
    }

    val streams = TorConnectionsParsing.parseStreamStatus(
        runCatching { control.getInfo("stream-status") }.getOrNull(),
    )

    fun enrichHop(relay: RelayView): RelayView {
        val nsText = runCatching { control.getInfo("ns/id/${relay.fingerprint}") }.getOrNull()
        var ip = TorConnectionsParsing.parseOrAddressFromNs(nsText)
        if (ip == null) {
            val descText = runCatching { control.getInfo("desc/id/${relay.fingerprint}") }.getOrNull()
            ip = TorConnectionsParsing.parseOrAddressFromDesc(descText)
        }
        val country = ip?.let {
            TorConnectionsParsing.parseCountry(runCatching { control.getInfo("ip-to-country/$it") }.getOrNull())
        }
        return TorConnectionsParsing.enrich(relay, ip, country)
    }

    val enrichedCircuits = circuits.map { circuit ->
        circuit.copy(hops = circuit.hops.map(::enrichHop))
    }

    return ConnectionsSnapshot(circuits = enrichedCircuits, streams = streams)
}

// --- Snapshot generation guard -------------------------------------------------

/**
 * Monotonic generation counter for snapshots: [begin] starts a new generation,
 * [invalidate] supersedes the current one, and a result is current only while
 * its generation is still the latest one handed out.
 */
object SnapshotGuard {
    private var current: Long = 0L

    @Synchronized
    fun begin(): Long {
        current += 1
        return current
    }

    @Synchronized
    fun invalidate() {
        current += 1
    }

    @Synchronized
    fun isCurrent(generation: Long): Boolean = generation == current && generation != 0L
}
