/*
 * A favorites import's outcome as two counts: entries added and entries skipped.
 */
package net.alvorix.browserapp.data

data class ImportFavoritesResult(val added: Int, val skipped: Int)
