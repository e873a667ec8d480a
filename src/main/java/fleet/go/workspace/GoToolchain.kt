/*
 * Contributes Go toolchain support: a provider that turns the Go roots from the compilers setting
 * into runtime descriptions for each host, a project-level backend provider whose flow comes from
 * GoBackendToolchainProducer, and a binding of GO_ROOT to FirstGoSdkSelector. The setting provider
 * looks up the FleetGoService on the same host and builds its final descriptions with that
 * service.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.common.topology.getHostId
import fleet.go.common.FleetGoService
import fleet.go.common.GO_RUNTIME_KIND
import fleet.go.common.GoRoot
import fleet.go.common.goCompilersSettingKey
import fleet.go.common.toRuntimeDescription
import fleet.go.protocol.GO_ROOT
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.Query
import fleet.kernel.rete.collectLatest
import fleet.kernel.waitForNotNull
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.workspace.api.bindToolchain
import fleet.toolchain.workspace.api.projectToolchainProvider
import fleet.toolchain.workspace.api.reactiveSettingToolchainProvider
import fleet.util.logging.KLogger
import kotlinx.coroutines.flow.channelFlow

private val logger: KLogger by lazy(GoToolchainLoggerFactory)

public val BACKEND_PROVIDER: ToolchainProviderId = ToolchainProviderId("fleet.go.root.backend")

public fun ContributionScope.goToolchain() {

  // Setting-based Toolchain
  reactiveSettingToolchainProvider(GO_RUNTIME_KIND, goCompilersSettingKey) { host: Host, settingsQuery: Query<List<GoRoot>> ->
    channelFlow<List<ToolchainDescription>> {
      // collectLatest cancels the previous block when the setting changes, so a wait for the
      // service that was started for an older root list is dropped.
      collectLatest(settingsQuery) { goroots: List<GoRoot> ->
        val noGoServiceOnHost = byEntityType(FleetGoService::class).none {
          it.provider.getHostId() == host.hostId
        }

        // Without a Go service on the host, publish descriptions right away, then refine them once the service appears
        if (noGoServiceOnHost) {
          // Roots whose description comes back null are left out. When a service already exists,
          // this early send is skipped and only the service-based list below is sent.
          send(goroots.mapNotNull { goRoot ->
            goRoot.toRuntimeDescription(host.fs, null)
          })
        }
        val goService = waitForNotNull {
          byEntityType(FleetGoService::class).firstOrNull {
            it.provider.getHostId() == host.hostId
          }
        }
        send(goroots.mapNotNull { goRoot -> goRoot.toRuntimeDescription(host.fs, goService) })
      }
    }
  }

  projectToolchainProvider(BACKEND_PROVIDER, GO_RUNTIME_KIND, 3) { project: SharedProjectRootEntity ->
    channelFlow(GoBackendToolchainProducer(project))
  }

  bindToolchain(GO_ROOT, GO_RUNTIME_KIND, FirstGoSdkSelector)
}
