// Stand-in for the host platform: where an element starts in its file.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

val PsiElement.startOffset: Int
  get() = textRange.startOffset
