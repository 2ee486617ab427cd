/*
 * Wraps an action so that, when invoked, it runs under a modal progress dialog that the user can
 * cancel, owned by the given Swing component. The scope passed to invoke is ignored, and
 * runWithModalProgressBlocking blocks until action returns its result.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.TaskCancellation
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import javax.swing.JComponent
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.Nls

/**
 * Runs [action] under a cancellable modal progress owned by [component].
 */
internal class NodeDownloadServiceRunUnderProgressClosure2<T>(private val component: JComponent, private val title: @Nls String, private val action: suspend CoroutineScope.() -> T) : suspend (CoroutineScope) -> T {
  override suspend fun invoke(scope: CoroutineScope): T {
    val owner = ModalTaskOwner.component(component)
    // The value returned by action is passed back unchanged.
    return runWithModalProgressBlocking(owner, title, TaskCancellation.cancellable(), action)
  }
}
