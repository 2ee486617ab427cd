/*
 * Turns a drop on the pane into a drop request that names the dragged node ids and the id of the
 * target node. The request runs on the host in the background, and the host's reason is logged
 * when it rejects the drop.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.intellij.ide.dnd.DnDTarget
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createLifetime
import com.intellij.openapi.rd.util.launchBackground
import com.jetbrains.codeWithMe.model.RdProjectViewDndDrop
import com.jetbrains.codeWithMe.model.RdProjectViewDndRejected
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.awt.Point

/** Drops the dragged nodes onto the node under the mouse; the host moves them. */
internal class ThinClientDnDTarget(private val pane: ThinClientProjectViewPane) : DnDTarget {
  override fun drop(attachedObject: Any?, point: Point) {
    // The dragged object is the list of node ids built by the drag source; anything that is not an
    // Int is left out, so a foreign drag yields an empty list.
    val sourceIds = (attachedObject as? List<*>)?.filterIsInstance<Int>().orEmpty()
    val target = pane.tree.getPathForLocation(point.x, point.y)?.lastPathComponent as? ThinClientProjectViewNode
    // Dropping outside any node, or on the root, which has no id, does nothing.
    val targetId = target?.id ?: return
    if (sourceIds.isEmpty()) return
    pane.createLifetime().launchBackground {
      val result = RemoteFileDndUtils.scheduleRunDndActionOnBackend(pane, RdProjectViewDndDrop(sourceIds, targetId))
      if (result is RdProjectViewDndRejected) LOG.info("drop rejected: ${result.reason}")
    }
  }

  companion object {
    private val LOG = Logger.getInstance(ThinClientDnDTarget::class.java)
  }
}
