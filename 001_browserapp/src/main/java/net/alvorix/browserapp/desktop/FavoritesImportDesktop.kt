package net.alvorix.browserapp.desktop

import org.json.JSONObject

/**
 * Converts between ImportedFavorite records and three bookmark formats: Chromium bookmark JSON,
 * Firefox backup JSON and Netscape bookmark HTML. Only HTML is written back out.
 */
internal object FavoritesImportDesktop {
    /**
     * Each match is one of four tokens: an H3 folder title (group 1), an A link with its
     * attributes (group 2) and text (group 3), an opening DL or a closing DL. DOT_MATCHES_ALL lets
     * titles span line breaks, and the lazy groups stop at the first closing tag.
     */
    private val tokenRegex = Regex(
        "<H3\\b[^>]*>(.*?)</H3>|<A\\b([^>]*)>(.*?)</A>|<DL\\b[^>]*>|</DL\\s*>",
        setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL),
    )
    /**
     * Accepts a double- or single-quoted HREF. Only one of the two groups is non-empty, so callers
     * take the first non-empty group.
     */
    private val hrefRegex = Regex("HREF\\s*=\\s*\"([^\"]*)\"|HREF\\s*=\\s*'([^']*)'", RegexOption.IGNORE_CASE)
    /**
     * Uses the same two-group quoting as hrefRegex, but only digit-only values match, so a
     * malformed ADD_DATE counts as missing.
     */
    private val addDateRegex = Regex("ADD_DATE\\s*=\\s*\"(\\d+)\"|ADD_DATE\\s*=\\s*'(\\d+)'", RegexOption.IGNORE_CASE)

    /**
     * Chooses the parser by content. Text that starts with "{" and parses as a JSON object is
     * Chromium JSON if it has a "roots" key and Firefox JSON otherwise. Anything else, including
     * brace text that fails to parse, goes to the HTML parser.
     */
    fun parseAuto(text: String): List<ImportedFavorite> {
        val trimmed = text.trim()
        if (trimmed.startsWith("{")) {
            val root = runCatching { JSONObject(trimmed) }.getOrNull()
            if (root != null) {
                val out = mutableListOf<ImportedFavorite>()
                if (root.has("roots")) {
                    // A "roots" value that is not an object yields no favorites, rather than a
                    // Firefox-style parse.
                    val roots = root.optJSONObject("roots") ?: return emptyList()
                    // Chromium keeps its bookmarks under these top-level roots
                    for (key in listOf("bookmark_bar", "other", "synced")) {
                        val children = roots.optJSONObject(key)?.optJSONArray("children") ?: continue
                        for (index in 0 until children.length()) {
                            // The root nodes are skipped and only their children are walked with
                            // an empty folder, so root names never appear in folder paths.
                            children.optJSONObject(index)?.let { walkChromium(out, it, "") }
                        }
                    }
                } else {
                    parseFirefoxJson(out, root, "")
                }
                return dedupe(out)
            }
        }
        return parseNetscapeHtml(trimmed)
    }

    private fun parseNetscapeHtml(text: String): List<ImportedFavorite> {
        val out = mutableListOf<ImportedFavorite>()
        // Holds one entry per open DL. A null marks a list with no preceding H3, such as the
        // outermost one; it keeps pushes and pops paired while adding nothing to the path.
        val stack = mutableListOf<String?>()
        var pendingFolder: String? = null
        tokenRegex.findAll(text).forEach { match ->
            val token = match.value
            when {
                token.startsWith("<H3", ignoreCase = true) -> {
                    pendingFolder = unescapeHtml(match.groupValues[1].trim())
                }
                token.startsWith("<DL", ignoreCase = true) -> {
                    // The H3 title seen since the previous DL names this list. It is cleared so
                    // that a later untitled DL does not reuse it.
                    stack += pendingFolder
                    pendingFolder = null
                }
                token.startsWith("</DL", ignoreCase = true) -> {
                    // A stray closing tag on an empty stack is ignored instead of throwing.
                    if (stack.isNotEmpty()) stack.removeAt(stack.lastIndex)
                }
                token.startsWith("<A", ignoreCase = true) -> {
                    val attrs = match.groupValues[2]
                    val href = hrefRegex.find(attrs)?.groupValues?.drop(1)?.firstOrNull { it.isNotEmpty() }
                        ?.let(::unescapeHtml)?.trim().orEmpty()
                    // Links without an http or https scheme are dropped here.
                    if (!isHttpUrl(href)) return@forEach
                    val epochSec = addDateRegex.find(attrs)?.groupValues?.drop(1)?.firstOrNull { it.isNotEmpty() }
                        ?.toLongOrNull() ?: 0L
                    out += ImportedFavorite(
                        url = href,
                        title = unescapeHtml(match.groupValues[3].trim()),
                        addedAtMs = when {
                            epochSec <= 0L -> 0L
                            // Values above 1e11 are taken as already in milliseconds; smaller
                            // values are seconds. For example, 1700000000 becomes 1700000000000
                            // ms.
                            epochSec > 100_000_000_000L -> epochSec
                            else -> epochSec * 1000L
                        },
                        folder = stack.filterNotNull().joinToString("/"),
                    )
                }
            }
        }
        return dedupe(out)
    }

    /** Netscape bookmark HTML; folders are grouped via nested H3/DL. */
    fun toNetscapeHtml(favorites: List<ImportedFavorite>): String = buildString {
        appendLine("<!DOCTYPE NETSCAPE-Bookmark-file-1>")
        appendLine("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">")
        appendLine("<TITLE>Bookmarks</TITLE>")
        appendLine("<H1>Bookmarks</H1>")
        appendLine("<DL><p>")
        // Deduping first means each URL is written once and blank titles already hold the URL.
        writeLevel(this, dedupe(favorites), depth = 0, indent = "    ")
        appendLine("</DL><p>")
    }

    /**
     * Writes the favorites whose folder depth equals depth, then one H3/DL block per distinct
     * child folder name in first-seen order. Each block recurses with only that folder's
     * favorites, and pad grows by one indent per level.
     */
    private fun writeLevel(sb: StringBuilder, favorites: List<ImportedFavorite>, depth: Int, indent: String) {
        val pad = indent.repeat(depth + 1)
        favorites.filter { folderParts(it.folder).size == depth }.forEach { fav ->
            val href = escapeHtml(fav.url)
            // Converts milliseconds back to seconds, the inverse of the import scaling, dropping
            // the remainder.
            val add = fav.addedAtMs / 1000L
            val title = escapeHtml(fav.title.ifBlank { fav.url })
            sb.appendLine("$pad<DT><A HREF=\"$href\" ADD_DATE=\"$add\">$title</A>")
        }
        favorites.map { folderParts(it.folder) }
            .filter { it.size > depth }
            .map { it[depth] }
            .distinct()
            .forEach { name ->
                val branch = favorites.filter { folderParts(it.folder).getOrNull(depth) == name }
                // The folder's ADD_DATE is the newest entry anywhere below it, in seconds.
                val addSec = branch.maxOfOrNull { it.addedAtMs }?.div(1000L) ?: 0L
                sb.appendLine("$pad<DT><H3 ADD_DATE=\"$addSec\">${escapeHtml(name)}</H3>")
                sb.appendLine("$pad<DL><p>")
                writeLevel(sb, branch, depth + 1, indent)
                sb.appendLine("$pad</DL><p>")
            }
    }

    /**
     * Empty segments are dropped, so "a//b/" splits to [a, b], and a blank folder means top level.
     */
    private fun folderParts(folder: String): List<String> =
        if (folder.isBlank()) emptyList() else folder.split('/').filter { it.isNotBlank() }

    /**
     * & is replaced first so that the ampersands in the entities added afterwards are not escaped
     * again.
     */
    private fun escapeHtml(value: String): String =
        value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun unescapeHtml(value: String): String {
        var out = value
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&apos;", "'")
            .replace("&#39;", "'")
        // Handles decimal numeric entities only. Values outside 1 to 0x10FFFF, or too long for an
        // Int, are left as written.
        out = numericEntity.replace(out) { m ->
            val code = m.groupValues[1].toIntOrNull() ?: return@replace m.value
            if (code <= 0 || code >= 0x110000) return@replace m.value
            String(Character.toChars(code))
        }
        // &amp; is decoded last so "&amp;lt;" ends as "&lt;" rather than "<".
        return out.replace("&amp;", "&")
    }

    /**
     * A "text/x-moz-place" node is a bookmark; every other node is treated as a container whose
     * children are walked.
     */
    private fun parseFirefoxJson(out: MutableList<ImportedFavorite>, node: JSONObject, folder: String) {
        if (node.optString("type", "") == "text/x-moz-place") {
            val url = node.optString("uri", "").trim()
            if (isHttpUrl(url)) {
                out += ImportedFavorite(
                    url = url,
                    title = node.optString("title", ""),
                    addedAtMs = node.optLong("dateAdded", 0L) / 1000L,
                    folder = folder,
                )
            }
            return
        }
        val name = node.optString("title", "")
        val nextFolder = when {
            // A top-level node with a "root" value adds no name, so its children start at an empty
            // path. Untitled containers pass their parent's path through unchanged.
            folder.isEmpty() && node.optString("root", "").isNotEmpty() -> ""
            name.isBlank() -> folder
            folder.isEmpty() -> name
            else -> "$folder/$name"
        }
        val children = node.optJSONArray("children") ?: return
        for (index in 0 until children.length()) {
            children.optJSONObject(index)?.let { parseFirefoxJson(out, it, nextFolder) }
        }
    }

    /**
     * Chromium nodes are "url" or "folder"; any other type is skipped together with its children.
     */
    private fun walkChromium(out: MutableList<ImportedFavorite>, node: JSONObject, folder: String) {
        when (node.optString("type", "")) {
            "url" -> {
                val url = node.optString("url", "").trim()
                if (isHttpUrl(url)) {
                    val webkitUs = node.optString("date_added", "").toLongOrNull() ?: 0L
                    // date_added is microseconds since 1601. Dividing by 1000 gives milliseconds,
                    // and subtracting 11_644_473_600_000 ms shifts to the Unix epoch:
                    // 13300000000000000 gives 1655526400000 ms. Dates before 1970 come out
                    // negative and are clamped to 0 below.
                    val epochSec = if (webkitUs > 0L) (webkitUs / 1000L) - 11_644_473_600_000L else 0L
                    out += ImportedFavorite(
                        url = url,
                        title = node.optString("name", ""),
                        addedAtMs = epochSec.coerceAtLeast(0L),
                        folder = folder,
                    )
                }
            }
            "folder" -> {
                val name = node.optString("name", "")
                val next = if (name.isBlank()) folder else if (folder.isEmpty()) name else "$folder/$name"
                val children = node.optJSONArray("children") ?: return
                for (index in 0 until children.length()) {
                    children.optJSONObject(index)?.let { walkChromium(out, it, next) }
                }
            }
        }
    }

    /**
     * Keeps the first favorite for each exact, case-sensitive URL string in input order and fills
     * blank titles with the URL. Later duplicates are dropped even if their titles or folders
     * differ.
     */
    private fun dedupe(input: List<ImportedFavorite>): List<ImportedFavorite> {
        val seen = linkedSetOf<String>()
        return input.filter { isHttpUrl(it.url) && seen.add(it.url) }
            .map { if (it.title.isBlank()) it.copy(title = it.url) else it }
    }

    /**
     * The scheme check is case-insensitive and looks only at the prefix.
     */
    private fun isHttpUrl(url: String): Boolean =
        url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)

    /**
     * Captures the decimal digits of entities such as "&#233;" for unescapeHtml.
     */
    private val numericEntity = Regex("&#(\\d+);")
}
