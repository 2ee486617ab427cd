package com.intellij.lang.typescript.tsc.gen

/**
 * A type of the TypeScript checker, as the service transfers it. [flags] tell its kind (see [TypeFlagsValues]).
 */
interface Type {
  /**
   * A bit set of TypeFlagsValues.
   */
  val flags: Int
  val id: Int
  val symbol: Symbol?
  val aliasSymbol: Symbol?
  val aliasTypeArguments: List<Type>?
}

/**
 * Class, interface, reference, tuple, anonymous and mapped types; [objectFlags] tell which (see [ObjectFlagsValues]).
 * The member lists are present once the service has sent the type's properties.
 */
interface ObjectType : Type {
  val objectFlags: Int
  val properties: List<Symbol>?
  val callSignatures: List<Signature>?
  val constructSignatures: List<Signature>?
  val indexInfos: List<IndexInfo>?
}

/**
 * An instantiation of a generic type, such as `Array<string>`.
 */
interface TypeReference : ObjectType {
  /**
   * For Array<string>, target is the generic Array type and resolvedTypeArguments is [string].
   */
  val target: Type?
  val node: Node?
  val resolvedTypeArguments: List<Type>?
}

/**
 * Only marks the reference kind; adds no members.
 */
interface DeferredTypeReference : TypeReference

interface TupleType : ObjectType {
  val elementFlags: List<Int>
}

interface TupleTypeReference : TypeReference {
  /**
   * Narrowed: a tuple reference always instantiates a tuple type.
   */
  override val target: TupleType
}

interface AnonymousType : ObjectType {
  val target: AnonymousType?
}

/**
 * An object type whose members are resolved.
 */
interface ResolvedType : ObjectType

/**
 * Type parameters, indexed access, conditional, substitution, index and template literal types.
 */
interface InstantiableType : Type {
  val resolvedBaseConstraint: Type?
  val resolvedIndexType: IndexType?
  val resolvedStringIndexType: IndexType?
}

interface TypeParameter : InstantiableType {
  val constraint: Type?
  val default: Type?
  val resolvedDefaultType: Type?
  val isThisType: Boolean?
}

interface ConditionalType : InstantiableType {
  /**
   * For T extends string ? A : B, checkType is T and extendsType is string; the resolved branches
   * may be null.
   */
  val checkType: Type
  val extendsType: Type
  val resolvedTrueType: Type?
  val resolvedFalseType: Type?
}

interface SubstitutionType : InstantiableType {
  val baseType: Type
  val constraint: Type
}

interface TemplateLiteralType : InstantiableType {
  /**
   * texts has one more entry than types: `a${string}b` has texts ["a", "b"] and types [string].
   */
  val texts: List<String>
  val types: List<Type>
}

/**
 * String, number and big integer literal types; [freshType] is the type of the literal as written, [regularType] its widened twin.
 */
interface LiteralType : Type {
  val value: Any
  val freshType: LiteralType?
  val regularType: LiteralType?
}

interface StringLiteralType : LiteralType {
  override val value: String
}

interface NumberLiteralType : LiteralType {
  override val value: Number
}

interface BigIntLiteralType : LiteralType {
  override val value: PseudoBigInt
}

/**
 * A unique symbol type; escapedName is the name as the checker stores it.
 */
interface UniqueESSymbolType : Type {
  val escapedName: String
}

/**
 * An intrinsic type with a fresh and a regular variant, such as `true` and `false`.
 */
interface FreshableIntrinsicType : IntrinsicType {
  val freshType: IntrinsicType?
  val regularType: IntrinsicType?
}

/**
 * Function form of the Int extension of the same name, for code that cannot call the extension.
 */
fun intersects(flags: Int, flag: Int): Boolean = flags.intersects(flag)

/**
 * True when the type came with its data, not only as a reference to a type sent before.
 */
fun Type.hasTypeBody(): Boolean = (this as TypeBase).data.containsKey(TypeObjectProperty.flags)
