// Stand-in for Fleet's on-the-fly formatter API.
package fleet.workspace.code.formatter

import com.jetbrains.rhizomedb.Entity
import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.DocumentEntity

interface FleetOnTheFlyFormatter : Entity {
  suspend fun isApplicable(documentEntity: DocumentEntity): Boolean
  suspend fun formatDocument(documentEntity: DocumentEntity): VersionedOperation?
}
