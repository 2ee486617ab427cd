package com.intellij.lang.typescript.tsc

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.psi.PsiElement

/**
 * Keeps an existing source; only a sourceless type with a non-null element gets a new source.
 */
internal fun JSType.fallbackSource(element: PsiElement?): JSType =
  if (sourceElement == null && element != null) withNewSource(JSTypeSourceFactory.createTypeSource(element, true))
  else this
