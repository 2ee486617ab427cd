/*
 * Runs a computation under a recursion guard kept per class, so that re-entering the computation
 * for the same class returns null instead of recursing. The project-level service creates one
 * guard per class on first use and reuses it afterwards. A prevented run is logged as a warning
 * that carries a stack trace.
 */
package com.intellij.javascript.nodejs.library

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.RecursionGuard
import com.intellij.openapi.util.RecursionManager
import com.intellij.openapi.util.ThrowableComputable
import org.jetbrains.annotations.ApiStatus
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * @see [com.intellij.openapi.util.RecursionGuard]
 * @see [com.intellij.openapi.util.RecursionGuard.computePreventingRecursion]
 */
@Service(Service.Level.PROJECT)
@ApiStatus.Experimental
class FileIndexExtensionRecursionGuard {
  /**
   * Guards are keyed by the class passed in, and ConcurrentHashMap.computeIfAbsent ensures only
   * one guard is ever stored per key, even under concurrent first calls.
   */
  private val cache: MutableMap<Class<*>, RecursionGuard<Class<*>>> = ConcurrentHashMap()

  fun <T> computeFileIndexExtensionPreventingRecursion(clazz: Class<*>, computation: ThrowableComputable<T, *>): T? {
    val recursionGuard = cache.computeIfAbsent(clazz) {
      RecursionManager.createGuard(clazz.name)
    }
    // The class serves as both the guard's name and its key. A nested call for the same class is
    // refused, and false turns off memoization of the result.
    return recursionGuard.computePreventingRecursion(clazz, false, computation)
      .also {
        if (it == null) {
          // Passing a Throwable rather than a plain message records the call stack that led to the
          // re-entry.
          logger<FileIndexExtensionRecursionGuard>().warn(Throwable("Recursion prevented when computing FileIndex extension: ${clazz.name}"))
        }
      }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): FileIndexExtensionRecursionGuard = project.service()
  }
}
