// Stand-in for the host platform's language-server log: messages to and from a service, written to the debug log.
package com.intellij.platform.lsp.impl.logging

import com.intellij.openapi.diagnostic.Logger

class LanguageServiceLogger(private val serviceName: String) {
  private val log = Logger.getInstance(LanguageServiceLogger::class.java)

  fun logOutbound(message: CharSequence) = log.debug("$serviceName <- $message")

  fun logInbound(message: CharSequence) = log.debug("$serviceName -> $message")

  fun logError(message: CharSequence) = log.debug("$serviceName stderr: $message")
}
