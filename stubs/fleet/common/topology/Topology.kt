// Stand-in for Fleet's fleet.common.topology: hosts, service providers and their services.
package fleet.common.topology

import com.jetbrains.rhizomedb.Entity
import fleet.api.HostId
import fleet.common.FsService

class Host(val hostId: HostId, val fs: FsService)

class ServiceProviderEntity(val hostId: HostId) : Entity

fun ServiceProviderEntity.getHostId() = hostId

interface ServiceEntity : Entity { var provider: ServiceProviderEntity }
