/*
 * Command channel over a connected service: sendCommand sends a command with its payload and an
 * optional answer callback, then returns a token that cancelCommand accepts. The token type is
 * opaque and marked non-extendable.
 */
package com.intellij.lang.javascript.service.protocol

import com.google.gson.JsonObject
import com.intellij.openapi.Disposable
import org.jetbrains.annotations.ApiStatus

/**
 * Low level service protocol.
 */
interface JSLanguageServiceProtocol : Disposable, JSLanguageServiceConnector<JsonObject> {
  @Throws(Exception::class)
  fun sendCommand(
    command: JSLanguageServiceCommand,
    data: JSLanguageServiceObject,
    resultConsumer: JSLanguageServiceAnswerConsumer?,
  ): CancellationToken

  fun cancelCommand(cancellationToken: CancellationToken?)

  @ApiStatus.NonExtendable
  interface CancellationToken
}
