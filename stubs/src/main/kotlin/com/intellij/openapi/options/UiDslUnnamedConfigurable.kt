// Stand-in for the host platform: a settings page whose content the UI builder makes; its panel resets, applies
// and compares the bound cells.
package com.intellij.openapi.options

import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.Disposer
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

interface UiDslUnnamedConfigurable : UnnamedConfigurable {
  fun Panel.createContent()

  abstract class Simple : UiDslUnnamedConfigurable {
    /** Lives while the page's component does: until the next one is made. */
    protected var disposable: Disposable? = null
      private set
    private var dialogPanel: DialogPanel? = null

    override fun createComponent(): JComponent {
      disposable?.let { Disposer.dispose(it) }
      disposable = Disposer.newDisposable()
      return panel { createContent() }.also { dialogPanel = it; it.reset() }
    }

    override fun isModified(): Boolean = dialogPanel?.isModified() ?: false

    override fun apply() {
      dialogPanel?.apply()
    }
  }
}
