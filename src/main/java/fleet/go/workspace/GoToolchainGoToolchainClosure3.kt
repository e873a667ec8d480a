package fleet.go.workspace

import fleet.toolchain.protocol.ToolchainDescription

/** A project's `GO_ROOT` is the first Go SDK that the providers give for it. */
internal object GoToolchainGoToolchainClosure3 : (List<ToolchainDescription>) -> ToolchainDescription? {
  override fun invoke(descriptions: List<ToolchainDescription>): ToolchainDescription? = descriptions.firstOrNull()
}
