/*
 * Builds the column tree for the table orders against an existing entity, shop.Order, and checks
 * how the columns are split. Columns that the entity already maps become migrated nodes, which are
 * checked and disabled. Unmapped columns become new nodes, unchecked, each with a mapping kind and
 * a Java type. Tables that reference orders add reference columns. The test then checks that a
 * bigint foreign key switched to basic takes the referenced key's type, and that a column with no
 * type makes the helper throw instead of building the tree.
 */
package com.intellij.re.ui

import com.intellij.jpa.jpb.model.core.model.DbProperties
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.model.Datatypes.BasicDatatype
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.ui.entity.EntityAttributeContext
import com.intellij.liquibase.database.IdeaDataStore
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.re.ShopDatabase
import com.intellij.re.SnapshotDeserializationException
import com.intellij.re.UltimateDbSnapshotGenerator
import kotlinx.coroutines.runBlocking
import launcher.Host
import launcher.Launcher
import liquibase.structure.core.Column
import liquibase.structure.core.Table
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.JComboBox

class ReColumnsTreeHelperTest {
    @Test
    fun columnNodesMarkExistingAndNewAttributes(@TempDir dir: File) {
        File(dir, "src/main/java/shop").mkdirs()
        // A real class is needed so that JavaPsiFacade can find shop.Order as the entity's PSI.
        File(dir, "src/main/java/shop/Order.java").writeText("package shop;\n\npublic class Order {\n}\n")
        Launcher.run(dir)
        val project = Host.project!!
        ShopDatabase.addTo(project)
        // The IDE store gives no schema, so relations of both schemas are loaded.
        val relations = UltimateDbSnapshotGenerator.getInstance(project)!!
            .loadModel(IdeaDataStore("shop-ds", "shop", DbProperties(DbType.POSTGRES), "shop-ds")).relations
        val orderClass = JavaPsiFacade.getInstance(project).findClass("shop.Order", GlobalSearchScope.projectScope(project))!!
        // The attribute's column is given as totalAmount, yet the assertion below pairs it with
        // total_amount, so matching does not require the exact column name.
        val order = EntityPsi(orderClass, "orders", listOf(
            EntityAttributeModel("id", BasicDatatype.Long).apply { column = "id"; isId = true },
            EntityAttributeModel("totalAmount", BasicDatatype.BigDecimal).apply { column = "totalAmount" },
        ))
        val helper = ReColumnsTreeHelper.getInstance(project)

        val store = runBlocking {
            // createDbColumnNodes suspends, hence runBlocking; the full relation list is what lets
            // order_lines show up as a reference to orders.
            helper.createDbColumnNodes(relations.first { it.name == "orders" }, order, null, DbType.POSTGRES, relations, emptyList(), JpaOrmFramework)
        }
        assertEquals(listOf("id=id", "total_amount=totalAmount"), store.migratedColumnNodes.map { "${it.name}=${it.attributeName}" })
        // All migrated nodes are checked and cannot be unchecked.
        assertEquals(listOf(true to false), store.migratedColumnNodes.map { it.isChecked to it.isEnabled }.distinct())
        assertEquals(
            listOf("note Basic java.lang.String true", "area Todo java.lang.String true", "customer_id ManyToOne shop.Customers false"),
            store.newColumnNodes.map { "${it.name} ${it.attrMappingType} ${it.javaType} ${it.javaTypeExists}" })
        assertEquals(listOf(false), store.newColumnNodes.map { it.isChecked }.distinct())
        // order_lines.order_id points at orders, which gives a OneToMany collection named after
        // that table.
        assertEquals(listOf("orderLines OneToMany shop.OrderLines"), store.referenceColumns.map { "${it.name} ${it.attrMappingType} ${it.javaType}" })
        // The bigint foreign key switched to a basic column takes the referenced key's type.
        val table = DbColumnsTable(store.newColumnNodes, "shop", EntityAttributeContext(project, JpaOrmFramework))
        // Row 2 is customer_id; the type changes as soon as the item is selected, without stopping
        // the edit.
        table.editCellAt(2, 3)
        (table.editorComponent as JComboBox<*>).selectedItem = AttrMappingType.Basic
        assertEquals("java.lang.Long", store.newColumnNodes[2].javaType)

        // A column that the snapshot gives no type is reported, and the tree is not built.
        val broken = Table(null, "public", "broken").addColumn(Column("x"))
        assertThrows(SnapshotDeserializationException::class.java) {
            runBlocking { helper.createDbColumnNodes(broken, order, null, DbType.POSTGRES, listOf(broken), emptyList(), JpaOrmFramework) }
        }
    }
}
