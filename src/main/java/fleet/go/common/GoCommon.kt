/*
 * Declares the Go backend's service calls, the Go settings, and helpers that store Go facts in a
 * toolchain's string property map. toRuntimeDescription turns one GoRoot from the go.compilers
 * setting into a ToolchainDescription. It resolves the SDK path, then adds srcDir, goPath and,
 * when a Go service is given, the version that getGoMeta reports. getGoPath reads goPath back from
 * such a map.
 */
package fleet.go.common

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.common.FsService
import fleet.common.fileAddress
import fleet.common.fs.ConfiguratorId
import fleet.common.settings.SettingsKey
import fleet.common.topology.ServiceEntity
import fleet.toolchain.protocol.ToolchainDescription

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** The Go backend's service on a host. */
interface FleetGoService : ServiceEntity {
  suspend fun findDlvPath(hostId: HostId): FileAddress?
  suspend fun findGoPath(hostId: HostId): String?
  suspend fun findGoSdkRoot(hostId: HostId): FileAddress?
  /** @return the Go version of the SDK at [goRoot] */
  suspend fun getGoMeta(goRoot: FileAddress): String?
  suspend fun findGoImportsPath(goRoot: FileAddress, projectRootId: String): FileAddress?
}

const val GO_RUNTIME_KIND: String = "go.runtime"

const val GO_CONFIGURATOR_ID: ConfiguratorId = "go"

/** A Go SDK listed in the [goCompilersSettingKey] setting. */
@Serializable
data class GoRoot(val path: String, val srcDir: String? = null, val goPath: String? = null)

val goCompilersSettingKey: SettingsKey<List<GoRoot>> =
  SettingsKey("go.compilers", emptyList(), ListSerializer(GoRoot.serializer()))

val goImportsEnabledSettingsKey: SettingsKey<Boolean> =
  SettingsKey("go.goimports.enabled", true, Boolean.serializer())

val goImportsArgumentsSettingsKey: SettingsKey<String> =
  SettingsKey("go.goimports.arguments", "-e", String.serializer())

private const val GO_VERSION = "go.version"
private const val SRC_DIR = "go.srcDir"
private const val GO_PATH = "go.path"

/**
 * A null value returns the same map, so an absent fact leaves no key. A non-null value gives a new
 * map in which it replaces any older value under that key.
 */
private fun Map<String, String>.withProperty(key: String, value: String?) = if (value == null) this else this + (key to value)

fun Map<String, String>.withGoVersion(version: String?): Map<String, String> = withProperty(GO_VERSION, version)

fun Map<String, String>.withSrcDir(srcDir: FileAddress?): Map<String, String> = withProperty(SRC_DIR, srcDir?.path?.joinToString())

fun Map<String, String>.getGoPath(): String? = get(GO_PATH)

suspend fun GoRoot.toRuntimeDescription(fs: FsService, goService: FleetGoService?): ToolchainDescription? {
  // An SDK path that can't be resolved to a file address yields no description at all.
  val goRoot = fs.fileAddress(path).getOrNull() ?: return null
  // A blank srcDir counts as absent, and one that can't be resolved is dropped without failing the
  // rest of the description.
  val properties = ToolchainDescription.emptyProperties
    .withSrcDir(srcDir?.takeIf { it.isNotBlank() }?.let { fs.fileAddress(it).getOrNull() })
    .withProperty(GO_PATH, goPath)
    .withGoVersion(goService?.getGoMeta(goRoot))
  return ToolchainDescription(goRoot, "Go", properties)
}
