// Stand-in for the rd protocol model of the IDE: the solution that a client opens, and how far its loading has come.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.util.threading.coroutines.nextTrueValue

class SolutionLifecycle {
  /** Extensions of the solution's protocol may register from now on. */
  val readyForExtsRegistration: RdProperty<Boolean> = RdProperty(false)

  val isLoaded: RdProperty<Boolean> = RdProperty(false)
}

class Solution(val name: String) {
  val solutionLifecycle: SolutionLifecycle = SolutionLifecycle()

  /** Waits until the solution is loaded. */
  suspend fun awaitSolution() {
    solutionLifecycle.isLoaded.nextTrueValue()
  }
}
