/*
 * Turns a Go app or test request into a runnable task and registers the entities that handle these
 * task types. `assembleRunTask` chooses the path: for a debug request where a delve binary is
 * found, it wraps the built executable in a `DlvExecTask`; otherwise it uses a plain
 * `CommandLineTask`. Either payload is JSON-encoded into a `RunTask` that keeps the caller's
 * title, environment and dependencies. `DlvLauncher` later decodes that payload and starts delve.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.byEntityType

import fleet.api.FileAddress
import fleet.api.isWindows
import fleet.common.FsService
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.debug
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.go.common.FleetGoService
import fleet.go.protocol.GoAppTask
import fleet.go.protocol.GoTestTask
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.startProcess

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Created on first use, so the logger is only built once something is logged.
 */
private val logger by lazy { KLoggers.logger(DlvLauncher::class) }

@Serializable
data class DlvExecTask(val dlvPath: FileAddress, val exePath: String, val params: List<String>) {
  companion object {
    const val TYPE: TaskType = "dlv-exec"
  }
}

/** Starts delve headless on the program, serving its JSON-RPC API on the local loopback at a free port. */
interface DlvLauncher : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): Process {
    // Unknown keys in the payload are ignored rather than failing the decode.
    val dlvExecTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<DlvExecTask>(runTask.task)
    // Port 0 lets the OS pick a free port. The trailing "--" ends delve's own flags, so program
    // params such as "-v" are passed to the program rather than to delve.
    val commandLine = listOf(dlvExecTask.dlvPath.path.joinToString(), "exec", dlvExecTask.exePath,
                             "--headless", "--api-version=2", "--listen=127.0.0.1:0", "--") + dlvExecTask.params
    logger.info { "Starting ${commandLine.joinToString(" ")}" }
    return runTask.startProcess(commandLine)
  }
}

/**
 * Only computes a path and builds nothing. Each call creates a new temp dir. For example, a test
 * on a Windows host gives `<tempdir>/test.exe`, and an app on another OS gives `<tempdir>/app`.
 */
internal suspend fun computeGoAppExecutablePath(fsService: FsService, isTest: Boolean): String {
  val appName = if (isTest) "test" else "app"
  val exeName = if (isWindows(fsService.getOs())) "$appName.exe" else appName
  val tempDir = fsService.createTempDir()
  return tempDir.child(exeName).joinToString()
}

private fun runGoAppTask(
  goAppExecutablePath: String,
  exeParams: List<String>,
  workingDir: FileAddress,
  environment: Map<String, String>,
  dependencies: List<RunTask>,
  title: String,
): RunTask {
  val commandLine = CommandLineTask(goAppExecutablePath, exeParams)

  return commandLine.toRunTask(
    title = title,
    workingDir = workingDir,
    environment = environment,
    dependencies = dependencies,
  )
}

private fun debugGoAppTask(
  dlvPath: FileAddress,
  goAppExecutablePath: String,
  exeParams: List<String>,
  workingDir: FileAddress,
  environment: Map<String, String>,
  dependencies: List<RunTask>,
  title: String,
): RunTask {
  val dlvExecTask = DlvExecTask(dlvPath, goAppExecutablePath, exeParams)
  return dlvExecTask.toRunTask(
    title = title,
    workingDir = workingDir,
    environment = environment,
    dependencies = dependencies,
  )
}

internal suspend fun assembleRunTask(
  runTask: RunTask,
  goAppExecutablePath: String,
  runParams: List<String>,
  workingDir: FileAddress,
  dependencies: List<RunTask>,
): RunTask {
  // The service lookup happens only on the debug path. If no `FleetGoService` entity exists,
  // `requireNotNull` throws `IllegalArgumentException`.
  if (runTask.debug) {
    val fleetGoService = requireNotNull(byEntityType(FleetGoService::class).firstOrNull()) {
      "Cannot find FleetGoService for ${runTask.workingDir}"
    }
    // Delve is looked up on the host of the working dir.
    val dlvPath = fleetGoService.findDlvPath(workingDir.hostId)
    if (dlvPath != null) {
      return debugGoAppTask(dlvPath, goAppExecutablePath, runParams, workingDir, runTask.environment, dependencies, runTask.title)
    } else {
      // A missing delve does not fail the request; execution falls through to a plain run.
      goAppPreprocessorLogger.info { "Unable to find delve path, running a program without debugger attached" }
    }
  }
  return runGoAppTask(goAppExecutablePath, runParams, workingDir, runTask.environment, dependencies, runTask.title)
}

private val goAppPreprocessorLogger = KLoggers.logger(GoAppPreprocessor::class)

internal fun CommandLineTask.toRunTask(
  title: String,
  workingDir: FileAddress,
  environment: Map<String, String>,
  dependencies: List<RunTask>,
): RunTask {
  // The task's own fields become the JSON payload, tagged with `CommandLineTask.TYPE`.
  return RunTask(title, CommandLineTask.TYPE, workingDir, Json.encodeToJsonElement(this), environment, dependencies = dependencies)
}

private fun DlvExecTask.toRunTask(
  title: String,
  workingDir: FileAddress,
  environment: Map<String, String>,
  dependencies: List<RunTask>,
): RunTask {
  return RunTask(title, DlvExecTask.TYPE, workingDir, Json.encodeToJsonElement(this), environment, dependencies = dependencies)
}

/**
 * Pairs each task type with its handlers. Go app and test tasks get a preprocessor plus debug
 * support, while dlv-exec tasks get the launcher and the debug session starter.
 */
internal fun ContributionScope.createGoLauncher() {
  new(GoAppPreprocessor::class) {
    type = GoAppTask.TYPE
  }
  new(DebugSupportEntity::class) {
    type = GoAppTask.TYPE
  }
  new(GoTestPreprocessor::class) {
    type = GoTestTask.TYPE
  }
  new(DebugSupportEntity::class) {
    type = GoTestTask.TYPE
  }
  new(DlvLauncher::class) {
    type = DlvExecTask.TYPE
  }
  new(GoDebugSessionStarter::class) {
    type = DlvExecTask.TYPE
  }
}
