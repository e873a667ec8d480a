// Stand-in for Fleet's fleet.common.settings: setting values from the workspace's .fleet/settings.json.
package fleet.common.settings

import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.run.api.jsonIgnoreUnknownKeys
import java.io.File
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.jsonObject

class SettingsKey<T>(val name: String, val default: T, val serializer: KSerializer<T>)

fun <T> querySettingsKey(key: SettingsKey<T>, location: FileAddress?): T {
  val workspace = byEntityType(SharedWorkspaceRootEntity::class).firstOrNull() ?: return key.default
  val file = File(workspace.fileAddress.path.joinToString(), ".fleet/settings.json").takeIf { it.exists() } ?: return key.default
  val json = jsonIgnoreUnknownKeys.value
  val value = json.parseToJsonElement(file.readText()).jsonObject[key.name] ?: return key.default
  return json.decodeFromJsonElement(key.serializer, value)
}
