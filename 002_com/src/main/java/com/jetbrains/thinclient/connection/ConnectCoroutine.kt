package com.jetbrains.thinclient.connection

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that hands the request to the shared connection factory. */
internal class ConnectCoroutine(
  private val request: Request,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    ConnectionFactories.factory.connect(request)
  }
}
