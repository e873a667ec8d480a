/*
 * Collects the GoRootToolchainQuery results for one project root into a GoPathMetaUpdater bound to
 * the given Go service. All of this runs inside tryWithCondition with a ServiceExistsCondition for
 * that service.
 */
package fleet.go.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.go.common.FleetGoService
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.kernel.tryWithCondition

class GoPathMetaSync(private val projectRootEntity: SharedProjectRootEntity)
  : suspend (FleetGoService) -> Unit {
  override suspend operator fun invoke(goService: FleetGoService) {
    tryWithCondition(ServiceExistsCondition(goService)) {
      query(GoRootToolchainQuery(projectRootEntity))
        .collect(GoPathMetaUpdater(goService, projectRootEntity))
    }
  }
}
