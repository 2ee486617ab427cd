package com.intellij.re

import liquibase.structure.core.Relation
import liquibase.structure.core.Sequence

/**
 * The tables, views and sequences read from a data store.
 */
class DbSnapshotModel(val relations: List<Relation>, val sequences: List<Sequence>) {
    companion object {
        /**
         * One shared instance with both lists empty, for when nothing is read.
         */
        val EMPTY_MODEL = DbSnapshotModel(emptyList(), emptyList())
    }
}
