// Stand-in for Fleet's fleet.api: file addresses on a host and project root statuses.
package fleet.api

import kotlinx.serialization.Serializable

typealias HostId = String

@Serializable
data class FsPath(val components: List<String>) {
  fun child(name: String) = FsPath(components + name)
  fun joinToString() = components.joinToString("/", prefix = "/")
}

@Serializable
data class FileAddress(val hostId: HostId, val path: FsPath)

fun FileAddress.parent(): FileAddress? =
  if (path.components.isEmpty()) null else copy(path = FsPath(path.components.dropLast(1)))

fun Set<FileAddress>.rootDirectories(): List<FileAddress> = filter { dir ->
  none { other -> other != dir && other.hostId == dir.hostId && dir.path.components.take(other.path.components.size) == other.path.components }
}

fun isWindows(os: String) = os.startsWith("Windows")

sealed interface ProjectRootStatus {
  object Ready : ProjectRootStatus
  object Ignored : ProjectRootStatus
}

fun ProjectRootStatus.isReadyForRequests() = this == ProjectRootStatus.Ready
