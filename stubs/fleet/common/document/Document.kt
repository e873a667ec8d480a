// Stand-in for Fleet's fleet.common.document: an open document's text and version.
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress

class Text(private val text: String) { fun charSequence(): CharSequence = text }

class DocumentEntity(val locationFileAddress: FileAddress?, var text: Text, var timestamp: Long) : Entity
