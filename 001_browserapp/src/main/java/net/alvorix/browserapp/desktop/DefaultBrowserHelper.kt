/*
 * Reports and requests the OS default-browser status. Each call picks a per-OS command from
 * DefaultBrowserLogic, runs it through the injected runner, and passes the captured text back to
 * DefaultBrowserLogic to classify. setAsDefault first has the registrar register the browser, then
 * runs the set or open command; on Linux it calls status() again, so the result reflects what the
 * OS now reports. Every runner call is wrapped, so a throw becomes either null output or a Failed
 * result. osKind is recomputed from osName on every access, and the class keeps no other state.
 */
package net.alvorix.browserapp.desktop

/**
 * Helper for requesting / verifying whether Ogre is the OS default browser.
 *
 * The `osName` is injected so the whole component is deterministic under test.
 * The registrar is injected too: [setAsDefault] ensures the browser is
 * registered with the handler entries FIRST. The command [runner] is injected
 * so unit tests can script command outputs without shelling out.
 *
 * The companion's process runner captures the output even when the command
 * exits non-zero. A command that cannot be launched at all makes the runner
 * throw, which [status] treats as "unknown" rather than letting it escape.
 */
class DefaultBrowserHelper(
    private val osName: String = System.getProperty("os.name").orEmpty(),
    private val registrar: OsRegistrar = OsRegistrar(osName),
    private val runner: (List<String>) -> String? = { cmd -> runProcess(cmd) },
) {
    /** The OS kind derived from [osName]. */
    val osKind: OsKind
        get() = DefaultBrowserLogic.osKind(osName)

    /** Query the OS for the current default-browser status (never throws). */
    fun status(): DefaultBrowserStatus = when (osKind) {
        OsKind.LINUX -> {
            // A runner exception becomes null, which linuxStatus classifies as UNKNOWN, the same
            // as blank output.
            val out = try { runner(DefaultBrowserLogic.linuxGetCommand()) } catch (_: Throwable) { null }
            DefaultBrowserLogic.linuxStatus(out)
        }
        OsKind.WINDOWS -> {
            // A throw becomes null here too, and windowsStatus also maps null to UNKNOWN.
            val out = try { runner(DefaultBrowserLogic.windowsUserChoiceCommand()) } catch (_: Throwable) { null }
            DefaultBrowserLogic.windowsStatus(out)
        }
        else -> DefaultBrowserStatus(
            state = DefaultState.UNKNOWN,
            rawValue = null,
            message = "Default-browser status is not available on this system.",
        )
    }

    /**
     * Request/verify Ogre as the default browser.
     *
     * The browser is registered with the OS handler entries FIRST, then the
     * request is made. On Linux the request is verified by re-reading
     * `xdg-settings get`. On Windows it opens Default Apps and requires the
     * user to confirm (never a fabricated success). On other OSes a
     * "not supported" failure is returned (never a crash).
     */
    fun setAsDefault(): SetDefaultResult = when (osKind) {
        OsKind.LINUX -> {
            // Ensure the handler entries are registered before requesting as default.
            registrar.ensureRegistered()
            // The set command must run before the verification read.
            val ok = try { runner(DefaultBrowserLogic.linuxSetCommand()); true } catch (_: Throwable) { false }
            // The text the set command prints is discarded; only whether the runner threw decides
            // ok, so a command that exits non-zero still reaches the verification read.
            if (!ok) {
                SetDefaultResult.Failed("xdg-settings could not be run.")
            } else {
                // This re-runs linuxGetCommand; both UNKNOWN and NOT_DEFAULT produce NotVerified
                // carrying that status.
                val after = status()
                if (after.state == DefaultState.IS_DEFAULT) SetDefaultResult.Verified
                else SetDefaultResult.NotVerified(after)
            }
        }
        OsKind.WINDOWS -> {
            // Ensure the handler entries are registered before opening
            // Default Apps for the user to confirm.
            registrar.ensureRegistered()
            // Success only means the settings command launched. Nothing is read back, so the
            // result never claims the browser is now the default.
            val ok = try { runner(DefaultBrowserLogic.windowsSettingsCommand()); true } catch (_: Throwable) { false }
            if (ok) SetDefaultResult.NeedsUserConfirmationInSettings
            else SetDefaultResult.Failed("Could not open Windows Default Apps settings.")
        }
        else -> SetDefaultResult.Failed(
            "Setting the default browser is not supported on this system.",
        )
    }

    private companion object {
        /**
         * Run [command] and return whatever it printed (stderr merged into stdout).
         *
         * The output is collected independent of the exit code. If the command
         * exits non-zero with blank output, null is returned (treated by the
         * caller as unknown). A command that cannot be launched throws; the
         * caller swallows that.
         */
        private fun runProcess(command: List<String>): String? {
            // Because stderr is merged, error text counts as output, so a failing command that
            // prints a message returns that message rather than null.
            val process = ProcessBuilder(command).redirectErrorStream(true).start()
            // All output is read before waitFor, so the child never stalls on a full output pipe
            // while this thread waits for it to exit.
            val stdout = process.inputStream.bufferedReader().readText()
            val exit = process.waitFor()
            if (exit == 0) return stdout
            // For example, exit 1 with no output gives null, while exit 1 printing "error: x"
            // returns "error: x".
            return stdout.ifBlank { null }
        }
    }
}
