/*
 * Runs and debugs configurations of the example workspace through the host and checks exit codes,
 * printed lines and debug sessions. output collects lines into a synchronized list, because the
 * host hands lines to the callback from a coroutine on the IO dispatcher.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.common.debug.DebugSessionEntity
import fleet.go.protocol.GoDebuggerAddress
import fleet.go.protocol.goDebuggerId
import fleet.host.FleetHost
import fleet.host.LocalGoService
import fleet.kernel.waitForNotNull
import java.net.Socket
import java.util.Collections
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GoRunTest {
  private suspend fun FleetHost.output(name: String, debug: Boolean = false): Pair<Int, List<String>> {
    val lines = Collections.synchronizedList(mutableListOf<String>())
    // The pair is built after run returns, so it holds the exit code together with every line
    // printed up to then.
    return run(name, debug) { lines += it } to lines
  }

  @Test
  fun `a go configuration runs the program with its runParams and environment`() = withHost(workspace()) {
    assertEquals(0 to listOf("Hello Go users"), output("app"))
  }

  @Test
  fun `a package that doesn't compile shows its errors and is not started`() =
    withHost(workspace("main.go" to "package main\n\nfunc main() { undefinedCall() }\n")) {
      val (code, lines) = output("app")
      assertNotEquals(0, code)
      // Nothing may print the greeting, which shows that the program was not started after the
      // build failed.
      assertTrue(lines.any { "undefined: undefinedCall" in it } && lines.none { "Hello" in it }, lines.toString())
    }

  @Test
  fun `a go-test configuration runs the tests that testRunPattern selects`() {
    // The -run pattern TestGreeting$ is a regular expression anchored at the end, so only tests
    // whose names end in TestGreeting are selected.
    val configuration = """{"type": "go-test", "name": "one", "buildParams": ["."], "testRunPattern": "TestGreeting$"}"""
    withHost(workspace(".fleet/run.json" to """{"configurations": [$configuration]}""")) {
      val (code, lines) = output("one")
      // Only the "---" result lines are compared, each cut before " (", so the test's duration
      // doesn't affect the check.
      assertEquals(0 to listOf("--- PASS: TestGreeting"), code to lines.filter { it.startsWith("---") }.map { it.substringBefore(" (") })
    }
  }

  @Test
  fun `debugging a go or go-test configuration starts delve with one debug session on its port`() {
    // Each configuration gets its own fresh workspace and host.
    for (name in listOf("app", "tests")) withHost(workspace()) {
      coroutineScope {
        val run = async { output(name, debug = true) }
        val session = waitForNotNull { byEntityType(DebugSessionEntity::class).firstOrNull() }
        // Connecting to the port decoded from the session's address shows that something listens
        // there. The socket is closed at once.
        Socket("127.0.0.1", Json.decodeFromJsonElement(GoDebuggerAddress.serializer(), session.address).port).close()
        // Exactly one session must exist, and it must be the delve one.
        assertEquals(listOf(goDebuggerId), byEntityType(DebugSessionEntity::class).map { it.debuggerId })
        // Without this cancel, the coroutineScope would wait for the debug run to end by itself.
        run.cancel()
      }
    }
  }

  @Test
  fun `without delve a debug run runs the program`() = withHost(workspace(), open = false) {
    // This service reports no delve, so a debug run has to run the program plainly.
    open(object : LocalGoService(provider) {
      override suspend fun findDlvPath(hostId: HostId): FileAddress? = null
    })
    assertEquals(0 to listOf("Hello Go users"), output("app", debug = true))
    // The fallback run must create no debug session.
    assertTrue(byEntityType(DebugSessionEntity::class).isEmpty())
  }
}
