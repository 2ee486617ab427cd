/*
 * Wraps a compiler union or intersection type and exposes its member types and resolved properties
 * to the IDE type API. getTypes converts each member through the project's
 * TypeScriptCompilerTypeConverter service and drops members that convert to null. getProperties
 * first asks the type checker context to load properties, then wraps each resolved one as a
 * TSSymbolImpl.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSSymbol
import com.intellij.javascript.types.TSType
import com.intellij.javascript.types.TSUnionOrIntersectionType
import com.intellij.lang.typescript.compiler.assertTscReadAction
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import com.intellij.lang.typescript.tsc.gen.UnionOrIntersectionType
import com.intellij.lang.typescript.tsc.gen.ideTypeCheckerContext
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

internal abstract class TSUnionOrIntersectionTypeImpl(
  tscType: UnionOrIntersectionType,
  project: Project,
) : TSCompilerType<UnionOrIntersectionType>(tscType, project), TSUnionOrIntersectionType {

  override fun getTypes(): List<TSType> {
    val converter = project.service<TypeScriptCompilerTypeConverter>()
    return tscType
      .types
      .asSequence()
      // null and undefined go after all other members
      .sortedBy {
        // Only members whose flags equal exactly the null or undefined value are moved. The sort
        // is stable, so members string, undefined, number, null come out as string, number, null,
        // undefined.
        when (it.flags) {
          TypeFlagsValues.`null` -> 1
          TypeFlagsValues.undefined -> 2
          else -> 0
        }
      }
      .mapNotNull { converter.toTSType(it) }
      .toList()
  }

  override fun getProperties(): List<TSSymbol> {
    assertTscReadAction()
    // Properties are loaded before resolvedProperties is read, and a null result yields an empty
    // list.
    tscType.ideTypeCheckerContext.typeEvaluationSupport.loadTypeProperties(tscType)
    return tscType.resolvedProperties.orEmpty().map { TSSymbolImpl(it, project) }
  }
}
