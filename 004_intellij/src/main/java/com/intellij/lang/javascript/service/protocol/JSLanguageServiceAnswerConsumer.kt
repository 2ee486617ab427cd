/*
 * Callback that receives one service answer, which may be null.
 */
package com.intellij.lang.javascript.service.protocol

fun interface JSLanguageServiceAnswerConsumer {
  fun consume(message: JSLanguageServiceAnswer?)
}
