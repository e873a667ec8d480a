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
    val order =RTfindAttribute(this, RunTaskOutputProcessor::order)
    order?.let{RTaddPropertyToAttribute(this, order, GoDebugSessionStarter::order)}
    val typeAttr =RTfindAttribute(this, RunTaskOutputProcessor::type)
    typeAttr?.let{RTaddPropertyToAttribute(this, typeAttr, GoDebugSessionStarter::type)}
    return GoDebugSessionStarterGeneratedSchema(RTfindAttribute(this, RunTaskOutputProcessor::order)!!.toLong(), RTfindAttribute(this, RunTaskOutputProcessor::type)!!.toLong())
  }
}
// endregion
