/*
 * Builds a fixed database model for the tests and registers it with the project's local data
 * source manager, so that stores naming the id shop-ds find it. One catalog holds two schemas. The
 * schema public holds three linked tables, a view, two migration-history tables, a system table
 * and a sequence, and the schema audit holds one table and one sequence. The tests expect the view
 * and the audit objects to be kept or dropped depending on the store a model is loaded through,
 * and expect the history and system tables never to appear.
 */
package com.intellij.re

import com.intellij.database.dataSource.AbstractDataSource
import com.intellij.database.dataSource.LocalDataSourceManager
import com.intellij.database.model.DasForeignKey
import com.intellij.database.model.DasNamespace
import com.intellij.database.model.DasSequence
import com.intellij.database.model.DasTable
import com.intellij.database.model.ObjectKind
import com.intellij.openapi.project.Project

/**
 * A data source of a small shop database, as the database tool would read it: catalog "shop" with the
 * schemas "public" and "audit".
 */
object ShopDatabase {
    /**
     * Each call builds a new set of model objects and adds another data source; the tests look it
     * up through the default id shop-ds.
     */
    fun addTo(project: Project, id: String = "shop-ds"): AbstractDataSource {
        val dataSource = AbstractDataSource(id, "shop", "jdbc:postgresql://localhost/shop")
        val catalog = DasNamespace("shop", ObjectKind.DATABASE, null)
        val public = DasNamespace("public", ObjectKind.SCHEMA, catalog)
        val audit = DasNamespace("audit", ObjectKind.SCHEMA, catalog)
        val customers = DasTable("customers", public).addColumn("id", "bigint", true).addColumn("name", "varchar(100)")
        // Primary keys list column names, so they must match columns added above.
        customers.primaryKey += "id"
        val orders = DasTable("orders", public).addColumn("id", "bigint", true).addColumn("total_amount", "numeric(10,2)")
            .addColumn("customer_id", "bigint").addColumn("note", "text").addColumn("area", "geometry")
        orders.primaryKey += "id"
        // orders.customer_id points at customers.id; the tests see this as the outgoing key of
        // orders and as its ManyToOne attribute customer.
        orders.foreignKeys += DasForeignKey("orders_customer_fk", listOf("customer_id"), "customers", listOf("id"))
        val orderLines = DasTable("order_lines", public).addColumn("id", "bigint", true).addColumn("order_id", "bigint")
        orderLines.primaryKey += "id"
        orderLines.foreignKeys += DasForeignKey("order_lines_order_fk", listOf("order_id"), "orders", listOf("id"))
        // Only these objects enter the model; order_lines pointing at orders is what gives orders
        // its OneToMany reference orderLines in the column tree test.
        dataSource.modelObjects += listOf(
            customers, orders, orderLines,
            DasTable("order_totals", public, isView = true).addColumn("total", "numeric"),
            DasTable("DATABASECHANGELOG", public).addColumn("id", "varchar(255)"),
            DasTable("flyway_schema_history", public).addColumn("version", "varchar(50)"),
            DasTable("pg_class", public, isSystem = true).addColumn("oid", "int"),
            DasTable("log", audit).addColumn("id", "bigint"),
            DasSequence("orders_seq", public),
            DasSequence("log_seq", audit),
        )
        LocalDataSourceManager.getInstance(project).addDataSource(dataSource)
        return dataSource
    }
}
