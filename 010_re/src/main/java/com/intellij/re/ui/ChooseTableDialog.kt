/*
 * Shows a modal dialog listing tables and views in a single speed-searchable column, so the user
 * can pick one relation. The rows are filled when the dialog builds its center panel during
 * init(). Double-clicking a selected row closes the dialog with OK, and the caller then reads the
 * choice through selectedTable. Each row's icon shows whether the relation is a view or a table.
 */
package com.intellij.re.ui

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.openapi.project.Project
import com.intellij.re.msg.ReBundle
import com.intellij.ui.ColoredTableCellRenderer
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.TableSpeedSearch
import com.intellij.ui.table.TableView
import com.intellij.util.ui.ColumnInfo
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.ListTableModel
import java.awt.Dimension
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JTable
import javax.swing.ListSelectionModel
import javax.swing.table.TableCellRenderer
import liquibase.structure.core.Relation
import liquibase.structure.core.View

class ChooseTableDialog(project: Project, private val tables: Collection<Relation>) : HDialogWrapper(project) {

    /**
     * Declared before the init block, so the model already exists when init() calls
     * createCenterPanel.
     */
    val model = ListTableModel<Relation>(TableNameColumnInfo())

    /**
     * Created lazily on first access, which happens in createCenterPanel or
     * getPreferredFocusedComponent.
     */
    private val table by lazy {
        TableView(model).apply {
            rowHeight = JBUI.scale(32)
        }
    }

    init {
        title = JpaModelBundle.message("choose.table.or.view")
        init()
    }

    /**
     * selectedRow is -1 when nothing is selected, and that case gives null.
     */
    val selectedTable: Relation? get() = table.selectedRow.takeIf { it >= 0 }?.let { model.getItem(it) }

    override fun getPreferredFocusedComponent(): JComponent = table

    override fun createCenterPanel(): JComponent {
        model.addRows(tables)
        TableSpeedSearch.installOn(table)
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
        table.addMouseListener(object : MouseAdapter() {
            override fun mouseClicked(mouseEvent: MouseEvent?) {
                if (null != mouseEvent) {
                    val tt = mouseEvent.source as JTable
                    // The dialog closes only on a double click while a row is selected; a double
                    // click with no selection leaves it open.
                    if (mouseEvent.clickCount == 2 && tt.selectedRow != -1) {
                        close(OK_EXIT_CODE)
                    }
                }
            }
        })
        val component = ScrollPaneFactory.createScrollPane(table)
        component.preferredSize = Dimension(400, 600)
        return component
    }

    class TableNameColumnInfo : ColumnInfo<Relation, String>(ReBundle.message("column.name.name")) {

        /**
         * One renderer instance is shared by every cell in this column.
         */
        private val cellRenderer by lazy { TableNameCellRender() }

        override fun valueOf(item: Relation?): String? = item?.name

        override fun getRenderer(item: Relation?): TableCellRenderer = cellRenderer
    }

    class TableNameCellRender : ColoredTableCellRenderer() {

        override fun customizeCellRenderer(
            table: JTable, value: Any?, selected: Boolean, hasFocus: Boolean, row: Int, column: Int
        ) {
            append(value.toString())
            // The row's Relation is looked up to choose the icon. Views get the schema icon and
            // every other relation gets the tables icon. If the model is not a ListTableModel, or
            // the item is not a Relation, only the text is shown.
            val tableModel = table.model as? ListTableModel<*> ?: return
            val rowData = tableModel.getItem(row) as? Relation ?: return
            icon = if (rowData is View) AllIcons.Nodes.DataSchema else AllIcons.Nodes.DataTables
        }
    }
}
