package fleet.go.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.workspace.run.api.RunTaskOutputProcessor

// region generated code
@org.jetbrains.annotations.Generated
object GoDebugSessionStarterGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, RunTaskOutputProcessor::class)
    RTsuperclass(this, GoDebugSessionStarter::class)
    RTfindAttribute(this, RunTaskOutputProcessor::order)?.let { RTaddPropertyToAttribute(this, it, GoDebugSessionStarter::order) }
    RTfindAttribute(this, RunTaskOutputProcessor::type)?.let { RTaddPropertyToAttribute(this, it, GoDebugSessionStarter::type) }
    return GoDebugSessionStarterGeneratedSchema(RTfindAttribute(this, RunTaskOutputProcessor::order)!!.toLong(), RTfindAttribute(this, RunTaskOutputProcessor::type)!!.toLong())
  }
}
// endregion
