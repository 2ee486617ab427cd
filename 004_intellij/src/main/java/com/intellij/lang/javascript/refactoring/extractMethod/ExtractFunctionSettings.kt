/*
 * Builds the starting settings for extracting selected code into a chosen scope, before the user
 * edits them. Both factories start unnamed, non-static and private, with the default declaration
 * type. Both work out a forced declaration type from what the selected code uses. The
 * three-argument form leaves parameter info null and takes replace-all from the caller, while the
 * two-argument form fills in default parameter info and always replaces all occurrences.
 */
package com.intellij.lang.javascript.refactoring.extractMethod

import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.refactoring.extractMethod.JSExtractFunctionHandler.ContextInfo
import com.intellij.lang.javascript.refactoring.extractMethod.JSExtractFunctionHandler.IntroductionScope
import com.intellij.lang.javascript.refactoring.extractMethod.JSExtractFunctionHandler.createDefaultParametersInfo
import com.intellij.lang.javascript.refactoring.extractMethod.JSExtractFunctionHandler.getDefaultFunctionDeclarationType
import com.intellij.psi.PsiElement

object ExtractFunctionSettings {
  /**
   * Returns the concrete class so the caller can use its setters.
   */
  @JvmStatic
  fun initial(
    contextInfo: ContextInfo,
    scope: IntroductionScope,
    replaceAllOccurrences: Boolean,
  ): DefaultJSExtractFunctionSettings {
    return DefaultJSExtractFunctionSettings(
      name = null,
      makeStatic = false,
      forceDeclarationType = getForceDeclarationType(contextInfo, scope),
      defaultDeclarationType = getDefaultFunctionDeclarationType(),
      accessType = JSAttributeList.AccessType.PRIVATE,
      parametersInfo = null,
      introductionScope = scope,
      replaceAllOccurrences = replaceAllOccurrences,
    )
  }

  @JvmStatic
  fun initial(contextInfo: ContextInfo, scope: IntroductionScope): JSExtractFunctionSettings {
    return DefaultJSExtractFunctionSettings(
      name = null,
      makeStatic = false,
      forceDeclarationType = getForceDeclarationType(contextInfo, scope),
      defaultDeclarationType = getDefaultFunctionDeclarationType(),
      accessType = JSAttributeList.AccessType.PRIVATE,
      parametersInfo = createDefaultParametersInfo(scope),
      introductionScope = scope,
      replaceAllOccurrences = true,
    )
  }


  // Forces a plain function when the code uses this/super and the target scope lies outside the nearest this-context
  private fun getForceDeclarationType(contextInfo: ContextInfo, scope: IntroductionScope): FunctionDeclarationType? {
    // Arrow functions cannot be generators in JavaScript, so generator code gets a plain function
    // whatever else it uses.
    if (contextInfo.isGenerator) return FunctionDeclarationType.FUNCTION
    // Without this or super there is nothing to keep bound, so the type stays free.
    if (!(contextInfo.hasSuperUsage || contextInfo.hasThisUsage)) return null

    // When this or super is used, the list is expected to be present, and a null list throws here.
    val introductionScopes = contextInfo.introductionScopes!!
    val thisScopeIndex = introductionScopes.indexOfFirst { it.parent.isThisContext }
    // If the first scope whose parent is a class or object literal is at index 2, scopes 0 to 2
    // are left free. If no scope matches, the index is -1, take(0) is empty, and every scope gets
    // FUNCTION.
    if (introductionScopes.take(thisScopeIndex + 1).contains(scope)) return null

    return FunctionDeclarationType.FUNCTION
  }

  private val PsiElement.isThisContext: Boolean
    get() = this is JSObjectLiteralExpression || this is JSClass
}
