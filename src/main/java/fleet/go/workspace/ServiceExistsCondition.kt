/*
 * A no-argument predicate that checks, on every call, whether the service entity exists.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.exists
import fleet.common.topology.ServiceEntity

class ServiceExistsCondition(
  private val service: ServiceEntity,
) : () -> Boolean {
  override fun invoke(): Boolean = service.exists()

}
