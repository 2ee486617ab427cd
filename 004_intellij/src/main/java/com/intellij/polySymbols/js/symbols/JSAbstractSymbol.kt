package com.intellij.polySymbols.js.symbols

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSType
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.PolySymbolProperty
import com.intellij.polySymbols.js.JsSymbolSymbolKind
import com.intellij.polySymbols.js.types.PROP_JS_TYPE

/**
 * Base of the JS symbols: a name, a JS type and what the symbol declares, from a JS element where there is one.
 * The type is given as the symbol's [PROP_JS_TYPE].
 */
abstract class JSAbstractSymbol<T : JSElement>(private val sourceElement: T?) : PolySymbol {

  /** The declaring element; only symbols made from an element ask for it. */
  @Suppress("UNCHECKED_CAST")
  protected val source: T
    get() = sourceElement as T

  /**
   * Null for a symbol made without an element; toJSImplicitElement then uses the place that names
   * it.
   */
  val psiSource: JSElement?
    get() = sourceElement

  abstract val type: JSType?

  abstract val jsKind: JsSymbolSymbolKind

  /**
   * Only PROP_JS_TYPE is answered; every other property is null.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <P : Any> get(property: PolySymbolProperty<P>): P? =
    if (property == PROP_JS_TYPE) type as P? else null
}
