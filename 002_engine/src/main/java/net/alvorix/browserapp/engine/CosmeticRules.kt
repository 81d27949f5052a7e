package net.alvorix.browserapp.engine

import org.json.JSONObject

object CosmeticRules {

    /** The bundled dataset. */
    val data: DataSet
        get() = production

    /** A loaded dataset of cosmetic rules, compiled per host by payloadFor. */
    class DataSet(
        hideGenericLines: List<String>,
        hideSpecificLines: List<String>,
        styleGenericLines: List<String>,
        styleSpecificLines: List<String>,
        genericNegatedLines: List<String>,
        proceduralLines: List<String>,
        exceptionLines: List<String>,
    ) {
        data class NegatedRow(val negations: List<String>, val kind: String, val selector: String, val body: String)

        // Tab-separated rows, skipping blank and "# " comment lines and rows
        // with fewer than `cols` columns.
        private fun rows(lines: List<String>, cols: Int): List<List<String>> =
            lines.filter { it.isNotBlank() && !it.startsWith("# ") }
                .map { it.removeSuffix("\r").split("\t") }
                .filter { it.size >= cols }

        private fun clean(lines: List<String>): List<String> = lines.mapNotNull {
            val l = it.trim()
            // Only "# " with a space counts as a comment, so "#id" selectors are kept.
            if (l.isEmpty() || l.startsWith("# ")) null else l
        }

        val genericHide: List<String> = clean(hideGenericLines)
        val specificHide: Map<String, List<String>> =
            rows(hideSpecificLines, 2).groupBy({ it[0] }, { it[1] })
        /**
         * If a selector appears twice, the later row's declaration wins.
         */
        val genericStyle: Map<String, String> =
            rows(styleGenericLines, 2).associate { it[0] to it[1] }
        val specificStyle: Map<String, List<Pair<String, String>>> =
            rows(styleSpecificLines, 3).groupBy({ it[0] }, { it[1] to it[2] })
        val genericNegated: List<NegatedRow> =
            rows(genericNegatedLines, 4).map {
                // The negation field is always split, so an empty field yields [""]. That list
                // negates nothing.
                NegatedRow(it[0].split(","), it[1], it[2], it[3])
            }
        val procedural: Map<String, List<Pair<List<String>, String>>> =
            rows(proceduralLines, 3).groupBy({ it[0] }, {
                (if (it[1].isEmpty()) emptyList() else it[1].split(",")) to it[2]
            })
        data class ExceptionRow(val scope: String, val negations: List<String>,
                                val kind: String, val value: String)
        val exceptions: List<ExceptionRow> =
            rows(exceptionLines, 4).map {
                ExceptionRow(it[0], if (it[1].isEmpty()) emptyList() else it[1].split(","),
                    it[2], it[3])
            }

        val specificHideRows: Int get() = specificHide.values.sumOf { it.size }
        val styleRows: Int get() = genericStyle.size + specificStyle.values.sumOf { it.size }
        val proceduralRows: Int get() = procedural.values.sumOf { it.size }
        /**
         * Exception rows are not counted.
         */
        val totalRows: Int
            get() = genericHide.size + specificHideRows + styleRows + proceduralRows + genericNegated.size
    }

    /** Compact CSS payload with per-rule exception filtering applied. */
    class Payload(val cssText: String, val proceduralJson: String,
                  val hideSelectors: Int, val styleRules: Int, val proceduralRules: Int)

    private val production: DataSet by lazy {
        DataSet(
            readResource("/cosmetic/hide-generic.txt"),
            readResource("/cosmetic/hide-specific.tsv"),
            readResource("/cosmetic/style-generic.tsv"),
            readResource("/cosmetic/style-specific.tsv"),
            readResource("/cosmetic/generic-negated.tsv"),
            readResource("/cosmetic/procedural.tsv"),
            readResource("/cosmetic/exceptions.tsv")
        )
    }

    fun payloadFor(hostRaw: String): Payload = payloadFor(production, hostRaw)

    /** Per-host compact payload with per-rule exceptions applied: an
     *  exception suppresses its rule on hosts matching its scope and none
     *  of its negations. */
    fun payloadFor(ds: DataSet, hostRaw: String): Payload {
        // Specs are normalised the same way, so `Example.COM.` matches `example.com`.
        val host = hostRaw.trim().lowercase().trimEnd('.')
        // Collect the exceptions that apply to this host, by kind
        // (H = hide, S = style, P = procedural).
        val excHide = HashSet<String>()
        val excStyle = HashSet<String>()
        val excProc = HashSet<String>()
        for (e in ds.exceptions) {
            val scopeOk = e.scope == "*" || hostMatches(host, e.scope)
            if (scopeOk && e.negations.none { hostMatches(host, it) }) {
                // Rows with any other kind are skipped. An exception's value must equal the
                // selector or procedural JSON text exactly.
                when (e.kind) {
                    "H" -> excHide.add(e.value)
                    "S" -> excStyle.add(e.value)
                    "P" -> excProc.add(e.value)
                }
            }
        }
        // Drops duplicate selectors from generic, specific and negated rows while keeping
        // first-seen order.
        val hide = LinkedHashSet<String>()
        for (s in ds.genericHide) if (s !in excHide) hide.add(s)
        for ((spec, sels) in ds.specificHide) {
            if (hostMatches(host, spec)) for (s in sels) if (s !in excHide) hide.add(s)
        }
        val style = LinkedHashMap<String, String>()
        // Specific and negated style rules come later and overwrite a generic declaration for the
        // same selector.
        for ((s, d) in ds.genericStyle) if (s !in excStyle) style[s] = d
        for ((spec, rules) in ds.specificStyle) {
            if (hostMatches(host, spec)) for ((s, d) in rules) if (s !in excStyle) style[s] = d
        }
        // These rows apply on every host except those their negations match. Kinds other than H
        // and S are ignored.
        for (g in ds.genericNegated) {
            if (g.negations.none { hostMatches(host, it) }) {
                when (g.kind) {
                    "H" -> if (g.selector !in excHide) hide.add(g.selector)
                    "S" -> if (g.selector !in excStyle) style[g.selector] = g.body
                }
            }
        }
        val proc = ArrayList<String>()
        for ((scope, list) in ds.procedural) {
            if (scope != "*" && !hostMatches(host, scope)) continue
            for ((negations, json) in list) {
                if (negations.none { hostMatches(host, it) } && json !in excProc) proc.add(json)
            }
        }

        val css = StringBuilder()
        // Each selector gets its own rule, so under CSS parsing an invalid selector drops only its
        // own rule.
        for (s in hide) css.append(s).append("{display:none!important}\n")
        for ((s, d) in style) css.append(s).append('{').append(d).append("}\n")
        // Each row's JSON is inserted verbatim into the array.
        return Payload(css.toString(), "[" + proc.joinToString(",") + "]",
            hide.size, style.size, proc.size)
    }

    /** Hostname-constraint match: `example.com` also covers its subdomains;
     *  `example.*` covers `example` under any TLD, including two-label
     *  suffixes such as `co.uk`. */
    fun hostMatches(host: String, specRaw: String): Boolean {
        val spec = specRaw.trim().lowercase().trimEnd('.')
        // Splitting an empty field on commas gives [""], so an empty spec never matches. Such a
        // negation list never excludes a host.
        if (spec.isEmpty()) return false
        if (spec.endsWith(".*")) {
            val label = spec.dropLast(2)
            val parts = host.split('.')
            // For spec `example.*` and host `shop.example.de`, the labels are [shop, example, de],
            // so the second-to-last label matches.
            if (parts.size >= 2 && parts[parts.size - 2] == label) return true
            // For host `a.example.co.uk`, the labels are [a, example, co, uk]: `example` sits
            // third from the end, and `co` is a listed suffix, so it matches.
            if (parts.size >= 3 && parts[parts.size - 3] == label &&
                parts[parts.size - 2] in TWO_LABEL_SUFFIX) return true
            return false
        }
        // The leading dot keeps `notexample.com` from matching `example.com`, while
        // `a.example.com` still matches.
        return host == spec || host.endsWith(".$spec")
    }

    private val TWO_LABEL_SUFFIX = setOf(
        "ac", "co", "com", "edu", "go", "gov", "me", "ne", "net", "or", "org")

    // ─── Bootstrap script synthesis ───
    //
    // The engine script lives in /cosmetic/engine.js. The CSS text (in
    // chunks, __ogreCosPush(0,…)) and the procedural rules
    // (__ogreCosPush(1,…)) are passed to it as JSON string arguments.

    private const val CHUNK = 32768 // CSS-text push chunk size (chars)

    /** The engine, read once. "" if the resource is missing. */
    private val engineTemplate: String by lazy {
        CosmeticRules::class.java.getResourceAsStream("/cosmetic/engine.js")
            ?.bufferedReader()?.use { it.readText() } ?: ""
    }

    /** Per-host cosmetic scripts: the engine with its placeholders
     *  (__NONCE__, __CSSN__) filled in, one __ogreCosPush(0, chunk) per CSS
     *  chunk, then __ogreCosPush(1, proceduralJson). */
    fun scriptsFor(host: String, nonce: Int): List<String> =
        scriptsFor(production, host, nonce)

    fun scriptsFor(ds: DataSet, host: String, nonce: Int): List<String> {
        val p = payloadFor(ds, host)
        // For example, 70000 chars give chunks of 32768, 32768 and 4464. Empty CSS gives no chunks
        // and a count of 0.
        val chunks = p.cssText.chunked(CHUNK)
        // If engine.js is missing, the first script is empty, but the push calls still follow.
        val bootstrap = engineTemplate
            .replace("__NONCE__", nonce.toString())
            .replace("__CSSN__", chunks.size.toString())
        val out = ArrayList<String>(chunks.size + 2)
        out.add(bootstrap)
        // The quoted chunk is a JSON string literal, so quotes and newlines in the CSS stay inside
        // the call argument.
        for (c in chunks) out.add("__ogreCosPush(0,${JSONObject.quote(c)});")
        out.add("__ogreCosPush(1,${JSONObject.quote(p.proceduralJson)});")
        return out
    }

    private fun readResource(path: String): List<String> =
        CosmeticRules::class.java.getResourceAsStream(path)
            ?.bufferedReader()?.readLines() ?: emptyList()

    /** Total compiled cosmetic rows. */
    val totalCompiledRows: Int
        get() = production.totalRows
}
