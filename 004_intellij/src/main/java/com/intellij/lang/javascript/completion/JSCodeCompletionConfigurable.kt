/*
 * Builds the JavaScript code completion settings page as a Kotlin UI DSL panel. Each check box is
 * bound to a getter and setter pair on the shared JSApplicationSettings instance, so the page
 * shows stored values and writes them back when the user applies changes. The last check box turns
 * an enum into a true or false choice, and it is enabled only while the variable names box is
 * selected.
 */
package com.intellij.lang.javascript.completion

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.settings.JSApplicationSettings
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.UiDslUnnamedConfigurable
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.selected

internal class JSCodeCompletionConfigurable: UiDslUnnamedConfigurable.Simple(), Configurable {
  override fun getDisplayName(): String {
    return JavaScriptBundle.message("configurable.JSCodeCompletionConfigurable.display.name")
  }

  override fun Panel.createContent() {
    // Every binding below captures this one settings instance, so all check boxes read from and
    // write to the same object.
    val settings = JSApplicationSettings.getInstance()

    group(JavaScriptBundle.message("javascript.language.simple.name")) {
      row {
        // The comment text is shown under the check box rather than as a hover tooltip.
        checkBox(JavaScriptBundle.message("settings.javascript.only.type.based.completion"))
          .comment(JavaScriptBundle.message("settings.javascript.only.type.based.completion.tooltip"))
          .bindSelected(settings::isOnlyTypeBasedCompletion, settings::setOnlyTypeBasedCompletion)
      }

      row {
        checkBox(JavaScriptBundle.message("settings.javascript.opt.chain.completion"))
          .bindSelected(settings::isOptChainCompletion, settings::setOptChainCompletion)
      }

      row {
        checkBox(JavaScriptBundle.message("settings.javascript.overrides.completion"))
          .bindSelected(settings::isUseOverridesCompletion, settings::setUseOverridesCompletion)
      }

      // With indent set to false, these rows line up with the rows above and only gain the group
      // description.
      buttonsGroup(JavaScriptBundle.message("settings.javascript.var.names.completion.desc"), indent = false) {
        // This is lateinit because the cell is assigned inside the first row's lambda but used by
        // enabledIf further down. The rows run in order, so it is set before that use.
        lateinit var chVarNamesCompletion: Cell<JBCheckBox> // We will need this one below

        row {
          chVarNamesCompletion = checkBox(JavaScriptBundle.message("settings.javascript.var.names.completion"))
            .bindSelected(settings::isUseVarNamesCompletion, settings::setUseVarNamesCompletion)
        }

        row {
          checkBox(JavaScriptBundle.message("settings.javascript.field.names.completion"))
            .bindSelected(settings::isUseFieldNamesCompletion, settings::setUseFieldNamesCompletion)
        }

        // A check box over the variable completion kind: cleared means NAMES_ONLY, set means TYPES_FOR_PARAMS.
        row {
          // The getter treats every kind except NAMES_ONLY as checked. So a stored
          // TYPES_FOR_PARAMS shows as checked, and saving a checked box stores TYPES_FOR_PARAMS.
          checkBox(JavaScriptBundle.message("settings.javascript.var.names.completion.types"))
            .bindSelected({ settings.variableCompletionKind != JSApplicationSettings.VariableCompletionKind.NAMES_ONLY },
                          { enabled ->
                            settings.variableCompletionKind = when {
                              enabled -> JSApplicationSettings.VariableCompletionKind.TYPES_FOR_PARAMS
                              else -> JSApplicationSettings.VariableCompletionKind.NAMES_ONLY
                            }
                          })
            .enabledIf(chVarNamesCompletion.selected) // Disable it completely if we don't show variable names
        }
      }
    }
  }
}
