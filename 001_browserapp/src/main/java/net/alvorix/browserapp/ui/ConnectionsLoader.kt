package net.alvorix.browserapp.ui

import net.alvorix.browserapp.tor.ConnectionsSnapshot
import net.alvorix.browserapp.tor.TorControl
import net.alvorix.browserapp.tor.fetchConnections

/**
 * Load a fresh [ConnectionsSnapshot],
 * converting any failure to an empty snapshot.
 */
fun loadConnections(control: TorControl): ConnectionsSnapshot =
    runCatching { fetchConnections(control) }.getOrDefault(ConnectionsSnapshot.EMPTY)
