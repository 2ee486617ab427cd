/*
 * Adapts a queue and a fixed command into a suspend function that takes a possibly null state
 * updater and passes both to the queue's serialized send, returning its nullable send result.
 */
package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.JSLanguageServiceObjectWithStateUpdater

internal class JSLanguageServiceQueueImplDoSendSendResultClosure2x2(
  private val queue: JSLanguageServiceQueueImpl,
  private val command: JSLanguageServiceCommand,
) : suspend (JSLanguageServiceObjectWithStateUpdater?) -> JSLanguageServiceQueueImpl.SendResult? {
  override suspend fun invoke(lockedUpdater: JSLanguageServiceObjectWithStateUpdater?): JSLanguageServiceQueueImpl.SendResult? {
    return queue.doSendSerializedCommand(lockedUpdater, command)
  }
}
