package com.intellij.polySymbols.js.references

import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.PolySymbolQualifiedKind
import com.intellij.polySymbols.js.JsSymbolKinds
import com.intellij.polySymbols.query.PolySymbolQueryExecutor
import com.intellij.polySymbols.query.PolySymbolQueryExecutorFactory
import com.intellij.polySymbols.utils.asSingleSymbol
import com.intellij.polySymbols.utils.hasOnlyExtensions
import com.intellij.psi.PsiElement

/**
 * The symbol that a reference expression names, with the executor that found it: a qualified name is a property of
 * its qualifier, a plain one a JS symbol. Null for an expression without a name.
 */
internal fun JSReferenceExpression.matchJSSymbol(): Pair<PolySymbol?, PolySymbolQueryExecutor>? {
  val name = referenceName ?: return null
  val qualifier = qualifier
  // For `a.b` the name b is looked up as a property in the context of a; a lone `b` is looked up
  // as a JS symbol.
  val (kind, context) = if (qualifier != null) JsSymbolKinds.JS_PROPERTIES to qualifier else JsSymbolKinds.JS_SYMBOLS to this
  val executor = PolySymbolQueryExecutorFactory.create(context)
  // The executor comes back even when no symbol matches.
  return findSingleSymbol(executor, kind, name) to executor
}

/**
 * The property symbol that an object literal's property names, found in the context of the property.
 */
internal val JSProperty.symbolForProperty: PolySymbol?
  get() = name?.let { findSingleSymbol(PolySymbolQueryExecutorFactory.create(this as PsiElement), JsSymbolKinds.JS_PROPERTIES, it) }

/**
 * Null when nothing matches or every match is only an extension; otherwise the matches merged into
 * one symbol.
 */
private fun findSingleSymbol(executor: PolySymbolQueryExecutor, kind: PolySymbolQualifiedKind, name: String): PolySymbol? =
  executor.nameMatchQuery(kind, name).run()
    .takeIf { it.isNotEmpty() && !it.hasOnlyExtensions() }
    ?.asSingleSymbol()
