/*
 * Lets a coroutine suspend on the solution lifecycle's readyForExtsRegistration flag through
 * nextTrueValue, returning that Boolean.
 */
package com.jetbrains.rdserver.session

import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.threading.coroutines.nextTrueValue

internal class SolutionReadyAwaiter(private val solution: Solution) {
  suspend fun awaitReady(): Boolean {
    return solution.solutionLifecycle.readyForExtsRegistration.nextTrueValue()
  }
}
