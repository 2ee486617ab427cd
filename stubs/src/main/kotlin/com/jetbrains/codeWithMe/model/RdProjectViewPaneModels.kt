// Stand-in for the rd protocol model of collaborative sessions: a project view pane of the host as a client
// shows it, its nodes known by id.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.ViewableMap

/** A node of the pane: its id, its parent's (null at the top) and its text. */
class RdProjectViewItem(val id: Int, val parentId: Int?, val text: String)

class RdProjectViewAsyncPane {
  val items: ViewableMap<Int, RdProjectViewItem> = ViewableMap()
}
