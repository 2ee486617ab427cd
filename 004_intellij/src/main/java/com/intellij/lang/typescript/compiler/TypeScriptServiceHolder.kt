package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.JSLanguageServiceProvider
import com.intellij.lang.typescript.languageService.TypeScriptServiceProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

/**
 * Finds the TypeScript services that the registered [TypeScriptServiceProvider]s give a project.
 */
object TypeScriptServiceHolder {

  /**
   * Only providers of TypeScript services are kept, in the order JSLanguageServiceProvider gives
   * them. That order decides which service getForFile picks.
   */
  private fun getProviders(project: Project): List<TypeScriptServiceProvider> =
    JSLanguageServiceProvider.getProviders(project).filterIsInstance<TypeScriptServiceProvider>()

  /**
   * The first service of the providers, in their order, that handles [file]; null if none does.
   */
  @JvmStatic
  fun getForFile(project: Project, file: VirtualFile): TypeScriptService? =
    getProviders(project).firstNotNullOfOrNull { provider -> provider.getService(file)?.takeIf { it.isServiceForFile(file) } }

  /**
   * The service of the file that holds [element] (the original file of a copy), with that file; null for an element
   * outside a file (or none) or one no service handles.
   */
  @JvmStatic
  fun getForElement(element: PsiElement?): VirtualFileAndTypeScriptService? {
    val file = element?.containingFile?.originalFile?.virtualFile ?: return null
    return getForFile(element.project, file)?.let { VirtualFileAndTypeScriptService(file, it) }
  }

  @JvmStatic
  fun getAllForProject(project: Project): List<TypeScriptService> = getProviders(project).flatMap { it.getAllServices() }

  /**
   * The services whose server already runs; none is started here.
   */
  @JvmStatic
  fun getCreatedForProject(project: Project): List<TypeScriptService> = getAllForProject(project).filter { it.isServiceCreated() }

  /**
   * Uses only services already created, so this check never starts a server.
   */
  @JvmStatic
  fun hasAnyCreatedServices(project: Project): Boolean = getCreatedForProject(project).isNotEmpty()

  /**
   * Only the first service that handles the file is checked. If it is not a
   * TypeScriptCompilerService, the result is null even when a later provider's service is one.
   */
  @JvmStatic
  fun getCompilerServiceForFile(project: Project, file: VirtualFile): TypeScriptCompilerService? =
    getForFile(project, file) as? TypeScriptCompilerService

  /**
   * Services of other kinds are dropped.
   */
  @JvmStatic
  fun getCompilerServicesForProject(project: Project): List<TypeScriptCompilerService> =
    getAllForProject(project).filterIsInstance<TypeScriptCompilerService>()
}
