/*
 * Converts bookmarks between a nested JSON format (objects with uri, title, dateAdded and
 * children) and the tag-based HTML bookmark-file format, and writes lists back out as that HTML.
 * parse picks a reader by the first non-space character. Both readers keep only http(s) links,
 * keep the first entry for each URL and skip later duplicates, and record folders as "/"-joined
 * paths. toNetscapeHtml emits one flat folder level per distinct path, so a path such as
 * "Work/Tools" reads back as the same string.
 */
package net.alvorix.browserapp.data

import kotlin.math.min

import org.json.JSONArray
import org.json.JSONObject

object FavoritesImport {

    fun parse(content: String): List<Bookmark> {
        val trimmed = content.trim()
        if (trimmed.isEmpty()) return emptyList()
        return if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            parseFirefoxJson(trimmed)
        } else {
            // The HTML reader gets the untrimmed content; its tag matching ignores surrounding
            // whitespace anyway.
            parseNetscapeHtml(content)
        }
    }

    private val tagPattern =
        Regex("<(/?)(dl|dt|h3|a)\\b([^>]*)>", RegexOption.IGNORE_CASE)

    private fun attr(attrs: String, name: String): String? {
        val m = Regex(
            """\b$name\s*=\s*(?:"([^"]*)"|'([^']*)'|([^\s>]+))""",
            RegexOption.IGNORE_CASE,
        ).find(attrs) ?: return null
        // Only one of the three value groups can match, so the non-empty one is the value; for
        // href="" every group is empty and "" is returned rather than null.
        return m.groupValues.drop(1).firstOrNull { it.isNotEmpty() } ?: m.groupValues.getOrElse(1) { "" }
    }

    fun parseNetscapeHtml(content: String): List<Bookmark> {
        val out = mutableListOf<Bookmark>()
        val seen = linkedSetOf<String>()
        val folderStack = mutableListOf<String>()
        // An H3 title waits here until the next opening DL, which then opens that folder.
        var pendingFolder: String? = null
        // Parallel to the DL nesting: one entry per open DL, true if it pushed a folder, so a
        // closing DL pops a folder only when its opening DL pushed one.
        val adopted = mutableListOf<Boolean>()

        val matches = tagPattern.findAll(content).toList()
        for ((i, match) in matches.withIndex()) {
            val closing = match.groupValues[1] == "/"
            val tag = match.groupValues[2].lowercase()
            val attrs = match.groupValues[3]
            val textEnd = if (i + 1 < matches.size) matches[i + 1].range.first else content.length
            val rawText = if (closing) "" else content.substring(match.range.last + 1, min(textEnd, content.length))
            val text = decodeEntities(rawText).trim()

            when (tag) {
                "h3" -> if (!closing) {
                    if (text.isNotBlank()) pendingFolder = text
                }
                "dl" -> {
                    if (closing) {
                        val adoptedOne = adopted.removeLastOrNull() ?: false
                        // For <H3>Work</H3><DL><H3>Tools</H3><DL>, a link inside gets folder
                        // "Work/Tools", and each closing DL pops one name.
                        if (adoptedOne) folderStack.removeLastOrNull()
                    } else {
                        val adoptedOne = pendingFolder?.also { folderStack.add(it); pendingFolder = null } != null
                        adopted.add(adoptedOne)
                    }
                }
                "a" -> if (!closing) {
                    val url = decodeEntities(attr(attrs, "href").orEmpty()).trim()
                    // Non-http links and repeated URLs are skipped.
                    if (!isHttpUrl(url) || !seen.add(url)) continue
                    // ADD_DATE is in seconds; 1700 becomes 1700000 ms, and a missing or
                    // non-numeric value gives 0.
                    val addedSec = attr(attrs, "add_date")?.toLongOrNull() ?: 0L
                    out.add(
                        Bookmark(
                            url = url,
                            title = text.ifBlank { url },
                            addedAtMs = addedSec * 1000L,
                            folder = folderStack.joinToString("/"),
                        ),
                    )
                }
            }
        }
        return out
    }

    fun parseFirefoxJson(content: String): List<Bookmark> {
        // A top-level array is wrapped as the children of an unnamed root so both shapes walk the
        // same way; text that neither parses gives an empty list.
        val root = runCatching { JSONObject(content) }.getOrNull()
            ?: runCatching { JSONArray(content).let { JSONObject().put("children", it) } }.getOrNull()
            ?: return emptyList()

        val out = mutableListOf<Bookmark>()
        val seen = linkedSetOf<String>()
        walkFirefoxNode(root, folderPath = emptyList(), isRoot = true, seen, out)
        return out
    }

    private fun walkFirefoxNode(
        node: JSONObject,
        folderPath: List<String>,
        isRoot: Boolean,
        seen: MutableSet<String>,
        out: MutableList<Bookmark>,
    ) {
        val uri = node.optString("uri")
        // A node with a non-blank uri is a leaf: it returns here even when the URL is rejected,
        // and any children it has are not visited.
        if (uri.isNotBlank()) {
            if (isHttpUrl(uri) && seen.add(uri)) {
                val title = node.optString("title").trim().ifBlank { uri }
                out.add(
                    Bookmark(
                        url = uri,
                        title = title,
                        addedAtMs = node.optLong("dateAdded") / 1000L,
                        folder = folderPath.joinToString("/"),
                    ),
                )
            }
            return
        }
        val children = node.optJSONArray("children") ?: return
        val ownTitle = node.optString("title").trim()
        // The root's title and blank titles add no path level.
        val nextPath = if (isRoot || ownTitle.isBlank()) folderPath else folderPath + ownTitle
        for (i in 0 until children.length()) {
            children.optJSONObject(i)?.let { walkFirefoxNode(it, nextPath, false, seen, out) }
        }
    }

    fun toNetscapeHtml(bookmarks: List<Bookmark>): String {
        val sb = StringBuilder()
        sb.append("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n")
        sb.append("<!-- Exported by Ogre Browser. -->\n")
        sb.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n")
        sb.append("<TITLE>Favorites</TITLE>\n")
        sb.append("<H1>Favorites</H1>\n")
        sb.append("<DL><p>\n")

        // A linked map keeps folders in the order each is first seen.
        val byFolder = linkedMapOf<String, MutableList<Bookmark>>()
        for (bookmark in bookmarks) {
            byFolder.getOrPut(bookmark.folder) { mutableListOf() }.add(bookmark)
        }

        for ((folder, entries) in byFolder) {
            if (folder.isBlank()) {
                entries.forEach { appendEntry(sb, it, "    ") }
            } else {
                // The folder's date is its newest entry, written in seconds and left out when that
                // is 0.
                val folderDate = entries.maxOfOrNull { it.addedAtMs } ?: 0L
                sb.append("    <DT><H3")
                if (folderDate > 0) sb.append(" ADD_DATE=\"${folderDate / 1000L}\"")
                sb.append(">").append(escapeHtml(folder)).append("</H3>\n")
                sb.append("    <DL><p>\n")
                entries.forEach { appendEntry(sb, it, "        ") }
                sb.append("    </DL><p>\n")
            }
        }

        sb.append("</DL><p>\n")
        return sb.toString()
    }

    private fun appendEntry(sb: StringBuilder, b: Bookmark, indent: String) {
        sb.append(indent).append("<DT><A HREF=\"").append(escapeHtml(b.url)).append("\"")
        // Milliseconds become whole seconds, so 1500 is written as 1; 0 or less writes no
        // ADD_DATE.
        if (b.addedAtMs > 0) sb.append(" ADD_DATE=\"").append(b.addedAtMs / 1000L).append("\"")
        val title = b.title.ifBlank { b.url }
        sb.append(">").append(escapeHtml(title)).append("</A>\n")
    }

    fun isHttpUrl(url: String): Boolean =
        url.startsWith("http://", true) || url.startsWith("https://", true)

    /**
     * `&amp;` is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<".
     */
    fun decodeEntities(raw: String): String = raw
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&quot;", "\"")
        .replace("&#39;", "'")
        .replace("&apos;", "'")
        .replace("&amp;", "&")

    /**
     * '&' is escaped first so that the entities added by the later replacements are not escaped
     * again.
     */
    fun escapeHtml(raw: String): String = raw
        .replace("&", "&amp;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")
        .replace("\"", "&quot;")
        .replace("'", "&#39;")
}
