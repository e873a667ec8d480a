// Stand-in for Fleet's fleet.common.run.api: run nodes, debug support and the run task's debug flag.
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import kotlinx.serialization.json.Json

class RunNodeEntity : Entity

class DebugSupportEntity : Entity { lateinit var type: TaskType }

val RunTask.debug: Boolean get() = isDebug

val jsonIgnoreUnknownKeys = lazy { Json { ignoreUnknownKeys = true } }
