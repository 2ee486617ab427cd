/*
 * Extension properties that classify a TSType by its Kotlin subtype, its symbol name or its
 * compiler type flags. They also gather properties and call and construct signatures in a uniform
 * way. The "all" variants flatten the members of union or intersection types. Single-type lookups
 * return an empty list for kinds that carry no such members.
 */
package com.intellij.javascript.typeEngine

import com.intellij.javascript.types.TSBigIntLiteralType
import com.intellij.javascript.types.TSBigIntType
import com.intellij.javascript.types.TSBooleanLiteralType
import com.intellij.javascript.types.TSBooleanType
import com.intellij.javascript.types.TSESSymbolType
import com.intellij.javascript.types.TSEnumType
import com.intellij.javascript.types.TSNullType
import com.intellij.javascript.types.TSNumberLiteralType
import com.intellij.javascript.types.TSNumberType
import com.intellij.javascript.types.TSObjectType
import com.intellij.javascript.types.TSSignature
import com.intellij.javascript.types.TSStringLiteralType
import com.intellij.javascript.types.TSStringType
import com.intellij.javascript.types.TSSymbol
import com.intellij.javascript.types.TSType
import com.intellij.javascript.types.TSUndefinedType
import com.intellij.javascript.types.TSUnionOrIntersectionType
import com.intellij.javascript.types.TSUnionType
import com.intellij.javascript.types.TSUniqueESSymbolType
import com.intellij.javascript.types.TSVoidType
import com.intellij.javascript.types.impl.TSCompilerType
import com.intellij.javascript.types.impl.refreshable.TSCompilerRefreshableType
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import com.intellij.lang.typescript.tsc.gen.intersects

/**
 * A union counts only if every member is promise-like, checked recursively. An empty union counts
 * too, because all() is true on an empty list.
 */
val TSType.isPromiseLikeType: Boolean
  get() = isExactlyPromiseLikeType ||
          this is TSUnionType && types.all { it.isPromiseLikeType }


val TSType.isExactlyPromiseLikeType: Boolean
  get() = isPromiseNamedType

val TSType.isPromiseNamedType: Boolean
  get() = (this as? TSObjectType)?.symbol?.escapedName?.let { it == "Promise" || it == "PromiseLike" } ?: false

/**
 * For a non-object type the name is null, and null equals neither string, so the result is false.
 */
val TSType.isAsyncIterable: Boolean
  get() = (this as? TSObjectType)?.symbol?.escapedName.let { it == "AsyncIterableIterator" || it == "AsyncGenerator" }

/**
 * Unwraps a union only when dropping undefined and null leaves exactly one member. For example,
 * string | undefined | null gives string. string | number | undefined returns the original union
 * with undefined still in it.
 */
fun TSType.removeOptionalTypeMarker(): TSType =
  when (this) {
    is TSUnionType ->
      this.types.filter { it !is TSUndefinedType && it !is TSNullType }.let { if (it.size == 1) it.first() else this }
    else -> this
  }

val TSType.isStringLike: Boolean
  get() = this is TSStringType || this is TSStringLiteralType

val TSType.isNumberLike: Boolean
  get() = this is TSNumberType || this is TSNumberLiteralType

val TSType.isBigIntLike: Boolean
  get() = this is TSBigIntType || this is TSBigIntLiteralType

val TSType.isBooleanLike: Boolean
  get() = this is TSBooleanType || this is TSBooleanLiteralType

/**
 * Both compiler-backed wrapper kinds are checked for the enumLiteral bit in their compiler flags.
 */
val TSType.isEnumLiteral: Boolean
  get() = this is TSCompilerRefreshableType && this.tscType.flags.intersects(TypeFlagsValues.enumLiteral) ||
          this is TSCompilerType<*> && this.tscType.flags.intersects(TypeFlagsValues.enumLiteral)

val TSType.isEnumLike: Boolean
  get() = this is TSEnumType || this.isEnumLiteral

val TSType.isESSymbolLike: Boolean
  get() = this is TSESSymbolType || this is TSUniqueESSymbolType

val TSType.isVoidLike: Boolean
  get() = this is TSVoidType || this is TSUndefinedType

/**
 * Null is listed separately, while undefined is already covered by isVoidLike.
 */
val TSType.isPrimitive: Boolean
  get() = isStringLike || isNumberLike || isBigIntLike || isBooleanLike || isEnumLike || isESSymbolLike || isVoidLike || this is TSNullType

val TSType.properties: List<TSSymbol>
  get() =
    when (this) {
      is TSObjectType -> this.properties
      is TSUnionOrIntersectionType -> this.properties
      else -> emptyList()
    }

/**
 * Duplicate symbols shared by several union members are kept. Intersections fall back to their own
 * properties list.
 */
val TSType.allProperties: List<TSSymbol>
  get() = when (this) {
    is TSUnionType -> this.types.flatMap { it.properties }
    else -> this.properties
  }

val TSType.callSignatures: List<TSSignature>
  get() =
    when (this) {
      is TSObjectType -> this.callSignatures
      else -> emptyList()
    }

/**
 * Only object-type members add call signatures. A nested union member adds none, because
 * callSignatures returns empty for it.
 */
val TSType.allCallSignatures: List<TSSignature>
  get() =
    when (this) {
      is TSUnionOrIntersectionType -> this.types.flatMap { it.callSignatures }
      else -> this.callSignatures
    }

val TSType.constructSignatures: List<TSSignature>
  get() =
    when (this) {
      is TSObjectType -> this.constructSignatures
      else -> emptyList()
    }

/**
 * Uses the same flattening as allCallSignatures, so non-object members add no construct
 * signatures.
 */
val TSType.allConstructSignatures: List<TSSignature>
  get() =
    when (this) {
      is TSUnionOrIntersectionType -> this.types.flatMap { it.constructSignatures }
      else -> this.constructSignatures
    }
