/*
 * Circuit record for ConnectionsSnapshot: id, status, optional purpose and RelayView hops.
 */
package net.alvorix.browserapp.tor

data class CircuitView(val id: String, val status: String, val purpose: String?, val hops: List<RelayView>)
