/*
 * Builds the memory group of the TypeScript service settings form with the Kotlin UI DSL. A button
 * group binds settings.memoryAutoIncrease to an automatic or a manual choice. The manual row holds
 * three controls: a text field bound to settings.memoryLimit, a link that adds a step to the
 * field, and an input warning. The link's step and label are recomputed from the field text each
 * time it changes. requestInitialFocusForMaxMemoryField must run before createSection, so that its
 * deferred task is picked up at the end of section building.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.help.impl.HelpManagerImpl
import com.intellij.lang.javascript.JavaScriptBundle.message
import com.intellij.lang.javascript.service.getIncreaseStep
import com.intellij.lang.javascript.service.getSystemMemoryMaxAutoIncreaseMb
import com.intellij.lang.javascript.service.getSystemMemoryMaxManualMb
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.bindIntText
import com.intellij.ui.dsl.builder.columns
import com.intellij.ui.layout.ValidationInfoBuilder
import com.intellij.ui.layout.enteredTextSatisfies
import com.intellij.ui.layout.selected
import com.intellij.util.application
import javax.swing.JButton

class TypeScriptServiceMemorySection(private val settings: TypeScriptCompilerSettings) {

  /**
   * Set only by requestInitialFocusForMaxMemoryField and run once at the end of createSection,
   * after the lateinit fields below have been assigned.
   */
  private var postponedCreateContentTask: (() -> Unit)? = null
  private lateinit var radioButtonManualIncrease: JBRadioButton
  private lateinit var maxMemoryField: JBTextField
  private lateinit var addMbButton: JButton

  fun requestInitialFocusForMaxMemoryField() {
    // invokeLater delays selecting the manual radio button and focusing the field until the built
    // form is shown; selecting the button also enables the field through enabledIf.
    postponedCreateContentTask = {
      application.invokeLater { radioButtonManualIncrease.isSelected = true; maxMemoryField.requestFocusInWindow() }
    }
  }

  fun Panel.createSection() {
    group(message("js.node.service.memory.configurable.header")) {
      // The group writes true or false into memoryAutoIncrease according to the selected radio
      // button; the true and false arguments below are those values.
      buttonsGroup {
        row {
          radioButton(message("js.node.service.memory.configurable.autoIncrease"), true)
            .comment(message("js.node.service.memory.configurable.autoIncrease.hint",
                             1024, getSystemMemoryMaxAutoIncreaseMb()))
        }
        row {
          radioButton(message("js.node.service.memory.configurable.manualIncrease"), false)
            .gap(RightGap.SMALL).also {
              radioButtonManualIncrease = it.component
            }
          panel {
            row{
              // Input is checked on each keystroke, and bindIntText loads and stores memoryLimit
              // when the form is reset or applied.
              maxMemoryField = textField()
                .columns(6)
                .gap(RightGap.SMALL)
                .validationOnInput { validateMemoryValue() }
                .bindIntText(settings::memoryLimit).component
              text(message("js.node.service.memory.configurable.manualIncrease.MB"))
              // A click adds manualIncreaseStep to the field text, then refreshes the label, since
              // the step depends on the new value.
              link(manualIncreaseButtonText) {
                increaseMemoryValue()
                addMbButton.text = manualIncreaseButtonText
              }.applyToComponent {
                isAutoHideOnDisable = false
                addMbButton = this
              }.also {
                addMbButton = it.component
              }.enabledIf(maxMemoryField.enteredTextSatisfies { // called on ui thread!
                addMbButton.text = manualIncreaseButtonText
                manualIncreaseStep != 0
              })
            }.layout(RowLayout.PARENT_GRID)
          }.enabledIf(radioButtonManualIncrease.selected)
        }
      }.bind(settings::memoryAutoIncrease)

      row {
        text(message("js.node.service.memory.configurable.footer", HelpManagerImpl.getHelpUrl("Language-Services")))
      }
    }
    // Runs after all components exist, so the task can use radioButtonManualIncrease and
    // maxMemoryField.
    postponedCreateContentTask?.invoke()
  }

  /**
   * Text that is not an integer counts as 0 when the step is computed.
   */
  val manualIncreaseStep: Int
    get() = getIncreaseStep(maxMemoryField.text.toIntOrNull() ?: 0, getSystemMemoryMaxManualMb())

  val manualIncreaseButtonText: String get() = message("js.node.service.memory.configurable.manualIncrease.addMB", manualIncreaseStep)

  /**
   * Returns a warning, not an error, when the text is not an integer, is negative, or exceeds the
   * manual maximum; with a maximum of 8192, both "9000" and "abc" warn while "4096" passes.
   */
  fun ValidationInfoBuilder.validateMemoryValue(): ValidationInfo? {
    val value = maxMemoryField.text.toIntOrNull()
    val max = getSystemMemoryMaxManualMb()
    return if (value == null || value < 0 || value > max) {
      warning(message("js.node.service.memory.configurable.manualIncrease.validation.tooLarge", max))
    }
    else {
      null
    }
  }

  /**
   * Non-numeric text is treated as 0, so the field then holds just the step; with a step of 512,
   * "abc" becomes "512".
   */
  fun increaseMemoryValue() {
    val oldValue = maxMemoryField.text.toIntOrNull() ?: 0
    maxMemoryField.text = (oldValue + manualIncreaseStep).toString()
  }
}
