package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.ui.UITheme
import com.intellij.ide.ui.laf.UIThemeLookAndFeelInfoImpl
import com.intellij.openapi.editor.colors.EditorColorsScheme

class UnattendedHostRemoteControlHandlerSetHostThemeLafClosure internal constructor(uiTheme: UITheme, private val scheme: EditorColorsScheme?) : UIThemeLookAndFeelInfoImpl(uiTheme) {

  // Reports the name of the passed editor scheme, or null when there is none
  override fun getEditorSchemeId(): String? {
    return scheme?.name
  }

}
