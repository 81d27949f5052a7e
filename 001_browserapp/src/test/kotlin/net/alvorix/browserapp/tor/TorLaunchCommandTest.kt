package net.alvorix.browserapp.tor

import java.io.File
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

class TorLaunchCommandTest {

    @Test
    fun `a JVM started with a relative jar gives the Tor window an absolute class path`() {
        // The Tor window process runs in the data directory, not in the parent's working directory.
        val argv = TorLaunchCommand.build("/usr/bin/java", "/jdk", "target/app/ogre-browser.jar", listOf("--ogre-tor-child"))
        assertEquals(
            listOf("/jdk/bin/java", "-cp", File("target/app/ogre-browser.jar").absolutePath,
                "net.alvorix.browserapp.desktop.MainKt", "--ogre-tor-child"),
            argv,
        )
    }
}
