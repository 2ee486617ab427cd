/*
 * Wraps the data maps the service sends in typed views. Each property reads its key from the map
 * on every access and casts the value there. Nothing is copied or checked when the object is
 * built. SignatureImpl reads through one generic helper, while IndexInfoImpl casts inline.
 */
package com.intellij.lang.typescript.tsc.gen

@Suppress("UNCHECKED_CAST")
class SignatureImpl(data: TscDataMap<SignatureObjectProperty>) : TscObject<SignatureObjectProperty>(data), Signature {
  /**
   * T is erased, so this cast checks nothing here. A value of the wrong type fails only where the
   * caller uses it, and a missing key gives null.
   */
  private operator fun <T> get(key: SignatureObjectProperty): T = data[key] as T

  override val flags: Int get() = get(SignatureObjectProperty.flags)
  override val checker: Any? get() = get(SignatureObjectProperty.checker)
  override val declaration: Any? get() = get(SignatureObjectProperty.declaration)
  override val typeParameters: List<TypeParameter>? get() = get(SignatureObjectProperty.typeParameters)
  /**
   * A missing parameter list reads as an empty list, not as null.
   */
  override val parameters: List<Symbol> get() = get<List<Symbol>?>(SignatureObjectProperty.parameters).orEmpty()
  override val thisParameter: Symbol? get() = get(SignatureObjectProperty.thisParameter)
  override val resolvedReturnType: Type? get() = get(SignatureObjectProperty.resolvedReturnType)
  override val resolvedTypePredicate: Any? get() = get(SignatureObjectProperty.resolvedTypePredicate)
  /**
   * This count is read as non-null, unlike resolvedMinArgumentCount below, which may be absent.
   */
  override val minArgumentCount: Int get() = get(SignatureObjectProperty.minArgumentCount)
  override val resolvedMinArgumentCount: Int? get() = get(SignatureObjectProperty.resolvedMinArgumentCount)
  override val target: Signature? get() = get(SignatureObjectProperty.target)
  override val mapper: Any? get() = get(SignatureObjectProperty.mapper)
  override val compositeSignatures: List<Signature>? get() = get(SignatureObjectProperty.compositeSignatures)
  override val compositeKind: Int? get() = get(SignatureObjectProperty.compositeKind)
  override val erasedSignatureCache: Signature? get() = get(SignatureObjectProperty.erasedSignatureCache)
  override val canonicalSignatureCache: Signature? get() = get(SignatureObjectProperty.canonicalSignatureCache)
  override val baseSignatureCache: Signature? get() = get(SignatureObjectProperty.baseSignatureCache)
  override val optionalCallSignatureCache: Any? get() = get(SignatureObjectProperty.optionalCallSignatureCache)
  override val isolatedSignatureType: ObjectType? get() = get(SignatureObjectProperty.isolatedSignatureType)
  override val instantiations: Map<String, Signature>? get() = get(SignatureObjectProperty.instantiations)
  override val implementationSignatureCache: Signature? get() = get(SignatureObjectProperty.implementationSignatureCache)
}

class IndexInfoImpl(data: TscDataMap<IndexInfoObjectProperty>) : TscObject<IndexInfoObjectProperty>(data), IndexInfo {
  /**
   * keyType and type are cast as non-null, so reading one whose key is missing throws.
   */
  override val keyType: Type get() = data[IndexInfoObjectProperty.keyType] as Type
  override val type: Type get() = data[IndexInfoObjectProperty.type] as Type
  /**
   * Only a stored true counts, so a missing or non-Boolean value reads as false.
   */
  override val isReadonly: Boolean get() = data[IndexInfoObjectProperty.isReadonly] == true
  override val declaration: NamedDeclaration? get() = data[IndexInfoObjectProperty.declaration] as NamedDeclaration?
}
