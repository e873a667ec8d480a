/*
 * Creates GoTestPreprocessorGeneratedImpl entities. It holds the order and type attribute ids that
 * those entities read and write through.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class GoTestPreprocessorGeneratedSchema(val orderAttr: Long, val typeAttr: Long) : EntityFactory { override fun create(eid: Int, initialized: Boolean): Entity  {
  return GoTestPreprocessorGeneratedImpl(eid, initialized, this)
} }
