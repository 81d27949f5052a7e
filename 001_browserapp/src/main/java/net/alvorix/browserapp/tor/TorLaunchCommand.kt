package net.alvorix.browserapp.tor

import java.io.File

/** Builds the command line that relaunches this app as a child process. */
object TorLaunchCommand {
    fun build(
        processCommand: String?,
        javaHome: String,
        classPath: String,
        childArgs: List<String>,
    ): List<String> {
        // A native launcher is reused as is, since it already knows its own entry point. Only a
        // java or javaw executable needs the classpath and main class supplied again.
        if (!processCommand.isNullOrBlank()) {
            // Both separators are stripped, so "C:\jdk\bin\java.exe" gives "java.exe" on any host
            // OS.
            val stem = processCommand.substringAfterLast('/').substringAfterLast('\\').lowercase()
            val isJvmLauncher = stem == "java" || stem == "java.exe" || stem == "javaw" || stem == "javaw.exe"
            if (!isJvmLauncher) return listOf(processCommand) + childArgs
        }

        // This branch handles a null, blank or JVM-launcher command.
        val bin = File(java.io.File(javaHome, "bin"), if (System.getProperty("os.name").lowercase().contains("win")) "java.exe" else "java")
        return listOf(bin.absolutePath, "-cp", classPath, "net.alvorix.browserapp.desktop.MainKt") + childArgs
    }
}
