// Stand-in for Fleet's fleet.kernel.rete: queries over the entity store, collected as they change.
package fleet.kernel.rete

import fleet.kernel.queryAsFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest

class Query<T>(val read: () -> T)

fun <T> query(read: () -> T) = Query(read)

suspend fun <T> Query<T>.collect(body: suspend CoroutineScope.(T) -> Unit) =
  queryAsFlow(read).collect { coroutineScope { body(it) } }

suspend fun <T> collectLatest(query: Query<T>, body: suspend (T) -> Unit) = queryAsFlow(query.read).collectLatest(body)
