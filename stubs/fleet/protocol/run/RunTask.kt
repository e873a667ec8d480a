// Stand-in for Fleet's fleet.protocol.run: run tasks and the command line task.
package fleet.protocol.run

import fleet.api.FileAddress
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

typealias TaskType = String

data class RunTask(
  val title: String,
  val type: TaskType,
  val workingDir: FileAddress,
  val task: JsonElement,
  val environment: Map<String, String>,
  val dependencies: List<RunTask> = emptyList(),
  val isDebug: Boolean = false,
)

@Serializable
data class CommandLineTask(val executable: String, val parameters: List<String>) {
  companion object { const val TYPE: TaskType = "command-line" }
}
