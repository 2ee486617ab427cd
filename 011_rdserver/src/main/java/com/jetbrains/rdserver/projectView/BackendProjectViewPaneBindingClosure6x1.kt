/*
 * Packages one drag-and-drop request with its binding as a suspending function of a coroutine
 * scope, so it can be run later.
 */
package com.jetbrains.rdserver.projectView

import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndResult
import kotlinx.coroutines.CoroutineScope

internal class BackendProjectViewPaneBindingClosure6x1(private val binding: BackendProjectViewPaneBinding, private val dndRequest: AbstractRdProjectViewDndAction) : suspend (CoroutineScope) -> AbstractRdProjectViewDndResult {

  override suspend fun invoke(scope: CoroutineScope): AbstractRdProjectViewDndResult {
    // The scope argument is unused; the result is whatever dragAndDropSuspending returns for the
    // captured request.
    return binding.dragAndDropSuspending(dndRequest)
  }

}
