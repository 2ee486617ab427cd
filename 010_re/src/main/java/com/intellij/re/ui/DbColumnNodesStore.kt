package com.intellij.re.ui

/**
 * The column nodes of one table: columns already mapped by the entity, new columns, and the references
 * that other tables make to it.
 */
class DbColumnNodesStore {
    var migratedColumnNodes: List<DbColumnTreeNode> = emptyList()
    var newColumnNodes: List<DbColumnTreeNode> = emptyList()
    var referenceColumns: List<DbColumnTreeNode> = emptyList()

    /**
     * Recomputed on each read. Rows appear as migrated, then new, then references.
     */
    val allNodes: List<DbColumnTreeNode>
        get() = migratedColumnNodes + newColumnNodes + referenceColumns
}
