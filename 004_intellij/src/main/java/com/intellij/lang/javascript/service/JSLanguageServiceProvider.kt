/*
 * Finds the language-service providers registered for a project under the extension point and
 * gathers the services they expose. A null or default project yields no providers, and a provider
 * that overrides nothing contributes no services.
 */
package com.intellij.lang.javascript.service

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

@Suppress("DEPRECATION")
@Deprecated("Use TypeScriptServiceProvider")
interface JSLanguageServiceProvider {

  fun isHighlightingCandidate(file: VirtualFile): Boolean

  fun getService(file: VirtualFile): JSLanguageService? = null

  fun getAllServices(): List<JSLanguageService> = emptyList()

  companion object {
    val EP: ExtensionPointName<JSLanguageServiceProvider> =
      ExtensionPointName.create<JSLanguageServiceProvider>("JavaScript.languageServiceProvider")

    @JvmStatic
    fun getLanguageServices(project: Project?): List<JSLanguageService> {
      // Flattens each provider's service list in provider order, so an empty provider adds
      // nothing.
      return getProviders(project).flatMap { it.getAllServices() }
    }

    @JvmStatic
    fun getProviders(project: Project?): List<JSLanguageServiceProvider> {
      if (project != null && !project.isDefault) {
        return EP.getExtensionsIfPointIsRegistered(project)
      }
      return emptyList()
    }
  }
}
