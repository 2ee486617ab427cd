/*
 * Lazily creates and keeps one registry service for the default project, using this application
 * service's coroutine scope.
 */
package com.intellij.javascript.nodejs.npm.registry

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the registry service created for the default project.
 */
@Service(Service.Level.APP)
internal class DefaultProjectNpmRegistryServiceWrapper(private val coroutineScope: CoroutineScope) {
  private var cached: NpmRegistryService? = null

  internal fun getRegistryService(project: Project): NpmRegistryService {
    // Calls for any non-default project fail here with an IllegalStateException.
    check(project.isDefault) { "Default project is expected" }
    // The first call creates the instance, and later calls return the same cached one.
    return cached ?: NpmRegistryServiceImpl(project, coroutineScope).also { cached = it }
  }
}
