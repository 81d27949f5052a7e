package net.alvorix.browserapp.ui

/** The toolbar's menu destinations. The star opens [FAVORITES]; the overflow holds all three. */
enum class ToolbarDestination { FAVORITES, SETTINGS, ABOUT }
