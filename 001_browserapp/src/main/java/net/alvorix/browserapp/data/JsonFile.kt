package net.alvorix.browserapp.data

import java.io.File
import org.json.JSONObject

/**
 * Atomic, crash-safe JSON file store: writes [JSONObject] data to a temp
 * file then renames it into place so a crash mid-write can't leave a
 * half-written JSON file. The temp file is `<name>.tmp`, or
 * `<name>.<tempTag>.tmp` when a non-blank [tempTag] is given. Pure JVM
 * (java.io.File only).
 */
class JsonFile(private val file: File, private val tempTag: String? = null) {
    fun read(): JSONObject {
        if (!file.exists()) return JSONObject()
        // A corrupt or unreadable file reads as an empty object instead of throwing.
        return runCatching { JSONObject(file.readText()) }.getOrElse { JSONObject() }
    }

    fun write(data: JSONObject) {
        file.parentFile?.mkdirs()
        val tmp = File(
            file.parentFile,
            if (tempTag.isNullOrBlank()) "${file.name}.tmp" else "${file.name}.$tempTag.tmp",
        )
        tmp.writeText(data.toString())
        // renameTo reports failure by returning false, so the exception makes a failed write
        // visible to callers.
        if (!tmp.renameTo(file)) {
            throw IllegalStateException("atomic rename failed for ${file.name}")
        }
    }
}
