/*
 * Immutable value key that describes a type by its flags, symbol keys, type-argument keys, member
 * types, value and intrinsic name. Equality and hashing cover all eight fields, so keys built from
 * equal parts match in hash maps and sets. The hash is computed on first use and cached.
 */
package com.intellij.lang.typescript.tsc.refreshable

import kotlin.text.prependIndent

internal class TypeKey(
  val flags: Int,
  val symbol: SymbolKey?,
  val aliasSymbol: SymbolKey?,
  val aliasTypeArguments: List<TypeKey>?,
  val resolvedTypeArguments: List<TypeKey>?,
  val types: Set<TypeKey>?,
  val value: Any?,
  val intrinsicName: Any?,
) {
  /**
   * Zero means not computed yet.
   */
  private var hashCode = 0

  override fun hashCode(): Int {
    if (this.hashCode == 0) {
      // Combines fields with multiplier 31, starting from flags; each null field contributes 0.
      var hashCode = flags
      hashCode = 31 * hashCode + (symbol?.hashCode() ?: 0)
      hashCode = 31 * hashCode + (aliasSymbol?.hashCode() ?: 0)
      hashCode = 31 * hashCode + (aliasTypeArguments?.hashCode() ?: 0)
      hashCode = 31 * hashCode + (resolvedTypeArguments?.hashCode() ?: 0)
      hashCode = 31 * hashCode + (types?.hashCode() ?: 0)
      hashCode = 31 * hashCode + (value?.hashCode() ?: 0)
      hashCode = 31 * hashCode + (intrinsicName?.hashCode() ?: 0)
      // Maps a real zero hash to 1 so that it is cached rather than recomputed on every call.
      if (hashCode == 0) hashCode = 1
      this.hashCode = hashCode
    }
    return this.hashCode
  }

  override fun equals(other: Any?): Boolean {
    // Type arguments are lists, so their order matters; types is a set, so its member order does
    // not.
    return this === other || other is TypeKey && other.flags == flags && other.symbol == symbol &&
           other.aliasSymbol == aliasSymbol &&
           other.aliasTypeArguments == aliasTypeArguments &&
           other.resolvedTypeArguments == resolvedTypeArguments &&
           other.types == types && other.value == value && other.intrinsicName == intrinsicName
  }

  override fun toString(): String {
    return buildString {
      // Prints the cached field rather than calling hashCode(), so it shows 0 until a hash has
      // been computed.
      appendLine("TypeKey(hashCode=$hashCode,")
      append("  flags=$flags,")
      if (value != null) append("value=$value,")
      if (intrinsicName != null) append("intrinsicName=$intrinsicName,")
      appendLine()
      if (symbol != null) appendLine("  symbol=${symbol.toString().prependIndent("  ").trim()},")
      if (aliasSymbol != null) appendLine("  aliasSymbol=${aliasSymbol.toString().prependIndent("  ")},")
      if (aliasTypeArguments != null) appendLine("  aliasTypeArguments=${aliasTypeArguments.toString().prependIndent("  ").trim()},")
      if (resolvedTypeArguments != null) appendLine("  resolvedTypeArguments=${resolvedTypeArguments.toString().prependIndent("  ").trim()},")
      if (types != null) appendLine("  types=${types.toString().prependIndent("  ").trim()},")
      append(")")
    }
  }
}
