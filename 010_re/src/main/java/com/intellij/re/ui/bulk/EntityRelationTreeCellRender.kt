package com.intellij.re.ui.bulk

import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.ui.CheckboxTree
import javax.swing.JTree

/**
 * Shows a relation with the entity it maps to, and a section with its size. The text that matches the
 * filter is shown in brackets.
 */
class EntityRelationTreeCellRender(private val ormFramework: OrmFramework, private val filterSupplier: () -> String) :
    CheckboxTree.CheckboxTreeCellRenderer() {

    override fun customizeRenderer(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean) {
        when (value) {
            is RelationNode -> {
                val name = value.relation.name
                val filter = filterSupplier()
                // An empty filter would match at index 0 and wrap nothing in brackets, so it
                // counts as no match.
                val start = if (filter.isEmpty()) -1 else name.indexOf(filter, ignoreCase = true)
                // The brackets keep the name's own case, e.g. "product_tags" with filter "TAG"
                // starts at 8 and shows "product_[tag]s".
                textRenderer.append(if (start < 0) name else name.substring(0, start) + "[" + name.substring(start, start + filter.length) + "]" + name.substring(start + filter.length))
                textRenderer.append(" → " + value.entityName)
            }
            is SectionRelationsNode -> textRenderer.append(value.toString())
            else -> textRenderer.append(value?.toString() ?: "")
        }
    }
}
