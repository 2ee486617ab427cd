/*
 * Panel adapter whose refresh just runs the given Runnable, whose name reads STRUCTURE_NAME on
 * each access, and whose dispose does nothing.
 */
package com.intellij.lang.typescript.compiler.ui

class TypeScriptServiceStructureBuilderRegisterStructureContentResultClosure internal constructor(
    private val refreshFromEdt: Runnable
) : TypeScriptToolWindowPanel {

    override fun refresh() {
        refreshFromEdt.run()
    }

    override val name: String
        get() = TypeScriptServiceStructureBuilder.STRUCTURE_NAME.get()

    override fun dispose() {}
}
