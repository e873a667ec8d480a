// Stand-in for Fleet's fleet.toolchain.workspace.api: toolchain providers and bindings that plug-ins contribute.
package fleet.toolchain.workspace.api

import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.Entity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Host
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.Query
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.flow.Flow

class HostToolchainProvider(val kind: String, val provide: (Host) -> Flow<List<ToolchainDescription>>) : Entity

class ProjectToolchainProvider(val kind: String, val provide: (SharedProjectRootEntity) -> Flow<List<ToolchainDescription>>) : Entity

class ToolchainBinding(val key: String, val kind: String, val choose: (List<ToolchainDescription>) -> ToolchainDescription?) : Entity

/** What one provider found for a host ([root] null) or for one project root. */
class ToolchainsEntity(val kind: String, val root: SharedProjectRootEntity?) : Entity {
  var descriptions = emptyList<ToolchainDescription>()
}

fun <T> ContributionScope.reactiveSettingToolchainProvider(kind: String, key: SettingsKey<T>, provide: (Host, Query<T>) -> Flow<List<ToolchainDescription>>) {
  Db.add(HostToolchainProvider(kind) { host -> provide(host, Query { querySettingsKey(key, null) }) })
}

fun ContributionScope.projectToolchainProvider(id: ToolchainProviderId, kind: String, priority: Int, provide: (SharedProjectRootEntity) -> Flow<List<ToolchainDescription>>) {
  Db.add(ProjectToolchainProvider(kind, provide))
}

fun ContributionScope.bindToolchain(key: String, kind: String, choose: (List<ToolchainDescription>) -> ToolchainDescription?) {
  Db.add(ToolchainBinding(key, kind, choose))
}
