package com.intellij.lang.javascript.frameworks.jquery

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.frameworks.JSFrameworkSpecificHandler
import com.intellij.lang.javascript.index.JSSymbolUtil
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSReferenceItem
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator
import com.intellij.lang.javascript.psi.types.JSContext
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.psi.util.JSUtils
import com.intellij.psi.PsiElement

class JQueryFrameworkSpecificHandler : JSFrameworkSpecificHandler {
  override fun getAdditionalTypes(context: PsiElement,
                                  qualifier: JSReferenceItem,
                                  evaluateContext: JSEvaluateContext): List<JSType> {
    // TypeScript and ActionScript files get no extra types here; every other dialect goes through
    // the jQuery checks.
    if (DialectDetector.isTypeScript(context) || DialectDetector.isActionScript(context)) return emptyList()

    // For a call chain such as $(x).find(y), the name test below uses the reference that starts
    // the chain, not the last member.
    val topmostQualifier = if (qualifier is JSReferenceExpression) {
      JSUtils.findRefExprThatStartCallChaining(qualifier)
    }
    else qualifier

    val types = ArrayList<JSType>(2)

    // Either the bare name "$" or "jQuery" at the start of the chain adds the jQuery type once.
    if (JSSymbolUtil.isAccurateReferenceExpressionName(topmostQualifier, "$") ||
        JSSymbolUtil.isAccurateReferenceExpressionName(topmostQualifier, "jQuery")) {
      types.add(JSTypeEvaluator.getJQueryType(context))
    }
    else if (JSSymbolUtil.isAccurateReferenceExpressionName(topmostQualifier, "jQuery", "$")) {
      types.add(JSTypeEvaluator.getJQueryType(context))
    }

    // When the qualifier itself, not just the chain start, is "$" or "jQuery", HTMLElement is
    // added as well, so the list holds at most two types.
    if (JSSymbolUtil.isAccurateReferenceExpressionName(qualifier, "$") ||
        JSSymbolUtil.isAccurateReferenceExpressionName(qualifier, "jQuery")) {
      types.add(false.let {
        val typeSource = JSTypeSourceFactory.createTypeSource(context, it)
        JSNamedTypeFactory.createType("HTMLElement", typeSource, JSContext.UNKNOWN)
      })
    }

    return types
  }
}
