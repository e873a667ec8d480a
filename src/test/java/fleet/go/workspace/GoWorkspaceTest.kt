/*
 * Checks what the plugin makes of the workspace on a host, compared with go env on this machine.
 * It covers the GO_ROOT description's path, version and srcDir; a version that appears once a Go
 * service connects; which folders become project roots; and each root's go.path meta.
 */
package fleet.go.workspace

import fleet.go.protocol.GO_ROOT
import fleet.kernel.waitForNotNull
import fleet.toolchain.common.api.toolchainDescription
import java.nio.file.Files
import kotlinx.serialization.json.JsonPrimitive
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class GoWorkspaceTest {
  /**
   * goEnv runs the go command, so these tests need go installed on this machine.
   */
  private val goRoot = goEnv("GOROOT")
  private fun settings(compilers: String) = ".fleet/settings.json" to """{"go.compilers": $compilers}"""

  @Test
  fun `the backend gives this machine's Go SDK with its version and the setting's srcDir`() {
    val srcDir = Files.createTempDirectory("src").toRealPath().toString()
    // The listed SDK path doesn't exist, yet the bound description points at this machine's
    // GOROOT, while srcDir still comes from the setting.
    withHost(workspace(settings("""[{"path": "/no/such/sdk", "srcDir": "$srcDir"}]"""))) {
      val description = projectRoots.single().toolchainDescription(GO_ROOT)!!
      assertEquals(goRoot, description.fileAddress.path.joinToString())
      assertEquals(mapOf("go.version" to goEnv("GOVERSION"), "go.srcDir" to srcDir), description.properties)
    }
  }

  @Test
  fun `an SDK listed in the setting has its version once a Go service is on the host`() =
    withHost(workspace(settings("""[{"path": "$goRoot"}]""")), open = false) {
      // Before open there is no Go service, so the listed SDK's description has no properties. The
      // version is only expected after open.
      assertEquals(emptyMap<String, String>(), waitForNotNull { toolchains.firstOrNull() }.properties)
      open()
      assertEventually(mapOf("go.version" to goEnv("GOVERSION"))) { toolchains.first().properties }
    }

  @Test
  fun `folders with go mod or go work are project roots unless nested in another`() =
    withHost(workspace("a/go.mod" to "module a\n", "a/b/go.mod" to "module b\n", "c/go.work" to "go 1.19\n", from = null)) {
      assertEquals(setOf("a", "c"), projectRoots.map { it.fileAddress.path.components.last() }.toSet())
    }

  @Test
  fun `a project root's go path is the bound toolchain's GOPATH, else the backend's`() {
    withHost(workspace(settings("""[{"path": "$goRoot", "goPath": "/custom/gopath"}]"""))) {
      // A goPath given in the setting wins over the backend's GOPATH. The second host has no
      // setting and so expects go env GOPATH.
      assertEventually(JsonPrimitive("/custom/gopath")) { projectRoots.single().meta["go.path"] }
    }
    withHost(workspace()) { assertEventually(JsonPrimitive(goEnv("GOPATH"))) { projectRoots.single().meta["go.path"] } }
  }
}
