/*
 * Shows a loading state only for slow refreshes. After a 500 ms delay it launches
 * ShowLoadingStateUpdate on the EDT, so cancelling this coroutine within the delay leaves the tree
 * untouched.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.openapi.application.EDT
import com.intellij.ui.tree.StructureTreeModel
import com.intellij.ui.treeStructure.Tree
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TypeScriptServiceStructureBuilderRegisterStructureContentRefreshFromEdtShowLoadingClosure1x1(
    private val structure: TypeScriptServiceStructure,
    private val tree: Tree,
    private val treeModel: StructureTreeModel<TypeScriptServiceStructure>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500)
        // The update runs on the EDT because it changes Swing tree text.
        scope.launch(Dispatchers.EDT) {
            ShowLoadingStateUpdate(structure, tree, treeModel).update()
        }
    }
}
