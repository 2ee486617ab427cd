/*
 * Exposes a compiler index signature through the project's type converter service, turning its key
 * type, value type and declaration into IDE types and PSI.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSIndexInfo
import com.intellij.javascript.types.TSType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.IndexInfo
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

class TSIndexInfoImpl internal constructor(
  private val indexInfo: IndexInfo,
  private val project: Project
) : TSIndexInfo {

  /**
   * Neither getter caches, so each read fetches the service and converts again.
   */
  override val keyType: TSType? get() = project.service<TypeScriptCompilerTypeConverter>().toTSType(indexInfo.keyType)

  override val type: TSType? get() = project.service<TypeScriptCompilerTypeConverter>().toTSType(indexInfo.type)

  /**
   * When the compiler data has no declaration, null is returned without calling the converter.
   */
  override fun findPsiDeclaration(): PsiElement? {
    return indexInfo.declaration?.let {
      project.service<TypeScriptCompilerTypeConverter>().findPsiElement(it, null)
    }
  }
}
