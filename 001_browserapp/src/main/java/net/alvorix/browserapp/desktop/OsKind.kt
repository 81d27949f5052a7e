package net.alvorix.browserapp.desktop

/** The desktop OS families recognized by [DefaultBrowserLogic.osKind]. */
enum class OsKind { LINUX, WINDOWS, MAC, OTHER }
