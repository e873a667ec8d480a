// Stand-in for Fleet's project configurator API: what makes project roots of a workspace's files and serves them.
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedConfiguratorEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity

interface ProjectConfiguratorEntity : Entity {
  var sharedConfiguration: SharedConfiguratorEntity?
  val projectFilePatterns: List<Pattern>
  val label: String
  val id: ConfiguratorId
  suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress>
  suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity)
}
