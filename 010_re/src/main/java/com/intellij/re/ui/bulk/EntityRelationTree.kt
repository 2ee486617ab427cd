/*
 * Shows entity relations as a checkbox tree, grouped under three section nodes (mapped relations,
 * tables and views) that hang from one root node. The constructor builds the sections.
 * initRelations must then fill them from three lists before filter, isNodeVisible or
 * isTableSelected can give useful results. Both filter and initRelations notify the Swing model so
 * the view redraws, and only one node can be selected at a time.
 */
package com.intellij.re.ui.bulk

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.project.Project
import com.intellij.ui.CheckboxTree
import com.intellij.ui.CheckedTreeNode
import com.intellij.util.ui.tree.TreeUtil
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreePath
import javax.swing.tree.TreeSelectionModel

/**
 * The renderer gets the ORM framework and the filter supplier. rootNode defaults to a fresh node
 * and is the model root that every section is attached to.
 */
open class EntityRelationTree(val project: Project,
                         ormFramework: OrmFramework,
                         filterSupplier: () -> String,
                         private val rootNode: CheckedTreeNode = CheckedTreeNode("root_node")) :
    CheckboxTree(EntityRelationTreeCellRender(ormFramework, filterSupplier), rootNode) {

    val mappedRelationsNode: SectionRelationsNode
    val tablesNode: SectionRelationsNode
    val viewsNode: SectionRelationsNode

    init {
        mappedRelationsNode = SectionRelationsNode(JpaModelBundle.message("mapped.relations"))
        // The mapped relations section starts disabled, and nothing in this class enables it
        // again.
        mappedRelationsNode.isEnabled = false

        tablesNode = SectionRelationsNode(ormFramework.naming.tables)

        viewsNode = SectionRelationsNode(JpaModelBundle.message("views"))

        rootNode.add(mappedRelationsNode)
        rootNode.add(tablesNode)
        // Views are attached only when the framework supports them, but viewsNode is still filled
        // and filtered below, so isNodeVisible may consult a section that is not in the tree.
        if (ormFramework.mappingFeatures.views) {
            rootNode.add(viewsNode)
        }

        selectionModel.selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION
    }

    val selectedNode: CheckedTreeNode?
        get() {
            val path = selectionPath
            val component = path?.lastPathComponent
            return component as? CheckedTreeNode
        }

    fun initRelations(mappedRelationsNodes: List<RelationNode>, tablesNodes: List<RelationNode>, viewsNodes: List<RelationNode>) {
        // The mapped and tables sections each also receive the other section's list, while views
        // get only their own.
        mappedRelationsNode.setRelations(mappedRelationsNodes, tablesNodes)
        tablesNode.setRelations(tablesNodes, mappedRelationsNodes)
        viewsNode.setRelations(viewsNodes)
        // An empty views list disables the section and clears its check, so no views stay
        // selected.
        viewsNode.isEnabled = viewsNodes.isNotEmpty()
        if (!viewsNode.isEnabled) {
            viewsNode.isChecked = false
        }
        // The structure change is fired once from the root after every section is refilled, and
        // then only the tables section is expanded.
        updateNode(rootNode)
        expandPath(TreePath(tablesNode.path))
    }

    fun updateNode(node: DefaultMutableTreeNode) {
        (model as DefaultTreeModel).nodeStructureChanged(node)
    }

    fun isNodeVisible(relationNode: RelationNode): Boolean {
        return mappedRelationsNode.isNodeVisible(relationNode) ||
                tablesNode.isNodeVisible(relationNode) ||
                viewsNode.isNodeVisible(relationNode)
    }

    /**
     * Each section filters its own children, then reload rebuilds the whole view and expandAll
     * opens every node so the matches show.
     */
    fun filter(filter: String?) {
        mappedRelationsNode.filterNodes(filter)
        tablesNode.filterNodes(filter)
        viewsNode.filterNodes(filter)

        (model as DefaultTreeModel).reload()
        TreeUtil.expandAll(this)
    }

    /**
     * Views are not consulted, so a name found only among views yields false.
     */
    fun isTableSelected(table: String): Boolean {
        return mappedRelationsNode.isRelationSelected(project, table) || tablesNode.isRelationSelected(project, table)
    }
}
