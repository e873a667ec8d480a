// Stand-in for Fleet's fleet.rpc.client: a body that outlives reconnects; with no remote peer it just runs.
package fleet.rpc.client

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun <T> durable(body: suspend CoroutineScope.() -> T): T = coroutineScope(body)
