package fleet.go.workspace

import fleet.toolchain.protocol.ToolchainDescription

/** A project's `GO_ROOT` is the first Go SDK that the providers give for it. */
internal object FirstGoSdkSelector : (List<ToolchainDescription>) -> ToolchainDescription? {
  /**
   * Provider order decides; an empty list gives null, leaving GO_ROOT unset.
   */
  override fun invoke(descriptions: List<ToolchainDescription>): ToolchainDescription? = descriptions.firstOrNull()
}
