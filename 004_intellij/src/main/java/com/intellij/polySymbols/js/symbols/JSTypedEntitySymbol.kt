/*
 * Exposes a typed entity, such as a class or interface, as a symbol whose name, type and kind are
 * read from the PSI element on each access.
 */
package com.intellij.polySymbols.js.symbols

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.JSTypedEntity
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.model.Pointer
import com.intellij.polySymbols.js.JsSymbolSymbolKind
import com.intellij.psi.createSmartPointer

class JSTypedEntitySymbol(
  entity: JSTypedEntity,
) : JSSymbolBase<JSTypedEntity>(entity) {

  override val name: String
    get() = source.name ?: "<anonymous>"
  override val type: JSType
    get() = source.jsType

  /**
   * Interfaces are tested first, other classes get Class, and everything else gets Type.
   */
  override val jsKind: JsSymbolSymbolKind
    get() = when (source) {
      is TypeScriptInterface -> JsSymbolSymbolKind.Interface
      is JSClass -> JsSymbolSymbolKind.Class
      else -> JsSymbolSymbolKind.Type
    }

  /**
   * Dereferencing rebuilds the symbol from the smart pointer, or gives null once the element is
   * gone.
   */
  override fun createPointer(): Pointer<out JSTypedEntitySymbol> {
    val sourcePtr = source.createSmartPointer()
    return Pointer {
      sourcePtr.dereference()?.let { JSTypedEntitySymbol(it) }
    }
  }

}
