/*
 * Suspending callable that reports a model-node selection change through the binding's publisher.
 */
package com.jetbrains.rdserver.projectView

import com.intellij.ide.util.treeView.AbstractTreeNode
import kotlinx.coroutines.CoroutineScope

internal class BackendProjectViewPaneBindingSelectSuspendingClosure6(
  private val binding: BackendProjectViewPaneBinding, 
  private val modelNode: AbstractTreeNode<*>, 
  ) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The binding itself is passed as the first event argument, next to the selected node, and the
    // coroutine scope is unused.
    binding.publisher()
      .onModelSelectionChanged(binding, modelNode)
  } 
}
