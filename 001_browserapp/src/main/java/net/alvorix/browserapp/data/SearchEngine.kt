/*
 * Lists the search engines a query can be sent to, each with its URL template.
 */
package net.alvorix.browserapp.data

/**
 * Each template holds one %s where the search text goes.
 */
enum class SearchEngine(val template: String) {
    DUCKDUCKGO("https://duckduckgo.com/?q=%s"),
    BRAVE("https://search.brave.com/search?q=%s"),
    STARTPAGE("https://www.startpage.com/sp/search?query=%s"),
    GOOGLE("https://www.google.com/search?q=%s"),
}
