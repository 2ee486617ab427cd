/*
 * Declares a disposable command executor whose suspending execute sends one command, together with
 * the contracts it works with. A command result holds the sent command, its payload, an optional
 * answer and an optional cancel hook; a connector attaches to or detaches from a process handler;
 * a reporter supplies the service name, start errors and process text. Shared singletons hold one
 * Gson instance, a logger and a user-data key.
 */
package com.intellij.lang.javascript.service

import com.google.gson.Gson
import com.intellij.execution.process.ProcessHandler
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Key
import com.intellij.util.Functions

interface JSLanguageServiceQueue : JSLanguageServiceExecutor, Disposable {

  interface CommandResult {
    val command: JSLanguageServiceCommand
    val payload: List<JSLanguageServiceObject>
    val answer: JSLanguageServiceAnswer?
    val cancelCommand: (() -> Unit)?
  }

  interface ProcessConnector {
    fun connectToProcessHandler(handler: ProcessHandler)
    fun disconnectFromProcessHandler(closeAssociatedConsoleView: Boolean)
  }

  interface ServiceInfoReporter {
    fun getPresentableServiceName(): String
    fun startingError(errorText: String)
    fun setProcess(text: String?)
  }

  object SharedGson {
    @JvmField
    val GSON: Gson = JSLanguageServiceUtil.createGson(Functions.id(), Functions.id())
  }

  object Holder {
    @JvmField
    val LOGGER: Logger = Logger.getInstance(JSLanguageServiceQueue::class.java)

    @JvmField
    val GENERATED_FILE_MARKER: Key<Boolean> = Key<Boolean>("JS.Language.External.Compiler.Generated.File")
  }

  /**
   * The result is nullable, so callers must handle a missing result.
   */
  suspend fun execute(command: JSLanguageServiceCommand): CommandResult?
}
