package fleet.go.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// region generated code
@org.jetbrains.annotations.Generated
class GoDebugSessionStarterGeneratedSchema(val orderAttr: Long, val typeAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return GoDebugSessionStarterGeneratedImpl(eid, initialized, this)
  }
}
// endregion
