/*
 * Holds one saved page: its address, shown title, save time and folder.
 */
package net.alvorix.browserapp.data

data class Bookmark(
    val url: String,
    val title: String,
    val addedAtMs: Long,
    val folder: String,
)
