/*
 * A suspend block that ignores its scope and sets the tree's empty-state text to the message
 * saying the project structure is not available.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.ui.treeStructure.Tree
import kotlinx.coroutines.CoroutineScope

internal class TypeScriptServiceStructureBuilderRegisterStructureContentRefreshFromEdtClosure1x1x2(
  private val tree: Tree,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // This replaces whatever empty-state text was there, such as a loading message.
    tree.emptyText.text = JavaScriptBundle.message("status.text.project.structure.isn.t.available")
  }
}
