/*
 * Abstract dialog for picking attributes from allAttributes with selectedIdAttributes preselected;
 * subclasses supply display names through getAttributeName. If the ORM supports any composite-id
 * style, createCenterPanel shows a check box list that allows several choices; otherwise it shows
 * a radio group that allows one. selectedAttributes and the preferred focus read whichever control
 * was built. The init block calls DialogWrapper.init(), which builds the center panel, so the
 * lateinit fields of the other mode are never set.
 */
package com.intellij.re.ui

import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.sql.indexOf
import com.intellij.ui.CheckBoxList
import com.intellij.ui.ListSpeedSearch
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.panels.VerticalBox
import java.awt.Dimension
import javax.swing.ButtonGroup
import javax.swing.JCheckBox
import javax.swing.JComponent

abstract class SimpleSelectAttributeDialog<T>(
    project: Project,
    private val allAttributes: Collection<T>,
    private val selectedIdAttributes: Collection<T>,
    @NlsContexts.DialogTitle dialogTitle: String,
    val ormFramework : OrmFramework
) : HDialogWrapper(project) {

    /**
     * Only the fields for the mode chosen in createCenterPanel get initialized; reading the others
     * throws.
     */
    private lateinit var columnList: CheckBoxList<T>
    private lateinit var verticalBox: VerticalBox
    private lateinit var radioButtons: List<JBRadioButton>

    init {
        title = dialogTitle
        init()
    }

    val selectedAttributes: List<T>
        get() {
            // This must test the same condition as createCenterPanel, so that only the initialized
            // lateinit field is read.
            return if (ormFramework.mappingFeatures.compositeId.isNotEmpty()) {
                (0..<columnList.itemsCount)
                    .filter {
                        columnList.isItemSelected(it)
                    }
                    .mapNotNull {
                        columnList.getItemAt(it)
                    }
            } else {
                // The buttons were built from allAttributes in iteration order, so the selected
                // index maps back to the same attribute; with no selection the result is an empty
                // list.
                val index = radioButtons.indexOf { it.isSelected }
                if (index == -1) {
                    emptyList()
                } else {
                    allAttributes.toList().getOrNull(index)?.let {
                        listOf(it)
                    } ?: emptyList()
                }
            }
        }

    override fun createCenterPanel(): JComponent {
        val listPanel =
            if (ormFramework.mappingFeatures.compositeId.isNotEmpty()) {
                columnList = CheckBoxList<T>()
                // Speed search matches each check box's text, which is the getAttributeName value.
                ListSpeedSearch.installOn(columnList) {
                    (it as JCheckBox).text
                }
                allAttributes.forEach {
                    columnList.addItem(it, getAttributeName(it), selectedIdAttributes.contains(it))
                }
                columnList
            } else {
                val buttonGroup = ButtonGroup()
                radioButtons = allAttributes.map {
                    // Only the first of selectedIdAttributes is preselected, since a radio group
                    // holds a single choice.
                    JBRadioButton(getAttributeName(it), null, selectedIdAttributes.firstOrNull() == it)
                }
                // The ButtonGroup makes selecting one button clear the others.
                radioButtons.forEach {
                    buttonGroup.add(it)
                }
                verticalBox = VerticalBox().apply {
                    radioButtons.forEach {
                        add(it)
                    }
                }
                verticalBox
            }

        return ScrollPaneFactory.createScrollPane(listPanel).apply {
            // The width is kept at 300 or more, with no minimum height.
            minimumSize = Dimension(300, 0)
        }
    }

    @NlsContexts.Checkbox
    abstract fun getAttributeName(attribute: T): String

    override fun getPreferredFocusedComponent(): JComponent {
        return if (ormFramework.mappingFeatures.compositeId.isNotEmpty()) {
            columnList
        } else {
            verticalBox
        }
    }
}
