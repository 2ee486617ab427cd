/*
 * Wraps a compiler indexed-access type such as T[K]. It converts the object part and the index
 * part separately through the project's converter service, then combines them into one JS
 * indexed-access type.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSIndexedAccessType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.TypeScriptIndexedAccessJSTypeImplNoSubstitute
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.IndexedAccessType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

internal class TSIndexedAccessTypeImpl(tscType: IndexedAccessType, project: Project) :
  TSCompilerType<IndexedAccessType>(tscType, project), TSIndexedAccessType {
  // null unless both the object and the index type convert
  override fun asJSType(): JSType? {
    // The converter service is fetched from the project on each call.
    val converter = project.service<TypeScriptCompilerTypeConverter>()
    val objectType = tscType.objectType?.let { converter.toTSType(it)?.asJSType() } ?: return null
    // Each part goes through toTSType and then asJSType, so either step returning null ends the
    // conversion.
    val indexType = tscType.indexType?.let { converter.toTSType(it)?.asJSType() } ?: return null
    return TypeScriptIndexedAccessJSTypeImplNoSubstitute(objectType, indexType, buildJSTypeSource())
  }
}
