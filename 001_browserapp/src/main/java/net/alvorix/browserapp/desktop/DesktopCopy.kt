/*
 * Holds the user-facing text of the desktop edition as two lookup tables keyed by resource-style
 * names, one English and one Spanish, with matching keys in the same order. The code does no
 * formatting or language choice itself: a caller picks a table, reads an entry by key, and fills
 * any positional placeholders. Both tables are built once, when the object is first touched, and
 * after that they are only read. Some entries are plain labels; others are templates whose
 * placeholder types the caller must match, for example an integer for a %1$d slot and preformatted
 * text for a %1$s slot.
 */
package net.alvorix.browserapp.desktop

/**
 * Strings shown by the desktop edition, in English and Spanish. Both maps use
 * the same keys, and every %N$s / %N$d placeholder is filled by the caller.
 */
object DesktopCopy {

    /**
     * Gives Java callers a static getter, DesktopCopy.getEN(), as well as the Kotlin
     * DesktopCopy.EN. mapOf returns a read-only map that keeps insertion order, so iterating it
     * follows the grouped order below. If a key is written twice, the later pair silently wins,
     * and nothing reports it. A missing key gives null, and nothing here falls back to the other
     * table. The \$ in the source is only the Kotlin escape, so the text holds %1$d, not a string
     * template. Formatting "Tor is connecting — %1$d%%" with 42 gives "Tor is connecting — 42%",
     * because %% becomes one percent sign. Shown unformatted, it stays "%%". The shields note
     * takes three %s values, so counts arrive as text already formatted.
     */
    @JvmStatic
    val EN: Map<String, String> = mapOf(
        // Bookmarks ("Favorites" on this edition)
        "menu_bookmarks" to "Favorites",
        "bookmarks_title" to "Favorites",
        "menu_add_bookmark" to "Add to Favorites",
        "menu_remove_bookmark" to "Remove from Favorites",
        "bookmarks_empty" to "No favorites yet. Open a page and choose “Add to Favorites”.",
        // Favorites import/export
        "dt_favorites_import" to "Import favorites…",
        "dt_favorites_export" to "Export favorites…",
        "dt_favorites_import_result" to
            "Imported %1\$d favorites — %2\$d skipped (already saved, duplicates, or not web pages).",
        "dt_favorites_import_failed" to "That file could not be imported.",
        "dt_favorites_export_result" to "Exported %1\$d favorites.",
        "dt_favorites_unfiled" to "Unfiled",

        // Default browser
        "dt_default_browser_section" to "Default browser",
        "dt_default_is_default" to "Ogre Browser is your default browser.",
        "dt_default_not_default" to "Your default browser is currently %1\$s.",
        "dt_default_unknown" to "Ogre could not read the current default browser setting.",
        "dt_default_set_action" to "Set as default browser",
        "dt_default_windows_note" to
            "Windows requires you to confirm Ogre in Default Apps — Ogre cannot set this silently.",
        "dt_default_windows_opened" to
            "Default Apps is open — choose Ogre Browser for HTTP and HTTPS to finish.",
        "dt_default_verified" to "Done — Ogre Browser is now the default browser.",
        "dt_default_not_verified" to "The setting did not change — the current default is shown above.",

        // Engine states
        "dt_engine_starting" to
            "Starting the browsing engine — the first launch unpacks it on this machine, " +
            "which can take a moment.",
        "dt_engine_failed_title" to "The browsing engine could not start",
        "dt_engine_failed_body" to "No page was loaded. The engine log is at %1\$s.",
        "dt_retry" to "Try again",

        // Tor tabs
        "dt_tab_tor_pending" to "Tor tab",
        "dt_tor_start_hint" to "Starting Tor opens this tab once the connection is ready — " +
            "nothing loads before then.",
        "dt_tor_bootstrap_progress" to "Tor is connecting — %1\$d%%",
        "dt_open_tor_panel" to "Tor status",

        // Shields
        "dt_shields_engine_note" to
            "On desktop, Ogre blocks ad and tracker requests using the same filter lists the " +
            "Android edition bundles with uBlock Origin: %1\$s blocked domains plus %2\$s path- " +
            "and type-scoped rules, with scoped exceptions honored and fingerprinting and " +
            "cryptomining services counted as their own categories. It also hides the page " +
            "elements those ads live in: %3\$s cosmetic rules compiled from the same lists — " +
            "element-hiding selectors, style rules, and the procedural rules this engine can " +
            "evaluate in the page — applied while protection is on, including to content pages " +
            "add later. It does not run uBlock Origin itself.",
        "dt_shields_category_domains" to "Ad & tracker requests blocked",
        "dt_shields_category_fingerprinting" to "Fingerprinting services blocked",
        "dt_shields_category_cryptomining" to "Cryptomining services blocked",
        "dt_shields_category_cosmetic" to "Page elements hidden (cosmetic)",
        "dt_shields_cosmetic_note" to
            "Elements hidden or removed in the page by cosmetic filtering. This is not part of " +
            "the blocked-requests total above — nothing was requested or blocked for these; " +
            "they were hidden where they stood.",

        // Cookie and HTTPS notes
        "dt_cookies_note" to
            "While protection is on for a site, third-party cookies for that site are refused. " +
            "First-party cookies work normally. Private tabs keep all of their storage in " +
            "memory only — nothing is written to disk. Tor tabs keep their storage in the Tor " +
            "window's own profile, separate from this window's, and it is wiped when the Tor " +
            "session ends.",
        "dt_https_note" to
            "Pages are upgraded to HTTPS. If the secure version fails, the page is not loaded " +
            "over plain HTTP.",

        // About: engine, Tor window and protections
        "dt_about_engine" to
            "Engine: Chromium %1\$s (CEF %2\$s), embedded with JCEF. The Android edition uses " +
            "GeckoView — GeckoView has no desktop version, so the editions use different " +
            "engines and this one states its own protections below rather than borrowing the " +
            "phone's.",
        "dt_about_tor" to
            "Tor tabs browse in a separate Ogre Browser window — a second process whose engine " +
            "is pinned to the bundled Tor daemon's proxy port (tor %1\$s, from the Tor Project) " +
            "and which keeps its own profile, apart from this window's in both directions. A " +
            "Tor tab opens only after the daemon reports a built circuit AND its proxy port " +
            "answers a live check. The Tor window's engine has no direct-connection route: if " +
            "the proxy stops answering, its pages fail and the window closes — nothing ever " +
            "falls back to a direct connection.",
        "dt_tor_window_title" to "Tor window",
        "dt_tor_window_open" to "Open the Tor window",
        "dt_tor_window_raise" to "Show the Tor window",
        "dt_tor_window_starting" to "The Tor window is starting…",
        "dt_tor_window_body" to
            "This tab is browsing in the Tor window — a separate Ogre Browser process whose " +
            "only network route is the Tor proxy. Its cookies, cache and storage never mix " +
            "with this window's.",
        "dt_tor_window_closed" to
            "The Tor window is closed. This tab's pages live there — open the window to " +
            "browse over Tor.",
        "dt_tor_window_failed_title" to "The Tor window could not run",
        "dt_tor_window_failed_body" to "Nothing was loaded. %1\$s",
        "dt_private_isolation_failed" to
            "This private tab could not be given its own isolated storage, so nothing was " +
            "loaded — a private tab is never browsed in the shared profile. Close it and " +
            "open a new private tab.",
        "dt_onion_routed_to_tor" to
            "That is a .onion address — it can only open over Tor, so Ogre moved it to a " +
            "Tor tab. It was not loaded here, and its name never touched the regular network.",
        "dt_about_webrtc_tor" to
            "WebRTC in the Tor window: the Tor engine must apply and verify the " +
            "disable-non-proxied-UDP policy before any Tor page loads — if it cannot, the " +
            "Tor window fails closed and browses nothing. Normal and private tabs use " +
            "Chromium's standard WebRTC behavior, as a regular browser does.",
        "dt_about_no_etp" to
            "Tracking protection, reproduced piece by piece from the GeckoView ETP suite: this " +
            "edition strips known tracking parameters from addresses, sends the Global Privacy " +
            "Control signal (the Sec-GPC header and the navigator property), refuses " +
            "third-party cookies while protection is on, blocks fingerprinting and cryptomining " +
            "services as their own categories, and hides ad elements in the page with cosmetic " +
            "filtering compiled from the same filter lists (element-hiding selectors, style " +
            "rules, and the procedural operators the page engine can evaluate). What is not " +
            "reproduced: bounce/redirect tracking protection; uBlock Origin's scriptlets and " +
            "dynamic filtering; the \$redirect and \$csp rule options; and the procedural " +
            "cosmetic rules that nest one operator inside another or use :others() or " +
            ":watch-attr — those are counted and named in the release notes, not silently " +
            "dropped.",
        "dt_about_find_count" to
            "Find in page highlights matches and steps through them, but shows no match count " +
            "— this engine build provides no match count to display, and the app does not " +
            "invent one.",
        "dt_about_no_background_media" to
            "No background-media playback: media plays in its tab while the app is open. This " +
            "edition has no background playback service like the Android edition's locked-screen " +
            "playback.",
        "dt_about_version" to "Ogre Browser Desktop %1\$s",
        "dt_about_data" to
            "Your data lives in %1\$s — nothing is sent anywhere by the app itself. There is " +
            "no telemetry, no account, and no sync.",
        "dt_about_copyright" to "© 2026 Example Software Co.",

        // Settings — reduce motion
        "dt_settings_reduce_motion" to "Reduce motion",
        "dt_settings_reduce_motion_body" to
            "When on, the Ogre mark stays still and interface motion is kept to crossfades.",

        // Settings — site compatibility
        "dt_settings_site_compat_body" to
            "This edition is a desktop browser: every site gets the desktop site, so the " +
            "Android edition's per-site desktop-mode choices and its YouTube Music rule are " +
            "not needed here.",

        // Clear data
        "dt_clear_data_cache_note" to
            "History and cookies are cleared now, private and Tor tabs are closed, and the " +
            "engine cache is emptied the next time Ogre Browser starts.",

        // Downloads
        "dt_download_cancel" to "Cancel download",
        "dt_download_canceled" to "Canceled",
        "dt_download_open" to "Open file",

        // Keyboard shortcuts
        "dt_shortcuts_title" to "Keyboard shortcuts",
        "dt_shortcuts_body" to
            "Ctrl+T new tab · Ctrl+W close tab · Ctrl+Shift+T reopen closed tab · " +
            "Ctrl+L address bar · Ctrl+R reload · Ctrl+F find in page · " +
            "Ctrl+Tab next tab · Ctrl+Plus / Ctrl+Minus / Ctrl+0 zoom",

        // Tor connection panel
        "dt_tor_connections_country" to "Country",

        // Menu items and zoom
        "dt_zoom" to "Zoom",
        "dt_clear_data_action" to "Clear data",
        "dt_menu_about" to "About Ogre Browser",
        "dt_menu_reopen_closed" to "Reopen closed tab",
        "dt_zoom_in" to "Zoom in",
        "dt_zoom_out" to "Zoom out",
        "dt_zoom_reset" to "Reset zoom",
        "dt_downloads_open_folder" to "Open Downloads folder"
    )

    /**
     * Mirrors the English table key for key, with the same placeholder numbers and types in each
     * template. A caller can format either language's template with the same arguments, so a
     * changed placeholder must change in both tables. For example, dt_favorites_import_result
     * takes two integers in both languages. Formatting it with 12 and 3 gives "Se importaron 12
     * favoritos — 3 omitidos …" here. Numbered placeholders let a translation put arguments in a
     * different order without the caller changing. The "\$redirect" and "\$csp" text in
     * dt_about_no_etp is a plain dollar sign, not a placeholder. That entry has no % character, so
     * formatting it leaves it unchanged. Key names in the shortcuts line are translated too, for
     * example Mayús and Más.
     */
    @JvmStatic
    val ES: Map<String, String> = mapOf(
        "menu_bookmarks" to "Favoritos",
        "bookmarks_title" to "Favoritos",
        "menu_add_bookmark" to "Añadir a favoritos",
        "menu_remove_bookmark" to "Quitar de favoritos",
        "bookmarks_empty" to "Aún no hay favoritos. Abre una página y elige «Añadir a favoritos».",
        "dt_favorites_import" to "Importar favoritos…",
        "dt_favorites_export" to "Exportar favoritos…",
        "dt_favorites_import_result" to
            "Se importaron %1\$d favoritos — %2\$d omitidos (ya guardados, duplicados o no son páginas web).",
        "dt_favorites_import_failed" to "Ese archivo no se pudo importar.",
        "dt_favorites_export_result" to "Se exportaron %1\$d favoritos.",
        "dt_favorites_unfiled" to "Sin carpeta",

        "dt_default_browser_section" to "Navegador predeterminado",
        "dt_default_is_default" to "Ogre Browser es tu navegador predeterminado.",
        "dt_default_not_default" to "Tu navegador predeterminado es actualmente %1\$s.",
        "dt_default_unknown" to "Ogre no pudo leer el ajuste actual de navegador predeterminado.",
        "dt_default_set_action" to "Establecer como navegador predeterminado",
        "dt_default_windows_note" to
            "Windows requiere que confirmes Ogre en Aplicaciones predeterminadas — Ogre no puede establecerlo en silencio.",
        "dt_default_windows_opened" to
            "Aplicaciones predeterminadas está abierto — elige Ogre Browser para HTTP y HTTPS para terminar.",
        "dt_default_verified" to "Hecho — Ogre Browser es ahora el navegador predeterminado.",
        "dt_default_not_verified" to "El ajuste no cambió — el predeterminado actual se muestra arriba.",

        "dt_engine_starting" to
            "Iniciando el motor de navegación — el primer inicio lo desempaqueta en esta máquina, " +
            "lo que puede tardar un momento.",
        "dt_engine_failed_title" to "El motor de navegación no pudo iniciarse",
        "dt_engine_failed_body" to "No se cargó ninguna página. El registro del motor está en %1\$s.",
        "dt_retry" to "Reintentar",

        "dt_tab_tor_pending" to "Pestaña Tor",
        "dt_tor_start_hint" to "Al iniciar Tor, esta pestaña se abre cuando la conexión esté lista — nada se carga antes.",
        "dt_tor_bootstrap_progress" to "Tor se está conectando — %1\$d%%",
        "dt_open_tor_panel" to "Estado de Tor",

        "dt_shields_engine_note" to
            "En escritorio, Ogre bloquea las solicitudes de anuncios y rastreadores usando las mismas listas de filtros que la edición de Android incluye con uBlock Origin: %1\$s dominios bloqueados más %2\$s reglas con ámbito de ruta y tipo, con excepciones con ámbito respetadas y los servicios de huella digital y criptominería contados como categorías propias. También oculta los elementos de la página donde viven esos anuncios: %3\$s reglas cosméticas compiladas de las mismas listas — selectores de ocultación de elementos, reglas de estilo y las reglas procedurales que este motor puede evaluar en la página — aplicadas mientras la protección está activa, también al contenido que las páginas añaden después. No ejecuta uBlock Origin en sí.",
        "dt_shields_category_domains" to "Solicitudes de anuncios y rastreadores bloqueadas",
        "dt_shields_category_fingerprinting" to "Servicios de huella digital bloqueados",
        "dt_shields_category_cryptomining" to "Servicios de criptominería bloqueados",
        "dt_shields_category_cosmetic" to "Elementos de página ocultos (cosmético)",
        "dt_shields_cosmetic_note" to
            "Elementos ocultados o eliminados en la página por el filtrado cosmético. No forma parte del total de solicitudes bloqueadas de arriba — para estos no se solicitó ni se bloqueó nada; se ocultaron donde estaban.",

        "dt_cookies_note" to
            "Mientras la protección esté activa para un sitio, se rechazan sus cookies de terceros. Las cookies propias funcionan con normalidad. Las pestañas privadas mantienen todo su almacenamiento solo en memoria — nada se escribe en disco. Las pestañas Tor guardan su almacenamiento en el perfil propio de la ventana Tor, separado del de esta ventana, y se borra cuando termina la sesión Tor.",
        "dt_https_note" to
            "Las páginas se actualizan a HTTPS. Si la versión segura falla, la página no se carga por HTTP simple.",

        "dt_about_engine" to
            "Motor: Chromium %1\$s (CEF %2\$s), integrado con JCEF. La edición de Android usa GeckoView — GeckoView no tiene versión de escritorio, así que las ediciones usan motores distintos y esta declara sus propias protecciones abajo en lugar de tomar las del teléfono.",
        "dt_about_tor" to
            "Las pestañas Tor navegan en una ventana de Ogre Browser separada — un segundo proceso cuyo motor está fijado al puerto proxy del demonio Tor incluido (tor %1\$s, del Tor Project) y que mantiene su propio perfil, apartado del de esta ventana en ambas direcciones. Una pestaña Tor se abre solo después de que el demonio informe de un circuito construido Y su puerto proxy responda a una comprobación en vivo. El motor de la ventana Tor no tiene ruta de conexión directa: si el proxy deja de responder, sus páginas fallan y la ventana se cierra — nada recurre jamás a una conexión directa.",
        "dt_tor_window_title" to "Ventana Tor",
        "dt_tor_window_open" to "Abrir la ventana Tor",
        "dt_tor_window_raise" to "Mostrar la ventana Tor",
        "dt_tor_window_starting" to "La ventana Tor se está iniciando…",
        "dt_tor_window_body" to "Esta pestaña está navegando en la ventana Tor — un proceso de Ogre Browser separado cuya única ruta de red es el proxy Tor. Sus cookies, caché y almacenamiento nunca se mezclan con los de esta ventana.",
        "dt_tor_window_closed" to "La ventana Tor está cerrada. Las páginas de esta pestaña viven allí — abre la ventana para navegar por Tor.",
        "dt_tor_window_failed_title" to "La ventana Tor no pudo ejecutarse",
        "dt_tor_window_failed_body" to "No se cargó nada. %1\$s",
        "dt_private_isolation_failed" to "A esta pestaña privada no se le pudo dar su propio almacenamiento aislado, así que no se cargó nada — una pestaña privada nunca navega en el perfil compartido. Ciérrala y abre una nueva pestaña privada.",
        "dt_onion_routed_to_tor" to "Esa es una dirección .onion — solo puede abrirse por Tor, así que Ogre la movió a una pestaña Tor. No se cargó aquí, y su nombre nunca tocó la red normal.",
        "dt_about_webrtc_tor" to "WebRTC en la ventana Tor: el motor Tor debe aplicar y verificar la política de desactivar UDP no proxy antes de que se cargue cualquier página Tor — si no puede, la ventana Tor se cierra de forma segura y no navega nada. Las pestañas normales y privadas usan el comportamiento WebRTC estándar de Chromium, como un navegador normal.",
        "dt_about_no_etp" to
            "Protección contra rastreo, reproducida pieza a pieza desde la suite ETP de GeckoView: esta edición elimina los parámetros de rastreo conocidos de las direcciones, envía la señal Global Privacy Control (la cabecera Sec-GPC y la propiedad del navegador), rechaza las cookies de terceros mientras la protección está activa, bloquea los servicios de huella digital y criptominería como categorías propias, y oculta los elementos publicitarios en la página con filtrado cosmético compilado de las mismas listas de filtros (selectores de ocultación de elementos, reglas de estilo y los operadores procedurales que el motor de página puede evaluar). Lo que no se reproduce: la protección contra rastreo por rebote/redirección; los scriptlets y el filtrado dinámico de uBlock Origin; las opciones de regla \$redirect y \$csp; y las reglas cosméticas procedurales que anidan un operador dentro de otro o usan :others() o :watch-attr — esas se cuentan y se nombran en las notas de la versión, no se descartan en silencio.",
        "dt_about_find_count" to "Buscar en la página resalta las coincidencias y las recorre, pero no muestra un conteo de coincidencias — esta versión del motor no ofrece ningún conteo para mostrar, y la app no inventa uno.",
        "dt_about_no_background_media" to "Sin reproducción de medios en segundo plano: los medios se reproducen en su pestaña mientras la app está abierta. Esta edición no tiene un servicio de reproducción en segundo plano como la reproducción con pantalla bloqueada de la edición de Android.",
        "dt_about_version" to "Ogre Browser Desktop %1\$s",
        "dt_about_data" to
            "Tus datos viven en %1\$s — la app en sí no envía nada a ninguna parte. No hay telemetría, ni cuenta, ni sincronización.",
        "dt_about_copyright" to "© 2026 Example Software Co.",

        "dt_settings_reduce_motion" to "Reducir movimiento",
        "dt_settings_reduce_motion_body" to "Cuando está activo, la marca Ogre permanece quieta y el movimiento de la interfaz se limita a fundidos.",
        "dt_settings_site_compat_body" to
            "Esta edición es un navegador de escritorio: cada sitio recibe el sitio de escritorio, así que las opciones de modo escritorio por sitio de la edición de Android y su regla de YouTube Music no son necesarias aquí.",

        "dt_clear_data_cache_note" to
            "El historial y las cookies se borran ahora, las pestañas privadas y Tor se cierran, y la caché del motor se vacía la próxima vez que se inicie Ogre Browser.",

        "dt_download_cancel" to "Cancelar descarga",
        "dt_download_canceled" to "Cancelada",
        "dt_download_open" to "Abrir archivo",

        "dt_shortcuts_title" to "Atajos de teclado",
        "dt_shortcuts_body" to "Ctrl+T pestaña nueva · Ctrl+W cerrar pestaña · Ctrl+Mayús+T reabrir pestaña cerrada · Ctrl+L barra de direcciones · Ctrl+R recargar · Ctrl+F buscar en la página · Ctrl+Tab pestaña siguiente · Ctrl+Más / Ctrl+Menos / Ctrl+0 zoom",

        "dt_tor_connections_country" to "País",

        "dt_zoom" to "Zoom",
        "dt_clear_data_action" to "Borrar datos",
        "dt_menu_about" to "Acerca de Ogre Browser",
        "dt_menu_reopen_closed" to "Reabrir pestaña cerrada",
        "dt_zoom_in" to "Acercar",
        "dt_zoom_out" to "Alejar",
        "dt_zoom_reset" to "Restablecer zoom",
        "dt_downloads_open_folder" to "Abrir la carpeta de descargas"
    )
}
