package net.alvorix.browserapp.data

/** Per-site overrides; null fields mean inherit the global default. */
data class SiteOverride(val desktopMode: Boolean? = null, val trackingProtection: Boolean? = null)
