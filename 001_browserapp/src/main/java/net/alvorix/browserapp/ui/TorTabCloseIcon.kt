/*
 * Draws the small close cross shown on a tab, at 13dp and with no accessibility description.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Singleton bodies for [TorBrowserWindow] content lambdas.
 */

internal object TorTabCloseIcon {

    /**
     * The null second argument is the contentDescription, so the icon is decorative. At 13dp it is
     * smaller than the 16dp stop icon even though both use Icons.Filled.Close.
     */
    @Composable
    operator fun invoke() {
                        Icon(
                            Icons.Filled.Close,
                            null,
                            modifier = Modifier.size(13.dp),
                        )
                    }
}
