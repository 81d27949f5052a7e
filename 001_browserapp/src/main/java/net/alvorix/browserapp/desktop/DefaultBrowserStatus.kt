package net.alvorix.browserapp.desktop

/**
 * rawValue holds the raw value the OS gave and is null when the state is UNKNOWN.
 */
data class DefaultBrowserStatus(
    val state: DefaultState,
    val rawValue: String?,
    val message: String,
)
