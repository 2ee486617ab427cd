package com.intellij.lang.javascript.editing

import com.intellij.codeInsight.hints.declarative.HintFormat
import com.intellij.codeInsight.hints.declarative.InlayHintsCollector
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.SharedBypassCollector
import com.intellij.lang.Language
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * Type hints where no type is written: after the name of a variable or field with a value, after
 * an untyped parameter, and after the parameter list of a function without a return type. The
 * type comes from the language service, from the IDE's own evaluation, or from the service first
 * and the own evaluation when the service has no answer.
 */
abstract class JSDeclarativeTypeHintsInlayProvider : InlayHintsProvider {
  enum class HintFromServiceKind {
    FIELD_OR_VAR_TYPE,
    FUNCTION_RETURN_TYPE
  }

  enum class LanguageServiceUsage {
    ONLY_SERVICE,
    ONLY_INTERNAL,
    SERVICE_THEN_INTERNAL
  }

  /**
   * Unsupported languages get no collector, so no hints at all.
   */
  abstract fun isLanguageSupported(language: Language): Boolean

  abstract fun isSupportedDialect(dialectOfElement: DialectOptionHolder?): Boolean

  /**
   * By default the language service is never asked.
   */
  open fun getLanguageServiceUsage(): LanguageServiceUsage = LanguageServiceUsage.ONLY_INTERNAL

  /**
   * The presentable type of [element] from the language service: null when the service has no
   * answer, empty when it answered with a type not worth a hint.
   */
  open fun getTypeFromService(element: JSElement, kind: HintFromServiceKind, serviceTimeoutMs: Long): String? = null

  override fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector? {
    // Returning null means no hints are collected in this file.
    if (!isLanguageSupported(file.language)) return null
    return TypeHintsCollector()
  }

  /** `any` tells nothing, so it gets no hint. */
  fun isSuitableType(type: JSType): Boolean = type !is JSAnyType && type.getTypeText(JSType.TypeTextFormat.PRESENTABLE).isNotEmpty()

  private inner class TypeHintsCollector : SharedBypassCollector {
    override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
      if (!isSupportedDialect(DialectDetector.dialectOfElement(element))) return
      when (element) {
        is JSParameter -> {
          // A parameter with a written type gets no hint.
          if (element.typeElement != null) return
          val list = element.parent as? JSParameterList ?: return
          // A bare single parameter, as in `x => x`, has its own option.
          val option = if (list.node.findChildByType(JSTokenTypes.LPAR) == null) "non.paren.single.param" else "parameters.in.parens"
          val anchor = element.nameIdentifier ?: return
          sink.whenOptionEnabled(option) {
            addHint(sink, anchor.textRange.endOffset, element, HintFromServiceKind.FIELD_OR_VAR_TYPE) { element.jsType }
          }
        }
        is JSVariable -> {
          // A variable without an initializer never gets a hint, nor does one with a written type.
          if (element.typeElement != null || !mayDifferFromInitializer(element)) return
          val anchor = element.nameIdentifier ?: return
          sink.whenOptionEnabled("variables.and.fields") {
            addHint(sink, anchor.textRange.endOffset, element, HintFromServiceKind.FIELD_OR_VAR_TYPE) { element.jsType }
          }
        }
        is JSFunction -> {
          if (element.returnTypeElement != null) return
          val parameterList = element.parameterList ?: return
          // Only a parenthesized parameter list gets a return hint, so `x => x` gets none.
          if (parameterList.node.firstChildNode?.elementType != JSTokenTypes.LPAR) return
          sink.whenOptionEnabled("function.returns") {
            addHint(sink, parameterList.textRange.endOffset, element, HintFromServiceKind.FUNCTION_RETURN_TYPE) { element.returnType }
          }
        }
      }
    }

    /**
     * A `const` with a literal value shows that value's type already; `var` and `let` widen it, so
     * they get a hint.
     */
    private fun mayDifferFromInitializer(variable: JSVariable): Boolean {
      val initializer = variable.initializer ?: return false
      // A variable outside a var statement always gets a hint, as long as it has a value.
      val keyword = (variable.parent as? JSVarStatement)?.varKeyword ?: return true
      // A `const` gets a hint only when its value is neither a literal nor an object literal.
      return keyword == JSVarStatement.VarKeyword.VAR || keyword == JSVarStatement.VarKeyword.LET ||
             initializer !is JSObjectLiteralExpression && initializer !is JSLiteralExpression
    }

    /** The service's type is shown as its text; the own evaluation's through the type hints factory (names navigate). */
    private fun addHint(sink: InlayTreeSink, offset: Int, element: JSElement, kind: HintFromServiceKind, ownType: () -> JSType?) {
      val usage = getLanguageServiceUsage()
      if (usage != LanguageServiceUsage.ONLY_INTERNAL) {
        val fromService = getTypeFromService(element, kind, JSLanguageServiceUtil.getShortTimeout())
        // An empty answer is still an answer: the own evaluation is not asked then.
        if (fromService != null || usage == LanguageServiceUsage.ONLY_SERVICE) {
          // An empty answer shows nothing, and the return below keeps the own evaluation from
          // being asked.
          if (!fromService.isNullOrEmpty()) {
            sink.addPresentation(InlineInlayPosition(offset, true), HintFormat.default) { text(": $fromService") }
          }
          return
        }
      }
      // The own type is computed only when the service is not asked or gives no answer.
      val type = ownType() ?: return
      if (!isSuitableType(type)) return
      sink.addPresentation(InlineInlayPosition(offset, true), HintFormat.default) {
        text(": ")
        JSDeclarativeTypeHintsFactory.typeHint(type, this)
      }
    }
  }
}
