/*
 * Adapts a refreshable compiler index info to TSIndexInfo, converting its key type, value type and
 * declaration through the project's TypeScriptCompilerTypeConverter service.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSIndexInfo
import com.intellij.javascript.types.TSType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.IndexInfo
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableIndexInfo
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

class TSRefreshableIndexInfoImpl(
  private val indexInfo: TscRefreshableIndexInfo,
  private val project: Project,
) : TSIndexInfo {

  /**
   * Nothing is cached here: each read looks up the service and converts the current key type
   * again, and the same holds for type below.
   */
  override val keyType: TSType?
    get() = project.service<TypeScriptCompilerTypeConverter>().toTSType(indexInfo.getType(IndexInfo::keyType))

  override val type: TSType?
    get() = project.service<TypeScriptCompilerTypeConverter>().toTSType(indexInfo.getType(IndexInfo::type))

  override fun findPsiDeclaration(): PsiElement? {
    // With no declaration the result is null; otherwise it is resolved with no refreshable
    // context.
    return indexInfo.declaration?.let {
      project.service<TypeScriptCompilerTypeConverter>().findPsiElement(it, null)
    }
  }
}
