/*
 * Formats Go documents by piping their text through an external formatter that FleetGoService
 * locates for the project's Go toolchain, then turns the output into an edit. formatDocument reads
 * the current text and calls addUnambiguousImports. That method finds the Go service, the single
 * non-ignored project root, the Go runtime address and the formatter path, then
 * runFormatterAgainstDocument runs the process. Any missing piece or any error output returns null
 * along this chain, so no edit is produced.
 */
package fleet.go.workspace

import andel.operation.Operation

import com.jetbrains.rhizomedb.lookup

import fleet.api.FileAddress
import fleet.api.ProjectRootStatus
import fleet.api.workspace.document.VersionedOperation
import fleet.common.ProjectRootsHookService
import fleet.common.document.DocumentEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.services.singleService
import fleet.common.settings.querySettingsKey
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.go.common.FleetGoService
import fleet.go.common.goImportsArgumentsSettingsKey
import fleet.go.common.goImportsEnabledSettingsKey
import fleet.go.protocol.GO_ROOT
import fleet.toolchain.common.api.toolchainDescription
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.code.formatter.FleetOnTheFlyFormatter

import kotlinx.coroutines.coroutineScope

private val logger: KLogger = KLoggers.logger(GoOnTheFlyFormatter::class)

class GoOnTheFlyFormatter : FleetOnTheFlyFormatter {
  // Matches only when the setting is on for the file and the text after the last dot of the file
  // name is "go". A name with no dot yields the whole name, so a file named "go" also matches.
  override suspend fun isApplicable(documentEntity: DocumentEntity): Boolean =
    querySettingsKey(goImportsEnabledSettingsKey, documentEntity.locationFileAddress) &&
    documentEntity.locationFileAddress?.path?.components?.lastOrNull()?.substringAfterLast(".") == "go"

  override suspend fun formatDocument(documentEntity: DocumentEntity): VersionedOperation? {
    val textBefore = documentEntity.text.charSequence().toString()
    val textAfter = addUnambiguousImports(textBefore, documentEntity)
                    ?: return null
    // The operation is deduced from the full before and after texts. If the formatter returns the
    // text unchanged, both strings are equal.
    return VersionedOperation(timestamp = documentEntity.timestamp,
                              operation = Operation.deduceOperation(before = textBefore, after = textAfter))
  }

  /**
   * @return
   * * `null` — if there was an error
   * * [original] — if the document doesn't need to be changed
   * * new document text — with the unambiguous imports added
   */
  private suspend fun addUnambiguousImports(original: String, location: DocumentEntity): String? {
    val fleetGoService = singleService<FleetGoService>(location)
                            ?: return null

    val projectRoot = findProjectRoot(fleetGoService.provider)
                      ?: return null

    val goRuntimeFileAddress = projectRoot.getGoRuntimeAddressForCurrentProject()
                          ?: return null // Logged in `getGoRuntimeAddressForCurrentProject`

    val goImportsPath = fleetGoService.findGoImportsPath(goRuntimeFileAddress, projectRoot.root.id)?.path?.joinToString()
                        ?: return null

    val environment = prepareEnvironment(goRuntimeFileAddress)

    // The setting is split on single spaces, so "-local  x" with two spaces becomes ["-local", "",
    // "x"].
    val args = querySettingsKey(goImportsArgumentsSettingsKey, location.locationFileAddress).split(' ')

    return runFormatterAgainstDocument(
      formatterPath = goImportsPath,
      documentText = original,
      workingDirectory = goRuntimeFileAddress,
      args = args,
      environment = environment
    )
  }

  private fun findProjectRoot(serviceProviderEntity: ServiceProviderEntity): SharedProjectRootStatusEntity? {
    // Takes the first service of the Go service's provider that is a ProjectRootsHookService, then
    // reads that service's root statuses.
    val projectRootsHookService = lookup(ServiceEntity::provider, serviceProviderEntity)
      .firstOrNull { it is ProjectRootsHookService } as? ProjectRootsHookService
    // singleOrNull gives null when no root or more than one root is not ignored, so two active
    // roots mean no formatting.
    return projectRootsHookService
      ?.let { lookup(SharedProjectRootStatusEntity::projectRootService, it) }
      ?.singleOrNull { it.status !is ProjectRootStatus.Ignored }
  }

  private fun SharedProjectRootStatusEntity.getGoRuntimeAddressForCurrentProject(): FileAddress? =
    root.toolchainDescription(GO_ROOT)
      ?.fileAddress
      .also {
        // Logs the address even when it is null, before the caller gives up.
        logger.info { "GO: runtime address for gofmt is : $it" }
      }

  private suspend fun runFormatterAgainstDocument(
    formatterPath: String,
    documentText: String,
    workingDirectory: FileAddress,
    args: List<String>,
    environment: Map<String, String>
  ): String? {
    // the pair holds the formatter's output and its errors
    val (output, errors) = coroutineScope(
      FormatterProcessRun(formatterPath, args, workingDirectory, environment, documentText)
    )
    // Any non-blank error text discards the run, even when output was also produced.
    if (errors.isNotBlank()) {
      logger.info { "Error during formatting: $errors" }
      return null
    }
    // Blank output is treated like a failure and also yields null.
    return output.takeIf(String::isNotBlank)
  }

  private fun prepareEnvironment(goRuntimeAddress: FileAddress): Map<String, String> {
    // The environment map holds only PATH, set to the runtime's bin child.
    val path = goRuntimeAddress.path.child("bin").joinToString()
    return mapOf("PATH" to path)
  }
}
