/*
 * Wraps a JavaScript record-type member, or just a name, as a property symbol owned by a provider
 * symbol. The three public constructors feed one private constructor, which takes the declaring
 * element from the member's single source element when there is one. The pointer does not hold the
 * member; it re-resolves the property by name through the provider.
 */
package com.intellij.polySymbols.js.symbols

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.model.Pointer
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.PolySymbolQualifiedKind
import com.intellij.polySymbols.js.JsSymbolKinds
import com.intellij.polySymbols.js.JsSymbolSymbolKind

class JSPropertySymbol private constructor(
  override val name: String,
  override val type: JSType?,
  member: JSRecordType.TypeMember?,
  private val jsPropertySymbolProvider: PolySymbol,
  override val jsKind: JsSymbolSymbolKind,
) : JSAbstractSymbol<JSElement>(
  member?.memberSource?.singleElement as? JSElement) {

  /**
   * A function member gets the Method kind and any other signature gets Property; the type
   * includes optionality.
   */
  constructor(member: JSRecordType.PropertySignature, jsPropertySymbolProvider: PolySymbol) :
    this(member.memberName, member.jsTypeWithOptionality, member, jsPropertySymbolProvider,
         if (member is JSRecordType.FunctionMember) JsSymbolSymbolKind.Method else JsSymbolSymbolKind.Property)

  constructor(name: String, member: JSRecordType.IndexSignature, jsPropertySymbolProvider: PolySymbol) :
    this(name, member.memberType, member, jsPropertySymbolProvider, JsSymbolSymbolKind.Property)

  /**
   * The result has no type and no source element.
   */
  constructor(name: String, jsPropertySymbolProvider: PolySymbol) :
    this(name, null, null, jsPropertySymbolProvider, JsSymbolSymbolKind.Property)

  override val qualifiedKind: PolySymbolQualifiedKind
    get() = JsSymbolKinds.JS_PROPERTIES

  override fun createPointer(): Pointer<JSPropertySymbol> {
    val jsPropertySymbolProviderPtr = jsPropertySymbolProvider.createPointer()
    val name = name
    // Dereferencing can yield null, either from the provider pointer or from resolveJSProperty.
    return Pointer {
      jsPropertySymbolProviderPtr.dereference()
        ?.resolveJSProperty(listOf(name))
    }
  }

}
