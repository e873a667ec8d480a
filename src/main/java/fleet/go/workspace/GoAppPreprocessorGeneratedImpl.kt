/*
 * Database-backed entity for GoAppPreprocessor. order and type are read and written through the
 * attribute ids held by the schema, while preprocess runs the interface's default logic.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType

class GoAppPreprocessorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: GoAppPreprocessorGeneratedSchema) : BaseEntity(eid, GoAppPreprocessor::class, initialized), GoAppPreprocessor {
 override var order: Int? get() = RTget(this, entitySchema.orderAttr) as Int? ; set(value) { RTset(this, entitySchema.orderAttr, value) };
 /**
  * Unlike order, type is cast as non-null, so reading it before it is set fails.
  */
 override var type: TaskType get() = RTget(this, entitySchema.typeAttr) as TaskType ; set(value) { RTset(this, entitySchema.typeAttr, value) };
 override suspend fun preprocess(runTask: RunTask): RunTask = super<GoAppPreprocessor>.preprocess(runTask)
}
