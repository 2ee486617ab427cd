/*
 * Shared base for union and intersection types read from the TypeScript compiler. getTypes
 * converts the member types with the project's converter, and getProperties wraps the resolved
 * property symbols as TSRefreshableSymbolImpl. Both cast refreshableType to a
 * union-or-intersection refreshable type before reading it.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSSymbol
import com.intellij.javascript.types.TSType
import com.intellij.javascript.types.TSUnionOrIntersectionType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import com.intellij.lang.typescript.tsc.gen.UnionOrIntersectionType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

abstract class TSUnionOrIntersectionRefreshableTypeImpl(
  tscType: TscRefreshableType<out UnionOrIntersectionType>,
  project: Project
) : TSCompilerRefreshableType(tscType, project), TSUnionOrIntersectionType {
  @Suppress("UNCHECKED_CAST")
  override fun getTypes(): List<TSType> {
    val converter = project.service<TypeScriptCompilerTypeConverter>()
    return (refreshableType as TscRefreshableType<out UnionOrIntersectionType>).getTypesUnordered(UnionOrIntersectionType::types)
      .asSequence()
      // null and undefined are placed after all other types
      .sortedBy {
        when (it.flags) {
          TypeFlagsValues.`null` -> 1
          TypeFlagsValues.undefined -> 2
          else -> 0
        }
      }
      .mapNotNull { converter.toTSType(it) }
      .toList()
  }

  @Suppress("UNCHECKED_CAST")
  override fun getProperties(): List<TSSymbol> {
    // Gives an empty list when tryGetSymbolsWithFreshProps returns null.
    return (refreshableType as TscRefreshableType<out UnionOrIntersectionType>)
      .tryGetSymbolsWithFreshProps(UnionOrIntersectionType::resolvedProperties)
      ?.map { TSRefreshableSymbolImpl(it, project) } ?: emptyList()
  }

}
