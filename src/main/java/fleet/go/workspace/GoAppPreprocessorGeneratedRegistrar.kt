package fleet.go.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.workspace.run.api.RunTaskPreprocessor

object GoAppPreprocessorGeneratedRegistrar : SchemaRegistrar { override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(RunTaskPreprocessor::class)
    RTsuperclass(GoAppPreprocessor::class)
    RTfindAttribute(RunTaskPreprocessor::order)?.let { RTaddPropertyToAttribute(it, GoAppPreprocessor::order) }
    RTfindAttribute(RunTaskPreprocessor::type)?.let { RTaddPropertyToAttribute(it, GoAppPreprocessor::type) }
    return GoAppPreprocessorGeneratedSchema(RTfindAttribute(RunTaskPreprocessor::order)!!.toLong(), RTfindAttribute(RunTaskPreprocessor::type)!!.toLong())
} }
