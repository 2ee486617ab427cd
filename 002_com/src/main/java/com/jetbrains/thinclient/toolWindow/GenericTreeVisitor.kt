package com.jetbrains.thinclient.toolWindow

import com.intellij.ui.tree.TreeVisitor
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath

/** Finds the node with [id] in a tree whose nodes tell their ids, going down the chain of its ancestors. */
open class GenericTreeVisitor(private val id: Int, private val parentOf: (Int) -> Int?) : TreeVisitor {
  /** A tree node that has an id. */
  interface Node {
    val nodeId: Int?
  }

  /**
   * Computed on the first visit, walking up from id until parentOf returns null.
   */
  private val ancestors: Set<Int> by lazy { generateSequence(parentOf(id)) { parentOf(it) }.toSet() }

  override fun visit(path: TreePath): TreeVisitor.Action {
    val component = path.lastPathComponent
    // Accepts a node directly or as the user object of a DefaultMutableTreeNode.
    val node = component as? Node ?: (component as? DefaultMutableTreeNode)?.userObject as? Node
    // A node without an id is entered only when it is the tree root, and is skipped elsewhere.
    val nodeId = node?.nodeId ?: return if (path.parentPath == null) TreeVisitor.Action.CONTINUE else TreeVisitor.Action.SKIP_CHILDREN
    // Descends only through ancestors of id and stops at the node itself.
    return when (nodeId) {
      id -> TreeVisitor.Action.INTERRUPT
      in ancestors -> TreeVisitor.Action.CONTINUE
      else -> TreeVisitor.Action.SKIP_CHILDREN
    }
  }
}
