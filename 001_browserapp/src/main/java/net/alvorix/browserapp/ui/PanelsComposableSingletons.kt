/*
 * Holds ready-made composable lambdas that the panels pass as dialog texts, button contents and
 * icons. Each val is created once, when the object is first used, so callers reuse one lambda
 * instance instead of building a new one on each composition. Strings.get runs each time a lambda
 * is composed, not when the val is created.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.desktop.Strings

/* Shared composable lambdas (dialog texts, button contents and icons) used by the panels. */
object `ComposableSingletons$PanelsKt` {
    /**
     * This val has no receiver, so it fits a plain composable slot, and it draws a whole
     * TextButton labelled from the ok key rather than only a button's content.
     */
    internal val lambda_1 =
        @Composable { TextButton({}) { Text(Strings.get("ok")) } }
    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so this text is laid
     * out inside the button's row.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit =
        { Text(Strings.get("cancel")) }
    internal val lambda_3: @Composable RowScope.() -> Unit =
        { Text(Strings.get("save")) }
    /**
     * This label is a fixed literal that Strings never changes, as are those in lambda_6, 7, 18,
     * 20 and 22.
     */
    internal val lambda_4 =
        @Composable { Text("Clear All") }
    internal val lambda_5: @Composable RowScope.() -> Unit =
        { Text(Strings.get("cancel")) }
    internal val lambda_6: @Composable RowScope.() -> Unit =
        { Text("Copy") }
    internal val lambda_7: @Composable RowScope.() -> Unit =
        { Text("Save") }
    internal val lambda_8 =
        @Composable { Text(Strings.get("clear_history")) }
    internal val lambda_9 =
        @Composable { Text(Strings.get("clear_history_confirm")) }
    internal val lambda_10: @Composable RowScope.() -> Unit =
        { Text(Strings.get("cancel")) }
    internal val lambda_11: @Composable RowScope.() -> Unit =
        { Text(Strings.get("dt_download_cancel")) }
    internal val lambda_12: @Composable RowScope.() -> Unit =
        { Text(Strings.get("dt_download_open")) }
    /**
     * The remove key supplies the icon's content description. lambda_14 draws an identical 18 dp
     * icon as a separate instance.
     */
    internal val lambda_13 =
        @Composable { Icon(Icons.Filled.Delete, Strings.get("remove"), Modifier.size(18.dp)) }
    internal val lambda_14 =
        @Composable { Icon(Icons.Filled.Delete, Strings.get("remove"), Modifier.size(18.dp)) }
    internal val lambda_15: @Composable RowScope.() -> Unit =
        { Text(Strings.get("tor_start")) }
    internal val lambda_16: @Composable RowScope.() -> Unit =
        { Text(Strings.get("tor_stop")) }
    internal val lambda_17: @Composable RowScope.() -> Unit =
        { Text(Strings.get("tor_connections_title")) }
    internal val lambda_18: @Composable RowScope.() -> Unit =
        { Text("Add") }
    internal val lambda_19: @Composable RowScope.() -> Unit =
        { Text(Strings.get("cancel")) }
    internal val lambda_20: @Composable RowScope.() -> Unit =
        { Text("Remove") }
    internal val lambda_21: @Composable RowScope.() -> Unit =
        { Text(Strings.get("cancel")) }
    internal val lambda_22: @Composable RowScope.() -> Unit =
        { Text("Save") }
    internal val lambda_23: @Composable RowScope.() -> Unit =
        { Text(Strings.get("cancel")) }
}
