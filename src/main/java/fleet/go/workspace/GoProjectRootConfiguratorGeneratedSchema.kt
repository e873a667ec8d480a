/*
 * Creates GoProjectRootConfiguratorGeneratedImpl entities that share this schema, which holds the
 * sharedConfiguration attribute id.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class GoProjectRootConfiguratorGeneratedSchema(val sharedConfigurationAttr: Long) : EntityFactory { override fun create(eid: Int, initialized: Boolean): Entity  {
  return GoProjectRootConfiguratorGeneratedImpl(eid, initialized, this)
} }
