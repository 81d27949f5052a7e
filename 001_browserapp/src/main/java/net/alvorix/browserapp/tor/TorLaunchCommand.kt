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
        val bin = File(File(javaHome, "bin"), if (System.getProperty("os.name").lowercase().contains("win")) "java.exe" else "java")
        // The child runs in another working directory, so relative class path entries (`java -jar
        // target/app/ogre-browser.jar`) are made absolute.
        val absoluteClassPath = classPath.split(File.pathSeparator)
            .joinToString(File.pathSeparator) { if (it.isEmpty()) it else File(it).absolutePath }
        return listOf(bin.absolutePath, "-cp", absoluteClassPath, "net.alvorix.browserapp.desktop.MainKt") + childArgs
    }
}
