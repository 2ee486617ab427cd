/*
 * Suspending callable that navigates each stored tree node in list order, passing on the request's
 * focus flag, with the whole loop held inside a single write-intent read action.
 */
package com.jetbrains.rdserver.projectView

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.application.writeIntentReadAction
import com.jetbrains.codeWithMe.model.RdProjectViewNavigation
import kotlinx.coroutines.CoroutineScope

internal class BackendProjectViewPaneBindingNavigateSuspendingClosure3(
  private val modelNodes: List<AbstractTreeNode<*>>, 
  private val navigationRequest: RdProjectViewNavigation, 
  ) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Navigation touches the model, so it runs under a write-intent read action
    writeIntentReadAction {
      // An empty node list does nothing, and an exception from one node skips the remaining nodes.
      for (it in modelNodes) {
        it.navigate(navigationRequest.requestFocus)
      }
    }
  } 
}
