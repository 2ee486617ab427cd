/*
 * Checks how the snapshot generator turns the registered shop data source into a model, depending
 * on the data store it is given. A custom store with a schema name yields only that schema's
 * tables, views and sequences, without the migration-history and system tables. An IDE store,
 * matched by its data source id rather than its own id, yields every schema. The launcher must run
 * before Host.project is read, and the data source must be added before loading.
 */
package com.intellij.re

import com.intellij.jpa.jpb.model.core.model.DbProperties
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.model.CustomDataStore
import com.intellij.liquibase.database.IdeaDataStore
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class UltimateDbSnapshotGeneratorTest {
    private val postgres = DbProperties(DbType.POSTGRES)

    @Test
    fun loadModelKeepsTheChosenSchemaAndDropsMigrationTables(@TempDir dir: File) {
        Launcher.run(dir)
        val project = Host.project!!
        ShopDatabase.addTo(project)
        val generator = UltimateDbSnapshotGenerator.getInstance(project)!!

        // The first argument, shop-ds, ties this store to the data source, and public selects the
        // schema.
        val publicOnly = generator.loadModel(CustomDataStore("shop-ds", "shop", postgres, "public", "shop"))
        assertEquals(listOf("customers", "orders", "order_lines", "order_totals"), publicOnly.relations.map { it.name })
        assertEquals(listOf("orders_seq"), publicOnly.sequences.map { it.name })
        assertEquals(listOf("customers"), publicOnly.relations.first { it.name == "orders" }.let { it as liquibase.structure.core.Table }
            .outgoingForeignKeys.map { it.primaryKeyTable.name })

        // A store of the tool's own data source keeps every schema; it matches through its data source id.
        val whole = generator.loadModel(IdeaDataStore("other-id", "shop", postgres, "shop-ds"))
        assertEquals(listOf("customers", "orders", "order_lines", "order_totals", "log"), whole.relations.map { it.name })
        assertEquals(listOf("orders_seq", "log_seq"), whole.sequences.map { it.name })

        // Schema names compare exactly, and a store of no data source reads nothing.
        assertEquals(emptyList<String>(), generator.loadModel(CustomDataStore("shop-ds", "shop", postgres, "PUBLIC", null)).relations.map { it.name })
        // No data source has the id missing, so the generator returns the shared empty model
        // itself, not a new empty one.
        assertSame(DbSnapshotModel.EMPTY_MODEL, generator.loadModel(CustomDataStore("missing", "x", postgres, null, null)))
    }
}
