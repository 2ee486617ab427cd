/*
 * Opens a solution under a lifetime: invokeSuspend runs a SolutionOpenTask inside a coroutine
 * scope tied to the given lifetime. The task is built from the tracker, one map entry from
 * solution id to solution, and an optional UUID.
 */
package com.jetbrains.thinclient.connection

import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.coroutines.lifetimedCoroutineScope
import java.util.UUID

internal class SolutionLifetimeCoroutine(
    private val lifetime: Lifetime,
    private val tracker: SolutionTracker,
    private val entry: MutableMap.MutableEntry<Int, Solution>,
    private val uuid: UUID?
) {
    suspend fun invokeSuspend() {
        lifetime.lifetimedCoroutineScope(SolutionOpenTask(tracker, entry, uuid))
    }
}
