// Stand-in for the host platform: one entry of the language-services status-bar widget; there is no widget here.
package com.intellij.platform.lang.lsWidget

abstract class LanguageServiceWidgetItem {
  /** The popup section the item is listed in. */
  open val widgetActionLocation: LanguageServicePopupSection
    get() = LanguageServicePopupSection.Other
}
