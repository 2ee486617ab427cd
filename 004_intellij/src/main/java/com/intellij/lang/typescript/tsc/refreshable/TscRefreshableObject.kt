package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.lang.typescript.tsc.gen.NodeObjectProperty
import com.intellij.lang.typescript.tsc.gen.SymbolObjectProperty
import com.intellij.lang.typescript.tsc.gen.TypeObjectProperty

/**
 * Properties skipped when comparing an old and a refreshed object, since ids, checker contexts and
 * lazily resolved members can differ between equivalent objects.
 */
internal val ignoredPropertiesForEquivalenceCheck: Set<Any> = setOf(
  TypeObjectProperty.id,
  TypeObjectProperty.resolvedProperties,
  TypeObjectProperty.objectFlags,
  TypeObjectProperty.properties,
  TypeObjectProperty.callSignatures,
  TypeObjectProperty.constructSignatures,
  TypeObjectProperty.indexInfos,
  TypeObjectProperty.ideTypeCheckerContext,
  TypeObjectProperty.ideTypePropertyCache,
  TypeObjectProperty.types,
  SymbolObjectProperty.id,
  SymbolObjectProperty.ideTypeCheckerContext,
  NodeObjectProperty.id,
  NodeObjectProperty.ideTypeCheckerContext
)
