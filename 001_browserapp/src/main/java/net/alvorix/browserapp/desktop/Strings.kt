package net.alvorix.browserapp.desktop

import java.util.Locale

/**
 * Fachada delgada sobre las cadenas ES/EN. Las entradas propias del escritorio
 * ([DesktopCopy]) tienen prioridad sobre las generadas ([GeneratedStrings]);
 * si ninguna tiene la clave se devuelve la propia clave.
 */
object Strings {
    /**
     * Language is chosen once, when the object is first used; any non-Spanish locale gets English.
     */
    private val spanish: Boolean = Locale.getDefault().language == "es"
    private val shared: Map<String, String> = if (spanish) GeneratedStrings.ES else GeneratedStrings.EN
    private val desktop: Map<String, String> = if (spanish) DesktopCopy.ES else DesktopCopy.EN

    @JvmStatic
    operator fun get(key: String): String {
        val s = desktop[key] ?: shared[key] ?: key
        // Sin formatear, el `%%` escapado se muestra como `%`.
        return s.replace("%%", "%")
    }

    /** Interpolación `%1$s`/`%1$d` con el locale por defecto. */
    @JvmStatic
    fun fmt(key: String, vararg args: Any): String {
        val loc = Locale.getDefault()
        // No %% replacement here, because String.format already turns %% into %.
        return String.format(loc, desktop[key] ?: shared[key] ?: key, *args)
    }
}
