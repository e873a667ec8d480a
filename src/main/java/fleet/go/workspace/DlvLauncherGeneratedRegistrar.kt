/*
 * Registers the DlvLauncher entity schema. It records the supertypes and ties DlvLauncher.type to
 * the attribute of RunTaskLauncher.type. It then returns a factory that holds that attribute's id
 * for the entities it builds.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.workspace.run.api.RunTaskLauncher

object DlvLauncherGeneratedRegistrar : SchemaRegistrar { override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, RunTaskLauncher::class)
    RTsuperclass(this, DlvLauncher::class)
    RTfindAttribute(this, RunTaskLauncher::type)?.let { RTaddPropertyToAttribute(this, it, DlvLauncher::type) }
    // The !! makes registration throw a NullPointerException when the RunTaskLauncher.type
    // attribute isn't found.
    return DlvLauncherGeneratedSchema(RTfindAttribute(this, RunTaskLauncher::type)!!.toLong())
} }
