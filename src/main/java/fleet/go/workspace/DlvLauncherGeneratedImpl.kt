/*
 * Implements the DlvLauncher entity. Its type property reads and writes the stored value under the
 * attribute id that its schema holds, rather than a field of its own.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.protocol.run.TaskType

class DlvLauncherGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DlvLauncherGeneratedSchema) : BaseEntity(eid, DlvLauncher::class, initialized), DlvLauncher {
 override var type: TaskType get() = RTget(this, entitySchema.typeAttr) as TaskType ; set(value) { RTset(this, entitySchema.typeAttr, value) };
}
