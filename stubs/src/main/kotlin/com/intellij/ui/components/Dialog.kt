// Stand-in for the host platform: a dialog around a panel, shown as the dialog stand-in shows it.
package com.intellij.ui.components

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import javax.swing.Action
import javax.swing.JComponent

/**
 * Ignores modality and createActions; the platform applies both.
 */
fun dialog(title: String,
           panel: JComponent,
           project: Project? = null,
           modality: DialogWrapper.IdeModalityType = DialogWrapper.IdeModalityType.IDE,
           createActions: ((DialogWrapper) -> List<Action>)? = null): DialogWrapper =
  object : DialogWrapper(project) {
    init {
      setTitle(title)
      init()
    }

    override fun createCenterPanel(): JComponent = panel
  }
