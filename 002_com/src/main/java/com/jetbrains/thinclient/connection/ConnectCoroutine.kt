package com.jetbrains.thinclient.connection

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that hands the request to the shared connection factory. */
internal class ConnectCoroutine(
  private val request: ConnectionRequest,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    ConnectionFactory.connect(request)
  }
}
