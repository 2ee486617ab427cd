package com.intellij.re.ui.bulk

import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.ui.CheckedTreeNode
import liquibase.structure.core.Relation

/**
 * A table or view of the data store, with the name of the entity it maps to and, for a mapped
 * relation, the ORM entity that maps it.
 */
class RelationNode(val relation: Relation, var entityName: String, val ormEntity: OrmEntity? = null) : CheckedTreeNode(relation) {
    /** True when the other section holds the same table. */
    var isLinked: Boolean = false

    /**
     * The tree shows the bare relation name; the renderer adds the entity name itself.
     */
    override fun toString(): String = relation.name
}
