package net.alvorix.browserapp.desktop

/**
 * reported holds the raw value the OS gave and is null when the state is UNKNOWN.
 */
data class DefaultBrowserStatus(
    val state: DefaultState,
    val reported: String?,
    private val detail: String,
)
