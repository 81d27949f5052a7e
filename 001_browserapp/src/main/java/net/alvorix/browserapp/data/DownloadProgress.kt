/*
 * Turns byte counts into a clamped percentage and picks a safe local file name for a download,
 * taken from the suggested name or else from the URL's last path segment.
 */
package net.alvorix.browserapp.data

object DownloadProgress {
    @JvmStatic
    fun percent(written: Long, total: Long): Int {
        // A total of zero or less means the size is unknown, reported as -1.
        if (total <= 0L) return -1
        // Writing past the total is clamped: 250 of 200 gives 125, shown as 100.
        return ((written * 100L) / total).toInt().coerceIn(0, 100)
    }

    fun fileNameFor(suggested: String?, url: String): String {
        val fromServer = suggested
            ?.trim()
            ?.substringAfterLast('/')
            ?.substringAfterLast('\\')
            .orEmpty()
        if (fromServer.isNotEmpty()) {
            return sanitizeFileName(fromServer)
        }
        val urlPart = url.substringAfter("://", url)
            .substringAfter('/', "")
            .substringBefore('?')
            .substringBefore('#')
            .trimEnd('/')
            .substringAfterLast('/')
        return sanitizeFileName(urlPart)
    }

    private fun sanitizeFileName(raw: String): String {
        var name = raw.trim()
            .substringAfterLast('/')
            .substringAfterLast('\\')
            .trim()
        name = name.trimStart('.').trimEnd('.', ' ').trim()
        if (name.isBlank()) return "download"
        if (name.all { it == '.' }) return "download"
        name = name.replace('/', '_').replace('\\', '_')
        if (name.length > 128) {
            val lastDot = name.lastIndexOf('.')
            // The extension is kept only if its dot is not first and it is at most 11 characters
            // long, dot included.
            val ext = if (lastDot > 0 && name.length - lastDot <= 11) name.substring(lastDot) else ""
            val base = name.substring(0, 128 - ext.length).trimEnd('.', ' ')
            name = base + ext
            if (name.isBlank()) return "download"
            if (name.all { it == '.' }) return "download"
        }
        return name
    }
}
