package fleet.go.workspace

import com.jetbrains.rhizomedb.exists
import fleet.common.topology.ServiceEntity

class GoProjectRootConfiguratorDefaultImplsServeProjectRootInlinedWithProjectRootServiceClosure1x2x1(
  private val service: ServiceEntity,
) : () -> Boolean {
  override fun invoke(): Boolean = service.exists()

}
