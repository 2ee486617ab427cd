/*
 * Nodes hold no children of their own. Each call to getChildren scans every item of the pane's
 * model for those whose parent id equals this node's id, and the root's id is null.
 */
package com.jetbrains.thinclient.projectView.nodes

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdProjectViewAsyncPane
import com.jetbrains.codeWithMe.model.RdProjectViewItem
import com.jetbrains.thinclient.toolWindow.GenericTreeVisitor

/** A node of the host's pane; the root, which the tree does not show, has no item. */
class ThinClientProjectViewNode(project: Project, val model: RdProjectViewAsyncPane, val item: RdProjectViewItem?) :
  AbstractTreeNode<RdProjectViewItem?>(project, item), GenericTreeVisitor.Node {
  val id: Int? get() = item?.id

  override val nodeId: Int? get() = id

  /**
   * For example, items 5 and 3 with no parent and item 7 under 5 give the root the children 3 and
   * 5, and give node 5 the child 7.
   */
  override fun getChildren(): List<ThinClientProjectViewNode> =
    model.items.values.filter { it.parentId == id }.sortedBy { it.id }.map { ThinClientProjectViewNode(project, model, it) }

  override fun equals(other: Any?): Boolean = other is ThinClientProjectViewNode && other.model === model && other.id == id

  override fun hashCode(): Int = id ?: -1

  override fun toString(): String = item?.text.orEmpty()
}
