/*
 * Caches the bundler definitions registered through the WebBundlerDefinition extension point in a
 * per-project service, keyed by id. Both lookup by id and full listing read the same map, which is
 * built lazily on first use and dropped when the extension point changes.
 */
package com.intellij.lang.javascript.buildTools.bundler

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionPointUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ClearableLazyValue

@Service(Service.Level.PROJECT)
class WebBundlerDefinitionsProvider : Disposable {
  /**
   * associateBy keeps the last definition for a repeated id; this service is the disposable that
   * ends the change subscription.
   */
  private val definitions = ClearableLazyValue.create { WebBundlerDefinition.EP_NAME.extensions.associateBy { it.id } }
    .let { ExtensionPointUtil.dropLazyValueOnChange(it, WebBundlerDefinition.EP_NAME, this) }

  fun findDefinitionById(bundlerId: String): WebBundlerDefinition? =
    definitions.value[bundlerId]

  fun getAllDefinitions(): Collection<WebBundlerDefinition> =
    definitions.value.values

  companion object {
    @JvmStatic
    fun getInstance(project: Project): WebBundlerDefinitionsProvider = project.service<WebBundlerDefinitionsProvider>()
  }

  override fun dispose() {
  }
}
