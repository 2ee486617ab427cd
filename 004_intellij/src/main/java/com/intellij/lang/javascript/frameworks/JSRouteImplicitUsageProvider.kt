/*
 * Treats a default export as used when its file lies under one of the route directories that
 * JSXmlAttributePathUtil collects, so it is not reported as unused; it never reports implicit
 * reads or writes.
 */
package com.intellij.lang.javascript.frameworks

import com.intellij.codeInsight.daemon.ImplicitUsageProvider
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment
import com.intellij.psi.PsiElement

/**
 * Marks default exports in route files as implicit usage.
 */
class JSRouteImplicitUsageProvider : ImplicitUsageProvider {
    override fun isImplicitUsage(element: PsiElement): Boolean {
        return element is ES6ExportDefaultAssignment
               && JSXmlAttributePathUtil.isFromRouteDirectory(element)
    }

    override fun isImplicitRead(element: PsiElement): Boolean = false

    override fun isImplicitWrite(element: PsiElement): Boolean = false
}
