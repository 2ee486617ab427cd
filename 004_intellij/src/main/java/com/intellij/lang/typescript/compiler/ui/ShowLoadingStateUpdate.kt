/*
 * Puts the structure tree into a loading state by clearing its held project structures and showing
 * a please-wait text.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.openapi.application.ApplicationBundle
import com.intellij.ui.tree.StructureTreeModel
import com.intellij.ui.treeStructure.Tree

class ShowLoadingStateUpdate(
    private val structure: TypeScriptServiceStructure,
    private val tree: Tree,
    private val treeModel: StructureTreeModel<TypeScriptServiceStructure>
) {
    fun update() {
        structure.structures = emptyMap()
        tree.emptyText.text = ApplicationBundle.message("label.loading.page.please.wait")
        // Asks the model to rebuild asynchronously so that the emptied structure is displayed.
        treeModel.invalidateAsync()
    }
}
