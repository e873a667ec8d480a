package fleet.go.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.util.logging.KLoggers

private val logger = KLoggers.logger(GoProjectRootConfigurator::class)

fun ContributionScope.createSingleton() {
  new(GoProjectRootConfigurator::class)
}
