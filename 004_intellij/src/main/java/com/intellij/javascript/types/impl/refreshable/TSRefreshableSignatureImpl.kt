/*
 * Wraps a refreshable compiler signature as TSSignature: parameters become TSRefreshableSymbolImpl
 * wrappers, and the return type and declaration go through the project's
 * TypeScriptCompilerTypeConverter.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSSignature
import com.intellij.javascript.types.TSSymbol
import com.intellij.javascript.types.TSType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableSignature
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

class TSRefreshableSignatureImpl(
  private val signature: TscRefreshableSignature,
  private val project: Project,
) : TSSignature {
  /**
   * Built once at construction, so later refreshes of the signature do not change this list,
   * unlike the getters below.
   */
  override val parameters: List<TSSymbol> =
    signature.getSymbols(Signature::parameters).map {
      TSRefreshableSymbolImpl(it, project)
    }

  val resolvedReturnType: TSType?
    get() {
      // tryGetType may yield null, which is returned before the converter is consulted.
      val type = signature.tryGetType(Signature::resolvedReturnType) ?: return null
      return project.service<TypeScriptCompilerTypeConverter>().toTSType(type)
    }

  override fun findPsiDeclaration(): PsiElement? {
    return signature.declaration?.let {
      // The signature is passed as lookup context, where the symbol and index-info lookups pass
      // null.
      project.service<TypeScriptCompilerTypeConverter>().findPsiElement(it, signature)
    }
  }
}
