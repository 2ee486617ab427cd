/*
 * A suspend block that ignores its scope and sets the tree's empty-state text to the message
 * saying the service is not started.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.ui.treeStructure.Tree
import kotlinx.coroutines.CoroutineScope

internal class TypeScriptServiceStructureBuilderRegisterStructureContentRefreshFromEdtClosure1x1x1(
  private val tree: Tree,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // This text appears only while the tree has nothing to show.
    tree.emptyText.text = JavaScriptBundle.message("status.text.service.is.not.started")
  }
}
