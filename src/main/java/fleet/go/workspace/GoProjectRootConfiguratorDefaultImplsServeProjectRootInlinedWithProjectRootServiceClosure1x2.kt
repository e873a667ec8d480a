package fleet.go.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.go.common.FleetGoService
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.kernel.tryWithCondition

class GoProjectRootConfiguratorDefaultImplsServeProjectRootInlinedWithProjectRootServiceClosure1x2(private val projectRootEntity: SharedProjectRootEntity)
  : suspend (FleetGoService) -> Unit {
  override suspend operator fun invoke(goService: FleetGoService) {
    tryWithCondition(GoProjectRootConfiguratorDefaultImplsServeProjectRootInlinedWithProjectRootServiceClosure1x2x1(goService)) {
      query(GoProjectRootConfiguratorDefaultImplsClosure(projectRootEntity))
        .collect(GoProjectRootConfiguratorDefaultImplsClosure2(goService, projectRootEntity))
    }
  }
}
