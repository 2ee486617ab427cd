package com.jetbrains.rdserver.actions.timestamps

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rdserver.projectView.BackendProjectViewPaneBinding

/** The nodes that a client selected in its view of a project view pane, by the ids that the pane's binding gave them. */
class BackendProjectViewSelection(private val binding: BackendProjectViewPaneBinding, private val ids: List<Int>) {
  /** The selected nodes, in the order the client selected them; none for a session of another project. */
  fun getNodes(session: ClientProjectSession): List<AbstractTreeNode<*>> =
    if (session.project != binding.project) emptyList() else ids.mapNotNull(binding::nodeById)
}
