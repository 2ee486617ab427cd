package com.intellij.lang.typescript.tsc

import java.util.concurrent.ConcurrentHashMap

/**
 * What the service has sent so far, per project: the types of the project's current type checker.
 * A response from another checker of the project replaces that data, so older checkers are out of date.
 */
internal class TypeScriptCompilerTransferredData {
  /**
   * Keyed by ideProjectId; each project holds at most one checker's data.
   */
  private val checkers: MutableMap<Int, TypeScriptCompilerCheckerTransferredData> = ConcurrentHashMap()

  /**
   * Counts [dropCaches] calls; contexts created before a drop see another value and stay out of date.
   */
  @Volatile
  var resetCount: Int = 0
    private set

  /**
   * compute runs atomically per key, so concurrent calls for a project agree on one checker.
   */
  fun getOrCreateChecker(ideProjectId: Int, ideTypeCheckerId: Int): TypeScriptCompilerCheckerTransferredData =
    checkers.compute(ideProjectId) { _, current ->
      if (current != null && current.ideTypeCheckerId == ideTypeCheckerId) current
      else {
        // Holders of the replaced checker's data see it flagged out of date.
        current?.outdated = true
        TypeScriptCompilerCheckerTransferredData(ideTypeCheckerId)
      }
    }!!

  fun isUpToDate(ideProjectId: Int, ideTypeCheckerId: Int): Boolean {
    // A project with no entry is never up to date.
    val checker = checkers[ideProjectId] ?: return false
    return checker.ideTypeCheckerId == ideTypeCheckerId && !checker.outdated
  }

  fun markOutdated(ideProjectId: Int, ideTypeCheckerId: Int) {
    val checker = checkers[ideProjectId] ?: return
    // A checker id that is no longer current leaves the newer checker untouched.
    if (checker.ideTypeCheckerId == ideTypeCheckerId) checker.outdated = true
  }

  @Synchronized
  fun dropCaches() {
    // Flagged before removal, so references already handed out read as out of date.
    checkers.values.forEach { it.outdated = true }
    checkers.clear()
    resetCount++
  }
}
