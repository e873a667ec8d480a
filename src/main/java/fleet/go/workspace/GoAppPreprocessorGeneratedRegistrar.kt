/*
 * Registers the GoAppPreprocessor schema. It declares the supertypes and links GoAppPreprocessor's
 * order and type to the attributes RunTaskPreprocessor defines. It then returns a factory holding
 * those attribute ids.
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

object GoAppPreprocessorGeneratedRegistrar : SchemaRegistrar { override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, RunTaskPreprocessor::class)
    RTsuperclass(this, GoAppPreprocessor::class)
    // Linking is skipped when the attribute is not found, but the !! below then throws.
    RTfindAttribute(this, RunTaskPreprocessor::order)?.let { RTaddPropertyToAttribute(this, it, GoAppPreprocessor::order) }
    RTfindAttribute(this, RunTaskPreprocessor::type)?.let { RTaddPropertyToAttribute(this, it, GoAppPreprocessor::type) }
    // Converts each found attribute to the Long ids the schema keeps.
    return GoAppPreprocessorGeneratedSchema(RTfindAttribute(this, RunTaskPreprocessor::order)!!.toLong(), RTfindAttribute(this, RunTaskPreprocessor::type)!!.toLong())
} }
