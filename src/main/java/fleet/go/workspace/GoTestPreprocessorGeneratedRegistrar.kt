/*
 * Registers the GoTestPreprocessor entity schema. It records the supertypes, then ties the order
 * and type properties to the attributes of RunTaskPreprocessor.order and RunTaskPreprocessor.type.
 * It returns a factory that holds both attribute ids.
 */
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
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, RunTaskPreprocessor::class)
    RTsuperclass(this, GoTestPreprocessor::class)
    RTfindAttribute(this, RunTaskPreprocessor::order)?.let { RTaddPropertyToAttribute(this, it, GoTestPreprocessor::order) }
    RTfindAttribute(this, RunTaskPreprocessor::type)?.let { RTaddPropertyToAttribute(this, it, GoTestPreprocessor::type) }
    // The ids are passed order first, then type, to match the schema's constructor. If either
    // lookup gives null, the !! throws here.
    return GoTestPreprocessorGeneratedSchema(RTfindAttribute(this, RunTaskPreprocessor::order)!!.toLong(), RTfindAttribute(this, RunTaskPreprocessor::type)!!.toLong())
} }
