// Stand-in for the host platform: builds what a check of a field's input tells.
package com.intellij.ui.layout

import com.intellij.openapi.ui.ValidationInfo
import javax.swing.JComponent

class ValidationInfoBuilder(val component: JComponent) {
  fun error(message: String): ValidationInfo = ValidationInfo(message, component)

  /**
   * Unlike the platform, this is not marked as a warning.
   */
  fun warning(message: String): ValidationInfo = ValidationInfo(message, component)
}
