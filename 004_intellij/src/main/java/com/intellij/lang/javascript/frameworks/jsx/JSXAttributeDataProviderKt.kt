/*
 * Factory functions for the two provider kinds. The lazy one resolves from the tag on demand. The
 * eager one returns values fixed when it is created.
 */
@file:JvmName("JSXAttributeDataProviderKt")

package com.intellij.lang.javascript.frameworks.jsx

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlTag

fun createLazyProvider(attributeName: String, xmlTag: XmlTag): JSXAttributeDataProvider {
  return JSXAttributeDataLazyProvider(attributeName, xmlTag)
}

fun createEagerProvider(declaration: PsiElement?, type: JSType?, forceOptional: Boolean): JSXAttributeDataProvider {
  return object : JSXAttributeDataProvider {
    /**
     * Dialect is null when there is no declaration. Language-service availability is checked for
     * the declaration once, at creation.
     */
    override val dialect = declaration?.let { DialectDetector.dialectOfElement(declaration) }

    override val isLanguageServiceAvailable = TypeScriptServiceHolder.getForElement(declaration) != null

    override val declaration
      get() = declaration

    override val jSType
      get() = type

    /**
     * The weak-resolve flag is simply `forceOptional` as passed in.
     */
    override val isWeakResolve
      get() = forceOptional
  }
}
