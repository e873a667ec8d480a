/*
 * Holds the serializable payloads for running a Go program (type "go") and Go tests (type
 * "go-test"), and the host and port where the Go debugger is reached. Every field has a default,
 * so an empty payload still decodes.
 */
package fleet.go.protocol

import fleet.api.HostId
import fleet.protocol.run.TaskType

import kotlinx.serialization.Serializable

@Serializable
data class GoAppTask(
  val goExecPath: String = "go",
  val buildParams: List<String> = emptyList(),
  val runParams: List<String> = emptyList(),
) {
  companion object {
    const val TYPE: TaskType = "go"
  }
}

@Serializable
data class GoTestTask(
  val goExecPath: String = "go",
  val buildParams: List<String> = emptyList(),
  val testRunPattern: String = "",
  val testRunParams: String = "",
) {
  companion object {
    const val TYPE: TaskType = "go-test"
  }
}

@Serializable
data class GoDebuggerAddress(val hostId: HostId, val port: Int)

const val goDebuggerId: String = "go-delve"

const val GO_ROOT: String = "go.root"
