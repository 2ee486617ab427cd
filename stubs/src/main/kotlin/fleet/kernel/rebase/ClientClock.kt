// Stand-in for the `fleet.*` RPC library's kernel: the clock of what the client's database has seen.
package fleet.kernel.rebase

import com.jetbrains.rhizomedb.DbContext
import fleet.util.VectorClock

fun getClientClock(db: DbContext): VectorClock? = db.clientClock
