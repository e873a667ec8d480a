/*
 * Database-backed entity class for GoTestPreprocessor. It reads and writes the type and order
 * properties through schema-named attributes with RTget and RTset.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.protocol.run.TaskType

class GoTestPreprocessorGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: GoTestPreprocessorGeneratedSchema,
) : BaseEntity(eid, GoTestPreprocessor::class, initialized), GoTestPreprocessor {
  override var type: TaskType
    get() = RTget(entitySchema.typeAttr) as TaskType
    set(value) { RTset(entitySchema.typeAttr, value) }

  /**
   * order may be null. Type is cast without a null check, so a missing value fails on read.
   */
  override var order: Int?
    get() = RTget(entitySchema.orderAttr) as Int?
    set(value) { RTset(entitySchema.orderAttr, value) }
}
