// Stand-in for the rhizome database: the database bound to the running code; no database runs here, so none is bound.
package com.jetbrains.rhizomedb

import fleet.util.VectorClock

class DbContext private constructor(val clientClock: VectorClock?) {
  companion object {
    fun isBound(): Boolean = false

    fun current(): DbContext = throw IllegalStateException("no database is bound")
  }
}
