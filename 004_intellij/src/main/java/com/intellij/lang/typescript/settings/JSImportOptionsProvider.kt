/*
 * Builds the auto-import section of the editor settings, with one master checkbox each for
 * JavaScript and TypeScript. Each master checkbox has an indented block of per-project options
 * that is enabled only while that checkbox is selected. The master cells are kept in lateinit
 * fields because enabledIf needs their selected state. The link under each master checkbox opens
 * the matching language settings page through selectConfigurable.
 */
package com.intellij.lang.typescript.settings

import com.intellij.application.options.editor.AutoImportOptionsProvider
import com.intellij.ide.DataManager
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.settings.JSApplicationSettings
import com.intellij.openapi.application.ApplicationBundle
import com.intellij.openapi.options.UiDslUnnamedConfigurable
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.selected

class JSImportOptionsProvider(private val project: Project) : UiDslUnnamedConfigurable.Simple(), AutoImportOptionsProvider {

  /**
   * Both fields are assigned and read inside createContent. Each master row must therefore be
   * built before the indent block that calls enabledIf on it; reading a field earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var myAddTypeScriptImports: Cell<JBCheckBox>
  private lateinit var myAddJavaScriptImports: Cell<JBCheckBox>

  override fun Panel.createContent() {
    val settings = JSApplicationSettings.getInstance()
    group(JavaScriptBundle.message("es6.auto.import.options.title")) {
      row {
        // The getter is the application-level property reference, and the setter is an instance of
        // JSImportOptionsProviderCreateContentClosure1x1x2 wrapping settings. The sub-options
        // below, by contrast, read and write per-project values.
        myAddJavaScriptImports = checkBox(JavaScriptBundle.message("es6.auto.import.options.completion.add.imports"))
          .bindSelected(settings::isUseJavaScriptAutoImport, JSImportOptionsProviderCreateContentClosure1x1x2(settings))
          .comment(JavaScriptBundle.message("import.options.find.more.configuration.options")) {
            selectConfigurable("JavaScript")
          }
      }
      indent {
        row {
          checkBox(
            JavaScriptBundle.message("javascript.auto.import.options.add.on.code.completion"))
            .bindSelected({ settings.hasJSImportCompletion(project) },
                          { settings.setJSImportCompletion(project, it) })
        }
        row {
          checkBox(
            JavaScriptBundle.message("javascript.auto.import.options.show.popup"))
            .bindSelected({ settings.showJSImportPopup(project) },
                          { settings.setShowJSImportPopup(project, it) })
        }
      }.enabledIf(myAddJavaScriptImports.selected)
      row {
        myAddTypeScriptImports = checkBox(JavaScriptBundle.message("typescript.auto.import.options.add.imports"))
          .bindSelected(settings::isUseTypeScriptAutoImport, JSImportOptionsProviderCreateContentClosure1x3x2(settings))
          .comment(JavaScriptBundle.message("import.options.find.more.configuration.options")) {
            selectConfigurable("TypeScript")
          }
      }
      indent {
        row {
          checkBox(
            JavaScriptBundle.message("javascript.auto.import.options.add.on.code.completion"))
            .bindSelected({ settings.hasTSImportCompletion(project) },
                          { settings.setTSImportCompletion(project, it) })
        }
        row {
          checkBox(
            JavaScriptBundle.message("javascript.auto.import.options.show.popup"))
            .bindSelected({ settings.showTSImportPopup(project) },
                          { settings.setShowTSImportPopup(project, it) })
        }
        // Only TypeScript exposes the on-the-fly unambiguous import toggle in this panel. It
        // writes the raw per-project flag, while ES6ReferenceImporter reads the "Effective"
        // variants.
        row {
          checkBox(
            JavaScriptBundle.message("javascript.auto.import.options.add.imports.on.the.fly"))
            .bindSelected({ settings.hasTSUnambiguousImportsOnTheFly(project) },
                          { settings.setTSAddUnambiguousImportsOnTheFly(project, it) })
            .gap(RightGap.SMALL)
          contextHelp(ApplicationBundle.message("help.add.unambiguous.imports"))
        }
      }.enabledIf(myAddTypeScriptImports.selected)
    }
  }

  private fun selectConfigurable(name: String) {
    // The data context comes asynchronously from the focused component. Settings.KEY yields a
    // value only when focus is inside a Settings dialog, and otherwise nothing happens. The ID is
    // built from the name, for example "preferences.sourceCode.TypeScript".
    DataManager.getInstance().getDataContextFromFocusAsync().then { context ->
      Settings.KEY.getData(context)?.run {
        select(find("preferences.sourceCode.$name"))
      }
    }
  }
}
