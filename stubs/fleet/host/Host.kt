// Stand-in for the Fleet host program: it loads a plug-in, opens a workspace folder, runs or debugs a
// configuration from .fleet/run.json and formats a file. Its Go backend finds go, dlv and goimports on this machine.
package fleet.host

import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootStatus
import fleet.common.FsService
import fleet.common.ProjectRootsHookService
import fleet.common.debug.DebugSessionEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.Text
import fleet.common.fileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fsPath
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.topology.Host
import fleet.common.topology.ServiceProviderEntity
import fleet.go.common.FleetGoService
import fleet.go.protocol.GO_ROOT
import fleet.go.workspace.GoWorkspacePlugin
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.waitForNotNull
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.toolchain.common.api.toolchainDescription
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.workspace.api.HostToolchainProvider
import fleet.toolchain.workspace.api.ProjectToolchainProvider
import fleet.toolchain.workspace.api.ToolchainsEntity
import fleet.workspace.code.formatter.FleetOnTheFlyFormatter
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.startProcess
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

const val LOCAL_HOST: HostId = "local"

/** The Go backend on this machine. */
open class LocalGoService(override var provider: ServiceProviderEntity) : FleetGoService {
  private fun address(path: String) = FileAddress(provider.hostId, fsPath(Path.of(path)))
  private fun which(name: String) = System.getenv("PATH").split(File.pathSeparator).map { File(it, name) }.firstOrNull { it.canExecute() }
  private fun output(vararg commandLine: String) =
    runCatching { ProcessBuilder(*commandLine).start().inputStream.bufferedReader().readText().trim().ifEmpty { null } }.getOrNull()

  override suspend fun findDlvPath(hostId: HostId) = which("dlv")?.let { address(it.path) }
  override suspend fun findGoPath(hostId: HostId) = output("go", "env", "GOPATH")
  override suspend fun findGoSdkRoot(hostId: HostId) = output("go", "env", "GOROOT")?.let(::address)
  override suspend fun getGoMeta(goRoot: FileAddress) =
    output(goRoot.path.child("bin").child("go").joinToString(), "version")?.split(" ")?.getOrNull(2)
  override suspend fun findGoImportsPath(goRoot: FileAddress, projectRootId: String) =
    (File(goRoot.path.child("bin").child("goimports").joinToString()).takeIf { it.canExecute() } ?: which("goimports"))
      ?.let { address(it.path) }
}

class FleetHost(private val workspace: Path, plugin: Plugin) : AutoCloseable {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  val provider = ServiceProviderEntity(LOCAL_HOST)
  private val fs = FsService(provider)
  private val workspaceRoot: SharedWorkspaceRootEntity

  init {
    Db.clear()
    Db.add(provider)
    Db.add(fs)
    workspaceRoot = Db.add(SharedWorkspaceRootEntity(fs.fileAddress(workspace.toString()).getOrThrow()))
    with(plugin) { Db.add(ContributionScope(plugin, scope)).load() }
    val host = Host(LOCAL_HOST, fs)
    for (toolchains in byEntityType(HostToolchainProvider::class)) collect(toolchains.kind, null, toolchains.provide(host))
    scope.launch {
      val settings = workspace.resolve(".fleet/settings.json").toFile()
      var modified = settings.lastModified()
      while (true) {
        delay(500)
        if (settings.lastModified() != modified) modified = settings.lastModified().also { Db.changed() }
      }
    }
  }

  val projectRoots get() = byEntityType(SharedProjectRootEntity::class)

  val toolchains get() = byEntityType(ToolchainsEntity::class).flatMap { it.descriptions }.distinct()

  /** Connects the Go backend, makes the project roots that the configurators find and waits until they are served. */
  suspend fun open(goService: FleetGoService = LocalGoService(provider)) {
    Db.add(goService)
    val hook = Db.add(ProjectRootsHookService(provider))
    val files = Files.walk(workspace).use { paths -> paths.filter(Files::isRegularFile).map { fs.fileAddress(it.toString()).getOrThrow() }.toList() }
    for (configurator in byEntityType(ProjectConfiguratorEntity::class)) {
      val matches = files.filter { file ->
        configurator.projectFilePatterns.any { file.path.components.takeLast(it.components.size) == it.components.toList() }
      }
      for (directory in configurator.discoverProjectDirectories(matches.toSet(), workspaceRoot)) {
        val root = Db.add(SharedProjectRootEntity(directory))
        Db.add(SharedProjectRootStatusEntity(root, ProjectRootStatus.Ready, hook))
        for (toolchains in byEntityType(ProjectToolchainProvider::class)) collect(toolchains.kind, root, toolchains.provide(root))
        scope.launch { configurator.serveProjectRoot(root) }
      }
    }
    withTimeoutOrNull(10_000) {
      waitForNotNull {
        projectRoots.all { it.meta.containsKey("go.path") && it.toolchainDescription(GO_ROOT)?.properties?.containsKey("go.version") == true }.takeIf { it }
      }
    }
  }

  private fun collect(kind: String, root: SharedProjectRootEntity?, descriptions: Flow<List<ToolchainDescription>>) {
    val toolchains = Db.add(ToolchainsEntity(kind, root))
    scope.launch { descriptions.collect { toolchains.descriptions = it; Db.changed() } }
  }

  /** Runs the configuration [name] of .fleet/run.json, printing its output to [out]; returns the exit code. */
  suspend fun run(name: String, debug: Boolean = false, out: (String) -> Unit = ::println): Int {
    val configuration = jsonIgnoreUnknownKeys.value.parseToJsonElement(workspace.resolve(".fleet/run.json").toFile().readText())
      .jsonObject.getValue("configurations").jsonArray.map { it.jsonObject }.first { it["name"]?.jsonPrimitive?.content == name }
    val type = configuration.getValue("type").jsonPrimitive.content
    require(!debug || byEntityType(DebugSupportEntity::class).any { it.type == type }) { "A $type configuration can't be debugged" }
    val workingDir = fs.fileAddress(workspace.resolve(configuration["workingDir"]?.jsonPrimitive?.content ?: ".").toString()).getOrThrow()
    val environment = configuration["environment"]?.let { jsonIgnoreUnknownKeys.value.decodeFromJsonElement<Map<String, String>>(it) }.orEmpty()
    return run(RunTask(name, type, workingDir, configuration, environment, isDebug = debug), out)
  }

  private suspend fun run(task: RunTask, out: (String) -> Unit): Int {
    val runTask = byEntityType(RunTaskPreprocessor::class).filter { it.type == task.type }.fold(task) { t, p -> p.preprocess(t) }
    for (dependency in runTask.dependencies) run(dependency, out).let { if (it != 0) return it }
    val process = byEntityType(RunTaskLauncher::class).firstOrNull { it.type == runTask.type }?.launch(runTask)
      ?: jsonIgnoreUnknownKeys.value.decodeFromJsonElement<CommandLineTask>(runTask.task)
        .let { runTask.startProcess(listOf(it.executable) + it.parameters) }
    val output = byEntityType(RunTaskOutputProcessor::class).filter { it.type == runTask.type }
      .fold(RunOutput(Db.add(RunNodeEntity()))) { o, p -> p.processOutput(runTask, o).output }
    return coroutineScope {
      launch(Dispatchers.IO) {
        process.inputStream.bufferedReader().forEachLine { line -> out(line); output.stdoutObservers.forEach { it(line) } }
      }
      try { runInterruptible(Dispatchers.IO) { process.waitFor() } } finally { process.toHandle().destroy() }
    }
  }

  /** Formats [file] with the contributed formatters; returns its new text, or null when nothing changed. */
  suspend fun format(file: Path): String? {
    val text = Files.readString(file)
    val document = Db.add(DocumentEntity(fs.fileAddress(file.toString()).getOrThrow(), Text(text), 0))
    for (formatter in byEntityType(FleetOnTheFlyFormatter::class).filter { it.isApplicable(document) }) {
      val edit = formatter.formatDocument(document) ?: continue
      document.text = Text(edit.operation.apply(document.text.charSequence().toString()))
      document.timestamp++
    }
    return document.text.charSequence().toString().takeIf { it != text }
  }

  override fun close() = scope.cancel()
}

/** `open WORKSPACE`, `run WORKSPACE NAME`, `debug WORKSPACE NAME` or `format WORKSPACE FILE`. */
fun main(args: Array<String>) {
  val code = runBlocking {
    FleetHost(Path.of(args[1]).toAbsolutePath(), GoWorkspacePlugin).use { host ->
      host.open()
      host.toolchains.forEach { println("Go toolchain: ${it.fileAddress.path.joinToString()} ${it.properties}") }
      for (root in host.projectRoots) {
        println("Project root: ${root.fileAddress.path.joinToString()} go.path=${root.meta["go.path"]}")
        root.toolchainDescription(GO_ROOT)?.let { println("  GO_ROOT: ${it.fileAddress.path.joinToString()} ${it.properties}") }
      }
      when (args[0]) {
        "run", "debug" -> coroutineScope {
          val sessions = launch {
            val session = waitForNotNull { byEntityType(DebugSessionEntity::class).firstOrNull() }
            println("Debug session ${session.debuggerId} at ${session.address}")
          }
          host.run(args[2], args[0] == "debug").also { sessions.cancel(); println("Process finished with exit code $it") }
        }
        "format" -> 0.also { println(host.format(Path.of(args[2])) ?: "Nothing to change") }
        else -> 0
      }
    }
  }
  exitProcess(code)
}
