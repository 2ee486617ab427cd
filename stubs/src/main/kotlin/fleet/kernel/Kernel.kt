// Stand-in for the `fleet.*` RPC library's kernel: no database runs here, so none is bound and there is no clock to wait for.
package fleet.kernel

import com.jetbrains.rhizomedb.DbContext
import fleet.util.CompressedVectorClock
import kotlin.coroutines.CoroutineContext

interface Transactor : CoroutineContext.Element {
  companion object Key : CoroutineContext.Key<Transactor>
}

class TimedOutWaitingForClockException(message: String) : RuntimeException(message)

fun db(): DbContext = DbContext.current()

/** Waits until the local database has seen [this] clock; with no database here there is nothing to wait for. */
suspend fun CompressedVectorClock.await() {}
