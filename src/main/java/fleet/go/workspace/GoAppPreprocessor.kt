/*
 * Turns a Go app run task into one that first builds the program and then runs the result.
 * preprocess decodes the GoAppTask from the task JSON and finds the file service for the working
 * directory's host. It then gets the output path and adds one build task as the only dependency
 * before assembling the final task.
 */
package fleet.go.workspace

import fleet.api.FileAddress
import fleet.common.fs.service
import fleet.common.run.api.debug
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.FsService
import fleet.go.protocol.GoAppTask
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Debug builds add all=-N -l so every package is compiled without optimization or inlining.
 */
private fun buildingParams(isDebug: Boolean): List<String> = buildList {
  add("build")
  if (isDebug) {
    add("-gcflags")
    add("all=-N -l")
  }
  // -o stays last so the appended output path becomes its argument; debug yields build -gcflags
  // all=-N -l -o <path>, followed by buildParams.
  add("-o")
}

private fun createBuildDependencyTask(
  runTask: RunTask,
  goAppTask: GoAppTask,
  goAppExecutablePath: String,
  workingDir: FileAddress,
): RunTask {
  val buildTask = CommandLineTask(
    executable = goAppTask.goExecPath,
    parameters = buildingParams(runTask.debug)
      .plus(goAppExecutablePath)
      .plus(goAppTask.buildParams),
  )
  return buildTask.toRunTask(
    title = "build go app",
    workingDir = workingDir,
    environment = runTask.environment,
    dependencies = emptyList(),
  )
}

interface GoAppPreprocessor : RunTaskPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    val workingDir = runTask.workingDir

    val goAppTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<GoAppTask>(runTask.task)
    // Throws IllegalArgumentException when the host has no FsService.
    val service = requireNotNull(service<FsService>(workingDir.hostId)) { "Cannot find FsService for ${runTask.workingDir} " }
    val goAppExecutablePath = computeGoAppExecutablePath(service, isTest = false)

    val dependencies = listOf(createBuildDependencyTask(runTask, goAppTask, goAppExecutablePath, workingDir))

    return assembleRunTask(runTask, goAppExecutablePath, goAppTask.runParams, workingDir, dependencies)
  }
}
