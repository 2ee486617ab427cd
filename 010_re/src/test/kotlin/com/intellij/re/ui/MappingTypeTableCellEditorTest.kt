/*
 * Checks that picking a mapping kind in the columns table rewrites that row's Java type. Four tree
 * nodes are built from attribute models, each starting from its declared type's fully qualified
 * name, and are shown in a table for the package shop. The helper pick edits column 3 of a row
 * through its combo box and reads the node's Java type back. The expected types show how an
 * attribute name becomes an enum class, how association kinds keep their target, and how a basic
 * mapping takes the target's id type or an ordinal's Integer.
 */
package com.intellij.re.ui

import com.intellij.jpa.jpb.model.model.Datatypes.BasicDatatype
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EnumType
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.ui.entity.EntityAttributeContext
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.JComboBox

class MappingTypeTableCellEditorTest {
    @Test
    fun pickedMappingKindRewritesTheJavaType(@TempDir dir: File) {
        val customer = EntityModel("shop", "Customer", "customers").apply {
            attributes += EntityAttributeModel("id", BasicDatatype.Long).apply { isId = true }
        }
        val nodes = listOf(
            DbColumnTreeNode(EntityAttributeModel("status", BasicDatatype.String)),
            DbColumnTreeNode(EntityAttributeModel("orderType", BasicDatatype.String)),
            DbColumnTreeNode(EntityAttributeModel("customer", customer).apply {
                // A many-to-one association to customer, whose id attribute is a Long; that Long
                // is the type expected once this row is mapped as basic.
                mappingType = EntityAttribute.MappingType.ASSOCIATION
                cardinality = EntityAttribute.Cardinality.MANY_TO_ONE
            }).apply { attrMappingType = AttrMappingType.ManyToOne },
            DbColumnTreeNode(EntityAttributeModel("priority", EnumType("shop.Priority", listOf("LOW", "HIGH"))).apply {
                mappingType = EntityAttribute.MappingType.ENUM
                enumType = EntityAttribute.EnumType.ORDINAL
            }).apply { attrMappingType = AttrMappingType.Todo },
        )
        // Every node starts from its attribute's own type, so each pick shows only the change that
        // the editor makes.
        nodes.forEach { it.javaType = it.attribute.type.fqn }
        // shop is the package that new enum types are placed in, as the expected shop.StatusType
        // shows.
        val table = DbColumnsTable(nodes, "shop", EntityAttributeContext(StubProject(dir), JpaOrmFramework))

        fun pick(row: Int, kind: AttrMappingType): String? {
            table.editCellAt(row, 3)
            (table.editorComponent as JComboBox<*>).selectedItem = kind
            // Stopping the edit commits it, and it is skipped when selecting the item has already
            // ended the edit.
            if (table.isEditing) table.cellEditor.stopCellEditing()
            return nodes[row].javaType
        }

        // The enum name comes from the attribute name: status becomes StatusType, while orderType,
        // which already ends in Type, only gains a capital first letter.
        assertEquals("shop.StatusType", pick(0, AttrMappingType.Enum))
        assertEquals("shop.OrderType", pick(1, AttrMappingType.Enum))
        // Moving between association kinds keeps the type; a basic reference takes the target's id type.
        assertEquals("shop.Customer", pick(2, AttrMappingType.OneToOne))
        assertEquals("java.lang.Long", pick(2, AttrMappingType.Basic))
        // An enum stored by ordinal becomes an Integer column when mapped as a basic one.
        assertEquals("java.lang.Integer", pick(3, AttrMappingType.Basic))
        // Picking the kind a column has already changes nothing.
        assertEquals("java.lang.Integer", pick(3, AttrMappingType.Basic))
    }
}
