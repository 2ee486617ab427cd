/*
 * Suspending invoke that returns early when the host state flags are null.
 */
package com.jetbrains.rdserver.lambdaTests

import com.jetbrains.rd.util.lifetime.Lifetime

private class BindModelLambda {

  suspend fun invoke(lifetime: Lifetime, unit: Unit) {
    val hostInts = BackendLambdaTestHost.stateFlags() ?: return
  }
}
