package net.alvorix.browserapp.desktop

/**
 * Resultado de un intento de "establecer como navegador por defecto".
 *
 *  - [Verified]: el sistema CONFIRMÓ que estamos como manejadores por defecto.
 *  - [NotVerified]: sin error, pero la verificación posterior no confirma el estado.
 *  - [NeedsUserConfirmationInSettings]: la plataforma exige que el usuario lo
 *    confirme; la app NO puede completarlo sola. No es un fallo.
 *  - [Failed]: error real.
 */
sealed interface SetDefaultResult {
    /** El sistema confirma que somos el navegador por defecto. */
    data object Verified : SetDefaultResult

    /** Sin error pero la verificación no confirma el estado; [status] explica. */
    data class NotVerified(val status: DefaultBrowserStatus) : SetDefaultResult

    /**
     * El usuario debe terminar la confirmación en la plataforma. No es un error.
     */
    data object NeedsUserConfirmationInSettings : SetDefaultResult

    /** Error real; [detail] lo describe. */
    data class Failed(val detail: String) : SetDefaultResult
}
