package com.intellij.lang.typescript.tsc.gen

/**
 * Internal checker state omitted from toString output, so printing an object does not dump these
 * properties.
 */
internal val keysToFilterOutFromToString: Set<TscObjectProperty> = setOf(
  TypeObjectProperty.ideTypePropertyCache,
  TypeObjectProperty.ideTypeCheckerContext,
  SymbolObjectProperty.ideTypeCheckerContext,
  NodeObjectProperty.ideTypeCheckerContext,
  SignatureObjectProperty.ideTypeCheckerContext,
)

private const val INDENT = " "
