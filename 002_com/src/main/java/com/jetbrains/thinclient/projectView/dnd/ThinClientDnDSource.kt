package com.jetbrains.thinclient.projectView.dnd

import com.intellij.ide.dnd.DnDSource
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.awt.Point

/** Drags the selected nodes of the pane, or the node under the mouse; carries their ids. */
internal class ThinClientDnDSource(private val pane: ThinClientProjectViewPane) : DnDSource {
  override fun startDragging(dragOrigin: Point): Any? {
    val tree = pane.tree
    val path = tree.getPathForLocation(dragOrigin.x, dragOrigin.y) ?: return null
    // Dragging a selected node carries the whole selection. Dragging an unselected node carries
    // only that node.
    val paths = if (tree.isPathSelected(path)) tree.selectionPaths.orEmpty().toList() else listOf(path)
    // Null when no node is under the point, or when none of the nodes has an id, as with the root.
    return paths.mapNotNull { (it.lastPathComponent as? ThinClientProjectViewNode)?.id }.ifEmpty { null }
  }
}
