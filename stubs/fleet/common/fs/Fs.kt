// Stand-in for Fleet's fleet.common.fs: workspace and project root entities, and services by host.
package fleet.common.fs

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootStatus
import fleet.common.FsService
import fleet.common.ProjectRootsHookService
import fleet.common.topology.ServiceEntity
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonElement

typealias ConfiguratorId = String

class Pattern(val components: Array<String>)

class SharedConfiguratorEntity : Entity

class SharedWorkspaceRootEntity(val fileAddress: FileAddress) : Entity

class SharedProjectRootEntity(val fileAddress: FileAddress) : Entity {
  val id = fileAddress.path.joinToString()
  val meta = ConcurrentHashMap<String, JsonElement>()
}

class SharedProjectRootStatusEntity(
  var root: SharedProjectRootEntity,
  val status: ProjectRootStatus,
  val projectRootService: ProjectRootsHookService,
) : Entity

inline fun <reified T : ServiceEntity> service(hostId: HostId): T? =
  byEntityType(T::class).firstOrNull { it.provider.hostId == hostId }

fun FileAddress.fsService(): FsService? = service<FsService>(hostId)
