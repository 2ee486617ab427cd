/*
 * A single callback that paints a PSI element's range with given text attributes.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.psi.PsiElement

interface HighlightReporter {
  fun addHighlight(range: PsiElement, attrKey: TextAttributesKey, debugName: String)
}
