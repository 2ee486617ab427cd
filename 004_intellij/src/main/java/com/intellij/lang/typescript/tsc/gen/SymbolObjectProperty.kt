package com.intellij.lang.typescript.tsc.gen

/**
 * Property keys that a symbol data map can hold; `type` is filled in when the symbol's type is fetched.
 */
enum class SymbolObjectProperty : TscObjectProperty {
  /**
   * Names match the accessors of SymbolBase, except links, type and ideTypeCheckerContext.
   */
  declarations,
  escapedName,
  flags,
  id,
  links,
  parent,
  type,
  valueDeclaration,
  ideTypeCheckerContext,
}
