/*
 * Implements the type interfaces over one data map per type, so a class picks its getters by the
 * type's kind while every getter reads a single keyed entry on each access. TypeBase holds the
 * common fields, ObjectTypeBase adds the members, and TypeImpl answers to both TypeReference and
 * IntrinsicType. The instantiable, literal and union-or-intersection branches sit beside it.
 * Several classes read one key under different types, such as value, constraint and target, so the
 * entry's runtime class must match the class chosen for the type.
 */
package com.intellij.lang.typescript.tsc.gen

/**
 * A type over its data map: each property reads its entry and is null when the service did not send it.
 */
open class TypeBase(data: TscDataMap<TypeObjectProperty>) : TscObject<TypeObjectProperty>(data), Type {
  /**
   * The cast is unchecked and T comes from the caller's declared property type, so a mismatched
   * entry is not caught here but where the value is used; a nullable property simply gives null
   * for a missing key.
   */
  @Suppress("UNCHECKED_CAST")
  protected operator fun <T> get(key: TypeObjectProperty): T = data[key] as T

  /**
   * flags unboxes to Int, so it fails on a type sent only as a reference, which has no flags
   * entry; check hasTypeBody before reading it.
   */
  override val flags: Int get() = get(TypeObjectProperty.flags)
  override val id: Int get() = get(TypeObjectProperty.id)
  override val symbol: Symbol? get() = get(TypeObjectProperty.symbol)
  override val aliasSymbol: Symbol? get() = get(TypeObjectProperty.aliasSymbol)
  override val aliasTypeArguments: List<Type>? get() = get(TypeObjectProperty.aliasTypeArguments)
}

open class ObjectTypeBase(data: TscDataMap<TypeObjectProperty>) : TypeBase(data), ObjectType {
  override val objectFlags: Int get() = get(TypeObjectProperty.objectFlags)
  override val properties: List<Symbol>? get() = get(TypeObjectProperty.properties)
  override val callSignatures: List<Signature>? get() = get(TypeObjectProperty.callSignatures)
  override val constructSignatures: List<Signature>? get() = get(TypeObjectProperty.constructSignatures)
  override val indexInfos: List<IndexInfo>? get() = get(TypeObjectProperty.indexInfos)
}

/**
 * The type for any flags without a class of their own: primitives, intrinsic types, classes, interfaces and references.
 */
open class TypeImpl(data: TscDataMap<TypeObjectProperty>) : ObjectTypeBase(data), TypeReference, IntrinsicType {
  override val target: Type? get() = get(TypeObjectProperty.target)
  override val node: Node? get() = get(TypeObjectProperty.node)
  override val resolvedTypeArguments: List<Type>? get() = get(TypeObjectProperty.resolvedTypeArguments)
  /**
   * intrinsicName is declared non-null, though this class also stands for references and other
   * object types, so it holds only where the map has that entry.
   */
  override val intrinsicName: String get() = get(TypeObjectProperty.intrinsicName)
  override val debugIntrinsicName: String? get() = get(TypeObjectProperty.debugIntrinsicName)
}

class IntrinsicTypeImpl(data: TscDataMap<TypeObjectProperty>) : TypeImpl(data)

open class ResolvedTypeBase(data: TscDataMap<TypeObjectProperty>) : ObjectTypeBase(data), ResolvedType

class FreshObjectLiteralTypeImpl(data: TscDataMap<TypeObjectProperty>) : ResolvedTypeBase(data)

open class DeferredTypeReferenceBase(data: TscDataMap<TypeObjectProperty>) : TypeImpl(data), DeferredTypeReference

open class FreshableIntrinsicTypeBase(data: TscDataMap<TypeObjectProperty>) : TypeImpl(data), FreshableIntrinsicType {
  override val freshType: IntrinsicType? get() = get(TypeObjectProperty.freshType)
  override val regularType: IntrinsicType? get() = get(TypeObjectProperty.regularType)
}

class AnonymousTypeImpl(data: TscDataMap<TypeObjectProperty>) : ObjectTypeBase(data), AnonymousType {
  override val target: AnonymousType? get() = get(TypeObjectProperty.target)
}

/**
 * Extends ObjectTypeBase, not TypeImpl, and so reads node and resolvedTypeArguments itself; its
 * target is declared as TupleType, so the entry must hold one.
 */
class TupleTypeReferenceImpl(data: TscDataMap<TypeObjectProperty>) : ObjectTypeBase(data), TupleTypeReference {
  override val target: TupleType get() = get(TypeObjectProperty.target)
  override val node: Node? get() = get(TypeObjectProperty.node)
  override val resolvedTypeArguments: List<Type>? get() = get(TypeObjectProperty.resolvedTypeArguments)
}

/**
 * Type parameters, index and indexed access types share this class; each reads its own entries.
 */
class InstantiableTypeImpl(data: TscDataMap<TypeObjectProperty>) : InstantiableTypeBase(data), TypeParameter, IndexType, IndexedAccessType {
  /**
   * TypeParameter, IndexType and IndexedAccessType all map onto this class and its one key set.
   * constraint is nullable here while SubstitutionTypeImpl reads the same key as non-null, and
   * type, indexFlags and accessFlags hold only where the map has those entries.
   */
  override val constraint: Type? get() = get(TypeObjectProperty.constraint)
  override val default: Type? get() = get(TypeObjectProperty.default)
  override val resolvedDefaultType: Type? get() = get(TypeObjectProperty.resolvedDefaultType)
  override val isThisType: Boolean? get() = get(TypeObjectProperty.isThisType)
  override val type: Type get() = get(TypeObjectProperty.type)
  override val indexFlags: Any get() = get(TypeObjectProperty.indexFlags)
  override val objectType: Type? get() = get(TypeObjectProperty.objectType)
  override val indexType: Type? get() = get(TypeObjectProperty.indexType)
  override val accessFlags: Any get() = get(TypeObjectProperty.accessFlags)
  override val simplifiedForReading: Type? get() = get(TypeObjectProperty.simplifiedForReading)
  override val simplifiedForWriting: Type? get() = get(TypeObjectProperty.simplifiedForWriting)
}

class ConditionalTypeImpl(data: TscDataMap<TypeObjectProperty>) : InstantiableTypeBase(data), ConditionalType {
  override val checkType: Type get() = get(TypeObjectProperty.checkType)
  override val extendsType: Type get() = get(TypeObjectProperty.extendsType)
  override val resolvedTrueType: Type? get() = get(TypeObjectProperty.resolvedTrueType)
  override val resolvedFalseType: Type? get() = get(TypeObjectProperty.resolvedFalseType)
}

class SubstitutionTypeImpl(data: TscDataMap<TypeObjectProperty>) : InstantiableTypeBase(data), SubstitutionType {
  override val baseType: Type get() = get(TypeObjectProperty.baseType)
  override val constraint: Type get() = get(TypeObjectProperty.constraint)
}

class TemplateLiteralTypeImpl(data: TscDataMap<TypeObjectProperty>) : InstantiableTypeBase(data), TemplateLiteralType {
  override val texts: List<String> get() = get(TypeObjectProperty.texts)
  override val types: List<Type> get() = get(TypeObjectProperty.types)
}

/**
 * value is left to the subclasses, which read the same value key as String, Number or
 * PseudoBigInt; freshType and regularType may each be null.
 */
abstract class LiteralTypeBase(data: TscDataMap<TypeObjectProperty>) : TypeBase(data), LiteralType {
  override val freshType: LiteralType? get() = get(TypeObjectProperty.freshType)
  override val regularType: LiteralType? get() = get(TypeObjectProperty.regularType)
}

class StringLiteralTypeImpl(data: TscDataMap<TypeObjectProperty>) : LiteralTypeBase(data), StringLiteralType {
  override val value: String get() = get(TypeObjectProperty.value)
}

class NumberLiteralTypeImpl(data: TscDataMap<TypeObjectProperty>) : LiteralTypeBase(data), NumberLiteralType {
  /**
   * DefaultTscElementDeserializer makes a JSON number an Int when it is integral and within Int
   * range, else a Double: 3 arrives as Int 3, while 2.5 and 1e10 arrive as Double, and both pass
   * as Number.
   */
  override val value: Number get() = get(TypeObjectProperty.value)
}

class BigIntLiteralTypeImpl(data: TscDataMap<TypeObjectProperty>) : LiteralTypeBase(data), BigIntLiteralType {
  override val value: PseudoBigInt get() = get(TypeObjectProperty.value)
}

class UniqueESSymbolTypeImpl(data: TscDataMap<TypeObjectProperty>) : TypeBase(data), UniqueESSymbolType {
  override val escapedName: String get() = get(TypeObjectProperty.escapedName)
}

open class UnionOrIntersectionTypeBase(data: TscDataMap<TypeObjectProperty>) : TypeBase(data), UnionOrIntersectionType {
  /**
   * types, objectFlags and the resolved index, string index and base constraint are declared
   * non-null, so they hold only where the map has those entries; the property caches and
   * resolvedProperties may be null.
   */
  override val types: List<Type> get() = get(TypeObjectProperty.types)
  override val objectFlags: Int get() = get(TypeObjectProperty.objectFlags)
  override val propertyCache: Map<String, Symbol>? get() = get(TypeObjectProperty.propertyCache)
  override val propertyCacheWithoutObjectFunctionPropertyAugment: Map<String, Symbol>?
    get() = get(TypeObjectProperty.propertyCacheWithoutObjectFunctionPropertyAugment)
  override val resolvedProperties: List<Symbol>? get() = get(TypeObjectProperty.resolvedProperties)
  override val resolvedIndexType: IndexType get() = get(TypeObjectProperty.resolvedIndexType)
  override val resolvedStringIndexType: IndexType get() = get(TypeObjectProperty.resolvedStringIndexType)
  override val resolvedBaseConstraint: Type get() = get(TypeObjectProperty.resolvedBaseConstraint)
}

class UnionTypeImpl(data: TscDataMap<TypeObjectProperty>) : UnionTypeBase(data)

class IntersectionTypeImpl(data: TscDataMap<TypeObjectProperty>) : UnionOrIntersectionTypeBase(data), IntersectionType {
  override val resolvedApparentType: Type get() = get(TypeObjectProperty.resolvedApparentType)
  override val uniqueLiteralFilledInstantiation: Type? get() = get(TypeObjectProperty.uniqueLiteralFilledInstantiation)
}
