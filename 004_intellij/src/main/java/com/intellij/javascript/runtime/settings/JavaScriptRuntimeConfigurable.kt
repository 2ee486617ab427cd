/*
 * Builds a project settings page that binds a preferred JavaScript runtime combo box to
 * JSRuntimeConfiguration and embeds each runtime provider's own settings component below it.
 * createPanel asks every provider for a configurable and its component. It adds one package
 * manager field built by a factory found on those components. It then wraps each component in a
 * group whose reset, apply and modified checks delegate to that provider's configurable. Provider
 * UI resources are released when the page's disposable is disposed.
 */
package com.intellij.javascript.runtime.settings

import com.intellij.javascript.nodejs.settings.NodeSettingsView
import com.intellij.javascript.runtime.JSRuntimeProvider
import com.intellij.javascript.runtime.JSRuntimeType
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.BoundSearchableConfigurable
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.Disposer
import com.intellij.ui.ClientProperty
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent
import javax.swing.JList

class JavaScriptRuntimeConfigurable(private val project: Project) :
  BoundSearchableConfigurable(
    JavaScriptBundle.message("settings.javascript.runtime.configurable.name"),
    "reference.settings.javascript.runtime",
    JAVASCRIPT_RUNTIME_CONFIGURABLE_ID
  ) {

  override fun createPanel(): DialogPanel = panel {
    row(JavaScriptBundle.message("settings.javascript.runtime.preferred.runtime.label.name")) {
      val configuration = JSRuntimeConfiguration.getInstance(project)
      cell(runtimeComboBox())
        .bindItem(configuration::runtimeType)
        .resizableColumn()
        .align(AlignX.FILL)

      contextHelp(
        JavaScriptBundle.message("settings.javascript.runtime.preferred.runtime.context.help.description")
      )
    }

    // Providers whose configurable returns no component are dropped here, so they get no group and
    // no disposal hook.
    val items = JSRuntimeProvider.listRuntimeProviders().mapNotNull {
      val configurable = it.createSettingsConfigurable(project)
      val component = configurable.createComponent()

      if (component != null) JSRuntimeItem(
        runtimeType = it.runtimeType,
        configurable = configurable,
        component = component
      )
      else null
    }

    // The package manager field appears once at page level, built by the factory stored as a
    // client property on the first provider component that carries one.
    val packageManagerFieldFactory = items.firstNotNullOfOrNull {
      ClientProperty.get(
        it.component,
        NodeSettingsView.PACKAGE_MANAGER_FACTORY_KEY
      )
    }

    if (packageManagerFieldFactory != null) {
      packageManagerFieldFactory.create(this)
    } else {
      // A missing factory is only logged as an error; the page still builds, just without the
      // package manager field.
      Logger.getInstance(JavaScriptRuntimeConfigurable::class.java).error(
        "Cannot find package manager field factory. Runtime providers: ${JSRuntimeProvider.listRuntimeProviders()}"
      )
    }

    for (item in items) {
      group(item.runtimeType.displayName) {
        row {
          cell(item.component)
            .resizableColumn()
            .align(AlignX.FILL)
            .onReset { item.configurable.reset() }
            .onApply { item.configurable.apply() }
            .onIsModified { item.configurable.isModified }
        }
      }

      // Ties each provider's UI cleanup to this page's disposable; the !! makes panel creation
      // throw if that disposable is not set.
      Disposer.register(disposable!!) {
        item.configurable.disposeUIResources()
      }
    }
  }

  private fun runtimeComboBox(): ComboBox<JSRuntimeType> {
    val comboBox = ComboBox(JSRuntimeProvider.listRuntimes().toTypedArray())
    // Detection runs once, when the combo box is built, and is used only to mark the matching
    // entry.
    val detectedRuntimeType = JSRuntimeConfiguration.getInstance(project).detectRuntimeType()

    comboBox.renderer = object : ColoredListCellRenderer<JSRuntimeType>() {
      override fun customizeCellRenderer(
        list: JList<out JSRuntimeType>,
        value: JSRuntimeType?,
        index: Int,
        selected: Boolean,
        hasFocus: Boolean
      ) {
        // A null value means nothing is selected, so the unavailable text is shown.
        if (value == null) {
          append(JavaScriptBundle.message("settings.javascript.runtime.preferred.runtime.unavailable.text"))
        } else {
          append(value.displayName)

          // If detection returns this entry's runtime type, its name is followed by two spaces and
          // the grayed auto-detected label.
          if (value == detectedRuntimeType) {
            append(
              "  " + JavaScriptBundle.message("settings.javascript.runtime.preferred.runtime.auto-detected.text"),
              SimpleTextAttributes.GRAYED_ATTRIBUTES
            )
          }
        }
      }
    }

    return comboBox
  }

  /**
   * Keeps a provider's runtime type, configurable and created component together, so the group
   * title, embedded UI and lifecycle calls stay matched.
   */
  private class JSRuntimeItem(
    val runtimeType: JSRuntimeType,
    val configurable: Configurable,
    val component: JComponent
  )
}
