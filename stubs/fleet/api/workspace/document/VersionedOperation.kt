// Stand-in for Fleet's fleet.api.workspace.document: an edit of a document at a version.
package fleet.api.workspace.document

import andel.operation.Operation

class VersionedOperation(val timestamp: Long, val operation: Operation)
