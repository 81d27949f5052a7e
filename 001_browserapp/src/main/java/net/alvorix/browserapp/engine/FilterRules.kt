package net.alvorix.browserapp.engine

import net.alvorix.browserapp.tabs.UrlLogic

/**
 * Bundled URL-filter ruleset.
 *
 * [RuleSet] indexes rules by hostname and decides "block or allow?" for a given
 * request. Resource reading lives only in the thin loader at the bottom.
 *
 * ### Rule file format
 * `rules.tsv`, one rule per line, tab-separated:
 * `action host pattern resource-types party-scope domain-scope flags`
 *  - `action`         `E` exception, anything else blocks.
 *  - `host`           suffix-match key (the host and its subdomains).
 *  - `pattern`        regex against the URL portion after `host` (`^`-anchored).
 *  - `resource-types` comma set of [ReqType] names or `-`.
 *  - `party-scope`    `1p` | `3p` | `-`.
 *  - `domain-scope`   `|`-joined `domain`/`~domain` (page-host include/exclude) or `-`.
 *  - `flags`          comma set of `i` (important) · `m` (match-case) · `method=…`, or `-`.
 *
 * Plus a categories map (`categories.tsv`: `host` `category`).
 */
object FilterRules {

    /** Request resource types a rule can be scoped to. */
    enum class ReqType {
        SCRIPT, IMAGE, STYLESHEET, FONT, MEDIA, XHR, SUBDOCUMENT, DOCUMENT, OBJECT, PING, WEBSOCKET, OTHER
    }

    const val CATEGORY_FINGERPRINTING = 2
    const val CATEGORY_CRYPTOMINING = 3

    sealed class Decision {
        /** Block the request; [category] is the host's blocklist category. */
        data class Block(val category: Int) : Decision()
        /** A matching exception won — explicitly allowed. */
        object AllowByException : Decision()
    }

    /** One parsed rule. [regex] is compiled lazily; an empty or invalid pattern matches any target. */
    class Rule(
        val exception: Boolean,
        val host: String,
        private val regexSource: String,
        val types: Set<ReqType>,
        /** "1p" | "3p" | "" (any). */
        val party: String,
        /** Page-host include list (empty = any). */
        val domainIncludes: List<String>,
        /** Page-host exclude list. */
        val domainExcludes: List<String>,
        val important: Boolean,
        val matchCase: Boolean,
        val method: String?,
    ) {
        private val regex: Regex? by lazy {
            // The "^" prefix means find() only matches at the start of the target, so a pattern
            // "/ads/" matches "/ads/x.js" but not "/img/ads/x.js".
            if (regexSource.isEmpty()) null else runCatching { Regex("^" + regexSource) }.getOrNull()
        }

        fun matches(target: String, type: ReqType, firstParty: Boolean, pageHost: String, requestMethod: String): Boolean {
            if (types.isNotEmpty() && type !in types) return false
            if (party == "1p" && !firstParty) return false
            if (party == "3p" && firstParty) return false
            if (method != null && !method.equals(requestMethod, ignoreCase = true)) return false
            // Exclusions are checked first, so a page host in both lists is excluded.
            if (domainExcludes.any { domainMatch(pageHost, it) }) return false
            if (domainIncludes.isNotEmpty() && domainIncludes.none { domainMatch(pageHost, it) }) return false
            // No compiled regex (empty or invalid source) makes the rule match once every scope
            // check above has passed.
            val rx = regex ?: return true
            // Only the target is lowercased, not the pattern, so without the m flag a pattern
            // containing uppercase letters can never match.
            val t = if (matchCase) target else target.lowercase()
            return rx.find(t) != null
        }

        /**
         * The dot keeps "badexample.com" from matching "example.com", while "ads.example.com" does
         * match.
         */
        private fun domainMatch(host: String, domain: String): Boolean =
            host == domain || host.endsWith(".$domain")
    }

    /**
     * A parsed ruleset: host-indexed rules + a categories map, built from raw TSV lines.
     * [decide] is the whole policy.
     */
    class RuleSet(ruleLines: List<String>, categoryLines: List<String>) {
        private val byHost: Map<String, List<Rule>>
        private val categories: Map<String, Int>
        val ruleCount: Int

        init {
            val map = HashMap<String, MutableList<Rule>>()
            var n = 0
            for (line in ruleLines) {
                val rule = parseRule(line) ?: continue
                map.getOrPut(rule.host) { ArrayList() }.add(rule)
                n++
            }
            byHost = map
            ruleCount = n

            val cats = HashMap<String, Int>()
            for (line in categoryLines) {
                val s = line.trim()
                if (s.isEmpty() || s.startsWith("#")) continue
                val parts = s.split("\t")
                // Category lines must have exactly two columns, and a non-integer category skips
                // the line.
                if (parts.size != 2) continue
                val cat = parts[1].toIntOrNull() ?: continue
                cats[parts[0]] = cat
            }
            categories = cats
        }

        /** Category for [hostRaw] (suffix-walked), or null if uncategorized. */
        fun categoryFor(hostRaw: String): Int? {
            // The lookup is lowercased, with a trailing dot removed, so "Ads.Example.com." is
            // looked up as "ads.example.com", then "example.com", then "com".
            var h = hostRaw.trim().lowercase().trimEnd('.')
            while (true) {
                categories[h]?.let { return it }
                val dot = h.indexOf('.')
                if (dot < 0) return null
                h = h.substring(dot + 1)
            }
        }

        /**
         * The policy. For [url] loaded as [type] on [pageHost]:
         *  - gather every rule whose host is the request host or a parent (suffix-walk)
         *    that [Rule.matches];
         *  - an **important** *exception* wins over everything; else an **important**
         *    *block*; else any *exception* (explicitly allowed); else any *block*.
         * Returns null when no rule matched (leave the request untouched).
         */
        fun decide(url: String, type: ReqType, pageHost: String, method: String = "GET"): Decision? {
            val host = UrlLogic.hostOf(url)
            if (host.isEmpty()) return null
            val target = targetOf(url, host)
            val firstParty = isFirstParty(host, pageHost)

            val matching = ArrayList<Rule>()
            var h: String? = host
            // Walks "a.b.example.com", then "b.example.com", "example.com" and "com", so a rule
            // keyed on "com" is checked for every .com request.
            while (h != null) {
                byHost[h]?.forEach { rule ->
                    if (rule.matches(target, type, firstParty, pageHost, method)) matching.add(rule)
                }
                val dot = h.indexOf('.')
                h = if (dot < 0) null else h.substring(dot + 1)
            }
            if (matching.isEmpty()) return null

            // Uncategorized hosts block with category 1.
            val category = categoryFor(host) ?: 1
            // The order of these branches is the precedence rule, so reordering them changes which
            // of several matching rules wins.
            return when {
                matching.any { it.exception && it.important } -> Decision.AllowByException
                matching.any { !it.exception && it.important } -> Decision.Block(category)
                matching.any { it.exception } -> Decision.AllowByException
                matching.any { !it.exception } -> Decision.Block(category)
                else -> null
            }
        }

        private fun parseRule(line: String): Rule? {
            val s = line.trimEnd('\n')
            if (s.isEmpty() || s.startsWith("#")) return null
            val p = s.split("\t")
            // Lines with fewer than seven columns are skipped, and any extra columns are ignored.
            if (p.size < 7) return null
            val types = if (p[3] == "-") emptySet()
            else p[3].split(",").mapNotNull { runCatching { ReqType.valueOf(it) }.getOrNull() }.toSet()
            val includes: List<String>
            val excludes: List<String>
            if (p[5] == "-") {
                includes = emptyList()
                excludes = emptyList()
            } else {
                val all = p[5].split("|")
                includes = all.filter { !it.startsWith("~") }
                // A "~" entry is stored without its tilde.
                excludes = all.filter { it.startsWith("~") }.map { it.substring(1) }
            }
            val flags = if (p[6] == "-") emptyList() else p[6].split(",")
            return Rule(
                exception = p[0] == "E",
                host = p[1],
                regexSource = p[2],
                types = types,
                party = if (p[4] == "-") "" else p[4],
                domainIncludes = includes,
                domainExcludes = excludes,
                important = "i" in flags,
                matchCase = "m" in flags,
                method = flags.firstOrNull { it.startsWith("method=") }?.substringAfter("="),
            )
        }

        /** The request "target" a rule pattern is matched against: the URL minus scheme+authority and fragment. */
        private fun targetOf(url: String, host: String): String {
            val schemeEnd = url.indexOf("://")
            val start = if (schemeEnd >= 0) schemeEnd + 3 else 0
            // If the host text is not found verbatim after the scheme, the target is empty, so
            // only rules whose pattern matches an empty string can apply.
            val idx = url.indexOf(host, start)
            if (idx < 0) return ""
            var rest = url.substring(idx + host.length)
            if (rest.startsWith(":")) { // skip an explicit port
                val cut = rest.indexOfFirst { it == '/' || it == '?' || it == '#' }
                rest = if (cut < 0) "" else rest.substring(cut)
            }
            val frag = rest.indexOf('#')
            if (frag >= 0) rest = rest.substring(0, frag)
            return rest
        }
    }

    // ----- production instance backed by bundled resources -----

    private val production: RuleSet by lazy {
        // The resources are read once, on first use. A missing file yields no rules rather than an
        // error.
        RuleSet(readResource("/blocklist/rules.tsv"), readResource("/blocklist/categories.tsv"))
    }

    /** Two-column tab-separated directives from `removeparams.tsv`; blank, comment and malformed lines are skipped. */
    val removeParamDirectives: List<Pair<String, String>> by lazy {
        readResource("/blocklist/removeparams.tsv").mapNotNull { line ->
            val s = line.trim()
            if (s.isEmpty() || s.startsWith("#")) {
                null
            } else {
                val p = s.split("\t")
                if (p.size == 2) p[0] to p[1] else null
            }
        }
    }

    /** Whether a request to [host] is first-party on a page of [pageHost] (no page counts as first-party). */
    fun isFirstParty(host: String, pageHost: String): Boolean = pageHost.isEmpty() ||
        host == pageHost || host.endsWith(".$pageHost") || pageHost.endsWith(".$host")

    /** Total indexed rules. */
    val ruleCount: Int get() = production.ruleCount

    /** Category for [host] (suffix-walked), or null if uncategorized. */
    fun categoryFor(host: String): Int? = production.categoryFor(host)

    /** Decide a single request (see [RuleSet.decide]). */
    fun decide(url: String, type: ReqType, pageHost: String, method: String = "GET"): Decision? =
        production.decide(url, type, pageHost, method)

    /** Read a bundled resource's lines as UTF-8 text. Empty if absent. */
    private fun readResource(path: String): List<String> =
        FilterRules::class.java.getResourceAsStream(path)
            ?.bufferedReader()?.readLines() ?: emptyList()
}
