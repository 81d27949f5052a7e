package net.alvorix.browserapp.data

/** Built-in recommended links. */
object RecommendedLinks {
    /**
     * Fixed list; callers get entries in the order written here.
     */
    val all: List<RecommendedLink> = listOf(
        RecommendedLink(title = "main_site", url = "https://vendor.example"),
        RecommendedLink(title = "products", url = "https://vendor.example/products"),
        RecommendedLink(title = "trust", url = "https://vendor.example/trust"),
        RecommendedLink(title = "command", url = "https://command.vendor.example"),
        RecommendedLink(title = "academy", url = "https://academy.vendor.example"),
        RecommendedLink(title = "demo", url = "https://demo.vendor.example"),
        RecommendedLink(title = "yelp", url = "https://www.yelp.com/biz/vendor-example"),
        RecommendedLink(title = "mail", url = "https://mail.vendor.example"),
    )
}
