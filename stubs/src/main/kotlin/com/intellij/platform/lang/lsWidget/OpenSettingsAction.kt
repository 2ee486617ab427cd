// Stand-in for the host platform: the language-services widget's action that opens a settings page.
package com.intellij.platform.lang.lsWidget

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ShowSettingsUtil
import javax.swing.Icon

class OpenSettingsAction(private val configurableClass: Class<out Configurable>, text: String, icon: Icon?) : AnAction(text) {
  init {
    templatePresentation.icon = icon
  }

  override fun actionPerformed(e: AnActionEvent) {
    ShowSettingsUtil.getInstance().showSettingsDialog(e.project, configurableClass)
  }
}
