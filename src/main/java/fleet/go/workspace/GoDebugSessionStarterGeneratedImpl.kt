package fleet.go.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.protocol.run.TaskType

// region generated code
@org.jetbrains.annotations.Generated
class GoDebugSessionStarterGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: GoDebugSessionStarterGeneratedSchema) : BaseEntity(eid, GoDebugSessionStarter::class, initialized), GoDebugSessionStarter {




  override var order: Int?
    get() = entitySchema.orderAttr.let { RTget(this, it) as Int? }
    set(value) {
      val attr = entitySchema.orderAttr
      RTset(this, attr, value)
    }
  override var type: TaskType
    get() = entitySchema.typeAttr.let { RTget(this, it) as TaskType }
    set(value) {
      val attr = entitySchema.typeAttr
      RTset(this, attr, value)
    }
}
// endregion
