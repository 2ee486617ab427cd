// Stand-in for the host platform: a settings page whose component is a builder panel; reset, apply and the modified check go to the panel's bound cells.
package com.intellij.openapi.options

import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.Disposer
import javax.swing.JComponent

abstract class BoundSearchableConfigurable(private val displayName: String, val helpTopic: String, val id: String) : Configurable {
  private var panel: DialogPanel? = null

  var disposable: Disposable? = null
    private set

  abstract fun createPanel(): DialogPanel

  override fun getDisplayName(): String = displayName

  override fun createComponent(): JComponent {
    disposable = Disposer.newDisposable()
    return createPanel().also { panel = it }
  }

  override fun isModified(): Boolean = panel?.isModified() ?: false

  override fun apply() {
    panel?.apply()
  }

  override fun reset() {
    panel?.reset()
  }

  override fun disposeUIResources() {
    disposable?.let { Disposer.dispose(it) }
    disposable = null
    panel = null
  }
}
