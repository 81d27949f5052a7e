/*
 * Renders one bookmark as a compact, muted, one-line label for the favorites bar, taking its text
 * from the bookmark's title or URL.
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

// Label of a single favorite; falls back to the URL when the title is blank.
@Composable
internal fun FavoritesBarLabel(fav: Bookmark) {
    // A title that holds only whitespace also counts as blank and shows the URL, and long text is
    // cut to one line with an ellipsis instead of wrapping.
    Text(
        fav.title?.takeIf { it.isNotBlank() } ?: fav.url,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        color = SentinelMuted,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.labelMedium
    )
}
