package net.alvorix.browserapp.ui

/** Favorites tab selector: Yours | Recommended. */
enum class FavoritesTab { YOURS, RECOMMENDED }
