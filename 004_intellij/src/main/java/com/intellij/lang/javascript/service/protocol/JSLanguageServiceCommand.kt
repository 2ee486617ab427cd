/*
 * Describes a command sent to a language service; by default it is a request, uses the utility
 * timeout, expects a response and is cancellable exactly when one is expected.
 */
package com.intellij.lang.javascript.service.protocol

import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.openapi.project.Project

interface JSLanguageServiceCommand {
  val command: String

  val type: String
    get() = TYPE_REQUEST

  fun getPresentableText(project: Project): String? = null

  val timeout: Long
    get() = JSLanguageServiceUtil.getTimeout()

  val isCancellable: Boolean
    get() = isResponseExpected

  val isResponseExpected: Boolean
    get() = true

  companion object {
    const val TYPE_REQUEST: String = "request"
  }
}
