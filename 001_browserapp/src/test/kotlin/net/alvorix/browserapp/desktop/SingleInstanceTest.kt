package net.alvorix.browserapp.desktop

import java.io.File
import java.nio.file.Files
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** Run in a child JVM by the tests: claims the profile in args[0] and prints the role. */
object ClaimInChild {
    @JvmStatic
    fun main(args: Array<String>) = print(SingleInstance(File(args[0])).claim())
}

class SingleInstanceTest {
    private fun claimInChild(root: File): String {
        val java = ProcessHandle.current().info().command().get()
        val p = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), ClaimInChild::class.java.name, root.path)
            .redirectErrorStream(true).start()
        return p.inputStream.bufferedReader().readText().also { p.waitFor() }
    }

    @Test
    fun `a second launch forwards its links to the owner once it listens`() {
        val root = Files.createTempDirectory("ogre-single").toFile()
        val owner = SingleInstance(root)
        val second = SingleInstance(root)
        assertEquals(SingleInstance.Role.PRIMARY, owner.claim())
        // Nobody listens yet: Main's quick first attempt fails.
        assertFalse(second.forward(listOf("https://a.test/"), attempts = 1))
        assertEquals(SingleInstance.Role.SECONDARY, second.claim())
        // The SECONDARY's forward waits out the owner's start-up.
        val forwarded = CompletableFuture.supplyAsync { second.forward(listOf("https://a.test/", "http://b.test/x")) }
        Thread.sleep(1200)
        val got = LinkedBlockingQueue<List<String>>()
        owner.listen { got.put(it) }
        assertTrue(forwarded.get(10, TimeUnit.SECONDS))
        assertEquals(listOf("https://a.test/", "http://b.test/x"), got.poll(5, TimeUnit.SECONDS))
        // A launch without links still reaches the owner, which raises its window.
        assertTrue(SingleInstance(root).forward(emptyList(), attempts = 1))
        assertEquals(emptyList(), got.poll(5, TimeUnit.SECONDS))
        second.log("forwarded=true")
        assertTrue(File(root, "launch.log").readText().trim().endsWith(" forwarded=true"))
    }

    @Test
    fun `the lock holds against other processes and dies with its owner`() {
        val root = Files.createTempDirectory("ogre-single").toFile()
        assertEquals(SingleInstance.Role.PRIMARY, SingleInstance(root).claim())
        // A second claim in this process must not release the owner's lock.
        assertEquals(SingleInstance.Role.SECONDARY, SingleInstance(root).claim())
        assertEquals("SECONDARY", claimInChild(root))
        // A child that owned a profile and exited leaves it free.
        val other = Files.createTempDirectory("ogre-single").toFile()
        assertEquals("PRIMARY", claimInChild(other))
        assertEquals(SingleInstance.Role.PRIMARY, SingleInstance(other).claim())
        assertEquals(SingleInstance.Role.UNKNOWN, SingleInstance(File(root, "missing")).claim())
    }
}
