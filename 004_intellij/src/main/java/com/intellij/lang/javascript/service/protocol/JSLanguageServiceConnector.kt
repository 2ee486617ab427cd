/*
 * connect returns a process handler that awaitReadyNotification takes to produce a ready result of
 * type T; initializeError holds startup error text.
 */
package com.intellij.lang.javascript.service.protocol

import com.intellij.execution.process.ProcessHandler

interface JSLanguageServiceConnector<T : Any> {
  @Throws(Exception::class)
  fun connect(): ProcessHandler?

  @Throws(Exception::class)
  suspend fun awaitReadyNotification(processHandler: ProcessHandler): T?

  val initializeError: String?
}
