package com.intellij.lang.typescript.lsp

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * The TypeScript service over the typescript-go LSP server that evaluates types
 * ([TypeScriptGoTypeEvaluationLspServerSupportProvider] starts it).
 */
@Service(Service.Level.PROJECT)
class TypeScriptGoTypeEvaluationLspService(project: Project) :
  BaseLspTypeScriptService(project, TypeScriptGoTypeEvaluationLspServerSupportProvider::class.java) {

  /**
   * The name this service shows in the IDE.
   */
  override fun getName(): String = "TypeScript Go type evaluation"

  /**
   * Only files that TypeScriptUtil counts as TypeScript go to this server. JavaScript files are
   * not accepted.
   */
  override fun isAcceptable(file: VirtualFile): Boolean = TypeScriptUtil.isTypeScriptFile(file)
}
