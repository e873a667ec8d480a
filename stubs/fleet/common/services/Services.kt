// Stand-in for Fleet's fleet.common.services: the service of a type on a document's host.
package fleet.common.services

import fleet.common.document.DocumentEntity
import fleet.common.fs.service
import fleet.common.topology.ServiceEntity

inline fun <reified T : ServiceEntity> singleService(location: DocumentEntity): T? =
  location.locationFileAddress?.let { service<T>(it.hostId) }
