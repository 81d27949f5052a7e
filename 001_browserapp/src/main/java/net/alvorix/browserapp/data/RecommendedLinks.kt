/*
 * A fixed in-code list of recommended links, each pairing a short key with an absolute HTTPS URL;
 * nothing is read from disk or the network, so the list is identical on every run.
 */
package net.alvorix.browserapp.data

/** Built-in recommended links. */
object RecommendedLinks {
    /**
     * The list keeps its declaration order, and every key is distinct, so a lookup by key finds at
     * most one link.
     */
    val all: List<RecommendedLink> = listOf(
        RecommendedLink(key = "main_site", url = "https://vendor.example"),
        RecommendedLink(key = "products", url = "https://vendor.example/products"),
        RecommendedLink(key = "trust", url = "https://vendor.example/trust"),
        RecommendedLink(key = "command", url = "https://command.vendor.example"),
        RecommendedLink(key = "academy", url = "https://academy.vendor.example"),
        RecommendedLink(key = "demo", url = "https://demo.vendor.example"),
        RecommendedLink(key = "yelp", url = "https://www.yelp.com/biz/vendor-example"),
        RecommendedLink(key = "mail", url = "https://mail.vendor.example"),
    )
}
