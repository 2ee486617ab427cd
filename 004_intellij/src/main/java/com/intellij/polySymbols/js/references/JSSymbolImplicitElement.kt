/*
 * Converts a JS symbol kind into the JSImplicitElement type used to represent it, or null when the
 * kind has no such type.
 */
package com.intellij.polySymbols.js.references

import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.polySymbols.js.JsSymbolSymbolKind

internal fun JsSymbolSymbolKind.toImplicitElementKind(): JSImplicitElement.Type? =
  when (this) {
    JsSymbolSymbolKind.Variable -> JSImplicitElement.Type.Variable
    JsSymbolSymbolKind.Function -> JSImplicitElement.Type.Function
    JsSymbolSymbolKind.Namespace -> JSImplicitElement.Type.Namespace
    JsSymbolSymbolKind.Class -> JSImplicitElement.Type.Class
    JsSymbolSymbolKind.Interface -> JSImplicitElement.Type.Interface
    JsSymbolSymbolKind.Property -> JSImplicitElement.Type.Property
    JsSymbolSymbolKind.Method -> JSImplicitElement.Type.Method
    // Enum, Alias and Module have no type of their own here and are represented as Class.
    JsSymbolSymbolKind.Enum -> JSImplicitElement.Type.Class
    JsSymbolSymbolKind.Alias -> JSImplicitElement.Type.Class
    JsSymbolSymbolKind.Module -> JSImplicitElement.Type.Class
    // Type is the only kind without a mapping, so callers must handle the null result.
    JsSymbolSymbolKind.Type -> null
    // Object literals are represented like variables.
    JsSymbolSymbolKind.ObjectLiteral -> JSImplicitElement.Type.Variable
  }
