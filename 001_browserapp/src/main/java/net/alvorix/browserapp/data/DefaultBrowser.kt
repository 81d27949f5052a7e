package net.alvorix.browserapp.data

object DefaultBrowser {
    /**
     * Show the Home CTA when the app is not the default browser and the banner was not dismissed.
     */
    @JvmStatic
    fun shouldShowHomeBanner(isDefault: Boolean, dismissed: Boolean): Boolean =
        !isDefault && !dismissed
}
