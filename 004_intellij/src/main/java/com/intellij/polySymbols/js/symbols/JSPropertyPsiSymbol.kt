/*
 * Turns an object literal's property into a symbol that has no JS type and can be restored later
 * through a smart pointer.
 */
package com.intellij.polySymbols.js.symbols

import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSType
import com.intellij.model.Pointer
import com.intellij.polySymbols.PolySymbolQualifiedKind
import com.intellij.polySymbols.js.JsSymbolKinds
import com.intellij.polySymbols.js.JsSymbolSymbolKind
import com.intellij.psi.createSmartPointer

/**
 * A property of an object literal as a JS property symbol of its name.
 */
class JSPropertyPsiSymbol(override val name: String, property: JSProperty) : JSAbstractSymbol<JSProperty>(property) {

  /**
   * With no type, get(PROP_JS_TYPE) from the base class yields null.
   */
  override val type: JSType?
    get() = null

  override val jsKind: JsSymbolSymbolKind
    get() = JsSymbolSymbolKind.Property

  override val qualifiedKind: PolySymbolQualifiedKind
    get() = JsSymbolKinds.JS_PROPERTIES

  override fun createPointer(): Pointer<out JSPropertyPsiSymbol> {
    val sourcePtr = source.createSmartPointer()
    // Copied into a local so that the pointer keeps the name, not this symbol.
    val name = name
    return Pointer {
      // Null once the property no longer exists; otherwise a new symbol with the saved name.
      sourcePtr.dereference()?.let { JSPropertyPsiSymbol(name, it) }
    }
  }
}
