// Stand-in for Fleet's fleet.workspace.run.api: how plug-ins preprocess, launch and observe run tasks.
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import fleet.common.run.api.RunNodeEntity
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

interface RunTaskPreprocessor : Entity {
  var order: Int?
  var type: TaskType
  suspend fun preprocess(runTask: RunTask): RunTask
}

interface RunTaskLauncher : Entity {
  var type: TaskType
  suspend fun launch(runTask: RunTask): Process
}

interface RunTaskOutputProcessor : Entity {
  var order: Int?
  var type: TaskType
  suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult
}

class RunOutput(val runNodeEntity: RunNodeEntity, val stdoutObservers: List<(String) -> Unit> = emptyList())

class OutputProcessingResult(val output: RunOutput)

fun RunOutput.withStdoutLineObserver(scope: CoroutineScope, observer: suspend (String) -> Unit): RunOutput {
  val lines = Channel<String>(Channel.UNLIMITED)
  scope.launch { for (line in lines) observer(line) }
  return RunOutput(runNodeEntity, stdoutObservers + { line -> lines.trySend(line); Unit })
}

/** Starts [commandLine] in the task's working dir with its environment, stderr joined to stdout. */
fun RunTask.startProcess(commandLine: List<String>): Process = ProcessBuilder(commandLine)
  .directory(File(workingDir.path.joinToString()))
  .redirectErrorStream(true)
  .apply { environment().putAll(environment) }
  .start()
