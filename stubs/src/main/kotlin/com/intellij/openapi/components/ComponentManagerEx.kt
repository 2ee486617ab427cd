// Stand-in for the host platform: a component manager whose services can be awaited.
package com.intellij.openapi.components

interface ComponentManagerEx : ComponentManager {
  /** The service of [keyClass], as [getService] gives it; a service that isn't there is an error. */
  suspend fun <T : Any> getServiceAsync(keyClass: Class<T>): T =
    getService(keyClass) ?: throw IllegalStateException("no service ${keyClass.name}")
}
