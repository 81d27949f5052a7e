package net.alvorix.browserapp.desktop

/**
 * Un favorito importado, con su fecha de alta en ms desde epoch.
 *
 * [folder] es la carpeta (categoría) donde se deja el favorito.
 */
data class ImportedFavorite(
    val url: String,
    val title: String,
    val addedAtMs: Long,
    val folder: String,
)
