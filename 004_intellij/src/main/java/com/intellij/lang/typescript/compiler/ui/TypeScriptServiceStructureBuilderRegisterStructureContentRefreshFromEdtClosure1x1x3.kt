/*
 * A suspend block that ignores its scope and asks the structure tree model to rebuild from its
 * structure.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.ui.tree.StructureTreeModel
import kotlinx.coroutines.CoroutineScope

internal class TypeScriptServiceStructureBuilderRegisterStructureContentRefreshFromEdtClosure1x1x3(
  private val treeModel: StructureTreeModel<TypeScriptServiceStructure>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Makes the tree re-read the structure's current data without running on the calling
    // coroutine.
    treeModel.invalidateAsync()
  }
}
