package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.openapi.application.ApplicationManager
import com.intellij.ui.LayeredIcon
import icons.JavaScriptLanguageIcons
import javax.swing.SwingConstants

/**
 * Marks the icon of a completion item that a language service gave, in the application's internal mode only: the
 * service's type-engine icon is laid over its lower right corner.
 */
fun LookupElementPresentation.decorateLookupElementIconWithInternalLanguageServiceMarker() {
  // Outside internal mode the presentation is left as it is.
  if (!ApplicationManager.getApplication().isInternal) return
  // An item without an icon gets no marker, since there is nothing to lay it over.
  val base = icon ?: return
  // Layer 0 is the item's own icon, and layer 1 is the marker drawn over it.
  icon = LayeredIcon(2).apply {
    setIcon(base, 0)
    setIcon(JavaScriptLanguageIcons.Typescript.TypeScriptServiceBasedTypeEngine, 1, SwingConstants.SOUTH_EAST)
  }
}
