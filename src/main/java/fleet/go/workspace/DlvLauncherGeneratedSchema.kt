/*
 * Creates DlvLauncherGeneratedImpl entities, each given this schema so that they reach the type
 * attribute id.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DlvLauncherGeneratedSchema(val typeAttr: Long) : EntityFactory { override fun create(eid: Int, initialized: Boolean): Entity  {
  return DlvLauncherGeneratedImpl(eid, initialized, this)
} }
