/*
 * Drives the bulk reverse engineering action through the test launcher, with dialogs answered
 * headlessly. The first test checks that the action stays disabled until a data source exists. It
 * then checks that the dialog preselects the shop data source and the chosen folder, and sorts
 * relations into table and view nodes. The second test checks the Java files written for checked
 * tables. Each test installs a headless answer that inspects or edits the dialog and returns an
 * exit code.
 */
package com.intellij.re.action

import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.re.ShopDatabase
import com.intellij.re.ui.bulk.BulkReverseEngineeringDialog
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class BulkReverseEngineeringActionTest {
    /**
     * The headless answer is set on DialogWrapper itself, not per dialog, so it is reset to cancel
     * after each test to keep one test's lambda out of the next.
     */
    @AfterEach
    fun cancelDialogs() = DialogWrapper.setHeadlessAnswer { DialogWrapper.CANCEL_EXIT_CODE }

    @Test
    fun actionShowsWithADataStoreAndReachesTheDialog(@TempDir dir: File) {
        // The package folder must exist before launch so that the action runs on a real directory;
        // the dialog then takes its name, shop, as the entity directory.
        File(dir, "src/main/java/shop").mkdirs()
        Launcher.run(dir)
        val folder = File(dir, "src/main/java/shop").path
        // Without a data store there is nothing to read entities from.
        assertEquals("disabled action ReBulkReverseEngineering", Launcher.performAction("ReBulkReverseEngineering", folder))

        ShopDatabase.addTo(Host.project!!)
        val shown = ArrayList<BulkReverseEngineeringDialog>()
        // Records each dialog and cancels it, so the action ends without writing files; the cast
        // fails if the action shows any other kind of dialog.
        DialogWrapper.setHeadlessAnswer { dialog ->
            shown += dialog as BulkReverseEngineeringDialog
            DialogWrapper.CANCEL_EXIT_CODE
        }
        assertEquals("performed action ReBulkReverseEngineering", Launcher.performAction("ReBulkReverseEngineering", folder))
        // single fails unless exactly one dialog was shown.
        val dialog = shown.single()
        assertEquals("shop", dialog.selectedDataSource?.name)
        assertEquals("shop", dialog.entityDirectory.name)
        // Tables of both schemas appear, the history and system tables do not, and the view goes
        // under its own node.
        assertEquals(listOf("customers", "orders", "order_lines", "log"), dialog.relationTree.tablesNode.relations.map { it.relation.name })
        assertEquals(listOf("order_totals"), dialog.relationTree.viewsNode.relations.map { it.relation.name })
    }

    @Test
    fun okWritesAnEntityForEachCheckedTable(@TempDir dir: File) {
        val shop = File(dir, "src/main/java/shop").apply { mkdirs() }
        Launcher.run(dir)
        ShopDatabase.addTo(Host.project!!)
        // Checks only orders and order_lines and confirms with OK, the exit code that makes the
        // action write entities.
        DialogWrapper.setHeadlessAnswer { dialog ->
            (dialog as BulkReverseEngineeringDialog).relationTree.tablesNode.relations
                .filter { it.relation.name == "orders" || it.relation.name == "order_lines" }.forEach { it.isChecked = true }
            DialogWrapper.OK_EXIT_CODE
        }
        assertEquals("performed action ReBulkReverseEngineering", Launcher.performAction("ReBulkReverseEngineering", shop.path))
        // The table that orders refers to gets an entity to be completed by hand; order_lines refers to the new Orders.
        assertEquals(listOf("Customers.java", "OrderLines.java", "Orders.java"), shop.list()!!.sorted())
        val orders = File(shop, "Orders.java").readText()
        assertTrue(orders.startsWith("package shop;") && "@jakarta.persistence.Table(name = \"orders\")" in orders, orders)
        assertTrue("private java.lang.Long id;" in orders && "private shop.Customers customer;" in orders, orders)
        assertTrue("// TODO: map column area" in orders && "orderLines" !in orders, orders)
        assertTrue("private shop.Orders order;" in File(shop, "OrderLines.java").readText())
        assertTrue(File(shop, "Customers.java").readText().contains("// Todo reverse engineering"))
        // The action stores the folder it wrote to, relative to the project root, in the project
        // config.
        assertEquals("src/main/java/shop", JpaBuddyIdeaProjectConfig.getInstance(Host.project!!).reLastEntityCreationPackage)
    }
}
