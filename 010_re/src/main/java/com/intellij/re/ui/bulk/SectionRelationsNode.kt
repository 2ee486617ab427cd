package com.intellij.re.ui.bulk

import com.intellij.jpa.jpb.model.model.DbIdentifierHelper
import com.intellij.openapi.project.Project
import com.intellij.ui.CheckedTreeNode

/**
 * A section of the relation tree: its relations, of which those that pass the filter are shown.
 */
class SectionRelationsNode(val name: String) : CheckedTreeNode(name) {
    var relations: List<RelationNode> = emptyList()
        private set

    /** Sets the relations; those whose table is also among [linkedRelations] are marked as linked. */
    fun setRelations(relations: List<RelationNode>, linkedRelations: List<RelationNode> = emptyList()) {
        this.relations = relations
        relations.forEach { node ->
            node.isLinked = linkedRelations.any { DbIdentifierHelper.compareIdentifier(it.relation.name, node.relation.name) }
        }
        // A new list always starts unfiltered, so any filter in use is dropped.
        filterNodes(null)
    }

    /** Shows the relations whose name holds [filter], ignoring case; all of them when it is blank. */
    fun filterNodes(filter: String?) {
        // Children are rebuilt from the full list each time, so hidden nodes are kept and come
        // back when the filter widens.
        removeAllChildren()
        relations.filter { filter.isNullOrBlank() || it.relation.name.contains(filter, ignoreCase = true) }.forEach { add(it) }
    }

    /**
     * A node is shown exactly when the last filterNodes call added it under this section.
     */
    fun isNodeVisible(relationNode: RelationNode): Boolean = relationNode.parent === this

    /**
     * Checked relations count even when the filter hides them.
     */
    fun isRelationSelected(project: Project, table: String): Boolean =
        relations.any { it.isChecked && DbIdentifierHelper.compareIdentifier(it.relation.name, table) }

    /**
     * The count is of all relations, not only the shown ones.
     */
    override fun toString(): String = "$name (${relations.size})"
}
