package net.alvorix.browserapp.data

/** A recommended link. [key] identifies its label. */
data class RecommendedLink(val key: String, val url: String)
