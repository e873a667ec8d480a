package fleet.go.workspace

import fleet.host.FleetHost
import fleet.kernel.waitForNotNull
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.writeText
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.jupiter.api.Assertions.assertEquals

/** A new workspace: a copy of [from] (the example module unless null) with [files] written over it. */
fun workspace(vararg files: Pair<String, String>, from: String? = "stubs/example"): Path {
  // Real path so it compares equal with resolved file addresses.
  val dir = Files.createTempDirectory("workspace").toRealPath()
  // A null from starts from an empty directory.
  from?.let { File(it).copyRecursively(dir.toFile()) }
  // Parent directories are created; a given file replaces a copied one.
  for ((name, text) in files) dir.resolve(name).also { Files.createDirectories(it.parent) }.writeText(text)
  return dir
}

/** Loads [GoWorkspacePlugin] into a stand-in host on [dir], opens the workspace unless told not to, and runs [body]. */
fun <T> withHost(dir: Path, open: Boolean = true, body: suspend FleetHost.() -> T): T = runBlocking {
  // Each test gets at most 120 seconds; the host is closed after body, even on failure.
  withTimeout(120_000) { FleetHost(dir, GoWorkspacePlugin).use { host -> if (open) host.open(); host.body() } }
}

/**
 * Runs go from PATH; trim drops the trailing newline.
 */
fun goEnv(name: String) = ProcessBuilder("go", "env", name).start().inputStream.bufferedReader().readText().trim()

/** Waits a while for [actual] to become [expected], then compares them. */
suspend fun <T> assertEventually(expected: T, actual: () -> T) =
  assertEquals(expected, withTimeoutOrNull(10_000) { waitForNotNull { actual().takeIf { it == expected } } } ?: actual())
