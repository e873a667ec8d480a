/*
 * Database-backed entity class for GoProjectRootConfigurator. It keeps sharedConfiguration in the
 * attribute that the given schema names, through RTget and RTset.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.fs.SharedConfiguratorEntity

class GoProjectRootConfiguratorGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: GoProjectRootConfiguratorGeneratedSchema,
) : BaseEntity(eid, GoProjectRootConfigurator::class, initialized), GoProjectRootConfigurator {
  /**
   * The getter casts whatever RTget returns, so a stored null passes, but a value of another type
   * throws ClassCastException.
   */
  override var sharedConfiguration: SharedConfiguratorEntity?
    get() = RTget(entitySchema.sharedConfigurationAttr) as SharedConfiguratorEntity?
    set(value) { RTset(entitySchema.sharedConfigurationAttr, value) }
}
