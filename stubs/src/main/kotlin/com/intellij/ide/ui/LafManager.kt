// Stand-in for the host platform: holds the look and feel that the IDE shows.
package com.intellij.ide.ui

import com.intellij.ide.ui.laf.UIThemeLookAndFeelInfoImpl

class LafManager {
  @Volatile
  var currentLookAndFeel: UIThemeLookAndFeelInfoImpl? = null
    private set

  fun setCurrentLookAndFeel(lookAndFeel: UIThemeLookAndFeelInfoImpl, lockEditorScheme: Boolean = false) {
    currentLookAndFeel = lookAndFeel
  }

  /**
   * Does nothing in this stub, unlike the platform's, which updates the UI of every open window.
   */
  fun updateUI() {}

  companion object {
    private val instance = LafManager()

    @JvmStatic
    fun getInstance(): LafManager = instance
  }
}
