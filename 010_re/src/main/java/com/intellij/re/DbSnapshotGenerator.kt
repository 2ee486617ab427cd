package com.intellij.re

import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore

/**
 * Reads the tables and sequences of a data store into a snapshot model.
 */
interface DbSnapshotGenerator {
    /**
     * The dialog reads only the relations of the returned model.
     */
    fun loadModel(dataStore: AbstractRdbmsStore): DbSnapshotModel
}
