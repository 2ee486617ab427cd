/*
 * Runs the reverse engineering dialog for an existing entity class and checks the fields it adds
 * to the source. A stub provider, OrderMapping, is registered under three extension points. It
 * maps only shop.Order, to the table orders with a single id attribute, and places it in a unit
 * whose default data source is shop-ds. The headless answer checks two new columns of orders and
 * confirms, and the test then reads the rewritten file. For a class that the provider does not
 * map, showReDialog returns false.
 */
package com.intellij.re.util

import com.intellij.jpa.jpb.model.model.Datatypes.BasicDatatype
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.jpa.AbstractJpaOrmProvider
import com.intellij.jpa.jpb.model.orm.model.OrmAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.re.ShopDatabase
import com.intellij.re.ui.bulk.BulkReverseEngineeringDialog
import launcher.Extension
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class ReDialogUtilTest {
    /** The host JPA plug-in's view of one entity class, shop.Order, mapped to the table orders. */
    private class OrderMapping(private val orderClass: PsiClass) : OrmSearcher, OrmMappingProvider, OrmUnitsProvider, AbstractJpaOrmProvider {
        /**
         * The single entity; every lookup below compares against it, so any other class or entity
         * gets null.
         */
        val entity = OrmUtil.OrmPojoEntity(orderClass)
        val unit = object : OrmUnit {
            override val name = "shop"
            override val entities = listOf<OrmEntity>(entity)
            // Matches the id that ShopDatabase.addTo registers by default.
            override val defaultDataSourceId = "shop-ds"
        }

        override fun findEntityForClass(psiClass: PsiClass) = entity.takeIf { psiClass == orderClass }
        override fun findOrmUnitForEntity(ormEntity: OrmEntity) = unit.takeIf { ormEntity == entity }
        override fun findOrCreateEmbeddedEntity(psiClass: PsiClass): OrmEntity? = null
        override fun getTableName(ormEntity: OrmEntity) = "orders".takeIf { ormEntity == entity }
        /**
         * Builds a new model on each call with only the id attribute, so the other columns of
         * orders are left unmapped.
         */
        override fun getEntityModel(ormEntity: OrmEntity) = EntityModel("shop", "Order", "orders").apply {
            attributes += EntityAttributeModel("id", BasicDatatype.Long).apply { column = "id"; isId = true }
        }
        override fun findOrmAttributeForColumn(ormEntity: OrmEntity, column: String) = emptyList<OrmAttribute>()
        /**
         * Reports the framework as present in every module.
         */
        override fun isFrameworkPresent(module: Module) = true
        override fun getUnits(project: Project) = listOf(unit)
    }

    @AfterEach
    fun cancelDialogs() = DialogWrapper.setHeadlessAnswer { DialogWrapper.CANCEL_EXIT_CODE }

    @Test
    fun checkedNewColumnsBecomeFieldsOfTheExistingEntity(@TempDir dir: File) {
        val orderFile = File(dir, "src/main/java/shop/Order.java").apply { parentFile.mkdirs() }
        orderFile.writeText("package shop;\n\npublic class Order {\n    private Long id;\n}\n")
        Launcher.run(dir)
        val project = Host.project!!
        ShopDatabase.addTo(project)
        val facade = JavaPsiFacade.getInstance(project)
        val orderClass = facade.findClass("shop.Order", GlobalSearchScope.projectScope(project))!!
        val mapping = OrderMapping(orderClass)
        // One object serves all three points; it is added to the host's list under each point's
        // name, and the list is created if it is absent.
        listOf(OrmSearcher.EP_NAME, OrmMappingProvider.EP_NAME, OrmUnitsProvider.EP_NAME).forEach {
            Host.extensions.getOrPut(it.name) { ArrayList() }.add(Extension(emptyMap(), mapping))
        }
        // Checks two new columns of the only mapped relation and confirms; single fails if the
        // dialog lists any other mapped relation.
        DialogWrapper.setHeadlessAnswer { dialog ->
            val orders = (dialog as BulkReverseEngineeringDialog).relationTree.mappedRelationsNode.relations.single()
            dialog.getColumnNodes(orders).newColumnNodes.filter { it.name == "note" || it.name == "total_amount" }.forEach { it.isChecked = true }
            DialogWrapper.OK_EXIT_CODE
        }

        assertTrue(showReDialog(project, orderClass))
        val source = orderFile.readText()
        // Each new field gets a Column annotation with its column name and a fully qualified type.
        assertTrue("@jakarta.persistence.Column(name = \"note\")\n    private java.lang.String note;" in source, source)
        // New fields follow the existing ones, sorted by name.
        assertTrue(source.indexOf("private Long id;") < source.indexOf("note;") && source.indexOf("note;") < source.indexOf("totalAmount;"), source)
        // customer_id was left unchecked, so no association field appears.
        assertFalse("customer" in source)

        // A class that no framework maps as an entity shows no dialog.
        File(dir, "src/main/java/shop/Util.java").writeText("package shop;\n\npublic class Util {\n}\n")
        // Util is found as a class, but OrderMapping has no entity for it.
        assertFalse(showReDialog(project, facade.findClass("shop.Util", GlobalSearchScope.projectScope(project))!!))
    }
}
