/*
 * Declares the Go project configurator entity, which treats go.mod and go.work as project markers
 * and turns their parent directories into project directories. For each served project root it
 * watches the database for ready root statuses whose service provider has a FleetGoService. Each
 * service it finds is handed to GoPathMetaSync. Because the flow is collected with collectLatest,
 * a newly emitted service cancels the sync still running for the previous one.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.lookup

import fleet.api.FileAddress
import fleet.api.isReadyForRequests
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.ServiceEntity
import fleet.go.common.FleetGoService
import fleet.go.common.GO_CONFIGURATOR_ID
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.queryAsFlow
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import fleet.rpc.client.durable
import fleet.util.logging.KLoggers

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

private val logger = KLoggers.logger(GoProjectRootConfigurator::class)

interface GoProjectRootConfigurator : ProjectConfiguratorEntity {
  override val projectFilePatterns: List<Pattern>
    get() = listOf(
      Pattern(arrayOf("go.mod")),
      Pattern(arrayOf("go.work")),
    )

  override val label: String get() = "intellij"

  override val id: ConfiguratorId
    get() = GO_CONFIGURATOR_ID

  override suspend fun discoverProjectDirectories(
    matches: Set<FileAddress>, root: SharedWorkspaceRootEntity,
  ): List<FileAddress> = matches.mapNotNull { it.parent() }.toSet().rootDirectories()

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    durable {
      queryAsFlow {
        lookup(SharedProjectRootStatusEntity::root, projectRootEntity)
          .filter { it.status.isReadyForRequests() }
          .mapNotNull { projectRootStatus ->
            lookup(ServiceEntity::provider, projectRootStatus.projectRootService.provider)
              .firstOrNull { it is FleetGoService } as? FleetGoService
          }
          .also {
            // More than one matching Go service fails with IllegalArgumentException. Zero makes
            // singleOrNull return null, which filterNotNull drops, so nothing is synced until a
            // ready root appears.
            require(it.size <= 1) { "Collection contains more than one matching element: ${it[0]}, ${it[1]}" }
          }
          .singleOrNull()
      }.filterNotNull().collectLatest(
        GoPathMetaSync(projectRootEntity)
      )
    }
  }

}

fun ContributionScope.createSingleton() {
  new(GoProjectRootConfigurator::class)
}
