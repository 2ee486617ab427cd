/*
 * Process listener that copies a service's output to a logger. Text from trimToCharSequence is
 * skipped when empty; stdout text is logged as inbound only if it looks like one JSON object, and
 * stderr text is logged as an error.
 */
package com.intellij.lang.javascript.service.protocol

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.text.StringUtil
import com.intellij.platform.lsp.impl.logging.LanguageServiceLogger

class JSLanguageServiceNodeStdProtocolBaseRegisterResponseHandlersClosure(private val logger: LanguageServiceLogger) : ProcessListener {
  override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
    val text = event.text
    val charSequence = JSLanguageServiceNodeStdProtocolBase.trimToCharSequence(text)
    if (!StringUtil.isEmpty(charSequence)) {
      if (outputType == ProcessOutputTypes.STDOUT) {
        // The brace check keeps non-JSON stdout out of the inbound log: "{"seq":1}" is logged,
        // "started" is not.
        if (charSequence[0] == '{' && charSequence[charSequence.length - 1] == '}') {
          logger.logInbound(charSequence)
        }
      }
      else if (outputType == ProcessOutputTypes.STDERR) {
        logger.logError(charSequence)
      }
    }
  }
}
