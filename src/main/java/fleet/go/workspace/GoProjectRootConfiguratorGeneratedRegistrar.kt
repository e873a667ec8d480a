/*
 * Registers the GoProjectRootConfigurator entity schema. It records the supertypes and ties
 * GoProjectRootConfigurator.sharedConfiguration to the attribute of
 * ProjectConfiguratorEntity.sharedConfiguration. It then returns a factory that carries that
 * attribute's id.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

object GoProjectRootConfiguratorGeneratedRegistrar : SchemaRegistrar { override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, ProjectConfiguratorEntity::class)
    RTsuperclass(this, GoProjectRootConfigurator::class)
    RTfindAttribute(this, ProjectConfiguratorEntity::sharedConfiguration)?.let { RTaddPropertyToAttribute(this, it, GoProjectRootConfigurator::sharedConfiguration) }
    // The !! makes registration throw a NullPointerException when the sharedConfiguration
    // attribute isn't found, so that attribute must already be known here.
    return GoProjectRootConfiguratorGeneratedSchema(RTfindAttribute(this, ProjectConfiguratorEntity::sharedConfiguration)!!.toLong())
} }
