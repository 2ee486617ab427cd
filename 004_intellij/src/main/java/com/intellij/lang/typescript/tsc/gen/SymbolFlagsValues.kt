package com.intellij.lang.typescript.tsc.gen

/**
 * Bit flags of a symbol's kind and modifiers.
 */
object SymbolFlagsValues {
  val None = 0
  /**
   * One bit per flag, so combine with or and test with intersects: Class or Interface is 32 + 64 =
   * 96.
   */
  val FunctionScopedVariable = 1 shl 0
  val BlockScopedVariable = 1 shl 1
  val Property = 1 shl 2
  val EnumMember = 1 shl 3
  val Function = 1 shl 4
  val Class = 1 shl 5
  val Interface = 1 shl 6
  val ConstEnum = 1 shl 7
  val RegularEnum = 1 shl 8
  val ValueModule = 1 shl 9
  val NamespaceModule = 1 shl 10
  val TypeLiteral = 1 shl 11
  val ObjectLiteral = 1 shl 12
  val Method = 1 shl 13
  val Constructor = 1 shl 14
  val GetAccessor = 1 shl 15
  val SetAccessor = 1 shl 16
  val Signature = 1 shl 17
  val TypeParameter = 1 shl 18
  val TypeAlias = 1 shl 19
  val ExportValue = 1 shl 20
  val Alias = 1 shl 21
  val Prototype = 1 shl 22
  val ExportStar = 1 shl 23
  val Optional = 1 shl 24
  val Transient = 1 shl 25
  val Assignment = 1 shl 26
  /**
   * Highest bit used is 27, so every flag fits in an Int.
   */
  val ModuleExports = 1 shl 27

  // lower-case names that callers use; fields, so that getFlagNames lists each flag once
  @JvmField val optional = Optional
  @JvmField val transient = Transient
}
