package net.alvorix.browserapp.tor

import java.io.File

/**
 * Command-line contract of the tor child-process entry: the parent builds the child's argv with
 * [build]; the child recognizes it with [isChild] and reads it back with [parse].
 */
object TorChildArgs {
    private const val MODE_FLAG = "--ogre-tor-child"
    private const val DIR_PREFIX = "--tor-session-dir="
    private const val PID_PREFIX = "--tor-parent-pid="

    /** Whether this JVM invocation is the tor child entry rather than the UI parent. */
    @JvmStatic
    fun isChild(args: Array<String>): Boolean = MODE_FLAG in args

    /** The argv the parent uses to launch the fork. */
    @JvmStatic
    fun build(sessionDir: File, parentPid: Long): List<String> =
        listOf(MODE_FLAG, "$DIR_PREFIX${sessionDir.absolutePath}", "$PID_PREFIX$parentPid")

    /** Parsed child context, or null if this is not a well-formed child invocation. */
    fun parse(args: Array<String>): Parsed? {
        if (!isChild(args)) return null
        var sessionDir: String? = null
        var parentPid: Long? = null
        // Unknown args are ignored, and a repeated prefix overrides earlier values.
        for (arg in args) when {
            arg.startsWith(DIR_PREFIX) -> sessionDir = arg.removePrefix(DIR_PREFIX)
            arg.startsWith(PID_PREFIX) -> parentPid = arg.removePrefix(PID_PREFIX).toLongOrNull()
        }
        // An absent or blank session dir rejects the invocation.
        val dir = sessionDir.orEmpty().ifBlank { return null }
        // A missing, non-numeric, zero or negative pid rejects the invocation.
        val pid = parentPid?.takeIf { it > 0 } ?: return null
        return Parsed(File(dir), pid)
    }

    data class Parsed(val sessionDir: File, val parentPid: Long)
}
