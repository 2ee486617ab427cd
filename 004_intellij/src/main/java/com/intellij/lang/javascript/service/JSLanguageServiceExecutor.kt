/*
 * Contract for a disposable service runner that exposes its lifecycle state, any start error
 * message and its validity.
 */
package com.intellij.lang.javascript.service

import com.intellij.openapi.Disposable

interface JSLanguageServiceExecutor : Disposable {

  val state: State

  fun getStartErrorMessage(): String?

  val isValid: Boolean

  enum class State { STARTING, STARTED, ERROR_OR_TIMEOUT, DISPOSED }

}
