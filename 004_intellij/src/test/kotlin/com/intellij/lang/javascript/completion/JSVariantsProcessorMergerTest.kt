/*
 * Checks how the completion merger settles two candidates for the same name with equal priority
 * and the same match type: a property whose initializer is a function loses to a plain property.
 * Both properties are test PSI trees; the function-valued one answers tryGetFunctionInitializer
 * with a function expression.
 */
package com.intellij.lang.javascript.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.resolve.BaseJSSymbolProcessor.MatchType
import com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JSVariantsProcessorMergerTest {
  @Test
  fun `of two candidates of a name that tie, the property whose value is a function gives way to the other`() {
    val js = JavascriptLanguage.INSTANCE
    val function = JSTestTree.leaf(IElementType("FUNCTION_EXPRESSION", js), "function() {}", JSFunctionExpression::class.java).psi
    val functionProperty = JSTestTree(IElementType("PROPERTY", js), "a: function() {}", emptyList(), JSProperty::class.java,
                                      answers = mapOf("tryGetFunctionInitializer" to { function })).psi!!
    val property = JSTestTree.leaf(IElementType("PROPERTY", js), "a: 1", JSProperty::class.java).psi!!
    val merger = JSVariantsProcessorMerger(property, { _, _ -> true }, 10, false, CompletionParameters(property, null, 0))
    // The plain property is added first; the function-valued one that follows is dropped instead
    // of replacing it.
    merger.addResult(property, "a", JSLookupPriority.MAX_PRIORITY, MatchType.COMPLETE, null)
    merger.addResult(functionProperty, "a", JSLookupPriority.MAX_PRIORITY, MatchType.COMPLETE, null)
    // Results are grouped by name, so the entry for a holds what survived the tie.
    assertEquals(listOf(property), merger.myResults.get("a").map { it.element })
  }
}
