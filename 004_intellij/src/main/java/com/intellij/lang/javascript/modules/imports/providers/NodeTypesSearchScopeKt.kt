@file:JvmName("NodeTypesSearchScopeKt")

package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.openapi.util.Key
import com.intellij.psi.util.CachedValue

/**
 * Cache key for the per-project node types id filter.
 */
internal val INSIDE_NODE_TYPES: Key<CachedValue<NodeTypesIdFilter>> =  Key.create("INSIDE_NODE_TYPES")
