package net.alvorix.browserapp.engine

/**
 * Cosmetic filtering driven by a bundled, declarative rule data set.
 *
 * The data set is read from resources under `/cosmetic/` and interpreted
 * here at request time: for a given host, [scriptsFor] prunes the rules
 * (host-specific rows, `~host` negations and `#@#` exceptions) and returns
 * the scripts to run in the page. The first script is the page-side engine
 * (`/cosmetic/engine.js`); the following ones push the pruned payload
 * through its `__ogreCosPush(kind, ...)` helper:
 *
 * * **CSS chunks** (`kind = 0`): one `selector{display:none!important}` or
 *   `selector{body}` rule per line, split into fixed-size chunks.
 * * **Procedural rows** (`kind = 1`): a JSON array of procedural selector
 *   bodies that the page-side engine evaluates itself.
 *
 * A missing resource yields an empty rule list (or an empty engine script).
 */
object CosmeticRules {

    /**
     * The production data set, read from the bundled resources on first use.
     */
    private val production: DataSet by lazy {
        // The default lazy is synchronized, so the resources are read and parsed once even under
        // concurrent first calls.
        DataSet(
            readResource("/cosmetic/hide-generic.txt"),
            readResource("/cosmetic/hide-specific.tsv"),
            readResource("/cosmetic/style-generic.tsv"),
            readResource("/cosmetic/style-specific.tsv"),
            readResource("/cosmetic/generic-negated.tsv"),
            readResource("/cosmetic/procedural.tsv"),
            readResource("/cosmetic/exceptions.tsv"),
        )
    }

    /**
     * Total compiled rows (selector occurrences) in the production data set.
     */
    fun getTotalCompiledRows(): Int = production.totalRows

    /**
     * Host match for a rule's host spec. The spec is trimmed, lowercased and
     * stripped of trailing dots; an empty spec never matches.
     *
     *  * `name.*` → the second-to-last label of [host] equals `name`, or the
     *    third-to-last does and the second-to-last is in [TWO_LABEL_SUFFIX]
     *    (e.g. `example.co.uk`).
     *  * anything else → exact equal, or `host` ends with `".$spec"`.
     */
    private fun hostMatches(host: String, specRaw: String): Boolean {
        // The spec is normalised here, but the host is not: callers pass it already trimmed,
        // lowercased and stripped of trailing dots (see scriptsFor).
        val spec = specRaw.trim().lowercase().trimEnd('.')
        if (spec.isEmpty()) return false
        if (spec.endsWith(".*")) {
            val name = spec.dropLast(2)
            val labels = host.split('.')
            if (labels.size >= 2 && labels[labels.size - 2] == name) return true
            // For `example.*`, "a.example.co.uk" matches because "co" is in TWO_LABEL_SUFFIX and
            // "example" precedes it.
            if (labels.size >= 3 && labels[labels.size - 3] == name &&
                labels[labels.size - 2] in TWO_LABEL_SUFFIX
            ) return true
            return false
        }
        // The leading dot stops "badexample.com" from matching a spec of "example.com", while
        // "a.example.com" still matches.
        return host == spec || host.endsWith(".$spec")
    }

    /**
     * Returns the list of JavaScript strings to evaluate on [host], with
     * [nonce] substituted into the engine's `__NONCE__` placeholder. The
     * first script is the engine itself; every subsequent script pushes
     * one host-pruned payload chunk through `__ogreCosPush`.
     *
     * Rows whose negations match the host are dropped, and selectors named
     * by a matching `#@#` exception are removed from the hide, style and
     * procedural output.
     */
    fun scriptsFor(host: String, nonce: Int): List<String> {
        val ds = production
        // Host and spec go through the same normalisation, so "Example.COM." matches a spec of
        // "example.com".
        val hostNorm = host.trim().lowercase().trimEnd('.')

        // #@# exceptions: collect the selectors to skip in hide / style
        // and the procedural bodies to skip for this host.
        val hideExcl = HashSet<String>()
        val styleExcl = HashSet<String>()
        val proceduralExcl = HashSet<String>()
        // Exceptions are all collected before any output is built, so they apply to every later
        // source whatever the order of the resource files.
        for (row in ds.exceptions) {
            // "*" needs its own check because hostMatches never matches a spec of "*": it does not
            // end in ".*" and no host equals it.
            val match = (row.scope == "*" || hostMatches(hostNorm, row.scope)) &&
                row.negations.none { hostMatches(hostNorm, it) }
            if (!match) continue
            when (row.kind) {
                "H" -> hideExcl.add(row.value)
                "S" -> styleExcl.add(row.value)
                "P" -> proceduralExcl.add(row.value)
            }
        }

        // CSS hide selectors = generic rules ∪ matched host rows
        // (minus exceptions). Deduped via LinkedHashSet to preserve
        // insertion order.
        val hideSelectors = LinkedHashSet<String>()
        for (s in ds.genericHide) if (s !in hideExcl) hideSelectors.add(s)
        for ((spec, sels) in ds.specificHide) {
            if (hostMatches(hostNorm, spec)) for (s in sels) if (s !in hideExcl) hideSelectors.add(s)
        }

        // Style rules: selector → body, later wins (last-write-wins by
        // the order of insertion into the LinkedHashMap).
        val styleMap = LinkedHashMap<String, String>()
        // If the generic file lists a selector twice, the last line wins. Matching host rows then
        // overwrite the body but keep the key's original position.
        for ((sel, body) in ds.genericStyle) if (sel !in styleExcl) styleMap[sel] = body
        for ((spec, list) in ds.specificStyle) if (hostMatches(hostNorm, spec)) {
            for ((sel, body) in list) if (sel !in styleExcl) styleMap[sel] = body
        }

        // Generic-negated rows. Skip when ANY negation matches the
        // host (the rule's whole point is to NOT fire on that host).
        for (row in ds.genericNegated) {
            // An empty negation field splits to [""], and an empty spec never matches, so such a
            // row still fires.
            if (row.negations.any { hostMatches(hostNorm, it) }) continue
            when (row.kind) {
                "H" -> if (row.selector !in hideExcl) hideSelectors.add(row.selector)
                "S" -> if (row.selector !in styleExcl) styleMap[row.selector] = row.body
            }
        }

        // Procedural rows. `*`-spec rows fire on every host; concrete
        // specs match by host. Negations drop the row entirely.
        val proceduralList = ArrayList<String>()
        for ((spec, rows) in ds.procedural) {
            // "*" is tested explicitly for the same reason as in the exception loop.
            if (spec != "*" && !hostMatches(hostNorm, spec)) continue
            for ((negs, body) in rows) {
                if (negs.any { hostMatches(hostNorm, it) }) continue
                if (body in proceduralExcl) continue
                proceduralList.add(body)
            }
        }

        // CSS payload: hide rules first, then style rules.
        val cssText = buildString {
            for (s in hideSelectors) {
                append(s); append("{display:none!important}\n")
            }
            for ((sel, body) in styleMap) {
                append(sel); append('{'); append(body); append("}\n")
            }
        }
        val payload = Payload(cssText, "[" + proceduralList.joinToString(",") + "]",
            hideSelectors.size, styleMap.size, proceduralList.size)
        // Chunks are cut by character count, so a rule may be split across two pushes.
        // "".chunked() gives no chunks, so __CSSN__ becomes 0 and no kind-0 push is sent.
        val chunks = payload.cssText.chunked(CHUNK_SIZE)
        val script = engineTemplate
            .replace("__NONCE__", nonce.toString())
            .replace("__CSSN__", chunks.size.toString())
        // The capacity covers the engine script, one push per CSS chunk and the single procedural
        // push.
        val scripts = ArrayList<String>(chunks.size + 2).apply {
            add(script)
        }
        for (c in chunks) scripts.add("__ogreCosPush(0," + org.json.JSONObject.quote(c) + ");")
        // This push is always sent, even when the procedural array is "[]".
        scripts.add("__ogreCosPush(1," + org.json.JSONObject.quote(payload.proceduralJson) + ");")
        return scripts
    }

    private fun readResource(path: String): List<String> =
        CosmeticRules::class.java.getResourceAsStream(path)?.bufferedReader()?.readLines() ?: emptyList()

    /**
     * A parsed, immutable cosmetic data set. Each list / map holds the
     * complete payload of one resource (not narrowed to a host);
     * [scriptsFor] does the per-host pruning. Negations stay as raw
     * host lists; [hostMatches] decides.
     */
    class DataSet(
        hideGenericLines: List<String>,
        hideSpecificLines: List<String>,
        styleGenericLines: List<String>,
        styleSpecificLines: List<String>,
        genericNegatedLines: List<String>,
        proceduralLines: List<String>,
        exceptionLines: List<String>,
    ) {
        /** Generic hide selectors — fire on every host. */
        val genericHide: List<String> = clean(hideGenericLines)
        /** Host-specific hide selectors: host spec → list of selectors. */
        val specificHide: Map<String, List<String>> =
            rows(hideSpecificLines, 2).groupBy({ it[0] }, { it[1] })
        /** Generic style rules: selector → body. */
        val genericStyle: Map<String, String> =
            rows(styleGenericLines, 2).associate { it[0] to it[1] }
        /** Host-specific style rules: host spec → list of (selector, body). */
        val specificStyle: Map<String, List<Pair<String, String>>> =
            rows(styleSpecificLines, 3).groupBy({ it[0] }, { it[1] to it[2] })
        /**
         * Generic rules with a comma-separated negation host list: a
         * negation matching the current host means the rule does NOT
         * fire on that host. Resolved in [scriptsFor].
         */
        val genericNegated: List<NegatedRow> =
            rows(genericNegatedLines, 4).map {
                // Columns past the fourth are ignored.
                val (negs, k, sel, body) = it
                // Unlike the other tables, an empty field here gives [""] rather than an empty
                // list. It never matches a host.
                NegatedRow(negs.split(","), k, sel, body)
            }
        /**
         * Procedural rows: host spec (`*` for all hosts) → list of
         * (negations, procedural selector body). An empty negation field
         * gives an empty list.
         */
        val procedural: Map<String, List<Pair<List<String>, String>>> =
            rows(proceduralLines, 3).groupBy({ it[0] }, { row ->
                val negs = if (row[1].isEmpty()) emptyList() else row[1].split(",")
                negs to row[2]
            })
        /**
         * `#@#` exceptions: scope (`*` for all hosts), negations, kind
         * (`H`, `S` or `P`) and the literal selector / body to drop.
         */
        val exceptions: List<ExceptionRow> =
            rows(exceptionLines, 4).map {
                val negs = if (it[1].isEmpty()) emptyList() else it[1].split(",")
                ExceptionRow(it[0], negs, it[2], it[3])
            }

        // This is recomputed on every read. Exception rows are not counted.
        val totalRows: Int get() =
            genericHide.size + specificHide.values.sumOf { it.size } +
            genericStyle.size + specificStyle.values.sumOf { it.size } +
            procedural.values.sumOf { it.size } + genericNegated.size

        // body is not used for "H" rows.
        data class NegatedRow(
            val negations: List<String>,
            val kind: String,
            val selector: String,
            val body: String,
        )

        data class ExceptionRow(
            val scope: String,
            val negations: List<String>,
            val kind: String,
            val value: String,
        )

        companion object {
            /**
             * Only "# " marks a comment, so selectors that begin with '#', such as id selectors,
             * are kept. Lines are trimmed before this check, unlike in rows().
             */
            private fun clean(lines: List<String>) =
                lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("# ") }

            /**
             * Splits each non-blank, non-comment line on TAB and returns
             * the rows with at least [cols] fields.
             */
            private fun rows(lines: List<String>, cols: Int): List<List<String>> =
                lines.filter { it.isNotBlank() && !it.startsWith("# ") }
                    // Strip the trailing `\r` left on each line by CRLF
                    // line endings.
                    .map { it.removeSuffix("\r").split("\t") }
                    .filter { it.size >= cols }
        }
    }

    /** A compiled payload: the CSS text and the procedural JSON array. */
    class Payload(
        val cssText: String,
        val proceduralJson: String,
        hideSelectors: Int,
        styleRules: Int,
        proceduralRules: Int,
    )

    /** Max chars per pushed CSS chunk. */
    private const val CHUNK_SIZE = 32 * 1024

    /**
     * Second-level labels that form a two-label suffix (e.g. `co.uk`)
     * for `name.*` host specs in [hostMatches].
     */
    private val TWO_LABEL_SUFFIX = setOf(
        "ac", "co", "com", "edu", "go", "gov", "me", "ne", "net",
        "or", "org",
    )

    /**
     * The page-side engine template (with `__NONCE__` + `__CSSN__`
     * placeholders). Lazily loaded once; empty if the resource is missing.
     */
    private val engineTemplate: String by lazy {
        // A missing engine leaves the first script empty, but the payload pushes are still
        // returned.
        CosmeticRules::class.java.getResourceAsStream("/cosmetic/engine.js")
            ?.bufferedReader()?.use { it.readText() } ?: ""
    }
}
