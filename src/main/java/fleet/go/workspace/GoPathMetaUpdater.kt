/*
 * Writes the project root's Go path into its metadata each time it is invoked. It serves as a
 * suspend callback that receives a coroutine scope and an optional toolchain.
 */
package fleet.go.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.setMeta
import fleet.go.common.FleetGoService
import fleet.go.common.GO_CONFIGURATOR_ID
import fleet.go.common.getGoPath
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.logging.KLoggers

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonPrimitive

private val logger = KLoggers.logger(GoProjectRootConfigurator::class)

internal class GoPathMetaUpdater(
  private val goService: FleetGoService,
  private val projectRootEntity: SharedProjectRootEntity,
) : suspend (CoroutineScope, ToolchainDescription?) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, toolchain: ToolchainDescription?) {
    // Prefers the Go path from the toolchain's properties. If the toolchain is null or has none,
    // it asks the Go service on the project root's host.
    val goPath =
      toolchain?.properties?.getGoPath()
      ?: goService.findGoPath(projectRootEntity.fileAddress.hostId)
    logger.info { "GO: updated gopath is `$goPath`" }
    // Stored under the "go.path" key and attributed to the Go configurator.
    setMeta(projectRootEntity, "go.path", JsonPrimitive(goPath), GO_CONFIGURATOR_ID)
  }
}
