/*
 * Holds reusable composable content blocks, icons and text labels, as object properties. Callers
 * in the browser window can then pass the same lambda instance to a slot instead of building a new
 * one on every composition. The first nine properties wrap blocks defined elsewhere through
 * composableLambdaInstance and expose them in the raw Function2<Composer, Int, Unit> calling form.
 * The rest are plain @Composable lambdas. Labels and accessibility descriptions come from
 * Strings.get each time a block composes, and tint and text style come from the enclosing
 * composition locals, so each block's look follows wherever it is placed.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.desktop.Strings

// Shared, non-capturing composable lambdas used by the browser window.
@Suppress("ktlint:standard:max-line-length", "ktlint:standard:property-naming", "UNCHECKED_CAST")
internal object `ComposableSingletons$TorBrowserWindowKt` {
    /**
     * composableLambdaInstance pairs the block with an integer group key, and false marks the
     * lambda as untracked because it captures nothing that recomposition must watch. The unchecked
     * cast to the composer-and-flags function type is what the suppressed UNCHECKED_CAST warning
     * covers. Editing a key changes the group identity the runtime uses for this lambda.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -415998743,
            false,
            TorTabCloseIcon
        ) as Function2<Composer, Int, Unit>

    /**
     * This uses the same wrapping as lambda_1 with its own key. The keys of all nine wrapped
     * properties are distinct from one another.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1112954143,
            false,
            TorNewTabIcon
        ) as Function2<Composer, Int, Unit>

    internal val lambda_3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            841716255,
            false,
            TorConnectedLabel
        ) as Function2<Composer, Int, Unit>

    internal val lambda_4: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1786159186,
            false,
            TorBackIcon
        ) as Function2<Composer, Int, Unit>

    internal val lambda_5: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1850207497,
            false,
            TorForwardIcon
        ) as Function2<Composer, Int, Unit>
    internal val lambda_6: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            888582282,
            false,
            TorFavoritesIcon
        ) as Function2<Composer, Int, Unit>
    internal val lambda_7: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1901432040,
            false,
            TorMoreIcon
        ) as Function2<Composer, Int, Unit>
    internal val lambda_8: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1372524561,
            false,
            TorStopIcon
        ) as Function2<Composer, Int, Unit>
    /**
     * This is the last wrapped block. The properties below are direct lambdas with no key and no
     * cast.
     */
    internal val lambda_9: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            807621528,
            false,
            TorReloadIcon
        ) as Function2<Composer, Int, Unit>
    /**
     * Unlike the find and close icons below, this icon has no size modifier, so it keeps the image
     * vector's own size. Its tint is read from LocalContentColor at composition, so it matches the
     * content color of whatever button or bar hosts it.
     */
    internal val lambda_10: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = Strings.get("back"),
                modifier = Modifier,
                tint = LocalContentColor.current
            )
        }

    /**
     * The find-previous and find-next icons share 18dp so they line up side by side. Only the
     * vector and the description key differ between them.
     */
    internal val lambda_11: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Filled.KeyboardArrowUp,
                contentDescription = Strings.get("find_previous"),
                modifier = Modifier
                    .size(size = 18.dp),
                tint = LocalContentColor.current
            )
        }

    internal val lambda_12: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Filled.KeyboardArrowDown,
                contentDescription = Strings.get("find_next"),
                modifier = Modifier
                    .size(size = 18.dp),
                tint = LocalContentColor.current
            )
        }

    /**
     * At 16dp this is the smallest icon in the object. lambda_19 uses the same Close vector at
     * 18dp with a different description, so screen readers can tell the two actions apart.
     */
    internal val lambda_13: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = Strings.get("close"),
                modifier = Modifier
                    .size(size = 16.dp),
                tint = LocalContentColor.current
            )
        }

    /**
     * The RowScope receiver fits slots whose content is laid out in a row, such as Material3
     * button content. Every Text argument besides text is passed its default explicitly.
     * Color.Unspecified defers to the style and content color. softWrap with maxLines
     * Int.MAX_VALUE lets a long translated label wrap onto more lines instead of being clipped.
     */
    internal val lambda_14: @Composable RowScope.() -> Unit =
        {
            Text(
                text = Strings.get("dt_retry"),
                modifier = Modifier,
                color = Color.Unspecified,
                fontSize = TextUnit.Unspecified,
                fontStyle = null,
                fontWeight = null,
                fontFamily = null,
                letterSpacing = TextUnit.Unspecified,
                textDecoration = null,
                textAlign = null,
                lineHeight = TextUnit.Unspecified,
                overflow = TextOverflow.Clip,
                softWrap = true,
                maxLines = Int.MAX_VALUE,
                minLines = 1,
                onTextLayout = null,
                style = LocalTextStyle.current
            )
        }

    /**
     * This uses the same Text setup as lambda_14. Only the string key changes.
     */
    internal val lambda_15: @Composable RowScope.() -> Unit =
        {
            Text(
                text = Strings.get("auth_sign_in"),
                modifier = Modifier,
                color = Color.Unspecified,
                fontSize = TextUnit.Unspecified,
                fontStyle = null,
                fontWeight = null,
                fontFamily = null,
                letterSpacing = TextUnit.Unspecified,
                textDecoration = null,
                textAlign = null,
                lineHeight = TextUnit.Unspecified,
                overflow = TextOverflow.Clip,
                softWrap = true,
                maxLines = Int.MAX_VALUE,
                minLines = 1,
                onTextLayout = null,
                style = LocalTextStyle.current
            )
        }

    /**
     * This uses the same Text setup as lambda_14 with the cancel key. Its RowScope receiver lets
     * it sit in the same kind of slot as the sign-in label.
     */
    internal val lambda_16: @Composable RowScope.() -> Unit =
        {
            Text(
                text = Strings.get("cancel"),
                modifier = Modifier,
                color = Color.Unspecified,
                fontSize = TextUnit.Unspecified,
                fontStyle = null,
                fontWeight = null,
                fontFamily = null,
                letterSpacing = TextUnit.Unspecified,
                textDecoration = null,
                textAlign = null,
                lineHeight = TextUnit.Unspecified,
                overflow = TextOverflow.Clip,
                softWrap = true,
                maxLines = Int.MAX_VALUE,
                minLines = 1,
                onTextLayout = null,
                style = LocalTextStyle.current
            )
        }

    /**
     * The type is a plain () -> Unit rather than a RowScope extension, so it fits slots that take
     * untyped composable content. Its text settings otherwise match the labels above.
     */
    internal val lambda_17: @Composable () -> Unit =
        {
            Text(
                text = Strings.get("auth_title"),
                modifier = Modifier,
                color = Color.Unspecified,
                fontSize = TextUnit.Unspecified,
                fontStyle = null,
                fontWeight = null,
                fontFamily = null,
                letterSpacing = TextUnit.Unspecified,
                textDecoration = null,
                textAlign = null,
                lineHeight = TextUnit.Unspecified,
                overflow = TextOverflow.Clip,
                softWrap = true,
                maxLines = Int.MAX_VALUE,
                minLines = 1,
                onTextLayout = null,
                style = LocalTextStyle.current
            )
        }

    /**
     * This block draws no visible text of its own, so contentDescription is what accessibility
     * services read for this action. Its 18dp size matches the find icons.
     */
    internal val lambda_18: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Filled.OpenInNew,
                contentDescription = Strings.get("dt_open_in_default_browser"),
                modifier = Modifier
                    .size(size = 18.dp),
                tint = LocalContentColor.current
            )
        }

    /**
     * This reuses the Close vector from lambda_13 but at 18dp and with its own description key.
     * Keep the two keys separate so the actions stay distinguishable to screen readers.
     */
    internal val lambda_19: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = Strings.get("dt_hide_toolbar_links"),
                modifier = Modifier
                    .size(size = 18.dp),
                tint = LocalContentColor.current
            )
        }
}
