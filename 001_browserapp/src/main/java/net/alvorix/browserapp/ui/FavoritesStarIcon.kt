/*
 * Icon content that draws the filled star vector, tinted with ChromeLogic.toolbarIconTint, so it
 * matches the other toolbar icons.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

/**
 * The localized "menu_bookmarks" string is the content description, which accessibility services
 * read because the star has no text of its own.
 */
private val favoritesStarIcon: @Composable (() -> Unit) = {
                                Icon(
                                    imageVector = Icons.Filled.Star,
                                    contentDescription = Strings.get("menu_bookmarks"),
                                    tint = ChromeLogic.toolbarIconTint,
                                )
                            }
