/*
 * Stream record for ConnectionsSnapshot: id, status, target and its circuit id.
 */
package net.alvorix.browserapp.tor

data class StreamView(val id: String, val status: String, val circuitId: String, val target: String)
