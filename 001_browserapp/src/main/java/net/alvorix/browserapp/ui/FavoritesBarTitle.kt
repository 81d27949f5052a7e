/*
 * Composable content that shows the localized "menu_bookmarks" label in SentinelGreen with the
 * label-medium style.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.ui.theme.SentinelGreen

/**
 * Padding sits on the Text's own modifier: 10dp left and right and 4dp top and bottom, so the
 * label takes 20dp more width and 8dp more height than its glyphs.
 */
internal val favoritesBarTitle: @Composable (() -> Unit) = {
                                Text(
                                    text = Strings.get("menu_bookmarks"),
                                    color = SentinelGreen,
                                    style = MaterialTheme.typography.labelMedium,
                                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                )
                            }
