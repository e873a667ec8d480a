// Stand-in for Fleet's fleet.common: the host's file system service and the project roots service.
package fleet.common

import fleet.api.FileAddress
import fleet.api.FsPath
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProviderEntity
import java.nio.file.Files
import java.nio.file.Path

class FsService(override var provider: ServiceProviderEntity) : ServiceEntity {
  fun getOs(): String = System.getProperty("os.name")
  fun createTempDir() = fsPath(Files.createTempDirectory("fleet"))
}

class ProjectRootsHookService(override var provider: ServiceProviderEntity) : ServiceEntity

fun fsPath(path: Path) = FsPath(path.toAbsolutePath().normalize().map { it.toString() })

fun FsService.fileAddress(path: String): Result<FileAddress> =
  runCatching { FileAddress(provider.hostId, fsPath(Path.of(path).toRealPath())) }
