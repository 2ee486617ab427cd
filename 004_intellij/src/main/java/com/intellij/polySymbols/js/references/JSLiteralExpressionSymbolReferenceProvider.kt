/*
 * Maps a JavaScript string literal to the poly symbol its text names, keyed by the offset of that
 * name inside the literal. A literal used as a bracket index is looked up as a property, in the
 * scope of the indexed object. Any other string literal is looked up as a string-literal symbol in
 * its own scope. runNameMatchQuery then returns a match, an unresolved placeholder, or nothing.
 */
package com.intellij.polySymbols.js.references

import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.PolySymbolQualifiedKind
import com.intellij.polySymbols.js.JsSymbolKinds
import com.intellij.polySymbols.query.PolySymbolQueryExecutor
import com.intellij.polySymbols.query.PolySymbolQueryExecutorFactory
import com.intellij.polySymbols.references.PsiPolySymbolReferenceProvider
import com.intellij.polySymbols.utils.asSingleSymbol
import com.intellij.polySymbols.utils.hasOnlyExtensions

class JSLiteralExpressionSymbolReferenceProvider : PsiPolySymbolReferenceProvider<JSLiteralExpression> {

  /**
   * Non-string literals and empty strings yield an empty map, so numbers, booleans and "" never
   * carry a symbol reference.
   */
  override fun getOffsetsToReferencedSymbols(psiElement: JSLiteralExpression): Map<Int, PolySymbol> =
    if (!psiElement.isStringLiteral)
      emptyMap()
    else
      psiElement.stringValue
        ?.takeIf { it.isNotEmpty() }
        ?.let { name ->
          val parent = psiElement.parent
          val (kind, context) =
            if (parent is JSIndexedPropertyAccessExpression) {
              // In obj["name"] the query context is the qualifier obj; an index access without a
              // qualifier yields no references at all.
              JsSymbolKinds.JS_PROPERTIES to (parent.qualifier ?: return emptyMap())
            }
            else
              JsSymbolKinds.JS_STRING_LITERALS to psiElement

          val registry = PolySymbolQueryExecutorFactory.create(context)
          // When an exclusive scope claims string literals, unresolved top-level references are
          // kept so the literal can still be reported.
          if (kind == JsSymbolKinds.JS_STRING_LITERALS
              && registry.hasExclusiveScopeFor(JsSymbolKinds.JS_STRING_LITERALS)) {
            registry.keepUnresolvedTopLevelReferences = true
          }
          // offset 1 skips the opening quote of the literal
          runNameMatchQuery(name, kind, registry)
          ?.let { mapOf(1 to it) }
        }
      ?: emptyMap()

  private fun runNameMatchQuery(name: String,
                                qualifiedKind: PolySymbolQualifiedKind,
                                registry: PolySymbolQueryExecutor): PolySymbol? {
    // An empty result, or one made up only of extensions, counts as no match; otherwise all
    // matches are folded into a single symbol.
    return registry.nameMatchQuery(qualifiedKind, name)
      .run()
      .takeIf { it.isNotEmpty() && !it.hasOnlyExtensions() }
      ?.asSingleSymbol()
      ?: if (qualifiedKind == JsSymbolKinds.JS_STRING_LITERALS
             && registry.hasExclusiveScopeFor(JsSymbolKinds.JS_STRING_LITERALS)) {
             // With an exclusive string-literal scope, a miss becomes an unresolved symbol for the
             // name so it can be flagged; property lookups just return null.
             PsiPolySymbolReferenceProvider.unresolvedSymbol(JsSymbolKinds.JS_STRING_LITERALS, name, registry.framework)
           }
           else
             null
  }
}
