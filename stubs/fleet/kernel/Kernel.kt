// Stand-in for Fleet's fleet.kernel: changes to the entity store and reads that follow them.
package fleet.kernel

import com.jetbrains.rhizomedb.Db
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

fun <T> change(body: () -> T): T = body().also { Db.changed() }

fun <T> queryAsFlow(query: () -> T): Flow<T> = Db.version.map { query() }.distinctUntilChanged()

suspend fun <T : Any> waitForNotNull(query: () -> T?): T = queryAsFlow(query).filterNotNull().first()

suspend fun tryWithCondition(condition: () -> Boolean, body: suspend CoroutineScope.() -> Unit) = coroutineScope {
  val job = launch(block = body)
  val watch = launch { queryAsFlow(condition).first { !it }; job.cancel() }
  job.join()
  watch.cancel()
}
