// Stand-in for the rd platform layer: a future that completes once a duration has passed.
package com.jetbrains.rd.platform.util

import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

fun Duration.delayFuture(): CompletableFuture<Unit> =
  CompletableFuture.supplyAsync({ }, CompletableFuture.delayedExecutor(toMillis(), TimeUnit.MILLISECONDS))
