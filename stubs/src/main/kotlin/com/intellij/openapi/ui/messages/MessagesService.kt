// Stand-in for the host platform: shows message dialogs with Swing.
package com.intellij.openapi.ui.messages

import com.intellij.openapi.project.Project
import javax.swing.Icon
import javax.swing.JCheckBox
import javax.swing.JOptionPane

class MessagesService {
  /**
   * Unlike the platform's dialog, this stub ignores project, focusedOptionIndex and
   * doNotAskOption, and shows a plain Swing option pane with no parent.
   */
  fun showMessageDialog(project: Project?, message: String?, title: String?, options: Array<String>, defaultOptionIndex: Int = 0,
                        focusedOptionIndex: Int = -1, icon: Icon?, doNotAskOption: JCheckBox?): Int =
    JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, icon, options,
                                 options.getOrNull(defaultOptionIndex))

  companion object {
    private val instance = MessagesService()

    @JvmStatic
    fun getInstance(): MessagesService = instance
  }
}
