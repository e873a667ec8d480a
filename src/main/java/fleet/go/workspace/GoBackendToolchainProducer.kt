/*
 * Publishes the Go toolchain for one shared project root into a producer channel. A reactive
 * database query watches that root's ready statuses and resolves the single Go service among each
 * status provider's services. The non-null results are collected with collectLatest, so a newly
 * resolved service cancels work still running for the previous one. For each service, the SDK
 * root, Go version and last configured compiler source directory are gathered and sent as a
 * one-element toolchain list.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.impl.lookupImpl

import fleet.api.isReadyForRequests
import fleet.common.fileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.fsService
import fleet.common.settings.querySettingsKey
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.go.common.FleetGoService
import fleet.go.common.goCompilersSettingKey
import fleet.go.common.withGoVersion
import fleet.go.common.withSrcDir
import fleet.kernel.queryAsFlow
import fleet.kernel.tryWithCondition
import fleet.rpc.client.durable
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.logging.KLoggers

import kotlin.reflect.KMutableProperty1

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

private val logger = KLoggers.logger(GoBackendToolchainProducer::class)

/**
 * Implements a suspend function over the producer scope, and projectRoot keys every lookup and
 * address below.
 */
internal class GoBackendToolchainProducer(
  private val projectRoot: SharedProjectRootEntity,
) : suspend (ProducerScope<List<ToolchainDescription>>) -> Unit {
  override suspend fun invoke(producerScope: ProducerScope<List<ToolchainDescription>>) {
    durable {
      queryAsFlow {
        // Finds status entities whose root is projectRoot, keeps ready ones, and takes the first
        // FleetGoService of each status's provider. The size check throws when two statuses each
        // yield a service, so a null from singleOrNull means none was found, not that the match
        // was ambiguous.
        lookupImpl(DbContext.threadBound.impl,
                   SharedProjectRootStatusRootProperty
                     as KMutableProperty1<SharedProjectRootStatusEntity, SharedProjectRootEntity>,
                   projectRoot,
                   SharedProjectRootStatusEntity::class)
          .filter { it.status.isReadyForRequests() }
          .mapNotNull { status ->
            lookupImpl(DbContext.threadBound.impl,
                       ServiceProviderProperty
                         as KMutableProperty1<ServiceEntity, ServiceProviderEntity>,
                       status.projectRootService.provider,
                       ServiceEntity::class)
              .firstOrNull { service -> service is FleetGoService } as? FleetGoService
          }
          // more than one matching service is an error rather than "no service"
          .also { services ->
            require(services.size <= 1) {
              "Collection contains more than one matching element: ${services[0]}, ${services[1]}"
            }
          }
          .singleOrNull()               // go fleet-service is a singleton
      }
        .filterNotNull()
        .collectLatest { service ->
          tryWithCondition({ service.exists() }) {
            // With no SDK root for this host, nothing is sent for this service.
            val goRoot = service.findGoSdkRoot(projectRoot.fileAddress.hostId) ?: return@tryWithCondition

            val version = service.getGoMeta(goRoot)

            // Only the last configured compiler counts; an empty setting leaves srcDir null.
            val lastGoCompiler = querySettingsKey(goCompilersSettingKey, projectRoot.fileAddress).lastOrNull()
            val srcDir = lastGoCompiler?.srcDir
            // A null or blank srcDir, a missing fs service or a failed conversion all give a null
            // address, which is passed on unchanged.
            val srcDirAddress = srcDir?.takeIf { it.isNotBlank() }?.let { nonBlankSrcDir ->
              projectRoot.fileAddress.fsService()?.fileAddress(nonBlankSrcDir)?.getOrNull()
            }
            logger.info { "GO src dir from BACKEND is $srcDir, address is $srcDirAddress" }

            // Sends one toolchain per service, and send suspends until the channel accepts it.
            producerScope.send(listOf(
                ToolchainDescription(goRoot,
                                     "Go",
                                     ToolchainDescription.emptyProperties
                                       .withGoVersion(version)
                                       .withSrcDir(srcDirAddress))))
          }
        }
    }
  }
}
