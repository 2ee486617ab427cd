/*
 * Holds the project's preferred JavaScript runtime type, cached in memory and persisted by id in
 * project properties. A read tries the cached value first, then the stored id, then detection. A
 * write updates both the cache and the stored id. When the type changes to a non-null value, the
 * write notifies the registered listeners, and also the new and previous types if they are
 * listeners themselves.
 */
package com.intellij.javascript.runtime.settings

import com.intellij.ide.util.PropertiesComponent
import com.intellij.javascript.nodejs.npm.NpmManager
import com.intellij.javascript.nodejs.npm.NpmUtil
import com.intellij.javascript.runtime.JSDetectableRuntimeType
import com.intellij.javascript.runtime.JSRuntimeProvider
import com.intellij.javascript.runtime.JSRuntimeType
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

import org.jetbrains.annotations.ApiStatus

private const val RUNTIME_TYPE_ID = "javascript.preferred.runtime.type.id"

@Service(Service.Level.PROJECT)
@ApiStatus.Internal
class JSRuntimeConfiguration(private val project: Project) {

  @Volatile
  private var currentRuntimeType: JSRuntimeType? = null
  private val listeners: MutableList<JSRuntimeConfigurationListener> = CopyOnWriteArrayList()

  var runtimeType: JSRuntimeType?
    get() = getOrDetectRuntimeType()
    set(value) = storeRuntimeType(value)

  private fun getOrDetectRuntimeType(): JSRuntimeType? {
    // Copies the volatile field once, so the null check and the return see the same value.
    val currentRuntimeType = this.currentRuntimeType
    if (currentRuntimeType != null) {
      return currentRuntimeType
    }
    val id = PropertiesComponent.getInstance(project).getValue(RUNTIME_TYPE_ID)
    if (id != null) {
      val runtimeType = JSRuntimeProvider.findRuntimeType(id)
      // A stored id that no longer matches any provider falls through to detection.
      if (runtimeType != null) {
        this.currentRuntimeType = runtimeType
        return runtimeType
      }
    }
    // The default project is never detected, and nothing is stored for it.
    if (project.isDefault) {
      return null
    }
    val detectedRuntimeType = detectRuntimeType()
    // While npm detection is temporary the result is returned but not stored, so the next read
    // detects again.
    if (!NpmManager.isDetectionTemporary(project)) {
      storeRuntimeType(detectedRuntimeType)
    }
    return detectedRuntimeType
  }

  private fun storeRuntimeType(runtimeType: JSRuntimeType?) {
    val prevRuntimeType = currentRuntimeType
    currentRuntimeType = runtimeType
    PropertiesComponent.getInstance(project).setValue(RUNTIME_TYPE_ID, runtimeType?.id)
    // Listeners hear only about a change to a non-null type; setting null or setting the same type
    // again notifies no one.
    if (runtimeType != null && runtimeType != prevRuntimeType) {
      listeners.forEach {
        it.onConfigured(project, runtimeType)
      }
      (runtimeType as? JSRuntimeConfigurationListener)?.onConfigured(project, runtimeType)
      (prevRuntimeType as? JSRuntimeConfigurationListener)?.onConfigured(project, runtimeType)
    }
  }

  /**
   * Detectable types are asked in provider order and the first that answers true wins. Next comes
   * "bun", if the package reference is Bun and "bun" is registered. Otherwise the result is
   * "node", which is null when no provider registers that id.
   */
  internal fun detectRuntimeType(): JSRuntimeType? {
    val detectableTypes = JSRuntimeProvider.listRuntimes().filterIsInstance<JSDetectableRuntimeType>()
    for (runtimeType in detectableTypes) {
      if (runtimeType.detect(project)) {
        return runtimeType
      }
    }

    val packageRef = NpmManager.getInstance(project).detectPackageRef()
    if (NpmUtil.isBunPackageRef(packageRef)) {
      val runtimeType = JSRuntimeProvider.findRuntimeType("bun")
      if (runtimeType != null) {
        return runtimeType
      }
    }

    return JSRuntimeProvider.findRuntimeType("node")
  }

  fun addListener(parentDisposable: Disposable, listener: JSRuntimeConfigurationListener) {
    listeners.add(listener)
    // The listener stays registered until the parent disposable is disposed.
    Disposer.register(parentDisposable) { listeners.remove(listener) }
  }

  companion object {

    @JvmStatic
    fun getInstance(project: Project): JSRuntimeConfiguration = project.service()
  }
}
