/*
 * Builds the small panel that lets the user switch the extracted function between a plain function
 * and an arrow function. When the type is forced it returns null. Otherwise a checkbox shows the
 * current type and passes each toggle to the callback. The panel only reads the settings, so
 * applying the new type is left to the callback.
 */
package com.intellij.lang.javascript.refactoring.extractMethod

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected

import java.util.function.Consumer

import javax.swing.JComponent

class JSExtractFunctionConfigurationBalloon(
  private val settings: DefaultJSExtractFunctionSettings,
  private val onChange: Consumer<FunctionDeclarationType>,
) {
  fun create(): JComponent? {
    if (!settings.isDeclarationTypeConfigurable) {
      return null
    }
    return panel {
      row {
        checkBox(JavaScriptBundle.message("extract.function.declare.arrow.function"))
          .applyToComponent { isFocusable = false }
          .selected(settings.declarationType == FunctionDeclarationType.ARROW_FUNCTION)
          .onChanged {
            onChange.accept(if (it.isSelected) FunctionDeclarationType.ARROW_FUNCTION else FunctionDeclarationType.FUNCTION)
          }
      }
    }
  }
}
