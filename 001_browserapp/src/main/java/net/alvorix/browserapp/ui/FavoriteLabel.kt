/*
 * Renders one favorites-bar entry as a single muted line of text, falling back to the bookmark's
 * URL when the bookmark has no usable title.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.data.Bookmark
import net.alvorix.browserapp.ui.theme.SentinelMuted

/**
 * The label of a favorite in the favorites bar:
 * • Shows fav.title, or fav.url if the title is blank
 * • A single line, ellipsized when too long
 * • labelMedium style
 */
@Composable
internal fun FavoriteLabel(
    fav: Bookmark,
) {
    // isBlank also treats whitespace-only titles as empty, so a title of "  " shows the URL
    // instead.
    val label = if (fav.title.isBlank()) fav.url else fav.title
    // maxLines = 1 together with Ellipsis cuts a long label short and ends it with an ellipsis.
    Text(
        text = label,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        color = SentinelMuted,
        style = MaterialTheme.typography.labelMedium,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}
