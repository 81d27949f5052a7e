package net.alvorix.browserapp.ui

/** An in-place sub-screen the host swaps into place of the browser content. */
enum class SubScreen { NONE, FAVORITES, HISTORY, DOWNLOADS, SETTINGS, ABOUT, TOR_CONNECTIONS }
