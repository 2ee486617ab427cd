/*
 * Converts a compiler indexed access type into a JSType. Its object type and its index type are
 * each converted through the project's TypeScriptCompilerTypeConverter service, then combined into
 * an indexed access type that is not substituted.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSIndexedAccessType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.TypeScriptIndexedAccessJSTypeImplNoSubstitute
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.IndexedAccessType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.lang.typescript.tsc.refreshable.withType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

internal class TSIndexedAccessRefreshableTypeImpl(
  tscType: TscRefreshableType<*>, project: Project,
) : TSCompilerRefreshableType(tscType, project), TSIndexedAccessType {

  override fun asJSType(): JSType? {
    val objectType = refreshableType.withType<IndexedAccessType>().tryGetType(IndexedAccessType::objectType)
      ?.let { project.service<TypeScriptCompilerTypeConverter>().toJSType(it) }
    // The index side is read through a lambda that casts to IndexedAccessType, rather than through
    // withType as the object side is.
    val indexType = refreshableType.tryGetType { (it as IndexedAccessType).indexType }
      ?.let { project.service<TypeScriptCompilerTypeConverter>().toJSType(it) }
    // Both sides are required: if the object type converts but the index type is absent or fails
    // to convert, the whole result is null, and the same holds the other way round.
    return if (objectType != null && indexType != null)
      TypeScriptIndexedAccessJSTypeImplNoSubstitute(objectType, indexType, buildJSTypeSource())
    else
      null
  }
}
