package net.alvorix.browserapp.desktop

/**
 * Resultado de fusionar favoritos importados con los existentes: [added] son
 * los no-duplicados a guardar, [skipped] los que ya existían.
 */
data class FavoritesMerge(val added: List<ImportedFavorite>, val skipped: Int)
