package fleet.go.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.protocol.run.TaskType

// region generated code
@org.jetbrains.annotations.Generated
class GoDebugSessionStarterGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: GoDebugSessionStarterGeneratedSchema) : BaseEntity(eid, GoDebugSessionStarter::class, initialized), GoDebugSessionStarter {
  override var order: Int?
    get() = RTget(this, entitySchema.orderAttr) as Int?
    set(value) { RTset(this, entitySchema.orderAttr, value) }
  override var type: TaskType
    get() = RTget(this, entitySchema.typeAttr) as TaskType
    set(value) { RTset(this, entitySchema.typeAttr, value) }
}
// endregion
