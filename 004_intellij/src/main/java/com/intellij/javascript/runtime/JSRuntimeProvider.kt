/*
 * Extension point through which each provider supplies one runtime type and a settings page for
 * it. The companion reads the registered providers in extension order and finds a runtime type by
 * id.
 */
package com.intellij.javascript.runtime

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface JSRuntimeProvider {

  val runtimeType: JSRuntimeType

  fun createSettingsConfigurable(project: Project): Configurable

  companion object {
    internal val EP_NAME = ExtensionPointName<JSRuntimeProvider>("JavaScript.runtimeProvider")

    internal fun listRuntimeProviders(): List<JSRuntimeProvider> = EP_NAME.extensionList

    internal fun listRuntimes(): List<JSRuntimeType> = listRuntimeProviders().map { it.runtimeType }

    /**
     * Returns the first match, so with duplicate ids the earlier provider wins; null when no id
     * matches.
     */
    internal fun findRuntimeType(runtimeId: String): JSRuntimeType? = listRuntimes().firstOrNull { it.id == runtimeId }
  }
}
