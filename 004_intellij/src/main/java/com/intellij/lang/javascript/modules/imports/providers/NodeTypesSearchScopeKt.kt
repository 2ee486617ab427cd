@file:JvmName("NodeTypesSearchScopeKt")

package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.openapi.util.Key
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValue

/**
 * Cache key for the per-project node types id filter.
 */
internal val INSIDE_NODE_TYPES: Key<CachedValue<NodeTypesIdFilter>> =  Key.create("INSIDE_NODE_TYPES")

/**
 * The elements to import at the place that the Node.js core typings (the @types/node package) declare.
 */
fun nodeCoreElementsScope(placeInfo: JSImportPlaceInfo): GlobalSearchScope =
  NodeTypesSearchScope(ES6ExportedCandidatesProviderBase.defaultExportedElementsScope(placeInfo), placeInfo.project)
