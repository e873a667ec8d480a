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
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(RunTaskLauncher::class)
    RTsuperclass(DlvLauncher::class)
    RTfindAttribute(RunTaskLauncher::type)?.let { RTaddPropertyToAttribute(it, DlvLauncher::type) }
    return DlvLauncherGeneratedSchema(RTfindAttribute(RunTaskLauncher::type)!!.toLong())
} }
