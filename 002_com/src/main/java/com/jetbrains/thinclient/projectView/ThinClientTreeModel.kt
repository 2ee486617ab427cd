/*
 * Presents the host's project view as a Swing tree model whose nodes are built again from the
 * pane's model on every query rather than cached. getChild, getChildCount and getIndexOfChild each
 * ask a node for its children anew. Nodes are equal when they share the model and id, so indexOf
 * finds a freshly built child that matches the one the tree holds. refresh and invalidate only
 * fire events, and the registered listeners then read the model again.
 */
package com.jetbrains.thinclient.projectView

import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.SwingUtilities
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/** The nodes of the host's pane as a tree, read from its model each time. */
class ThinClientTreeModel(binding: ThinClientProjectViewPaneBinding) : TreeModel {
  private val root = ThinClientProjectViewNode(binding.project, binding.model, null)
  /**
   * Copy-on-write, so a listener can be added or removed while refresh is iterating over the list.
   */
  private val listeners = CopyOnWriteArrayList<TreeModelListener>()

  override fun getRoot(): Any = root

  override fun getChild(parent: Any?, index: Int): Any = (parent as ThinClientProjectViewNode).children[index]

  override fun getChildCount(parent: Any?): Int = (parent as? ThinClientProjectViewNode)?.children?.size ?: 0

  override fun isLeaf(node: Any?): Boolean = getChildCount(node) == 0

  override fun valueForPathChanged(path: TreePath?, newValue: Any?) {}

  override fun getIndexOfChild(parent: Any?, child: Any?): Int = (parent as? ThinClientProjectViewNode)?.children?.indexOf(child) ?: -1

  override fun addTreeModelListener(l: TreeModelListener) {
    listeners += l
  }

  override fun removeTreeModelListener(l: TreeModelListener) {
    listeners -= l
  }

  /** Reads the whole tree again. */
  fun invalidate() {
    refresh(listOf(TreePath(root)), true)
  }

  /** Reads the nodes of [paths] again, with what is below them when [structure] is set. */
  fun refresh(paths: List<TreePath>, structure: Boolean) {
    for (path in paths) {
      val event = TreeModelEvent(this, path)
      // A structure change makes listeners read everything under the path again; a node change
      // covers only the nodes themselves.
      listeners.forEach { if (structure) it.treeStructureChanged(event) else it.treeNodesChanged(event) }
    }
  }

  fun runOrInvokeLater(block: () -> Unit) {
    // On the event thread the block runs at once; from any other thread it is queued to run there
    // later.
    if (SwingUtilities.isEventDispatchThread()) block() else SwingUtilities.invokeLater(block)
  }
}
