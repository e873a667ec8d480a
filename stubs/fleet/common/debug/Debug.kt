// Stand-in for Fleet's fleet.common.debug: debug sessions under a run node.
package fleet.common.debug

import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.Entity
import fleet.common.run.api.RunNodeEntity
import kotlinx.serialization.json.JsonElement

class DebugSessionEntity(val debuggerId: String, val address: JsonElement, val parent: RunNodeEntity) : Entity

fun createDebugSessionEntity(debuggerId: String, address: JsonElement, parent: RunNodeEntity) =
  Db.add(DebugSessionEntity(debuggerId, address, parent))
