package com.intellij.lang.ecmascript6.psi.impl

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * The smallest element of [file] whose text covers [range]: the leaf at its start, or the first parent of it that
 * reaches its end. Null when no element starts there.
 */
fun getParentOfLine(file: PsiFile, range: TextRange): PsiElement? {
  var element = file.findElementAt(range.startOffset) ?: return null
  // A range spanning two statements climbs to their common parent.
  while (!element.textRange.contains(range)) {
    // A range reaching past the file's end finds no cover and gives null.
    element = element.parent ?: return null
  }
  return element
}
