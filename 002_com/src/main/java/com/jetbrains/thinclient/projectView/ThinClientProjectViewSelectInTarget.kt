/*
 * Asks the host which node of its project view shows a file, then selects that node in the
 * client's pane. canSelect accepts any context that has a file. selectIn sends the file's path and
 * the focus flag over the pane's model and waits for the host's answer. It then completes the
 * returned promise with the tree path that pane.select yields, or with an error.
 */
package com.jetbrains.thinclient.projectView

import com.intellij.ide.SelectInContext
import com.intellij.ide.SelectInTarget
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createLifetime
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.codeWithMe.model.RdProjectViewSelectByPath
import com.jetbrains.rd.framework.RdTaskResult
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import javax.swing.tree.TreePath

/** Selects a file in the pane: the host says which of its nodes shows it. */
internal class ThinClientProjectViewSelectInTarget(private val pane: ThinClientProjectViewPane) : SelectInTarget {
  override fun canSelect(context: SelectInContext): Boolean = context.virtualFile != null

  override fun selectIn(context: SelectInContext, requestFocus: Boolean) {
    selectIn(context.project, context.virtualFile, requestFocus)
  }

  fun selectIn(project: Project, file: VirtualFile, requestFocus: Boolean): Promise<TreePath?> {
    val promise = AsyncPromise<TreePath?>()
    val lifetime = pane.createLifetime()
    val task = pane.binding.model.selectFromFrontend.start(lifetime, RdProjectViewSelectByPath(file.path, requestFocus))
    task.result.advise(lifetime) { result ->
      when (result) {
        // A null result means the host has not answered yet; the promise stays pending until a
        // real result arrives.
        null -> {}
        is RdTaskResult.Success -> pane.select(result.value, requestFocus)
          .onSuccess { promise.setResult(it) }
          .onError { promise.setError(it) }
        else -> promise.setError("the host shows no node of ${file.path}")
      }
    }
    return promise
  }
}
