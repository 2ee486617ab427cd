/*
 * Shows the column nodes in a table whose model reads and writes those node objects directly, so
 * every edit changes the same nodes that other code reads afterwards.
 */
package com.intellij.re.ui

import com.intellij.jpa.jpb.model.ui.entity.EntityAttributeContext
import javax.swing.JTable
import javax.swing.table.AbstractTableModel

/**
 * The columns of one table with how each maps to an attribute: column, attribute name, mapping kind
 * (edited with a MappingTypeTableCellEditor) and Java type. A column is taken when its box is checked.
 */
class DbColumnsTable(val nodes: List<DbColumnTreeNode>, entityPackageName: String, context: EntityAttributeContext) : JTable() {

    init {
        model = object : AbstractTableModel() {
            override fun getRowCount() = nodes.size
            override fun getColumnCount() = COLUMNS.size
            override fun getColumnName(column: Int) = COLUMNS[column]
            override fun getColumnClass(column: Int): Class<*> = if (column == CHECKED) java.lang.Boolean::class.java else Any::class.java
            // Only enabled rows can be edited, and only their check box and mapping kind; column,
            // attribute and Java type stay read-only.
            override fun isCellEditable(row: Int, column: Int) = nodes[row].isEnabled && (column == CHECKED || column == MAPPING_TYPE)

            override fun getValueAt(row: Int, column: Int): Any? {
                val node = nodes[row]
                return when (column) {
                    CHECKED -> node.isChecked
                    COLUMN -> node.name
                    ATTRIBUTE -> node.attributeName
                    MAPPING_TYPE -> node.attrMappingType
                    else -> node.javaType
                }
            }

            override fun setValueAt(value: Any?, row: Int, column: Int) {
                when (column) {
                    // Checking a row also checks or unchecks its child nodes; a null value counts
                    // as unchecked.
                    CHECKED -> nodes[row].setCheckedWithChildren(value == true)
                    // A value that is not an AttrMappingType sets the mapping kind to null.
                    MAPPING_TYPE -> nodes[row].attrMappingType = value as? AttrMappingType
                }
            }
        }
        // Set after the model, because assigning a model rebuilds the column model, which would
        // drop an editor set earlier.
        columnModel.getColumn(MAPPING_TYPE).cellEditor = MappingTypeTableCellEditor(entityPackageName, context)
    }

    /**
     * Gives null for a row outside the list instead of throwing.
     */
    fun getDbColumn(row: Int): DbColumnTreeNode? = nodes.getOrNull(row)

    private companion object {
        val COLUMNS = listOf("", "Column", "Attribute", "Mapping", "Java type")
        const val CHECKED = 0
        const val COLUMN = 1
        const val ATTRIBUTE = 2
        const val MAPPING_TYPE = 3
    }
}
