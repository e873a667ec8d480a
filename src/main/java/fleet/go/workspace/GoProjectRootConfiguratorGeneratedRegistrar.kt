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
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ProjectConfiguratorEntity::class)
    RTsuperclass(GoProjectRootConfigurator::class)
    RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)?.let { RTaddPropertyToAttribute(it, GoProjectRootConfigurator::sharedConfiguration) }
    return GoProjectRootConfiguratorGeneratedSchema(RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)!!.toLong())
} }
