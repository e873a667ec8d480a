/*
 * Exposes the project root's GO_ROOT toolchain as a no-argument supplier.
 */
package fleet.go.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.go.protocol.GO_ROOT
import fleet.toolchain.common.api.getToolchainDescription
import fleet.toolchain.protocol.ToolchainDescription

internal class GoRootToolchainQuery(
  private val projectRootEntity: SharedProjectRootEntity,
) : () -> ToolchainDescription? {
  /**
   * Queried again on every call, so callers see the current toolchain, or null.
   */
  override fun invoke(): ToolchainDescription? = projectRootEntity.getToolchainDescription(GO_ROOT)
}
