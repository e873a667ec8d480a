/*
 * Watches the stdout of dlv exec run tasks for the debugger's "API server listening at" line and,
 * once a port is parsed from it, attaches a debug session entity to the task's run node.
 * processOutput passes output of other task types through unchanged. For dlv tasks it wraps the
 * output with a line observer scoped to the Go workspace plugin. Each matching line reuses any
 * session already under the node rather than adding another.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.lookup
import fleet.api.HostId
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.go.protocol.GoDebuggerAddress
import fleet.go.protocol.goDebuggerId
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.withStdoutLineObserver
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

private val logger = KLoggers.logger(GoDebugSessionStarter::class)

internal interface GoDebugSessionStarter : RunTaskOutputProcessor {

  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    val output = if (runTask.type == DlvExecTask.TYPE) {
      observedOutput(runTask, previousOutput)
    }
    else {
      previousOutput
    }
    return OutputProcessingResult(output)
  }

  private suspend fun observedOutput(
    runTask: RunTask,
    previousOutput: RunOutput,
  ): RunOutput = previousOutput.withStdoutLineObserver(findPluginScope(GoWorkspacePlugin)) {
    val port = parsePortOrNull(it)
    if (port != null) {
      getOrCreateDebugSessionEntity(previousOutput.runNodeEntity, port, runTask.workingDir.hostId)
    }
  }

  private fun parsePortOrNull(line: String): Int? {
    if (!line.contains(API_SERVER_LISTENING_AT_PREFIX)) {
      // mute log if this is irrelevant output
      return null
    }
    val address = line.substringAfter(API_SERVER_LISTENING_AT_PREFIX)
    val separatorInd = address.lastIndexOf(":").takeUnless { it == -1 } ?: return null
    val port = address.substring(separatorInd + 1).trim()
    val candidatePort = port.toIntOrNull()
    // Only lines that carry the prefix but end in a non-numeric port get logged.
    if (candidatePort == null) {
      logger.warn { "Failed to parse port number from line: $line" }
    }
    return candidatePort
  }

}

private suspend fun getOrCreateDebugSessionEntity(
  node: RunNodeEntity,
  port: Int,
  hostId: HostId,
): DebugSessionEntity {
  // A change transaction opens only when no session is yet parented to this node; the address is
  // stored as JSON of host id and port.
  return lookup(DebugSessionEntity::parent, node).firstOrNull() ?: change {
    createDebugSessionEntity(
      goDebuggerId,
      Json.encodeToJsonElement(GoDebuggerAddress(hostId, port)),
      node
    )
  }
}

private const val API_SERVER_LISTENING_AT_PREFIX = "API server listening at: "
