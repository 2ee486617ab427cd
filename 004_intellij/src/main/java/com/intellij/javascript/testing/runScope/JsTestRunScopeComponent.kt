/*
 * Builds the Swing editor for a JsTestRunScope. It has a row of radio buttons, one per kind, with
 * DIRECTORY left out when withDirectory is false, and under them a panel showing the selected
 * kind's view. Views are created on first request and cached per kind. Clicking a button or
 * calling resetEditorFrom swaps in the matching view. The scope property reads the selected kind
 * and lets that view fill the builder.
 */
package com.intellij.javascript.testing.runScope

import com.intellij.openapi.project.Project
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.FormBuilder
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import java.awt.BorderLayout
import java.awt.Component
import java.awt.FlowLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.util.EnumMap
import javax.swing.Box
import javax.swing.ButtonGroup
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JRadioButton

class JsTestRunScopeComponent(private val project: Project,
                              private val longestLabelWidth: Int,
                              private val withDirectory: Boolean) {

  private val radioButtonMap = EnumMap<JsTestRunScopeKind, JRadioButton>(JsTestRunScopeKind::class.java)
  private val scopeKindViewMap = EnumMap<JsTestRunScopeKind, JsTestRunScopeView>(JsTestRunScopeKind::class.java)
  private val selectedScopeKindPanel = JPanel(BorderLayout())
  /**
   * Properties initialize in declaration order, so radioButtonMap and selectedScopeKindPanel must
   * be declared above this line: building the panel fills the map.
   */
  val component: JComponent = FormBuilder()
      .addComponent(createScopeKindRadioButtonPanel())
      .addComponent(selectedScopeKindPanel)
      .panel

  /**
   * When no button is selected, the builder is left untouched and the result is a default ALL
   * scope. A new scope is built on each read.
   */
  val scope: JsTestRunScope
    get() = JsTestRunScope.Builder()
        .also {
          val scopeKind = getScopeKind() ?: return@also
          it.kind = scopeKind
          getScopeKindView(scopeKind).applyTo(it)
        }
        .build()

  /**
   * Every kind's view is reset, not only the selected one, so switching kinds later shows values
   * taken from the same scope.
   */
  fun resetEditorFrom(scope: JsTestRunScope) {
    setScopeKind(scope.kind)
    for (scopeKind in JsTestRunScopeKind.values()) {
      getScopeKindView(scopeKind).resetFrom(scope)
    }
  }

  private fun createScopeKindRadioButtonPanel(): JPanel {
    // Buttons are centered with a scaled 40 px horizontal gap.
    val testKindPanel = JPanel(FlowLayout(FlowLayout.CENTER, JBUIScale.scale(40), 0)).apply {
      border = JBUI.Borders.emptyLeft(10)
    }
    val buttonGroup = ButtonGroup()
    for (scopeKind in JsTestRunScopeKind.values()) {
      if (scopeKind === JsTestRunScopeKind.DIRECTORY && !withDirectory) {
        continue
      }
      val radioButton = JRadioButton(UIUtil.replaceMnemonicAmpersand(scopeKind.displayName)).also {
        // Clicking a button swaps in that kind's view.
        it.addActionListener { setScopeKind(scopeKind) }
        radioButtonMap[scopeKind] = it
        testKindPanel.add(it)
        buttonGroup.add(it)
      }
    }
    return testKindPanel
  }

  private fun setScopeKind(scopeKind: JsTestRunScopeKind) {
    // A button is selected only when it is not already; the ButtonGroup then deselects the others.
    if (getScopeKind() !== scopeKind) {
      radioButtonMap[scopeKind]!!.isSelected = true
    }
    val view = getScopeKindView(scopeKind)
    setCenterBorderLayoutComponent(selectedScopeKindPanel, view.component)
  }

  /**
   * Null until a button is selected, for example before the first resetEditorFrom.
   */
  private fun getScopeKind(): JsTestRunScopeKind? = radioButtonMap.entries.find { it.value.isSelected }?.key

  /**
   * In GridBagLayout views, a strut of longestLabelWidth goes into column 0 of the next row, so
   * that column is at least that wide in every such view.
   */
  private fun getScopeKindView(scopeKind: JsTestRunScopeKind): JsTestRunScopeView {
    return scopeKindViewMap.getOrPut(scopeKind) {
      val view = scopeKind.createView(project)
      val component = view.component
      if (component.layout is GridBagLayout) {
        component.add(
          Box.createHorizontalStrut(longestLabelWidth), GridBagConstraints(
          0,
          GridBagConstraints.RELATIVE,
          1,
          1,
          0.0, 0.0,
          GridBagConstraints.EAST,
          GridBagConstraints.NONE,
          JBUI.insets(0, 0, 0, 10),
          0,
          0
        )
        )
      }
      view
    }
  }

  /**
   * A BorderLayout region holds one component, so the old center child is removed before the new
   * one is added. revalidate and repaint then redo layout and drawing.
   */
  private fun setCenterBorderLayoutComponent(panel: JPanel, child: Component) {
    (panel.layout as BorderLayout).getLayoutComponent(BorderLayout.CENTER)?.let { prevChild ->
      panel.remove(prevChild)
    }
    panel.add(child, BorderLayout.CENTER)
    panel.revalidate()
    panel.repaint()

  }

}
