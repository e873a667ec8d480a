package fleet.go.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.workspace.run.api.RunTaskPreprocessor

object GoTestPreprocessorGeneratedRegistrar : SchemaRegistrar { override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(RunTaskPreprocessor::class)
    RTsuperclass(GoTestPreprocessor::class)
    RTfindAttribute(RunTaskPreprocessor::order)?.let { RTaddPropertyToAttribute(it, GoTestPreprocessor::order) }
    RTfindAttribute(RunTaskPreprocessor::type)?.let { RTaddPropertyToAttribute(it, GoTestPreprocessor::type) }
    return GoTestPreprocessorGeneratedSchema(RTfindAttribute(RunTaskPreprocessor::order)!!.toLong(), RTfindAttribute(RunTaskPreprocessor::type)!!.toLong())
} }
