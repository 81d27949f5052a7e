package net.alvorix.browserapp.ui

/** The omnibox status pill, derived from tab kind and URL scheme. */
enum class OmniboxIndicator { TOR, SECURE, INSECURE, LOCAL, INTERNAL, PRIVATE, SEARCH }
