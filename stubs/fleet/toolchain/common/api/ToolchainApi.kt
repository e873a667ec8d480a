// Stand-in for Fleet's fleet.toolchain.common.api: the toolchain bound to a key for a project root.
package fleet.toolchain.common.api

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.fs.SharedProjectRootEntity
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.workspace.api.ToolchainBinding
import fleet.toolchain.workspace.api.ToolchainsEntity

data class ToolchainProviderId(val id: String)

fun SharedProjectRootEntity.getToolchainDescription(key: String): ToolchainDescription? {
  val binding = byEntityType(ToolchainBinding::class).firstOrNull { it.key == key } ?: return null
  return binding.choose(byEntityType(ToolchainsEntity::class)
    .filter { it.kind == binding.kind && (it.root == null || it.root == this) }
    .flatMap { it.descriptions })
}

fun SharedProjectRootEntity.toolchainDescription(key: String) = getToolchainDescription(key)
