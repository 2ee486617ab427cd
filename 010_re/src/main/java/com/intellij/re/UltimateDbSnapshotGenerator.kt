/*
 * Builds a snapshot of database tables and sequences for a relational data store. It finds the IDE
 * data source whose id matches the store. It keeps only the non-system objects that fall within
 * the store's schema and catalog, and it drops migration bookkeeping tables. The rest is converted
 * into snapshot relations and sequences inside the plugin class loader. If no data source matches
 * the store, the shared empty model is returned and nothing is read.
 */
package com.intellij.re

import com.intellij.database.dataSource.AbstractDataSource
import com.intellij.database.model.DasDataSource
import com.intellij.database.model.DasObject
import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.util.DasUtil
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.model.CustomDataStore
import com.intellij.liquibase.common.runWithPluginClassLoader
import com.intellij.liquibase.database.IdeaDataStore
import com.intellij.liquibase.database.ext.intellij.das.DasToDbObjectsConverter
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import liquibase.GlobalConfiguration

@Service(Service.Level.PROJECT)
class UltimateDbSnapshotGenerator(val project: Project) : DbSnapshotGenerator {

    companion object {
        /**
         * Compared case-insensitively with each table name, so a table called databasechangelog is
         * dropped just like DATABASECHANGELOG.
         */
        private val excludedTables = listOf("DATABASECHANGELOG", "DATABASECHANGELOGLOCK", "flyway_schema_history")

        /**
         * Returns the project-level instance of this service.
         */
        fun getInstance(project: Project): UltimateDbSnapshotGenerator? =
            project.getService(UltimateDbSnapshotGenerator::class.java)
    }

    override fun loadModel(dataStore: AbstractRdbmsStore): DbSnapshotModel {
        // The first data source whose unwrapped form matches the store wins; later matches are
        // ignored.
        val dasDataSource = DbPsiFacade.getInstance(project).dataSources.firstOrNull {
            getRealDataSource(it)?.let { realDataSource -> isSame(realDataSource, dataStore) } == true
        } ?: return DbSnapshotModel.EMPTY_MODEL
        val tables = DasToDbObjectsConverter.getNonSystemTables(dasDataSource)
            .filter { filterDasObjectByDataStore(it, dataStore) }
            .filter { table -> excludedTables.none { it.equals(table.name, true) } }
        val sequences = DasToDbObjectsConverter.getNonSystemSequences(dasDataSource)
            .filter { filterDasObjectByDataStore(it, dataStore) }
        return runWithPluginClassLoader {
            GlobalConfiguration.INCLUDE_CATALOG_IN_SPECIFICATION.currentValue
            val snapshotTables = DasToDbObjectsConverter
                .createRelations(tables, dataStore.dbProperties.type, null)
            val snapshotSequences = DasToDbObjectsConverter.createSequences(sequences)
            DbSnapshotModel(snapshotTables, snapshotSequences)
        }
    }

    /**
     * A DbDataSource is unwrapped to its delegate; anything that cannot be resolved to an
     * AbstractDataSource gives null, so loadModel skips it.
     */
    private fun getRealDataSource(dasDataSource: DasDataSource): AbstractDataSource? {
        return when (dasDataSource) {
            is AbstractDataSource -> dasDataSource
            is DbDataSource -> dasDataSource.delegate as? AbstractDataSource
            else -> null
        }
    }

    private fun filterDasObjectByDataStore(dasObject: DasObject, dataStore: AbstractRdbmsStore): Boolean {
        // Only a CustomDataStore carries a schema or catalog restriction; for any other store
        // every object is kept.
        if (dataStore !is CustomDataStore) return true
        return filterDasObjectByDataStore(dasObject, dataStore.customSchemaName, dataStore.ideaDbName)
    }

    /**
     * A null or blank name means no restriction at that level. For example, schema "public" with
     * catalog "" keeps public objects in any catalog and rejects objects in schema "sales". The
     * match is exact and case-sensitive, unlike the excluded-table check.
     */
    private fun filterDasObjectByDataStore(dasObject: DasObject, schemaName: String?, catalogName: String?): Boolean {
        val objectSchemaName = DasUtil.getSchema(dasObject)
        if (schemaName?.isNotBlank() == true && schemaName != objectSchemaName) return false
        val objectCatalogName = DasUtil.getCatalog(dasObject)
        if (catalogName?.isNotBlank() == true && catalogName != objectCatalogName) return false
        return true
    }

    private fun isSame(dasDataSource: DasDataSource, dataStore: AbstractRdbmsStore): Boolean {
        // A source matches on the store's id or, for an IdeaDataStore only, on its dsUniqueId.
        return dasDataSource.uniqueId == dataStore.id || (dataStore is IdeaDataStore && dasDataSource.uniqueId == dataStore.dsUniqueId)
    }
}
