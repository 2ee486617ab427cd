// Stand-in for the host platform: a look and feel made from a UI theme, with the editor scheme that goes with it.
package com.intellij.ide.ui.laf

import com.intellij.ide.ui.UITheme

open class UIThemeLookAndFeelInfoImpl(val theme: UITheme) {
  val id: String get() = theme.id

  val name: String get() = theme.name

  open fun getEditorSchemeId(): String? = null
}
