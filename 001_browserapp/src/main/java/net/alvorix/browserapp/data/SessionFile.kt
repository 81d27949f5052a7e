package net.alvorix.browserapp.data

import java.io.File
import net.alvorix.browserapp.tor.TorSyncFile
import org.json.JSONObject

/**
 * Session persistence on disk. Pure logic lives in [SessionPersistence];
 * this object owns the ATOMIC write (temp file then rename, so a process kill
 * mid-write can't corrupt the only session copy) and also applies the Tor
 * handoff on read.
 */
object SessionFile {
    /**
     * Atomically writes the already-serialized session JSON to [file].
     * Unparseable input is written as an empty object. Best-effort: an I/O
     * failure is swallowed.
     */
    fun writeSerialized(file: File, serialized: String) {
        // Unparseable input still writes {}, replacing the previous session instead of leaving it
        // in place.
        val data = runCatching { JSONObject(serialized) }.getOrElse { JSONObject() }
        // Also swallows the IllegalStateException JsonFile throws when the rename fails.
        runCatching { JsonFile(file).write(data) }
    }

    /**
     * Reads the session to restore, or [PersistedSession.EMPTY] when there is
     * none. When a Tor handoff file exists, its tabs are merged in via
     * [SessionPersistence.withTorHandoff], whether or not a session file
     * exists. Best-effort: an unreadable or unparseable session file yields
     * EMPTY.
     */
    fun readForLaunch(sessionFile: File, torFile: File): PersistedSession {
        if (!sessionFile.exists()) {
            // Without a regular session, a present Tor handoff file still goes
            // through withTorHandoff on top of an empty session.
            if (!torFile.exists()) return PersistedSession.EMPTY
            val (torTabs, torSelected) = TorSyncFile.read(torFile)
            return SessionPersistence.withTorHandoff(PersistedSession.EMPTY, torTabs, torSelected)
        }
        // An unreadable or unparseable session file returns EMPTY before the Tor handoff file is
        // looked at.
        val json = runCatching { sessionFile.readText() }.getOrNull() ?: return PersistedSession.EMPTY
        val base = runCatching { SessionPersistence.parse(json) }.getOrNull() ?: return PersistedSession.EMPTY
        // With no Tor handoff file, the parsed session is returned unchanged.
        if (!torFile.exists()) return base
        val (torTabs, torSelected) = TorSyncFile.read(torFile)
        return SessionPersistence.withTorHandoff(base, torTabs, torSelected)
    }

    /** Deletes the persisted session file, ignoring failures. */
    fun delete(file: File) {
        // File.delete returns false rather than throwing on failure; runCatching covers exceptions
        // it can still throw.
        runCatching { file.delete() }
    }
}
