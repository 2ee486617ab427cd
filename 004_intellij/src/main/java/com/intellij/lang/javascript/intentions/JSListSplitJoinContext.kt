/*
 * Finds the innermost comma-separated JavaScript or TypeScript list around an element, for the
 * editor's split and join list actions, and picks how the changed range is reformatted. A
 * companion registry maps each supported list node type to a function that returns that node's
 * elements. extractData checks every registry entry against the element's ancestors. reformatRange
 * reformats a split itself and leaves joins to the base class.
 */
package com.intellij.lang.javascript.intentions

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6NamedImports
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList
import com.intellij.openapi.editor.actions.lists.CommaListSplitJoinContext
import com.intellij.openapi.editor.actions.lists.JoinOrSplit
import com.intellij.openapi.editor.actions.lists.ListWithElements
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.util.PsiTreeUtil
import java.util.LinkedHashMap

class JSListSplitJoinContext : CommaListSplitJoinContext() {

  companion object {
    /**
     * A LinkedHashMap makes extractData visit kinds in the order init registers them, so when two
     * kinds resolve to the same node, the earlier one is kept.
     */
    private val mapping: MutableMap<Class<out PsiElement>, (PsiElement) -> Array<out PsiElement?>> = LinkedHashMap()
    /**
     * The upward search stops at a block statement, so a list outside the enclosing block is never
     * picked.
     */
    private val stopAt: Class<out PsiElement> = JSBlockStatement::class.java

    private fun <T : PsiElement> addToMap(javaClass: Class<T>, args: (T) -> Array<out PsiElement?>) {
      // The cast is sound only because extractData calls each mapper with a node found for that
      // mapper's own class key.
      @Suppress("UNCHECKED_CAST")
      mapping[javaClass] = args as (PsiElement) -> Array<out PsiElement?>
    }

    init {
      addToMap(JSArgumentList::class.java) {it.arguments}
      addToMap(JSParameterList::class.java) {it.parameters}
      addToMap(JSObjectLiteralExpression::class.java) {it.properties}
      addToMap(JSArrayLiteralExpression::class.java) {it.expressions}
      addToMap(ES6NamedImports::class.java) {it.specifiers}
      addToMap(TypeScriptTypeParameterList::class.java) {it.typeParameters}
      addToMap(TypeScriptTypeArgumentList::class.java) {it.typeArguments}
      addToMap(ES6ExportDeclaration::class.java) {it.exportSpecifiers}
    }
  }

  override fun reformatRange(file: PsiFile, rangeToAdjust: TextRange, split: JoinOrSplit) {
    when (split) {
      JoinOrSplit.JOIN -> super.reformatRange(file, rangeToAdjust, split)
      JoinOrSplit.SPLIT -> CodeStyleManager.getInstance(file.project).reformatText(file, rangeToAdjust.startOffset, rangeToAdjust.endOffset)
    }
  }

  override fun extractData(context: PsiElement): ListWithElements? {
    // Every registered list kind is looked up, and of the kinds with a non-empty list the one
    // nearest to the caret is chosen.
    var found: ListWithElements? = null
    for ((javaClass, mapper) in mapping) {
      // Strict is true, so the context element itself never counts as the list.
      val parentOfType = PsiTreeUtil.getParentOfType(context, javaClass, true, stopAt)
      if (parentOfType != null) {
        val candidates = mapper(parentOfType)
        // For `[f(a, b)]` with the caret on `a`, the argument list is found first; the array
        // literal is not inside it, so it is not taken. An empty list such as `f()` is skipped, so
        // an outer list is used instead.
        if (candidates.isNotEmpty() && (found == null || PsiTreeUtil.isAncestor(found.list, parentOfType, true))) {
          found = ListWithElements(parentOfType, candidates.toList())
        }
      }
    }
    return found
  }

}
