package net.alvorix.browserapp.tabs

/**
 * What the omnibox should do with the input.
 */
sealed interface NavTarget {
    data class Url(val url: String) : NavTarget
    data class Search(val query: String) : NavTarget
    /**
     * The input should cause neither a page load nor a search.
     */
    data object None : NavTarget
}
