/*
 * Rewrites a Go test run task into two steps. It decodes a GoTestTask from the task JSON and finds
 * the FsService for the working directory's host. It then builds a `go test -c` command as a
 * dependency task. Finally it assembles a task that runs the produced binary with -test flags,
 * with the build task listed as its dependency.
 */
package fleet.go.workspace

import fleet.api.FileAddress
import fleet.common.FsService
import fleet.common.fs.service
import fleet.common.run.api.debug
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.go.protocol.GoTestTask
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

interface GoTestPreprocessor : RunTaskPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    // Unknown JSON keys are ignored, so extra fields in the task payload do not stop decoding.
    val goTestTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(
      GoTestTask.serializer(),
      runTask.task
    )
    // Throws IllegalArgumentException when the working directory's host has no FsService.
    val fsService = requireNotNull(service<FsService>(runTask.workingDir.hostId)) {
      "Cannot find FsService for ${runTask.workingDir} "
    }
    // This one path is both the build's -o output and the executable of the final task, so the two
    // steps always agree on it.
    val goTestAppExecutablePath = computeGoAppExecutablePath(fsService, true)
    val buildRunTask = createBuildDependencyTask(runTask, goTestTask, goTestAppExecutablePath, runTask.workingDir)
    val runTestParams = runTestParams(goTestTask)
    return assembleRunTask(
      runTask,
      goTestAppExecutablePath,
      runTestParams,
      runTask.workingDir,
      listOf(buildRunTask)
    )
  }

  private fun createBuildDependencyTask(
    runTask: RunTask,
    goTestTask: GoTestTask,
    goAppExecutablePath: String,
    workingDir: FileAddress,
  ): RunTask {
    val goParams = buildingParams(runTask.debug, goAppExecutablePath, goTestTask.buildParams)
    val buildTestTask = CommandLineTask(goTestTask.goExecPath, goParams)
    return buildTestTask.toRunTask("build go test app", workingDir, runTask.environment, emptyList())
  }

  private fun buildingParams(
    isDebug: Boolean,
    exePath: String,
    buildParams: List<String>,
  ): List<String> {
    return if (isDebug)
      // Debug builds add -gcflags "all=-N -l", which turns off optimization and inlining in every
      // package. Example: debug off, exePath /tmp/t, buildParams [./pkg] gives test -c -o /tmp/t
      // ./pkg.
      listOf("test", "-c", "-o", exePath) + buildParams + listOf("-gcflags", "all=-N -l")
    else
      listOf("test", "-c", "-o", exePath) + buildParams
  }

  /**
   * Pattern TestFoo with params -count=1 gives -test.v -test.run TestFoo -count=1. testRunParams
   * is added as one argument even if it holds spaces.
   */
  private fun runTestParams(goTestTask: GoTestTask): List<String> {
    val runTestParams = mutableListOf("-test.v")
    if (goTestTask.testRunPattern.isNotEmpty())
      runTestParams.addAll(listOf("-test.run", goTestTask.testRunPattern))
    if (goTestTask.testRunParams.isNotEmpty())
      runTestParams.add(goTestTask.testRunParams)
    return runTestParams
  }
}
