/*
 * On load, calls createGoLauncher, goToolchain and createSingleton in that order, then contributes
 * a new GoOnTheFlyFormatter.
 */
package fleet.go.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin

object GoWorkspacePlugin : Plugin {
  override fun ContributionScope.load() {
    createGoLauncher()
    goToolchain()
    createSingleton()
    new(GoOnTheFlyFormatter::class)
  }
}
