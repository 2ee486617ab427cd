/*
 * Supplies TypeScript type inlay hints on top of the JavaScript declarative provider: it accepts
 * only TypeScript dialects, reads the language-service mode from a registry option, and can fetch
 * types from the TypeScript service's quick info. createCollector asks the project-level support
 * check first; when its useOwn flag is set, the inherited collector runs, otherwise a collector
 * that draws nothing but still offers toggle options for the construct at the caret is used.
 * getTypeFromService turns the quick-info text into a parsed type and renders it in presentable
 * form.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.declarative.InlayHintsCollector
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.OwnBypassCollector
import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.Language
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.editing.JSDeclarativeTypeHintsInlayProvider
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.ecma6.TypeScriptVariable
import com.intellij.lang.javascript.psi.types.JSTypeParser
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.lang.typescript.documentation.TypeScriptServiceQuickInfoParser
import com.intellij.lang.typescript.lsp.BaseLspTypeScriptService
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.parentOfType
import org.jetbrains.annotations.ApiStatus

class TypeScriptDeclarativeTypeTypeHintsInlayProvider : JSDeclarativeTypeHintsInlayProvider() {

  override fun isLanguageSupported(language: Language): Boolean {
    return language is JSLanguageDialect && language.optionHolder.isTypeScript
  }

  override fun isSupportedDialect(dialectOfElement: DialectOptionHolder?): Boolean {
    return dialectOfElement != null && dialectOfElement.isTypeScript
  }

  override fun getLanguageServiceUsage(): LanguageServiceUsage {
    // Any registry selection other than the two companion constants, including an unrecognised
    // option, falls back to SERVICE_THEN_INTERNAL.
    return when (Registry.get(LANGUAGE_SERVICE_USAGE_KEY).selectedOption) {
      ONLY_SERVICE -> LanguageServiceUsage.ONLY_SERVICE
      ONLY_INTERNAL -> LanguageServiceUsage.ONLY_INTERNAL
      else -> LanguageServiceUsage.SERVICE_THEN_INTERNAL
    }
  }

  override fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector? {
    val serviceUsage = TypeScriptInlayHintsSupportedService.getSupported(file)
    return when {
      // Only this branch produces hints from this provider; the other branch yields a collector
      // that never writes to the sink.
      serviceUsage.useOwn -> super.createCollector(file, editor)
      else -> OnlyToggleIntentionsCollector()
    }
  }

  /**
   * Adds no hints at all and exists so the toggle options for each hint category stay reachable
   * from the caret.
   */
  @ApiStatus.Internal
  class OnlyToggleIntentionsCollector : OwnBypassCollector {
    override fun collectHintsForFile(file: PsiFile, sink: InlayTreeSink) {
      // used only to make possible to use toggles
    }

    /**
     * The checks run in a fixed order and the first match wins, so at most one option key is
     * returned; a caret offset with no element gives an empty set.
     */
    override fun getOptionsToToggle(project: Project, editor: Editor, file: PsiFile): Set<String> {
      val element = file.findElementAt(editor.caretModel.offset) ?: return emptySet()

      if (isSingleNonParenthesizedParam(element)) {
        return setOf("non.paren.single.param")
      }
      else if (isUntypedParameter(element)) {
        return setOf("parameters.in.parens")
      }
      else if (isVarStatementPossiblyHavingHint(element)) {
        return setOf("variables.and.fields")
      }
      else if (isFunctionPossiblyHavingReturnTypeHint(element)) {
        return setOf("function.returns")
      }

      return emptySet()
    }

    /**
     * False when no parameter is found for the element; true only when the found parameter has no
     * type annotation.
     */
    private fun isUntypedParameter(element: PsiElement): Boolean {
      val typeScriptParameter = getSimpleTypeScriptParameter(element) ?: return false
      return typeScriptParameter.typeElement == null
    }

    private fun isVarStatementPossiblyHavingHint(element: PsiElement): Boolean {
      val varStatement = element.parentOfType<JSVarStatement>() ?: return false
      // The caret element must sit inside a variable's name identifier (the identifier itself
      // counts, since strict is false), so a caret inside the initializer matches nothing.
      val jsVar = varStatement.variables.firstOrNull { PsiTreeUtil.isAncestor(it.nameIdentifier, element, false)} ?: return false
      // A TypeScript variable that already has an explicit type annotation cannot get a hint.
      if (jsVar is TypeScriptVariable && jsVar.typeElement != null) return false

      val varKeyword = varStatement.varKeyword ?: return false
      val initializer = jsVar.initializer ?: return false

      // var and let always qualify; any other keyword, such as const, qualifies only for
      // non-literal initializers: "const x = 5" gives false, "let x = 5" gives true and "const x =
      // f()" gives true.
      return if (varKeyword == JSVarStatement.VarKeyword.VAR || varKeyword == JSVarStatement.VarKeyword.LET)
        true
      else
        initializer !is JSObjectLiteralExpression && initializer !is JSLiteralExpression
    }

    /**
     * Requires a function without a declared return type whose parameter list starts with a "("
     * token, so an arrow like "x => x" without parentheses gives false.
     */
    private fun isFunctionPossiblyHavingReturnTypeHint(element: PsiElement): Boolean {
      val function = element.parentOfType<JSFunction>() ?: return false
      if (function.returnTypeElement != null) return false

      val lparNode = function.parameterList?.node?.firstChildNode ?: return false
      return lparNode.elementType == JSTokenTypes.LPAR
    }

  }


  /**
   * Returns null whenever the service is off, unavailable or unparseable, an empty string when the
   * parsed type fails isSuitableType, and otherwise the presentable type text.
   */
  override fun getTypeFromService(
    element: JSElement,
    kind: HintFromServiceKind,
    serviceTimeoutMs: Long
  ): String? {
    val settings = TypeScriptCompilerSettings.getSettings(element.getProject()) ?: return null
    if (!settings.useService) return null

    val containingFile = element.getContainingFile() ?: return null
    val virtualFile = containingFile.getVirtualFile() ?: return null
    // Injected fragments, whose virtual file is a VirtualFileWindow, are never sent to the
    // service.
    if (virtualFile is VirtualFileWindow) return null
    val service = TypeScriptServiceHolder.getForFile(element.getProject(), virtualFile) ?: return null
    // An LSP-based service whose target run is not yet initialized gives null instead of a
    // request.
    if (service is BaseLspTypeScriptService && !service.isTargetRunInitialized()) return null

    // Waits at most serviceTimeoutMs for quick info at the original element; a null result ends
    // the lookup with null.
    val response = JSLanguageServiceUtil.awaitFuture(service.getQuickInfoAt(element.getOriginalElement(),
                                                                            element.getOriginalElement().getContainingFile().getVirtualFile()),
                                                     serviceTimeoutMs) ?: return null
    val info = TypeScriptServiceQuickInfoParser.parseServiceTextAsInfo(response.displayString ?: return null) ?: return null
    val restPart = info.myRestPart ?: return null

    val s: String
    // For a variable, a rest part such as ": number" becomes "number"; for a function, the text
    // gets a "function " prefix so parsing yields a function type whose return type is taken
    // below.
    if (kind == HintFromServiceKind.FIELD_OR_VAR_TYPE && restPart.startsWith(": ")) {
      s = restPart.substring(2)
    }
    else if (kind == HintFromServiceKind.FUNCTION_RETURN_TYPE &&
             (info.myKeywords.contains("function") || info.myKindPrefix.contains("function") || info.myKindPrefix.contains("method"))) {
      s = "function " + restPart
    }
    else return null

    val type = JSTypeParser.createTypeFromJSDoc(element.getProject(), s, JSTypeSource.EMPTY) ?: return null

    val returnType = if (kind == HintFromServiceKind.FUNCTION_RETURN_TYPE) {
      // A function hint needs a JSFunctionType with a non-null return type, otherwise null is
      // returned.
      val functionType = type as? JSFunctionType ?: return null
      functionType.returnType ?: return null
    }
    else type

    if (!isSuitableType(returnType)) return ""

    return returnType.getTypeText(JSType.TypeTextFormat.PRESENTABLE)
  }


  companion object {
    const val LANGUAGE_SERVICE_USAGE_KEY: String = "typescript.inlayTypeHints.languageServiceUsage"
    const val ONLY_SERVICE: String = "Only service"
    const val ONLY_INTERNAL: String = "Only internal"
  }
}
