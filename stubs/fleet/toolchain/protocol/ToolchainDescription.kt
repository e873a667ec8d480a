// Stand-in for Fleet's fleet.toolchain.protocol: a toolchain found on a host.
package fleet.toolchain.protocol

import fleet.api.FileAddress

data class ToolchainDescription(val fileAddress: FileAddress, val name: String, val properties: Map<String, String>) {
  companion object { val emptyProperties = emptyMap<String, String>() }
}
