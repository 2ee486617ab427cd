/*
 * A Swing panel of radio buttons lets a refactoring dialog choose a JavaScript member's visibility
 * as a string, where null means keeping it as is. The init block builds all the buttons in one
 * button group and records each in an ordered map. Callers hide unsupported options through
 * configureForClassMember, then read or preset the choice with getVisibility and setVisibility,
 * which both walk that map.
 */
package com.intellij.lang.javascript.refactoring.ui

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.ui.DialogPanel
import com.intellij.refactoring.RefactoringBundle
import com.intellij.refactoring.ui.VisibilityPanelBase
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.dsl.builder.panel
import java.awt.BorderLayout
import javax.swing.event.ChangeEvent

class JSVisibilityPanel : VisibilityPanelBase<String?>() {
  private val content: DialogPanel

  private lateinit var escalateRb: JBRadioButton
  private lateinit var asIsRb: JBRadioButton
  private lateinit var publicRb: JBRadioButton
  private lateinit var protectedRb: JBRadioButton
  private lateinit var internalRb: JBRadioButton
  private lateinit var privateRb: JBRadioButton

  /**
   * Insertion order follows the rows below, so visibilities() returns values in display order.
   */
  private val visibilities = LinkedHashMap<JBRadioButton, String?>()

  init {
    layout = BorderLayout()

    content = panel {
      buttonsGroup(RefactoringBundle.message("visibility.border.title")) {
        row {
          radioButton(RefactoringBundle.message("visibility.escalate")).applyToComponent {
            escalateRb = this
            visibilities[this] = "escalate"
          }
        }

        row {
          radioButton(RefactoringBundle.message("visibility.as.is")).applyToComponent {
            asIsRb = this
            visibilities[this] = null
          }
        }

        row {
          radioButton(JavaScriptBundle.message("javascript.label.visibility.private")).applyToComponent {
            privateRb = this
            visibilities[this] = "PRIVATE"
          }
        }

        row {
          radioButton(JavaScriptBundle.message("javascript.label.visibility.package_local")).applyToComponent {
            internalRb = this
            visibilities[this] = "PACKAGE_LOCAL"
          }
        }

        row {
          radioButton(JavaScriptBundle.message("javascript.label.visibility.protected")).applyToComponent {
            protectedRb = this
            visibilities[this] = "PROTECTED"
          }
        }

        row {
          radioButton(JavaScriptBundle.message("javascript.label.visibility.public")).applyToComponent {
            publicRb = this
            visibilities[this] = "PUBLIC"
          }
        }
      }
    }

    add(content, BorderLayout.CENTER)

    // Every mapped button reports a click to the base class through stateChanged, whichever value
    // it stands for.
    visibilities.keys.forEach {
      it.addActionListener {
        stateChanged(ChangeEvent(this))
      }
    }
  }

  /**
   * This only shows or hides buttons, so a hidden button that is still selected is still what
   * getVisibility returns.
   */
  fun configureOptions(
    hasAsIs: Boolean,
    hasEscalate: Boolean,
    hasPrivate: Boolean,
    hasProtected: Boolean,
    hasInternal: Boolean,
    hasPublic: Boolean
  ) {
    asIsRb.setVisible(hasAsIs)
    publicRb.setVisible(hasPublic)
    escalateRb.setVisible(hasEscalate)
    privateRb.setVisible(hasPrivate)
    protectedRb.setVisible(hasProtected)
    internalRb.setVisible(hasInternal)
  }

  /**
   * An ECMA6 holder hides the whole panel, and public is offered whenever the panel stays visible.
   * For example, ECMA4 adds private, protected and package-local, and TypeScript adds private and
   * protected.
   */
  fun configureForClassMember(hasAsIs: Boolean, hasEscalate: Boolean, holder: DialectOptionHolder?) {
    if (holder == null || !holder.isECMA6) {
      val hasPrivate = holder != null && (holder.isECMA4 || holder.isTypeScript)
      val hasInternal = holder != null && holder.isECMA4
      val hasProtected = holder != null && (holder.isECMA4 || holder.isTypeScript)

      configureOptions(hasAsIs, hasEscalate, hasPrivate, hasProtected, hasInternal, true)
    }
    else {
      setVisible(false)
    }
  }

  /**
   * The buttons share one group, so at most one is selected; if none is, this throws.
   */
  override fun getVisibility(): String? {
    for ((button, value) in visibilities) {
      if (button.isSelected) return value
    }
    throw IllegalStateException("None of the buttons is selected")
  }

  fun visibilities(): List<String?> {
    return visibilities.values.toList()
  }

  /**
   * Values are compared with ==, so null selects the as-is button, and an unknown value throws
   * without changing the selection.
   */
  override fun setVisibility(visibility: String?) {
    for ((button, value) in visibilities) {
      if (visibility == value) {
        button.setSelected(true)
        return
      }
    }
    throw IllegalStateException("Unknown visibility: $visibility")
  }

  /**
   * The inner DialogPanel is hidden too, so hiding the panel covers its content.
   */
  override fun setVisible(visible: Boolean) {
    super.setVisible(visible)
    content.setVisible(visible)
  }

}
