// Stand-in for the rd protocol model of collaborative sessions: a find in files that a client started on the host.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.Signal

class RdFindInProjectUsage(val path: String, val line: Int, val startColumn: Int, val endColumn: Int, val lineText: String)

class RdFindInProjectSession {
  val usageFound: Signal<RdFindInProjectUsage> = Signal()
  val finished: Signal<Unit> = Signal()
}
