// Stand-in for the rd protocol model of collaborative sessions: a project view pane of the host as a client
// shows it, its nodes known by id.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.RdTaskCall
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

/** A node of the pane: its id, its parent's (null at the top) and its text. */
class RdProjectViewItem(val id: Int, val parentId: Int?, val text: String)

/** A pane, as the host describes it: its popup menu is the host action group of that id. */
class RdProjectViewAsyncPane(
  val id: String = "",
  val name: String = "",
  val weight: Int = 0,
  val icon: IconModel? = null,
  val popupActionGroup: String = "",
  val dndEnabled: Boolean = false,
) {
  val items: ViewableMap<Int, RdProjectViewItem> = ViewableMap()
  val navigate: Signal<RdProjectViewNavigation> = Signal()
  val dnd: RdTaskCall<AbstractRdProjectViewDndAction, AbstractRdProjectViewDndResult> = RdTaskCall()
  /** The host answers with the id of the node that shows the file. */
  val selectFromFrontend: RdTaskCall<RdProjectViewSelectFromFrontend, Int> = RdTaskCall()
}
