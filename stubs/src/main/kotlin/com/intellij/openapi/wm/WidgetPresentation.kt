// Stand-in for the host platform: how a status bar widget presents itself: its tooltip, shortcut and, for an icon widget, its icon.
package com.intellij.openapi.wm

import kotlinx.coroutines.flow.Flow
import javax.swing.Icon

interface WidgetPresentation {
  suspend fun getTooltipText(): String? = null

  suspend fun getShortcutText(): String? = null
}

interface IconWidgetPresentation : WidgetPresentation {
  fun icon(): Flow<Icon?>
}
