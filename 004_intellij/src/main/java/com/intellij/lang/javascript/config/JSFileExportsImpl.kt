package com.intellij.lang.javascript.config

import com.intellij.lang.ecmascript6.index.ES6FileIncludeProvider
import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import org.jetbrains.annotations.Contract

/**
 * Includes references reached via 'export ... from' statements.
 */
open class JSFileExportsImpl : JSFileImportsBase {
  private val myFile: VirtualFile
  private val myHasNodeModulesDirInPath: Boolean
  private val myPsiManager: PsiManager

  /**
   * The {@code startFile} is the root file of the export tree.
   *
   * A resolved file is accepted only if it lies under node_modules exactly when {@code startFile} does.
   */
  constructor(project: Project, config: JSConfig, startFile: VirtualFile) : super(project, config) {
    myFile = startFile;
    // Computed once here, so every resolved file is compared against the root's location rather
    // than its parent's.
    myHasNodeModulesDirInPath = NodeModuleUtil.hasNodeModulesDirInPath(startFile, null)
    myPsiManager = PsiManager.getInstance(project)
  }

  /**
   * The {@code startFile} is the root file of the export tree; the {@code include} is only used to resolve references.
   */
  constructor(project: Project, include: JSSimpleFileInclude, startFile: VirtualFile) : super(project, include.resolveContext, include.importResolver) {
    myFile = startFile
    myHasNodeModulesDirInPath = NodeModuleUtil.hasNodeModulesDirInPath(startFile, null)
    myPsiManager = PsiManager.getInstance(project)
  }

  override fun getRootFiles(): Set<VirtualFile> {
    // The export tree always has exactly one root, the start file.
    return mutableSetOf(myFile)
  }

  override fun equals(other: Any?): Boolean {
    return super.equals(other) && other is JSFileExportsImpl && myFile == other.myFile
  }

  override fun hashCode(): Int {
    return 31 * super.hashCode() + myFile.hashCode()
  }

  override fun getOutFiles(file: VirtualFile): List<VirtualFile> {
    // Files without PSI or with non-JS PSI contribute no outgoing edges.
    val psiFile: PsiFile? = myPsiManager.findFile(file)
    if (psiFile !is JSFile) {
      return listOf()
    }

    // Only 'export ... from' declarations yield a path; a plain export has no from clause and is
    // dropped, as are paths that fail to resolve or cross the node_modules boundary.
    return JSStubBasedPsiTreeUtil.getChildrenByType(psiFile, EXPORTS_TOKEN_SET)
      .mapNotNull { element ->
        (element as? ES6ExportDeclaration)
          ?.fromClause
          ?.referenceText
          ?.let { ES6FileIncludeProvider.preProcessPath(it) }
          ?.let { resolveFile(it, file) }
          ?.takeIf { isAcceptable(it) }
      }
  }

  /**
   * A null file is never acceptable; otherwise both files must agree on whether node_modules
   * appears in their path.
   */
  @Contract("null->false")
  protected fun isAcceptable(resolved: VirtualFile?): Boolean {
    return resolved != null && myHasNodeModulesDirInPath == NodeModuleUtil.hasNodeModulesDirInPath(resolved, null)
  }
}
