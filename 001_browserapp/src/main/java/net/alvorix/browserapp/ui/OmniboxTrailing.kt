package net.alvorix.browserapp.ui

/** The omnibox trailing action. While a page is loading, reload turns into stop. */
enum class OmniboxTrailing { NONE, RELOAD, STOP }
