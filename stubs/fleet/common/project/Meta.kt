// Stand-in for Fleet's fleet.common.project: meta values that configurators set on a project root.
package fleet.common.project

import com.jetbrains.rhizomedb.Db
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import kotlinx.serialization.json.JsonElement

fun setMeta(root: SharedProjectRootEntity, key: String, value: JsonElement, configuratorId: ConfiguratorId) {
  root.meta[key] = value
  Db.changed()
}
