/*
 * Base for file-import graphs that holds a project, a resolve context and a resolver. It forwards
 * caching start/stop and module-name resolution to the resolver and bases equality on the context
 * alone. Subclasses supply the root files and each file's outgoing files.
 */
package com.intellij.lang.javascript.config

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.ApiStatus
import java.util.Objects

@ApiStatus.Internal
abstract class JSFileImportsBase(
  protected val project: Project,
  myContext: JSImportResolveContext,
  myResolver: JSFileImportsResolver
) : JSFileImports {

  constructor(project: Project, config: JSConfig) : this(project, config.resolveContext, config.importResolver) {}

  protected val myContext: JSImportResolveContext = myContext

  protected val myResolver: JSFileImportsResolver = myResolver

  override fun startCaching() {
    myResolver.startCaching()
  }

  override fun stopCaching() {
    myResolver.stopCaching()
  }

  override fun resolveFile(moduleName: String, containingFile: VirtualFile): VirtualFile? {
    return myResolver.resolveFileModule(moduleName, containingFile)
  }

  /**
   * Equality ignores the resolver and the project, so two instances of the same class with equal
   * contexts are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false

    other as JSFileImportsBase

    return myContext == other.myContext
  }

  override fun hashCode(): Int {
    return Objects.hash(myContext)
  }
}
