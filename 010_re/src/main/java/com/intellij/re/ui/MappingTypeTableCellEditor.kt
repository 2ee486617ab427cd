/*
 * Table cell editor that lets the user pick an AttrMappingType for a DbColumnsTable row from a
 * combo box, and recomputes that row's Java type when a new item is selected.
 * getTableCellEditorComponent must run first. It stores the table and the row's DbColumnTreeNode
 * in shared fields. It then builds the allowed variants from the attribute's cardinality, mapping
 * type, id and embedded flags and the ORM framework's features, and installs them as the combo
 * model. The item listener calls updateJavaTypeValue, which writes dbColumn.javaType directly and
 * repaints the table. Closing or cancelling the popup cancels editing.
 */
package com.intellij.re.ui

import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Datatypes.BasicDatatype
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EnumType
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.ui.entity.EntityAttributeContext
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.CollectionComboBoxModel
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.PopupMenuListenerAdapter
import java.awt.Component
import java.awt.event.ItemEvent
import java.awt.event.ItemListener
import javax.swing.DefaultCellEditor
import javax.swing.JComboBox
import javax.swing.JList
import javax.swing.JTable
import javax.swing.event.PopupMenuEvent

class MappingTypeTableCellEditor(
    val entityPackageName : String,
    val myContext: EntityAttributeContext
) :
    DefaultCellEditor(JComboBox<AttrMappingType>(CollectionComboBoxModel(listOf()))) {
    /**
     * The combo box passed to DefaultCellEditor's constructor; the cast gets back its element
     * type.
     */
    private val comboBox = component as JComboBox<AttrMappingType>
    /**
     * Set by getTableCellEditorComponent for the row being edited and null before that;
     * updateJavaTypeValue does nothing while it is null.
     */
    var dbColumn: DbColumnTreeNode? = null
    var table: JTable? = null

    init {
        // Both popup events cancel rather than stop editing, so the choice is not stored through
        // the table model; it takes effect only through updateJavaTypeValue writing
        // dbColumn.javaType.
        comboBox.addPopupMenuListener(object : PopupMenuListenerAdapter() {
            override fun popupMenuWillBecomeInvisible(e: PopupMenuEvent) {
                cancelCellEditing()
            }

            override fun popupMenuCanceled(e: PopupMenuEvent) {
                cancelCellEditing()
            }
        })
        comboBox.addItemListener(object : ItemListener {
            override fun itemStateChanged(event: ItemEvent) {
                // Only SELECTED events act; the DESELECTED event for the previous item is ignored.
                if (event.stateChange == ItemEvent.SELECTED) {
                    updateJavaTypeValue()
                }
            }
        })
    }

    private fun updateJavaTypeValue() {
        val dbColumn = dbColumn ?: return
        val attribute = dbColumn.attribute
        val prevType = dbColumn.attrMappingType
        val selectedType = comboBox.selectedItem as? AttrMappingType ?: return

        // Leaves javaType unchanged when the type is the same, when the row had no previous
        // mapping type, or when switching from one association kind to another.
        if (prevType == selectedType || prevType == null ||
            prevType.isAssociation && selectedType.isAssociation
        ) return

        val attrType = attribute.type
        val newJavaType: String?
        when (selectedType) {
            AttrMappingType.Basic -> {
                // An entity becomes its id attribute's type, or null if it has no id. An enum
                // becomes Integer when stored as ORDINAL and String otherwise. Any other type
                // keeps its own fqn.
                newJavaType = when (attrType) {
                    is Entity -> attrType.idAttributeOrNull?.type?.fqn
                    is EnumType -> if (attribute.enumType == EntityAttribute.EnumType.ORDINAL) BasicDatatype.Integer.fqn else BasicDatatype.String.fqn
                    else -> attrType.fqn
                }
            }

            AttrMappingType.Enum -> {
                // For attribute "status" this gives "StatusType", and "paymentType" gives
                // "PaymentType" with no second suffix, placed in entityPackageName.
                val enumClassName = StringUtil.capitalize(attribute.name).let {
                    if (it.endsWith("Type")) it else it + "Type"
                }
                newJavaType = "$entityPackageName.$enumClassName"
            }

            // An entity target keeps its fqn. A non-entity keeps the current javaType only for
            // composite-id kinds, and otherwise the type is cleared to null.
            AttrMappingType.Reference,
            AttrMappingType.ManyToOne,
            AttrMappingType.OneToOne -> newJavaType =
                if (attrType is Entity) attrType.fqn else if (selectedType.isCompositeId) dbColumn.javaType else null
            else -> {
                if (selectedType.isCompositeId) {
                    newJavaType = dbColumn.javaType
                } else {
                    newJavaType = null
                }
            }
        }
        dbColumn.javaType = newJavaType
        // Repaints the table so the changed javaType is redrawn.
        table?.updateUI()
    }

    override fun getTableCellEditorComponent(
        table: JTable?,
        value: Any?,
        isSelected: Boolean,
        row: Int,
        column: Int
    ): Component {
        // If the table is not a DbColumnsTable or has no column for the row, the bare component is
        // returned and the stored fields and model stay as before.
        val dbColumn = (table as? DbColumnsTable)?.getDbColumn(row) ?: return component
        this.table = table
        this.dbColumn = dbColumn
        val attribute = dbColumn.attribute
        val attrMappingType = attribute.mappingType
        val attrCardinality = attribute.cardinality
        // Whether a joinColumns property is present decides between the one-to-one and association
        // branches below.
        val attrOwnership = attribute.additionalProperties["joinColumns"]

        // The first matching branch wins; for example, a MANY_TO_MANY attribute only ever gets
        // ManyToMany.
        val variants: List<AttrMappingType?> = when {
            attrCardinality == EntityAttribute.Cardinality.MANY_TO_MANY -> listOf(AttrMappingType.ManyToMany)
            attrCardinality == EntityAttribute.Cardinality.ONE_TO_ONE &&
                    attrOwnership != null -> listOf(AttrMappingType.OneToOne)

            attrMappingType == EntityAttribute.MappingType.ASSOCIATION -> {
                if (attrOwnership == null) {
                    val types = mutableListOf<AttrMappingType>()
                    if (!attribute.isMapsId) {
                        types.add(AttrMappingType.Basic)
                    }
                    if (myContext.ormFramework.mappingFeatures.smartBasicTypeReference) {
                        types.add(AttrMappingType.Reference)
                    } else {
                        types.add(AttrMappingType.ManyToOne)
                        types.add(AttrMappingType.OneToOne)
                    }

                    types.add(AttrMappingType.Todo)
                    types
                } else {
                    // With joinColumns, a column that has a related attribute is limited to its
                    // current mapping type, which may be null.
                    if (dbColumn.hasRelatedAttr) {
                        listOf(dbColumn.attrMappingType)
                    } else {
                        listOf(AttrMappingType.OneToMany, AttrMappingType.OneToOne)
                    }
                }
            }

            // Each composite-id style the ORM supports becomes one option, so an empty set gives
            // no options.
            attribute.isId && attribute.isEmbedded -> myContext.ormFramework.mappingFeatures.compositeId.map {
                when (it) {
                    OrmFramework.CompositeIdType.FLAT -> AttrMappingType.IdClass
                    OrmFramework.CompositeIdType.EMBEDDED -> AttrMappingType.EmbeddedId
                }
            }
            attribute.collectionType != null -> listOf(AttrMappingType.Collection)
            attribute.isEmbedded -> listOf(AttrMappingType.Nested)
            else -> {
                val types = mutableListOf(AttrMappingType.Basic)
                if (!attribute.isId) {
                    val attrType = attribute.type
                    if (isPotentialEnumType(attrType)) {
                        types.add(AttrMappingType.Enum)
                    }
                    types.add(AttrMappingType.Todo)
                }
                types
            }
        }

        comboBox.setModel(CollectionComboBoxModel(variants))
        // A null cell value falls back to the first variant, or to nothing if the list is empty.
        // This may fire the item listener, which is why dbColumn is assigned above.
        comboBox.selectedItem = value ?: variants.firstOrNull()
        comboBox.setRenderer(object : ColoredListCellRenderer<AttrMappingType?>() {
            override fun customizeCellRenderer(
                list: JList<out AttrMappingType?>,
                value: AttrMappingType?,
                index: Int,
                selected: Boolean,
                hasFocus: Boolean
            ) {
                // Labels depend on the ORM framework, and a null entry renders as empty text.
                append(value?.toLabel(myContext.ormFramework) ?: "")
            }
        })
        return comboBox
    }

    /**
     * Enum is offered only for these basic types; entities, enums and any other types get false.
     */
    private fun isPotentialEnumType(attrType: Datatype): Boolean {
        if (attrType !is BasicDatatype) {
            return false
        }
        return attrType.isSame(
            BasicDatatype.String,
            BasicDatatype.Short,
            BasicDatatype.Locale,
            BasicDatatype.Integer,
            BasicDatatype.Long,
            BasicDatatype.BigInteger,
        )
    }
}
