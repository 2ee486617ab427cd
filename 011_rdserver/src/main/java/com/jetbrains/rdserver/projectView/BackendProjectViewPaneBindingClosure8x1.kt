/*
 * Defers a selection request from the frontend as a suspending function of a coroutine scope.
 */
package com.jetbrains.rdserver.projectView

import com.jetbrains.codeWithMe.model.RdProjectViewSelectByFileId
import com.jetbrains.codeWithMe.model.RdProjectViewSelectByPath
import com.jetbrains.codeWithMe.model.RdProjectViewSelectFromFrontend
import kotlinx.coroutines.CoroutineScope

internal class BackendProjectViewPaneBindingClosure8x1(private val binding: BackendProjectViewPaneBinding, private val request: RdProjectViewSelectFromFrontend) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // The request's subtype decides which locator is filled: a by-file-id request passes its
    // fileId and a null path, a by-path request passes a null fileId and its path, and any other
    // subtype passes both as null.
    binding.selectFromFrontend((request as? RdProjectViewSelectByFileId)?.fileId, (request as? RdProjectViewSelectByPath)?.path, request.requestFocus)
  }

}
