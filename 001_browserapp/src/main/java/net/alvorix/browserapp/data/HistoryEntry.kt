/*
 * One history visit; HistoryStore stores the URL as its title when no title arrives.
 */
package net.alvorix.browserapp.data

data class HistoryEntry(val url: String, val title: String, val visitedAtMs: Long)
